// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GROUND, FIXED, GUI, HEAD }
