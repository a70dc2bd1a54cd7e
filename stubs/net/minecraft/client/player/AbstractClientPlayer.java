// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    protected AbstractClientPlayer(net.minecraft.world.entity.EntityType<? extends AbstractClientPlayer> type, net.minecraft.world.level.Level level) { super(type, level); }
}
