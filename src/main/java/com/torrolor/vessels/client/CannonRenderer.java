/*
 * Draws the field cannon as a model built in code: a carriage with trail, cheeks, axle and two
 * spoked wheels, plus a barrel kept separately on the model root. extractRenderState copies the
 * cannon's interpolated yaw, barrel elevation and recoil into State. submit then turns and scales
 * the whole model and renders the carriage as baked and the barrel tilted by elevation and pulled
 * back by recoil.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.Vessels;
import com.torrolor.vessels.vehicle.FieldCannon;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class CannonRenderer extends EntityRenderer<FieldCannon, CannonRenderer.State> {
    private static final Identifier TEX = Vessels.id("textures/entity/field_cannon.png");

    /** Scale applied to the whole model when it is drawn. */
    private static final float SCALE = 1.6f;
    /**
     * Baked once in the constructor and shared by every cannon drawn, so the barrel's pose is
     * rewritten on each draw.
     */
    private final ModelPart carriage;
    private final ModelPart barrel;

    public CannonRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0.8f;

        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The barrel lives on the root, apart from the carriage, so it can elevate alone.
        PartDefinition cart = root.addOrReplaceChild("carriage",
                CubeListBuilder.create(), PartPose.ZERO);

        // Trail, cheeks and axle.
        cart.addOrReplaceChild("trail", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-3.0f, -1.5f, -15.0f, 6.0f, 3.0f, 16.0f),
                PartPose.offsetAndRotation(0, 4.6f, 2, -0.2f, 0, 0));
        // The two cheeks mirror each other at x 2 to 3 and -3 to -2, either side of the barrel.
        cart.addOrReplaceChild("cheek_l", CubeListBuilder.create()
                .texOffs(0, 28).addBox(2.0f, 3.0f, -3.0f, 1.0f, 5.0f, 7.0f), PartPose.ZERO);
        cart.addOrReplaceChild("cheek_r", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-3.0f, 3.0f, -3.0f, 1.0f, 5.0f, 7.0f), PartPose.ZERO);
        cart.addOrReplaceChild("axle", CubeListBuilder.create()
                .texOffs(0, 48).addBox(-9.5f, 4.0f, 0.0f, 19.0f, 2.0f, 2.0f), PartPose.ZERO);

        // Per side, four spokes, each a 10-tall box centred on the axle, are rotated by successive
        // quarters of pi (0, 45, 90 and 135 degrees), making an eight-spoke wheel at x = side * 9
        // with a hub box at side * 9.6.
        for (int side : new int[]{-1, 1}) {
            for (int i = 0; i < 4; i++) {
                cart.addOrReplaceChild("wheel" + side + i, CubeListBuilder.create()
                                .texOffs(36, 48).addBox(-1.0f, -5.0f, -2.0f, 2.0f, 10.0f, 4.0f),
                        PartPose.offsetAndRotation(side * 9.0f, 5, 1,
                                (float) Math.PI * i / 4, 0, 0));
            }
            cart.addOrReplaceChild("hub" + side, CubeListBuilder.create()
                    .texOffs(44, 28).addBox(-1.5f, -1.5f, -1.5f, 3.0f, 3.0f, 3.0f),
                    PartPose.offset(side * 9.6f, 5, 1));
        }

        // Barrel: muzzle to the +Z of the pivot so a negative X rotation raises it.
        root.addOrReplaceChild("barrel", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.0f, -2.0f, -8.0f, 4.0f, 4.0f, 24.0f)
                .texOffs(44, 28).addBox(-2.5f, -2.5f, 13.5f, 5.0f, 5.0f, 2.0f)
                .texOffs(44, 28).addBox(-2.5f, -2.5f, 4.0f, 5.0f, 5.0f, 1.0f)
                .texOffs(44, 28).addBox(-2.6f, -2.6f, -7.0f, 5.0f, 5.0f, 2.0f)
                .texOffs(44, 36).addBox(-1.5f, -1.5f, -10.0f, 3.0f, 3.0f, 2.0f)
                .texOffs(44, 28).addBox(-3.5f, -0.75f, -0.75f, 7.0f, 1.0f, 1.0f),
                PartPose.offset(0, 7.5f, 1));

        // Bakes the mesh for a 64 by 64 texture; carriage and barrel are both root children, so
        // posing the barrel leaves the carriage as it is.
        ModelPart baked = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        carriage = baked.getChild("carriage");
        barrel = baked.getChild("barrel");
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(FieldCannon cannon, State state, float partialTick) {
        super.extractRenderState(cannon, state, partialTick);
        // rotLerp takes the short way across the wrap between 360 and 0 degrees; recoil is lerped
        // linearly between its previous and current tick values.
        state.yaw = Mth.rotLerp(partialTick, cannon.yRotO, cannon.getYRot());
        state.barrel = cannon.barrel(partialTick);
        state.recoil = Mth.lerp(partialTick, cannon.recoilO, cannon.recoil);
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        pose.pushPose();
        pose.rotate(Axis.YP.rotationDegrees(-state.yaw));
        pose.scale(SCALE, SCALE, SCALE);

        int light = state.lightCoords;
        float barrelX = state.barrel;
        float kick = state.recoil;
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(TEX),
                (last, buffer) -> {
                    // A fresh PoseStack seeded with the supplied pose lets ModelPart.render push
                    // and pop on top of the rotation and scale above.
                    PoseStack stack = new PoseStack();
                    stack.last().set(last);
                    carriage.render(stack, buffer, light, OverlayTexture.NO_OVERLAY);
                    // Restores the baked pose first; without it the recoil subtraction would build
                    // up from one draw to the next and the barrel would creep backwards.
                    barrel.resetPose();
                    // Elevation in degrees becomes a negative X rotation in radians, which raises
                    // the muzzle; 10 degrees gives about -0.175.
                    barrel.xRot = -barrelX * Mth.DEG_TO_RAD;
                    // Recoil pushes the barrel back.
                    barrel.z -= kick * kick * 2.5f;
                    // Recoil was squared before scaling, so 1.0 pulls the barrel back 2.5 model
                    // units but 0.5 only 0.625.
                    barrel.render(stack, buffer, light, OverlayTexture.NO_OVERLAY);
                });

        pose.popPose();
        // The base submit runs after popPose, outside the cannon's rotation and scale.
        super.submit(state, pose, out, camera);
    }

    public static class State extends EntityRenderState {
        /**
         * Yaw and barrel elevation in degrees, and recoil as read from the cannon.
         */
        float yaw, barrel, recoil;
    }
}
