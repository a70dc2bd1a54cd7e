// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

/** Which side works out an entity's movement. */
public enum MoveSimulationType { SERVER, SERVER_AND_CLIENT }
