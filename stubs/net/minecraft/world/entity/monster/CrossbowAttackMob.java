// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A mob that loads and fires a crossbow. */
public interface CrossbowAttackMob extends RangedAttackMob {
    void setChargingCrossbow(boolean charging);
    void onCrossbowAttackPerformed();

    /** Fires one bolt from the shooter at its target. */
    default void performCrossbowAttack(LivingEntity shooter, float velocity) {
        LivingEntity target = shooter instanceof Mob m ? m.getTarget() : null;
        if (target != null && shooter.level() instanceof ServerLevel sl) {
            var bolt = ProjectileUtil.getMobArrow(shooter, new ItemStack(Items.ARROW), velocity, shooter.getMainHandItem());
            double dx = target.getX() - shooter.getX(), dz = target.getZ() - shooter.getZ();
            double dy = target.getY(1 / 3.0) - bolt.getY() + Math.sqrt(dx * dx + dz * dz) * 0.2;
            Projectile.spawnProjectileUsingShoot(bolt, sl, ItemStack.EMPTY, dx, dy, dz, velocity, 14 - sl.getDifficulty().ordinal() * 4);
        }
        onCrossbowAttackPerformed();
    }
}
