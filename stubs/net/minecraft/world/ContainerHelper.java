// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Saves a slot list as one child per filled slot: item id and count. */
public final class ContainerHelper {
    private ContainerHelper() {}

    /**
     * Minecraft saves Items as a list of full stacks, components included, each tagged with a Slot
     * byte; this stub keeps only id and count.
     */
    public static void saveAllItems(ValueOutput out, NonNullList<ItemStack> items) {
        ValueOutput list = out.child("Items");
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (s.isEmpty()) continue;
            ValueOutput slot = list.child(Integer.toString(i));
            slot.putString("id", BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
            slot.putInt("count", s.getCount());
        }
    }

    public static void loadAllItems(ValueInput in, NonNullList<ItemStack> items) {
        in.child("Items").ifPresent(list -> {
            for (int i = 0; i < items.size(); i++) {
                int at = i;
                list.child(Integer.toString(i)).ifPresent(slot -> {
                    var item = BuiltInRegistries.ITEM.getValue(Identifier.parse(slot.getStringOr("id", "minecraft:air")));
                    items.set(at, item == null ? ItemStack.EMPTY : new ItemStack(item, slot.getIntOr("count", 1)));
                });
            }
        });
    }
}
