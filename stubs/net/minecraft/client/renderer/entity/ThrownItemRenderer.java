// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;

/** Draws a thrown thing as its item, at a scale. */
public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T, EntityRenderState> {
    private final float scale;

    public ThrownItemRenderer(EntityRendererProvider.Context ctx, float scale, boolean fullBright) {
        super(ctx);
        this.scale = scale;
    }

    @Override public EntityRenderState createRenderState() { return new EntityRenderState(); }
}
