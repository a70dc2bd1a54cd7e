// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A container over a plain list of slots. */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Merges into matching stacks, then empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack left = stack.copy();
        for (int i = 0; i < items.size() && !left.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && s.getItem() == left.getItem()) {
                int move = Math.min(left.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(move);
                left.shrink(move);
            }
        }
        for (int i = 0; i < items.size() && !left.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, left.copy());
                left.setCount(0);
            }
        }
        setChanged();
        return left.isEmpty() ? ItemStack.EMPTY : left;
    }
}
