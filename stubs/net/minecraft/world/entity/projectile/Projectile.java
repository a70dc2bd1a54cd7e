// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Something thrown or shot, with an owner it will not hit. */
public abstract class Projectile extends Entity {
    private @Nullable Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) { this.owner = owner; }
    public @Nullable Entity getOwner() { return owner; }

    protected boolean canHitEntity(Entity e) { return e.isAlive() && e.isPickable() && !e.isSpectator() && e != owner; }

    /** Passes the hit on to onHitEntity or onHitBlock. */
    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) onHitEntity(e);
        else if (hit instanceof BlockHitResult b && hit.getType() == HitResult.Type.BLOCK) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) {}

    /** Sets the motion toward (x, y, z) at the speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        Vec3 d = new Vec3(x, y, z).normalize().add(getRandom().nextGaussian() * 0.0075 * inaccuracy,
                getRandom().nextGaussian() * 0.0075 * inaccuracy, getRandom().nextGaussian() * 0.0075 * inaccuracy).scale(speed);
        setDeltaMovement(d);
        setYRot((float) (Math.atan2(d.x, d.z) * 180 / Math.PI));
        setXRot((float) (Math.atan2(d.y, d.horizontalDistance()) * 180 / Math.PI));
    }

    public static <T extends Projectile> T spawnProjectileUsingShoot(T p, ServerLevel level, ItemStack stack, double x, double y, double z, float speed, float inaccuracy) {
        p.shoot(x, y, z, speed, inaccuracy);
        level.addFreshEntity(p);
        return p;
    }

    /** Moves, and hands the first thing on the way to onHit. */
    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        setPos(position().add(getDeltaMovement()));
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, isNoGravity() ? 0 : -0.05, 0));
    }
}
