// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity's model and then its layers. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected final M model;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context ctx, M model, float shadow) {
        super(ctx);
        this.model = model;
        this.shadowRadius = shadow;
    }

    @Override public M getModel() { return model; }
    public boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }
    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T e, S s, float pt) {
        super.extractRenderState(e, s, pt);
        s.bodyRot = e.yBodyRot;
        s.yRot = e.getYHeadRot();
        s.xRot = e.getXRot();
        s.isBaby = e.isBaby();
        // Set from whether the entity is dead, where Minecraft takes it from the entity's own
        // invisibility flag.
        s.isInvisible = !e.isAlive();
        s.headEquipment = e.getItemBySlot(EquipmentSlot.HEAD);
        s.chestEquipment = e.getItemBySlot(EquipmentSlot.CHEST);
        s.legsEquipment = e.getItemBySlot(EquipmentSlot.LEGS);
        s.feetEquipment = e.getItemBySlot(EquipmentSlot.FEET);
    }

    @Override
    public void submit(S s, PoseStack ps, SubmitNodeCollector out, CameraRenderState camera) {
        // Submits the model with no body rotation, scaling or flip on the pose and overlay 0,
        // where Minecraft sets these up first.
        out.submitModel(model, s, ps, getTextureLocation(s), s.lightCoords, 0, s.outlineColor);
        for (RenderLayer<S, M> l : layers) l.submit(ps, out, s.lightCoords, s, s.yRot, s.xRot);
    }
}
