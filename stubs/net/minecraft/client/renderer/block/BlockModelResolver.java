// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

/** Picks block models for render states. */
public class BlockModelResolver {
    public void update(BlockModelRenderState out, BlockState state, BlockDisplayContext ctx) { out.state = state; }
}
