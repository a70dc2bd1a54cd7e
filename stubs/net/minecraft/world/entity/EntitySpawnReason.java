// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, EVENT, PATROL, TRIGGERED, COMMAND, SPAWN_ITEM_USE }
