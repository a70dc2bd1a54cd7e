// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** The two-armed, two-legged model. */
public class HumanoidModel<S extends HumanoidRenderState> extends EntityModel<S> {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        hat = head.hasChild("hat") ? head.getChild("hat") : head;
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** How an arm holds what is in its hand. */
    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS }
}
