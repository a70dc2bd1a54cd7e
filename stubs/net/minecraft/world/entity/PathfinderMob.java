// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(net.minecraft.world.entity.EntityType<? extends PathfinderMob> type, net.minecraft.world.level.Level level) { super(type, level); }
}
