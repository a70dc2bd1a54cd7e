// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/** An arrow: hurts what it hits by its speed, and stops in blocks. */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    public void setBaseDamage(double d) { baseDamage = d; }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        float dmg = (float) Math.ceil(getDeltaMovement().length() * baseDamage);
        hit.getEntity().hurtOrSimulate(damageSources().mobProjectile(this, getOwner() instanceof LivingEntity le ? le : null), dmg);
        discard();
    }

    @Override protected void onHitBlock(BlockHitResult hit) { discard(); }
}
