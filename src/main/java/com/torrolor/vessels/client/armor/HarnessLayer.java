/*
 * Draws extra 3D armour boxes on humanoid models as a render layer. addLayers attaches one layer
 * to each player and mannequin renderer per skin, and to each living renderer whose model is
 * humanoid. At render time submit skips invisible or baby states, then draw walks the four armour
 * slots, asks HarnessPieces for the style of each equipped stack, and submits each group's baked
 * part posed on the matching limb of the parent model. A model class whose draw throws a
 * RuntimeException goes into the static FAILED set, which every layer instance checks, so that
 * class is skipped from then on.
 */
package com.torrolor.vessels.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.slf4j.LoggerFactory;

public class HarnessLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>>
        extends RenderLayer<S, M> {

    /**
     * Slots are visited feet first and head last, and draw maps each one to the render state's
     * matching equipment field.
     */
    private static final EquipmentSlot[] SLOTS = {
        EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
    };

    public HarnessLayer(RenderLayerParent<S, M> parent) { super(parent); }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector out, int light,
                       S state, float yRot, float xRot) {
        // FAILED is keyed by the parent model's class, so every renderer sharing that model class
        // is skipped together once one draw has failed.
        if (state.isInvisible || state.isBaby || FAILED.contains(getParentModel().getClass())) return;
        try {
            draw(pose, out, light, state);
        } catch (RuntimeException e) {
            // remember the model class so the failing draw is not retried every frame
            FAILED.add(getParentModel().getClass());
            // Once the class is in FAILED, the check above keeps later frames from reaching draw,
            // so this warning is not repeated each frame.
            LoggerFactory.getLogger("AosoVessels").warn(
                "the harness layer is left off {}: {}",
                getParentModel().getClass().getName(), e.toString());
        }
    }

    private void draw(PoseStack pose, SubmitNodeCollector out, int light, S state) {
        // The parent model has already been posed for this frame, so its root and limbs carry the
        // current animation.
        M model = getParentModel();
        for (EquipmentSlot slot : SLOTS) {
            // SLOTS holds only the four armour slots, so the default branch is reached only for
            // FEET.
            ItemStack stack = switch (slot) {
                case HEAD -> state.headEquipment;
                case CHEST -> state.chestEquipment;
                case LEGS -> state.legsEquipment;
                default -> state.feetEquipment;
            };
            HarnessPieces.Style style = HarnessPieces.styleOf(stack);
            // A null style means the stack is empty, is not this mod's armour, names an unknown
            // harness, or its file could not be loaded.
            if (style == null) continue;
            // Only the groups listed under the slot being drawn are used, so a chest stack draws
            // only its style's chest groups even if the file lists others.
            List<HarnessPieces.Group> groups = style.slots().get(slot);
            if (groups == null) continue;

            // one texture per piece, so one type valid for every drawn box
            RenderType type = RenderTypes.armorCutoutNoCull(style.texture());
            // Enchanted stacks get a second pass of the same part with the glint render type.
            boolean foil = stack.hasFoil();

            for (HarnessPieces.Group g : groups) {
                ModelPart limb = HarnessPieces.limb(model, g.limb());
                // An unknown limb name or a hidden limb skips the group, so the boxes vanish along
                // with the limb.
                if (limb == null || !limb.visible) continue;

                // Each group is pushed and popped on its own so every group starts from the
                // layer's base pose.
                pose.pushPose();
                // the standard inheritance that brings every model part into place
                model.root().translateAndRotate(pose);
                // After this, box coordinates in the group are relative to the limb's pivot.
                limb.translateAndRotate(pose);
                // segments other than 'u' follow the limb's bend, 'j' at half strength
                if (g.seg() != 'u') HarnessPieces.applyBend(pose, limb,
                    g.limb().startsWith("arm"), g.seg() == 'j' ? 0.5f : 1f);

                out.submitModelPart(g.part(), pose, type, light,
                    OverlayTexture.NO_OVERLAY, null);
                if (foil) out.submitModelPart(g.part(), pose,
                    RenderTypes.trimmedArmorGlint(), light,
                    OverlayTexture.NO_OVERLAY, null);
                pose.popPose();
            }
        }
    }

    /**
     * Register the harness on every player and mannequin renderer, and on every
     * other living renderer whose model is humanoid, one layer each.
     */
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Players and mannequins are looked up per skin model type, and either renderer may be
        // missing for a skin.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> r = event.getPlayerRenderer(skin);
            if (r != null) r.addLayer(new HarnessLayer<>(r));
            AvatarRenderer<ClientMannequin> m = event.getMannequinRenderer(skin);
            if (m != null) m.addLayer(new HarnessLayer<>(m));
        }
        // other living renderers with a humanoid model; ones that throw are skipped
        for (EntityType<?> t : event.getEntityTypes()) {
            try {
                // Any RuntimeException from the lookup or the checks is caught below, so one bad
                // renderer does not stop the rest from being registered.
                EntityRenderer<?, ?> r = event.getRenderer(t);
                // Only renderers whose current model is a HumanoidModel get a layer, since draw
                // reads that model's named limbs.
                if (r instanceof LivingEntityRenderer lr
                        && lr.getModel() instanceof HumanoidModel) {
                    lr.addLayer(new HarnessLayer<>(lr));
                }
            } catch (RuntimeException ignored) { }
        }
    }

    /**
     * Models the harness has failed on, remembered so the attempt is not
     * repeated across frames for the life of the client.
     */
    private static final Set<Class<?>> FAILED = ConcurrentHashMap.newKeySet();
}
