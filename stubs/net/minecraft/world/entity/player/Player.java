// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
    protected Player(net.minecraft.world.entity.EntityType<? extends Player> type, net.minecraft.world.level.Level level) { super(type, level); }
}
