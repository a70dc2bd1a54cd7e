// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;

/** Draws a humanoid mob; the arms are posed from what the hands hold. */
public abstract class HumanoidMobRenderer<T extends Mob, S extends HumanoidRenderState, M extends HumanoidModel<S>> extends LivingEntityRenderer<T, S, M> {
    protected HumanoidMobRenderer(EntityRendererProvider.Context ctx, M model, float shadow) { super(ctx, model, shadow); }

    protected HumanoidModel.ArmPose getArmPose(T mob, HumanoidArm arm) {
        return mob.getItemHeldByArm(arm).isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
    }

    @Override
    public void extractRenderState(T e, S s, float pt) {
        super.extractRenderState(e, s, pt);
        s.rightArmPose = getArmPose(e, HumanoidArm.RIGHT);
        s.leftArmPose = getArmPose(e, HumanoidArm.LEFT);
    }
}
