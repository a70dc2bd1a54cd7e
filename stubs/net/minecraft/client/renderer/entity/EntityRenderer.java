// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Draws one kind of entity: first copies what it needs into a state, then submits from the state. */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context ctx) {}

    public abstract S createRenderState();

    public void extractRenderState(T e, S state, float partialTick) {
        state.x = net.minecraft.util.Mth.lerp(partialTick, e.xo, e.getX());
        state.y = net.minecraft.util.Mth.lerp(partialTick, e.yo, e.getY());
        state.z = net.minecraft.util.Mth.lerp(partialTick, e.zo, e.getZ());
        state.ageInTicks = e.tickCount + partialTick;
    }

    protected AABB getBoundingBoxForCulling(T e, float partialTick) { return e.getBoundingBox(); }

    public void submit(S state, PoseStack ps, SubmitNodeCollector out, CameraRenderState camera) {}

    /** The whole frame for one entity, as the host runs it. */
    public final S render(T e, float partialTick, PoseStack ps, SubmitNodeCollector out) {
        S s = createRenderState();
        extractRenderState(e, s, partialTick);
        submit(s, ps, out, new CameraRenderState());
        return s;
    }
}
