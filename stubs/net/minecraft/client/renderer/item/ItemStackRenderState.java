// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

/** The item model chosen for a frame. */
public class ItemStackRenderState {
    public ItemStack stack = ItemStack.EMPTY;

    public void submit(com.mojang.blaze3d.vertex.PoseStack ps, net.minecraft.client.renderer.SubmitNodeCollector out, int light, int overlay, int outline) {}
}
