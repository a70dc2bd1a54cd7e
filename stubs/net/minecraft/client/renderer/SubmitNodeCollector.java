// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

/** Collects what a renderer submits for the frame; this host counts the submissions and draws nothing. */
public class SubmitNodeCollector {
    private int submitted;

    /** Custom geometry drawn with the submitted pose into a vertex sink. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public void submitCustomGeometry(PoseStack ps, RenderType type, CustomGeometryRenderer r) {
        submitted++;
        r.render(ps.last(), VertexConsumer.NONE);
    }

    public <S> void submitModel(EntityModel<? super S> model, S state, PoseStack ps, Identifier texture, int light, int overlay, int outline) {
        submitted++;
        model.setupAnim(state);
    }

    public void submitModelPart(ModelPart part, PoseStack ps, RenderType type, int light, int overlay, @Nullable Object sprite) { submitted++; }

    public int submitted() { return submitted; }
}
