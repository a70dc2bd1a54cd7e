// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
