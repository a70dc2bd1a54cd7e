// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

public enum Pose { STANDING, CROUCHING, SLEEPING, DYING }
