// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.material;

/** A fluid kind. */
public class Fluid {}
