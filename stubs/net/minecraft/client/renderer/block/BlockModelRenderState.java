// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** The block model chosen for a frame. */
public class BlockModelRenderState {
    public @Nullable BlockState state;

    public void submit(com.mojang.blaze3d.vertex.PoseStack ps, net.minecraft.client.renderer.SubmitNodeCollector out, int light, int overlay, int outline) {}
}
