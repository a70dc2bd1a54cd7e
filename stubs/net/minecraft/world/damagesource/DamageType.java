// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.damagesource;

/** A kind of damage, named by its message id. */
public record DamageType(String msgId) {}
