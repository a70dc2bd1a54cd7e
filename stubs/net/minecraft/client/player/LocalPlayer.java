// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(net.minecraft.world.entity.EntityType<? extends LocalPlayer> type, net.minecraft.world.level.Level level) { super(type, level); }
}
