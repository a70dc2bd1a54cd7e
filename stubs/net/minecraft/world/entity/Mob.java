// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, net.minecraft.world.level.Level level) { super(type, level); }
}
