// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.projectile.arrow;

public abstract class AbstractArrow extends net.minecraft.world.entity.projectile.Projectile {
    protected AbstractArrow(net.minecraft.world.entity.EntityType<? extends AbstractArrow> type, net.minecraft.world.level.Level level) { super(type, level); }
}
