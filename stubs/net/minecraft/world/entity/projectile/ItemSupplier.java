// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.projectile;

/** A projectile that shows as an item. */
public interface ItemSupplier {
    net.minecraft.world.item.ItemStack getItem();
}
