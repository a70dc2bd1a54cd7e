// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel;

public class HumanoidRenderState extends LivingEntityRenderState {
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY, leftArmPose = HumanoidModel.ArmPose.EMPTY;
}
