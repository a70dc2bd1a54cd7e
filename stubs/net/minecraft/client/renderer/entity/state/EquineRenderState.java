// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class EquineRenderState extends LivingEntityRenderState {
    public boolean isRidden;
    public ItemStack saddle = ItemStack.EMPTY;
}
