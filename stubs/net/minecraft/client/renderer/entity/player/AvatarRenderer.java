// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/** Draws players and mannequins. */
public class AvatarRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {
    public AvatarRenderer(EntityRendererProvider.Context ctx, HumanoidModel<HumanoidRenderState> model) { super(ctx, model, 0.5F); }

    @Override public HumanoidRenderState createRenderState() { return new HumanoidRenderState(); }
    /**
     * Always the default wide skin, where Minecraft uses each avatar's own skin.
     */
    @Override public Identifier getTextureLocation(HumanoidRenderState s) { return Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png"); }
}
