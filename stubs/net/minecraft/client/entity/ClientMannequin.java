// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.entity;

public class ClientMannequin extends net.minecraft.client.player.AbstractClientPlayer {
    public ClientMannequin(net.minecraft.world.entity.EntityType<? extends ClientMannequin> type, net.minecraft.world.level.Level level) { super(type, level); }
}
