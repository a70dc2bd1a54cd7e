// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.ItemLike;

/** An item, a count and the item's components with per-stack overrides. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) components.putAll(this.item.components);
    }

    public Item getItem() { return item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void shrink(int n) { count -= n; }
    public void grow(int n) { count += n; }
    /**
     * Always false here, whereas real stacks glint when enchanted or when their item or components
     * say so.
     */
    public boolean hasFoil() { return false; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public int getMaxStackSize() { return getOrDefault(net.minecraft.core.component.DataComponents.MAX_STACK_SIZE, 64); }
    public boolean is(Item i) { return !isEmpty() && item == i; }
    public boolean is(net.minecraft.tags.TagKey<Item> tag) { return !isEmpty() && tag.contains(item); }
    /**
     * This gives a new stack even for an empty one, whereas the real copy of an empty stack
     * returns EMPTY.
     */
    public ItemStack copy() {
        ItemStack s = new ItemStack(item, count);
        s.components.clear();
        s.components.putAll(components);
        return s;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<T> type, T def) {
        T v = get(type);
        return v == null ? def : v;
    }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return (T) components.put(type, value); }
}
