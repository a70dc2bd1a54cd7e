// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.levelgen.structure;

/** A kind of generated structure; the stand-in world generates none of its own. */
public abstract class Structure {}
