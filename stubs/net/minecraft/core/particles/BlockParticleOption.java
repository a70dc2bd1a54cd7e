// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** Bits of a block flying off. */
public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {}
