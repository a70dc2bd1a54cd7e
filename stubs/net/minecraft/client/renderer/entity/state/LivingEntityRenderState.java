// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot, walkAnimationPos, walkAnimationSpeed;
    public boolean isBaby;
    public ItemStack headEquipment = ItemStack.EMPTY, chestEquipment = ItemStack.EMPTY, legsEquipment = ItemStack.EMPTY, feetEquipment = ItemStack.EMPTY;
}
