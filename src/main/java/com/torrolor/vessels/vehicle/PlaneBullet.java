/*
 * Handles a plane's gun round as a projectile, from spawn to impact. The world constructor sets
 * owner, start point and velocity. Each tick it looks for a hit along the current velocity, draws
 * a tracer on the client, and on a hit hands off to the hit handlers and is discarded on the
 * server. Otherwise it moves by its velocity, applies drag and drop, and expires in water or with
 * age. canHitEntity filters targets for the hit search. Rounds are never saved with the world and
 * cannot be picked or targeted themselves.
 */
package com.torrolor.vessels.vehicle;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

/** a round fired from a plane's guns. It flies on with light drag and a
 *  little drop, hits the first block or entity in its path (never its
 *  shooter, the shooter's mount or what rides it), and is discarded in
 *  water or after 60 ticks. */
public class PlaneBullet extends Projectile {
    /** damage dealt per round on impact. */
    public static final float DAMAGE = 5.0F;

    /** tracer dust colour and size. */
    private static final DustParticleOptions TRACER = new DustParticleOptions(0xFFD86A, 0.7F);

    public PlaneBullet(EntityType<? extends PlaneBullet> type, Level level) {
        // Used when the entity type creates the round, for example on the client, with owner and
        // motion left unset.
        super(type, level);
    }

    public PlaneBullet(ServerLevel level, @Nullable Entity owner, Vec3 at, Vec3 velocity) {
        // Rounds fired in play get the registered type, and their owner is used by canHitEntity
        // and for damage attribution.
        this(Vehicles.PLANE_BULLET.get(), level);
        setOwner(owner);
        setPos(at);
        setDeltaMovement(velocity);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 v = getDeltaMovement();
        // The hit search covers the segment this tick's velocity is about to travel, before the
        // round moves.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (level().isClientSide()) {
            // a streak back along the last tick of flight
            for (int k = 0; k < 5; k++) {
                double t = k / 5.0;
                level().addParticle(TRACER, true, true,
                    getX() - v.x * t, getY() - v.y * t, getZ() - v.z * t, 0, 0, 0);
            }
        }
        // The round does not move on the tick it hits. Discarding is done only on the server,
        // because the server decides removal.
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (!level().isClientSide()) {
                discard();
            }
            return;
        }
        // Position is advanced by hand by the full velocity.
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        // light drag and a little drop each tick
        setDeltaMovement(v.scale(0.995).add(0, -0.003, 0));
        // tickCount > 60 gives at most about 61 ticks of flight.
        if (isInWater() || tickCount > 60) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity e = hit.getEntity();
        // Damage is applied only on the server.
        if (!(level() instanceof ServerLevel)) {
            return;
        }
        // clear the hurt cooldown before and after, so every round lands
        e.setInvulnerableTime(0);
        // A non-living owner, such as a vehicle, leaves the damage with no attacker.
        LivingEntity owner = getOwner() instanceof LivingEntity le ? le : null;
        e.hurtOrSimulate(damageSources().mobProjectile(this, owner), DAMAGE);
        e.setInvulnerableTime(0);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        // The base handler still runs, and then the server-side impact effects are added.
        super.onHitBlock(hit);
        if (!(level() instanceof ServerLevel sl)) {
            return;
        }
        Vec3 at = hit.getLocation();
        BlockPos bp = hit.getBlockPos();
        BlockState st = sl.getBlockState(bp);
        // Air gives no block particle option, so block dust is only sent for a solid state.
        if (!st.isAir()) {
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, st),
                at.x, at.y, at.z, 6, 0.08, 0.08, 0.08, 0.15);
        }
        sl.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 4, 0.05, 0.05, 0.05, 0.2);
        sl.sendParticles(ParticleTypes.SMOKE, at.x, at.y, at.z, 2, 0.05, 0.05, 0.05, 0.01);
        // The ricochet sound plays on about one hit in three, with a random pitch between 1.8 and
        // 2.0.
        if (this.random.nextInt(3) == 0) {
            sl.playSound(null, at.x, at.y, at.z, SoundEvents.ANVIL_LAND, SoundSource.NEUTRAL,
                0.12F, 1.8F + this.random.nextFloat() * 0.2F);
        }
    }

    /** never the shooter, other rounds, the shooter's mount, anything riding
     *  that mount, or the mount's parts; otherwise only living entities,
     *  vehicles and part entities. */
    @Override
    protected boolean canHitEntity(Entity e) {
        // With no owner there is no owner to exclude, so only the base check applies and the type
        // filter below is skipped.
        Entity owner = getOwner();
        if (owner == null) {
            return super.canHitEntity(e);
        }
        if (e == owner || e instanceof PlaneBullet) {
            return false;
        }
        // A shooter on foot has no mount, so only the shooter itself and other rounds are
        // excluded.
        Entity mount = owner.getVehicle();
        if (mount != null) {
            // Covers the plane itself and every entity riding it, including the shooter's
            // crewmates.
            if (e == mount || e.getVehicle() == mount) {
                return false;
            }
            // Excludes multipart pieces belonging to the mount, which are separate entities.
            if (e instanceof PartEntity<?> part && part.getParent() == mount) {
                return false;
            }
        }
        return super.canHitEntity(e)
            && (e instanceof LivingEntity || e instanceof Vehicle || e instanceof PartEntity);
    }

    @Override
    public boolean isPickable() {
        // Other players' aim and attacks pass through the round.
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Rounds are never written to disk, so none survive a reload.
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double d) {
        // Rendered only within 128 blocks.
        return d < 128 * 128;
    }
}
