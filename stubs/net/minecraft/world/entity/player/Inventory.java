// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots. */
public class Inventory extends SimpleContainer {
    public Inventory() { super(36); }

    public boolean add(ItemStack stack) { return addItem(stack).isEmpty(); }
}
