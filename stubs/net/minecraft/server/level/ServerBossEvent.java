// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.server.level;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
}
