// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerPlayer(net.minecraft.world.entity.EntityType<? extends ServerPlayer> type, net.minecraft.world.level.Level level) { super(type, level); }
}
