// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.biome;

/** A biome; only identity matters here. */
public class Biome {}
