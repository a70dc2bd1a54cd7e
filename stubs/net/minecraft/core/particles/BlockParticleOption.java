// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core.particles;

public class BlockParticleOption implements ParticleOptions {
}
