// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Picks item models for render states. */
public class ItemModelResolver {
    public void updateForNonLiving(ItemStackRenderState out, ItemStack stack, ItemDisplayContext ctx, Entity e) { out.stack = stack; }
}
