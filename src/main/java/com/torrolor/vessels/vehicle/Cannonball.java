/*
 * A projectile entity launched with an owner, a start position and a velocity, with a synced bomb
 * flag that changes its gravity, particles, explosion size and hit damage. Each tick it traces its
 * motion vector against blocks and entities, and on the server also against water surfaces. A
 * water surface nearer than any other hit produces a splash and removes the ball. Any other hit
 * explodes through onHit, and when nothing is hit the ball moves, takes drag and gravity, and is
 * removed after 300 ticks. The bomb flag is saved as "Bomb" and restored on load.
 */
package com.torrolor.vessels.vehicle;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Cannonball extends Projectile implements ItemSupplier {
    /**
     * The flag is synced so the client, which runs the same movement code, applies the bomb's
     * heavier gravity and flame particles too.
     */
    private static final EntityDataAccessor<Boolean> BOMB =
            SynchedEntityData.defineId(Cannonball.class, EntityDataSerializers.BOOLEAN);

    public Cannonball(EntityType<? extends Cannonball> type, Level level) {
        super(type, level);
    }

    /**
     * Server-side constructor that fills in the entity before it is added to the level. A null
     * owner leaves only the vehicle test in canHitEntity without an owner exclusion.
     */
    public Cannonball(ServerLevel level, @Nullable Entity owner, Vec3 at, Vec3 velocity, boolean bomb) {
        this(Vehicles.CANNONBALL_ENTITY.get(), level);
        setOwner(owner);
        setPos(at);
        setDeltaMovement(velocity);
        entityData.set(BOMB, bomb);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(BOMB, false);
    }

    public boolean bomb() {
        return entityData.get(BOMB);
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 v = getDeltaMovement();
        // The hit is traced along the current velocity from the position before this tick's move,
        // and canHitEntity filters which entities count.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // a ball reaching the water surface before any other hit splashes there
        if (!level().isClientSide() && !isInWater()) {
            // Fluid.ANY makes fluid surfaces report as block hits. The check is skipped once the
            // ball is in water, so a submerged ball never splashes again.
            BlockHitResult w = level().clip(new ClipContext(
                    position(), position().add(v),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.ANY,
                    this));
            // The water hit wins only when it is nearer than the other hit. For example, water 1.0
            // away beats an entity 2.0 away, and squared distances keep that same order.
            if (w.getType() == HitResult.Type.BLOCK
                    && level().getFluidState(w.getBlockPos()).is(FluidTags.WATER)
                    && (hit.getType() == HitResult.Type.MISS
                    || w.getLocation().distanceToSqr(position())
                    < hit.getLocation().distanceToSqr(position()))) {
                splash(w.getLocation());
                return;
            }
        }
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        } else {
            // The position advances by the whole velocity, and the new velocity applies on the
            // next tick.
            setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
            // strong drag under water; bombs fall faster
            setDeltaMovement(v.scale(isInWater() ? 0.80 : 0.995).add(0, bomb() ? -0.06 : -0.03, 0));
            if (level().isClientSide()) {
                level().addParticle(bomb() ? ParticleTypes.FLAME : ParticleTypes.SMOKE,
                        getX(), getY(), getZ(), 0, 0, 0);
                // plain balls trail smoke; bombs burn with their flame
                if (!bomb() && tickCount % 2 == 0) {
                    level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                            getX(), getY(), getZ(), 0, 0.01, 0);
                }
            }
            // A ball that never hits anything is removed once tickCount passes 300, about 15
            // seconds at 20 ticks per second.
            if (tickCount > 300) {
                discard();
            }
        }
    }

    /**
     * The effects are sent from the server level, so on the client this returns without removing
     * the ball.
     */
    private void splash(Vec3 at) {
        if (!(level() instanceof ServerLevel sl)) {
            return;
        }
        double x = at.x;
        double y = at.y + 0.1;
        double z = at.z;
        // spray at the surface with a column of cloud and falling water above it
        sl.sendParticles(ParticleTypes.SPLASH, x, y + 0.3, z, 120, 1.2, 0.4, 1.2, 0.6);
        sl.sendParticles(ParticleTypes.BUBBLE_POP, x, y + 0.2, z, 30, 1.0, 0.1, 1.0, 0.1);
        for (int k = 0; k < 10; k++) {
            // Ten layers stacked 0.55 apart reach y+4.95, and their horizontal spread widens from
            // 0.35 to 0.80.
            sl.sendParticles(ParticleTypes.CLOUD, x, y + k * 0.55, z,
                    5, 0.35 + k * 0.05, 0.2, 0.35 + k * 0.05, 0.02);
            sl.sendParticles(ParticleTypes.FALLING_WATER, x, y + k * 0.55, z,
                    8, 0.5, 0.2, 0.5, 0.0);
        }
        sl.playSound(null, x, y, z, SoundEvents.GENERIC_SPLASH, SoundSource.NEUTRAL, 3.0f, 0.6f);
        sl.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.NEUTRAL, 1.6f, 1.6f);
        // The splash explosion never starts fire and uses interaction NONE, radius 2.4 for a bomb
        // or 1.8 for a plain ball.
        level().explode(this, x, y, z, bomb() ? 2.4f : 1.8f, false,
                Level.ExplosionInteraction.NONE); // no block damage
        discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity e = hit.getEntity();
        // Plain balls deal 22 damage and bombs 14, as explosion damage credited to the owner. The
        // explosion in onHit then adds its own damage.
        e.hurtOrSimulate(damageSources().explosion(this, getOwner()),
                bomb() ? 14.0f : 22.0f);
    }

    @Override
    protected void onHit(HitResult hit) {
        // super.onHit passes the hit on to onHitEntity or onHitBlock, and the explosion follows
        // for both kinds of hit.
        super.onHit(hit);
        if (!level().isClientSide()) {
            // blocks break, and bombs start fires, only when mobGriefing is on
            boolean grief = ((ServerLevel) level()).getGameRules()
                    .get(GameRules.MOB_GRIEFING);
            // Fire needs both a bomb and mobGriefing, while block breaking needs only mobGriefing.
            // With mobGriefing off, a bomb gives a radius-3.0 blast with no fire and no block
            // damage.
            level().explode(this, getX(), getY(), getZ(),
                    bomb() ? 3.0f : 2.2f, bomb() && grief,
                    grief ? Level.ExplosionInteraction.TNT
                            : Level.ExplosionInteraction.NONE);
            discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity e) {
        // never hit the owner or a vehicle the owner rides
        if (e instanceof Vehicle v && getOwner() != null && v.hasPassenger(getOwner())) {
            return false;
        }
        // Entities that are neither living nor a Vehicle are ignored, and so is the owner itself.
        return (getOwner() == null || e != getOwner())
                && super.canHitEntity(e)
                && (e instanceof LivingEntity || e instanceof Vehicle);
    }

    @Override
    public ItemStack getItem() {
        // A new stack is returned on each call, so changing it has no effect on the ball.
        return new ItemStack(Vehicles.CANNONBALL.get());
    }

    @Override
    public boolean isPickable() {
        // Not pickable, so players cannot target the ball with the crosshair.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Bomb", bomb());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        // A save without the "Bomb" key loads as a plain ball.
        entityData.set(BOMB, tag.getBooleanOr("Bomb", false));
    }
}
