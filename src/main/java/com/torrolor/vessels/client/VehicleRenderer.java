/*
 * Draws a vehicle entity in two phases: extractRenderState copies interpolated motion, fuel,
 * livery, gangway offsets and resolved block and item models into a per-frame State, and submit
 * reads only that State to queue geometry. Hull geometry comes from a VesselModel cached per kind.
 * Each bone is reset and then posed according to its name prefix before it is drawn from the one
 * texture sheet, and glass is drawn in a separate translucent pass. Cargo, gun stations and, for
 * the carriage, two saddled horses are then placed in the hull's turned frame. The static chest
 * and saddle stacks are created on the first extraction, and horses() draws nothing until then.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.Vessels;
import com.torrolor.vessels.vehicle.GangwayPart;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.torrolor.vessels.vehicle.Vehicles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.animal.equine.EquineSaddleModel;
import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.EquineRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a vehicle from its vessel model on one texture sheet, bone names and pivots read out of the model
 * file. Wheels and props turn, sails fill, rudder and helm follow the helm, flags wave. Chests, the
 * cannonballs and the horses use vanilla items and models.
 */
public class VehicleRenderer extends EntityRenderer<Vehicle, VehicleRenderer.State> {

    /**
     * Models are filled lazily by model(), one per kind, and nothing here ever removes them.
     */
    private static final Map<VehicleKind, VesselModel> MODELS = new EnumMap<>(VehicleKind.class);

    /**
     * Loads the kind's file on the first request and hands back the same instance afterwards. If
     * load throws, computeIfAbsent stores nothing, so every later call retries and throws again.
     */
    static VesselModel model(VehicleKind k) {
        return MODELS.computeIfAbsent(k, kk -> VesselModel.load(kk.id()));
    }

    /**
     * Indexed by horse slot, 0 or 1, so this array must stay at least as long as the two-horse
     * loops.
     */
    private static final Identifier[] HORSES = {
        Identifier.withDefaultNamespace("textures/entity/horse/horse_black.png"),
        Identifier.withDefaultNamespace("textures/entity/horse/horse_darkbrown.png"),
    };
    /**
     * Shared by every renderer and created on the first extraction; while saddleStack is null,
     * horses() returns at once.
     */
    private static ItemStack chest, saddleStack;
    /**
     * Base size for cargo: the chest item is scaled by 2.7 and raised by 0.675, and the barrel
     * sits 1.175 to its side on X.
     */
    private static final float CHEST_SIZE = 1.35f;
    private static final BlockDisplayContext BLOCKS = BlockDisplayContext.create();
    private static final Identifier SHEET = Vessels.id("textures/entity/vessel/vessels.png");

    private final HorseModel horse;
    private final EquineSaddleModel saddle;
    private final EquipmentLayerRenderer equipment;
    private final BlockModelResolver blocks;
    private final ItemModelResolver items;

    /**
     * Horse and saddle layers are baked once per renderer; the resolvers are kept so extraction
     * can refresh block and item states each frame.
     */
    public VehicleRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.horse = new HorseModel(ctx.bakeLayer(ModelLayers.HORSE));
        this.saddle = new EquineSaddleModel(ctx.bakeLayer(ModelLayers.HORSE_SADDLE));
        this.equipment = ctx.getEquipmentRenderer();
        this.blocks = ctx.getBlockModelResolver();
        this.items = ctx.getItemModelResolver();
        this.shadowRadius = 1.6f;
    }

    /** Extracted per-frame: every input the submit step reads. */
    public static class State extends EntityRenderState {
        /**
         * Starts as the carriage until the first extraction overwrites it.
         */
        VehicleKind kind = VehicleKind.CARRIAGE;
        /**
         * yaw, roll and swell are in degrees for rotationDegrees; wheel and prop are added
         * directly to bone rotations in radians.
         */
        float yaw, roll, swell, wheel, prop, throttle, helm;
        boolean lit;
        int livery;
        /**
         * Block states are refreshed every extraction, except plank, which is only updated when
         * some gangway part is active.
         */
        final BlockModelRenderState furnace = new BlockModelRenderState();
        final BlockModelRenderState barrel = new BlockModelRenderState();
        final BlockModelRenderState planks = new BlockModelRenderState();
        final BlockModelRenderState stairs = new BlockModelRenderState();
        final BlockModelRenderState plank = new BlockModelRenderState();
        /**
         * Offsets of the active gangway parts from the vehicle's interpolated position, not world
         * positions.
         */
        final List<Vec3> gangway = new ArrayList<>();
        final ItemStackRenderState chest = new ItemStackRenderState();
        final ItemStackRenderState balls = new ItemStackRenderState();
        /**
         * One state per horse, indexed like HORSES.
         */
        final EquineRenderState[] horses = {new EquineRenderState(), new EquineRenderState()};
    }

    @Override public State createRenderState() { return new State(); }

    /**
     * Culling uses the box supplied by the vehicle instead of the renderer's default box.
     */
    @Override protected AABB getBoundingBoxForCulling(Vehicle v, float pt) { return v.cullingBox(); }

    @Override public void extractRenderState(Vehicle v, State s, float pt) {
        super.extractRenderState(v, s, pt);
        s.kind = v.kind;
        // rotLerp interpolates across the wrap point the short way, so going from 359 to 1 degree
        // passes through 0 instead of turning back through 180.
        s.yaw = Mth.rotLerp(pt, v.yRotO, v.getYRot());
        float roll = Mth.lerp(pt, v.rollO, v.roll);
        // Damage shake that fades out as hurtTime counts down. For example, hurtTime 5 and pt 0.5
        // give hurt 4.5, adding sin(4.5)·4.5·0.4 ≈ −1.76 degrees of roll. It stops once hurt is no
        // longer positive.
        float hurt = v.hurtTime() - pt;
        if (hurt > 0) roll += Mth.sin(hurt) * hurt * 0.4f;
        s.roll = roll;
        // water hulls that aren't sinking bob on a slow swell, on top of the hull's own pitch
        s.swell = (v.kind.medium == VehicleKind.Medium.WATER && !v.sinking()
            ? Mth.sin((v.tickCount + pt) * 0.05f) * 0.8f : 0f) + Mth.lerp(pt, v.pitchO, v.pitch);
        s.wheel = Mth.lerp(pt, v.wheelTurnO, v.wheelTurn);
        s.prop = Mth.lerp(pt, v.propTurnO, v.propTurn);
        s.throttle = v.throttle();
        s.helm = Mth.lerp(pt, v.helmO, v.helm);
        // Lit while fuel is positive; this sets the furnace's LIT property and its full-bright
        // light in submit.
        s.lit = v.fuel() > 0;
        s.livery = v.livery();

        // block models for the cargo and the gun stations
        blocks.update(s.furnace, Blocks.FURNACE.defaultBlockState().setValue(FurnaceBlock.LIT, s.lit), BLOCKS);
        blocks.update(s.barrel, Blocks.BARREL.defaultBlockState(), BLOCKS);
        blocks.update(s.planks, Blocks.DARK_OAK_PLANKS.defaultBlockState(), BLOCKS);
        blocks.update(s.stairs, Blocks.DARK_OAK_STAIRS.defaultBlockState(), BLOCKS);

        // Cleared every frame so parts from the previous frame don't linger when the gangway is
        // gone or inactive.
        s.gangway.clear();
        if (v.gangway() != null) {
            // The vehicle's own interpolated position is subtracted, so each entry is an offset
            // from the render origin that submit can translate by directly.
            double ox = Mth.lerp(pt, v.xo, v.getX()), oy = Mth.lerp(pt, v.yo, v.getY()), oz = Mth.lerp(pt, v.zo, v.getZ());
            for (GangwayPart g : v.gangway()) {
                if (!g.active) continue;
                s.gangway.add(new Vec3(Mth.lerp(pt, g.xo, g.getX()) - ox, Mth.lerp(pt, g.yo, g.getY()) - oy,
                    Mth.lerp(pt, g.zo, g.getZ()) - oz));
            }
            // The slab model is only resolved when at least one part will be drawn.
            if (!s.gangway.isEmpty()) blocks.update(s.plank, Blocks.SPRUCE_SLAB.defaultBlockState(), BLOCKS);
        }

        // Lazy, one-time creation of the shared stacks; this is the only place they are set.
        if (chest == null) {
            chest = new ItemStack(Items.CHEST);
            saddleStack = new ItemStack(Items.SADDLE);
        }
        items.updateForNonLiving(s.chest, chest, ItemDisplayContext.FIXED, v);
        // A fresh stack of four cannonballs is built each frame and shown with the ground display
        // context.
        items.updateForNonLiving(s.balls, new ItemStack(Vehicles.CANNONBALL.get(), 4), ItemDisplayContext.GROUND, v);

        if (v.kind == VehicleKind.CARRIAGE) {
            // the gait follows the distance travelled; the pace falls back to the position change since last
            // tick when this instance drives the carriage or the delta movement reads zero
            double d = v.getDeltaMovement().horizontalDistance();
            // Example: 0.1 blocks per tick gives amount 0.7, and 0.143 or more clamps to 1, which
            // is full walk speed.
            if (v.isLocalInstanceAuthoritative() || d == 0) d = Math.hypot(v.getX() - v.xo, v.getZ() - v.zo);
            // The leg phase comes from the total distance travelled; the second horse is offset by
            // 0.6 so the two don't step in unison.
            float swing = (float) (v.travelled * 1.9);
            float amount = (float) Mth.clamp(d * 7.0, 0.0, 1.0);
            for (int i = 0; i < 2; i++) {
                EquineRenderState h = s.horses[i];
                h.walkAnimationPos = swing + i * 0.6f;
                h.walkAnimationSpeed = amount;
                h.ageInTicks = v.tickCount + pt;
                h.isBaby = false;
                h.isRidden = false;
                // The horse states copy light and outline from the entity state so the horses
                // match the hull.
                h.saddle = saddleStack;
                h.lightCoords = s.lightCoords;
                h.outlineColor = s.outlineColor;
            }
        }
    }

    @Override public void submit(State s, PoseStack ps, SubmitNodeCollector out, CameraRenderState camera) {
        // the gangway is in the world, so it comes before we rotate to the hull's frame
        for (Vec3 g : s.gangway) {
            // Each slab gets its own push/pop so the offsets of several parts don't add up.
            ps.pushPose();
            ps.translate(g.x, g.y, g.z);
            ps.rotate(Axis.YP.rotationDegrees(-s.yaw));
            // The 0..1 block becomes 0..1.3 after scaling, and this shift makes it −0.65..0.65,
            // centred on the part. The Y scale of 0.5 flattens the slab further.
            ps.translate(-0.65, 0, -0.65);
            ps.scale(1.3f, 0.5f, 1.3f);
            s.plank.submit(ps, out, s.lightCoords, OverlayTexture.NO_OVERLAY, s.outlineColor);
            ps.popPose();
        }

        ps.pushPose();
        // Yaw is applied first, so roll about Z and swell about X act in the hull's already turned
        // frame. Everything until the matching pop is in hull space.
        ps.rotate(Axis.YP.rotationDegrees(-s.yaw));
        // Zero angles are skipped, which leaves the pose unchanged.
        if (s.roll != 0f) ps.rotate(Axis.ZP.rotationDegrees(s.roll));
        if (s.swell != 0f) ps.rotate(Axis.XP.rotationDegrees(s.swell));

        int light = s.lightCoords;
        VesselModel m = model(s.kind);
        float wheel = s.wheel, prop = s.prop, th = s.throttle, helm = s.helm, age = s.ageInTicks;
        // livery tints the sail cloth and the flags; everything else keeps its texture colour
        int sailTint = s.livery == 1 ? 0xFF3A3634 : s.livery == 2 ? 0xFFE8D2A8 : -1;
        int flagTint = s.livery == 1 ? 0xFF2A1210 : s.livery == 2 ? 0xFF3A6AB8 : -1;
        // Opaque cutout pass over every group, in file order, since groups is a LinkedHashMap.
        out.submitCustomGeometry(ps, RenderTypes.entityCutout(SHEET), (pose, vc) -> {
            // a fresh stack carrying the submitted pose; resetPose keeps the animation from piling up frame
            // after frame
            PoseStack at = new PoseStack();
            at.last().set(pose);
            for (Map.Entry<String, ModelPart> e : m.groups.entrySet()) {
                String g = e.getKey();
                ModelPart p = e.getValue();
                // The parts are shared by every vehicle of this kind through the model cache, so
                // each one must start from its baked pose before this vehicle's angles are added.
                p.resetPose();
                if (g.startsWith("wheel")) {
                    // The wheel turn is added to the baked rotation as radians, with no scaling.
                    p.xRot += wheel;
                } else if (g.startsWith("prop")) {
                    // props named with "_r" spin the other way
                    p.zRot += prop * (g.contains("_r") ? -1f : 1f);
                } else if (g.startsWith("sail")) {
                    // Fill example: throttle 0 gives 0.25 and throttle 1 gives 1. Reverse fills
                    // the same as forward because of the abs. Fore-and-aft sails stretch on X from
                    // 1.025 to 1.7; the others stretch on Z from 1.0 to 2.2.
                    float fill = 0.25f + 0.75f * Math.max(0f, Math.abs(th));
                    if (m.foreAft.contains(g)) p.xScale = 0.8f + fill * 0.9f; else p.zScale = 0.6f + fill * 1.6f;
                    // Groups with "furl_hide" vanish when throttle is below 0.02, which includes
                    // any reverse; all other sail groups stay visible.
                    p.visible = !(th < 0.02f) || !g.contains("furl_hide");
                } else if (g.startsWith("rudder")) {
                    // Radians: helm 1 turns the rudder by −0.52 rad, about 30 degrees.
                    p.yRot += -helm * 0.52f;
                } else if (g.startsWith("flag")) {
                    // A wave of ±0.25 rad with a period of about 31.4 ticks (2π/0.2).
                    p.yRot += Mth.sin(age * 0.2f) * 0.25f;
                } else if (g.startsWith("helm")) {
                    // Uses the same sign as the rudder but turns about 9 times as far (4.7/0.52).
                    p.zRot += -helm * 4.7f;
                }

                // Only sail and flag groups can be tinted; a sail group gets sailTint even when
                // that is −1.
                int tint = g.startsWith("sail") ? sailTint : g.startsWith("flag") ? flagTint : -1;
                if (tint == -1) {
                    p.render(at, vc, light, OverlayTexture.NO_OVERLAY);
                } else {
                    p.render(at, vc, light,  OverlayTexture.NO_OVERLAY, tint);
                }
                // Visibility is restored after drawing so a hidden sail doesn't stay hidden for
                // the next vehicle that shares this model.
                p.visible = true;
            }
        });

        // glass panes render translucent, white at one-third alpha
        if (!m.glass.isEmpty()) {
            // Glass parts are neither reset nor animated, so they always render in their baked
            // pose.
            out.submitCustomGeometry(ps, RenderTypes.entityTranslucent(SHEET), (pose, vc) -> {
                PoseStack at = new PoseStack();
                at.last().set(pose);
                for (ModelPart p : m.glass.values())
                    p.render(at, vc, light, OverlayTexture.NO_OVERLAY, 0x55FFFFFF);
            });
        }

        // Each slot holds x, y, z, yaw in degrees and an optional slot kind. Kind 1 is a furnace,
        // and absent, 0 or 2 gives a chest, plus a barrel on water.
        for (float[] c : s.kind.cargo) {
            // slot kinds 3 and up are not drawn here
            if (c.length > 4 && c[4] >= 3) continue;
            // cargo X is negated to match the model's frame
            ps.pushPose();
            ps.translate(-c[0], c[1], c[2]);
            ps.rotate(Axis.YP.rotationDegrees(-c[3]));
            if (c.length > 4 && c[4] == 1) {
                // furnace turned around and centred; full brightness while lit
                ps.rotate(Axis.YP.rotationDegrees(180f));
                ps.translate(-0.5, 0, -0.5);
                s.furnace.submit(ps, out, s.lit ? 15728880 : light, OverlayTexture.NO_OVERLAY, s.outlineColor);
                // The outer push is popped here because continue skips the pop at the end of the
                // loop.
                ps.popPose();
                continue;
            }
            ps.pushPose();
            // The chest is raised by half its size, then scaled to 2.7 around that point.
            ps.translate(0, CHEST_SIZE / 2, 0);
            ps.scale(CHEST_SIZE * 2, CHEST_SIZE * 2, CHEST_SIZE * 2);
            s.chest.submit(ps, out, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
            ps.popPose();
            if (s.kind.medium == VehicleKind.Medium.WATER) {
                // water vessels carry a barrel beside each chest
                ps.pushPose();
                // The barrel goes 1.175 to the side on X and 0.45 back on Z, at 0.9 scale.
                ps.translate(-CHEST_SIZE / 2 - 0.5, 0, -0.45);
                ps.scale(0.9f, 0.9f, 0.9f);
                s.barrel.submit(ps, out, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
                ps.popPose();
            }
            ps.popPose();
        }

        for (VehicleKind.Station st : s.kind.stations) {
            // a plank platform scaled to the station's lift, stairs on top and a stack of cannonballs beside it
            ps.pushPose();
            // X is negated to match the model frame, as with cargo; side() gives quarter turns.
            ps.translate(-st.at().x, st.at().y, st.at().z);
            ps.rotate(Axis.YP.rotationDegrees(-st.side() * 90f));
            ps.pushPose();
            ps.translate(-0.5, 0, -0.5);
            ps.pushPose();
            // Plank height equals the station's lift; the stairs are placed 0.05 below that top so
            // they sit slightly into it.
            ps.scale(1, st.lift(), 1);
            s.planks.submit(ps, out, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
            ps.popPose();
            ps.translate(0, st.lift() - 0.05, 0);
            s.stairs.submit(ps, out, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
            ps.popPose();
            // Cannonballs go beside the platform in the station's turned frame, at 0.55 scale.
            ps.translate(0.85, 0.12, -0.2);
            ps.scale(0.55f, 0.55f, 0.55f);
            s.balls.submit(ps, out, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
            ps.popPose();
        }

        // Drawn before the final pop so the horses follow the hull's yaw, roll and swell.
        if (s.kind == VehicleKind.CARRIAGE) horses(s, ps, out);
        ps.popPose();
        // Called after the pop, with the stack back at the entity origin.
        super.submit(s, ps, out, camera);
    }

    private void horses(State s, PoseStack ps, SubmitNodeCollector out) {
        if (saddleStack == null) return;
        Equippable saddleGear = saddleStack.get(DataComponents.EQUIPPABLE);
        for (int i = 0; i < 2; i++) {
            EquineRenderState h = s.horses[i];
            ps.pushPose();
            // one horse on each side, turned around and flipped into model space
            ps.translate(i == 0 ? 0.78 : -0.78, 0, 3.95);
            ps.rotate(Axis.YP.rotationDegrees(180f));
            // The negative X and Y scales flip into model space, where Y points down. The −1.501
            // shift then stands the model on the origin, as vanilla living-entity renderers do.
            ps.scale(-1.1f, -1.1f, 1.1f);
            ps.translate(0, -1.501, 0);
            out.submitModel(horse, h, ps, HORSES[i], s.lightCoords, OverlayTexture.NO_OVERLAY, s.outlineColor);
            // The saddle layer is drawn only when the stack carries an equippable component with
            // an asset id.
            if (saddleGear != null && saddleGear.assetId().isPresent())
                equipment.renderLayers(EquipmentClientInfo.LayerType.HORSE_SADDLE, saddleGear.assetId().get(),
                    saddle, h, saddleStack, ps, out, s.lightCoords, null, s.outlineColor, 2);
            ps.popPose();
        }
    }
}
