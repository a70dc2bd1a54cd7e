// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidType;
import org.jspecify.annotations.Nullable;

/** Anything that lives in a level and ticks: position, motion, riding, synced data and saving. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float yRot, xRot;
    private boolean onGround, noGravity, removed;
    private @Nullable Component customName;
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable InterpolationHandler interpolation;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public double xo, yo, zo, xOld, yOld, zOld;
    public float yRotO, xRotO;
    public boolean noPhysics, blocksBuilding, horizontalCollision, verticalCollision, verticalCollisionBelow;
    public double fallDistance;
    public int invulnerableTime;
    protected boolean wasTouchingWater;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder b = new SynchedEntityData.Builder();
        defineSynchedData(b);
        this.entityData = b.build(() -> {});
        setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(ValueInput in) {}
    protected void addAdditionalSaveData(ValueOutput out) {}

    /** Writes the entity's pose, motion and own data. */
    public void saveWithoutId(ValueOutput out) {
        // Minecraft saves position, motion and rotation as Pos, Motion and Rotation lists and the
        // UUID as an int array, with fire, air and more; this stub writes X, Y, Z, Yaw and Pitch
        // apart, the UUID as text and no motion.
        out.putDouble("X", getX()); out.putDouble("Y", getY()); out.putDouble("Z", getZ());
        out.putFloat("Yaw", yRot); out.putFloat("Pitch", xRot);
        out.putString("UUID", uuid.toString());
        addAdditionalSaveData(out);
    }

    /** Reads what saveWithoutId wrote. */
    public void load(ValueInput in) {
        setPos(in.getDoubleOr("X", 0), in.getDoubleOr("Y", 0), in.getDoubleOr("Z", 0));
        yRot = in.getFloatOr("Yaw", 0); xRot = in.getFloatOr("Pitch", 0);
        uuid = UUID.fromString(in.getStringOr("UUID", uuid.toString()));
        readAdditionalSaveData(in);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return new DamageSources(); }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    // ----------------------------------------------------------------- ticking

    public void tick() { baseTick(); }

    public void baseTick() {
        // Minecraft judges water contact from the fluids the whole box touches, not from a source
        // block at the feet, and it also ticks fire, air and portals here.
        wasTouchingWater = level.getFluidState(BlockPos.containing(getX(), getY(), getZ())).isSource();
        if (getY() < level.getMinY() - 64) discard();
    }

    /** Copies the current pose into the previous-tick fields. */
    public void setOldPosAndRot() {
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = yRot; xRotO = xRot;
    }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public InterpolationHandler getInterpolation() {
        if (interpolation == null) interpolation = createInterpolationHandler();
        return interpolation;
    }

    protected InterpolationHandler createInterpolationHandler() { return InterpolationHandler.NO_OP; }
    public MoveSimulationType getMoveSimulationType() { return MoveSimulationType.SERVER; }
    /** A vehicle a player drives is simulated where that player is played; anything else on the server. */
    public boolean isLocalInstanceAuthoritative() {
        if (getControllingPassenger() instanceof Player p) return level.isClientSide() ? p.isLocalPlayer() : !p.playedOnAClient();
        return !level.isClientSide();
    }
    public void handleEntityEvent(byte event) {}

    // ----------------------------------------------------------------- position

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double share) { return position.y + getBbHeight() * share; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public int getBlockX() { return blockPosition().getX(); }
    public int getBlockZ() { return blockPosition().getZ(); }
    public void setPos(Vec3 p) { setPos(p.x, p.y, p.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    protected AABB makeBoundingBox() {
        double w = dimensions.width() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + dimensions.height(), getZ() + w);
    }

    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setOldPosAndRot();
        yRot = yaw; xRot = pitch;
        yRotO = yaw; xRotO = pitch;
    }

    public void snapTo(Vec3 p) { snapTo(p.x, p.y, p.z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public AABB getBoundingBox() { return bb; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public void refreshDimensions() { dimensions = getDimensions(Pose.STANDING); bb = makeBoundingBox(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()) + getEyeHeight(), Mth.lerp(partialTick, zo, getZ()));
    }

    public float getYRot() { return yRot; }
    public void setYRot(float r) { yRot = r; }
    public float getXRot() { return xRot; }
    public void setXRot(float r) { xRot = r; }
    public float getYHeadRot() { return 0; }
    public void setYHeadRot(float r) {}
    public void setYBodyRot(float r) {}
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    /**
     * partialTick is ignored, unlike Minecraft, which blends from the previous tick's rotation.
     */
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(xRot, yRot); }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // ----------------------------------------------------------------- motion

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean g) { onGround = g; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean g) { noGravity = g; }
    public void resetFallDistance() { fallDistance = 0; }
    /**
     * Plain entities step 0 in Minecraft and living ones read a step-height attribute; here the
     * base step is 0.6.
     */
    public float maxUpStep() { return 0.6F; }
    public boolean isInWater() { return wasTouchingWater; }
    public boolean isPushable() { return false; }
    public boolean isPickable() { return false; }
    public boolean canBeCollidedWith(@Nullable Entity other) { return false; }
    public boolean isShiftKeyDown() { return false; }
    public boolean isSprinting() { return false; }
    public boolean isSpectator() { return false; }
    public boolean shouldBeSaved() { return !removed; }
    /**
     * A fixed cutoff of 65536, that is 256 blocks, unlike Minecraft, which scales the limit by the
     * box size and the view scale.
     */
    public boolean shouldRenderAtSqrDistance(double d) { return d < 64 * 64 * 16; }
    public boolean isMultipartEntity() { return false; }
    public net.neoforged.neoforge.entity.PartEntity<?> @Nullable [] getParts() { return null; }

    public void push(Entity other) {
        if (noPhysics || other.noPhysics || isPassengerOfSameVehicle(other)) return;
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        // Minecraft scales by min(1, 1/sqrt(d)) rather than min(1, 1/d), so both agree for d up to
        // 1 and this is lower beyond it: at d = 4 this gives 0.25 × 0.05 / 2 = 0.00625 per unit of
        // offset, Minecraft 0.0125.
        double f = Math.min(1.0, 1.0 / d) * 0.05 / Math.sqrt(d);
        if (!isVehicle() && isPushable()) addDeltaMovement(new Vec3(-dx * f, 0, -dz * f));
        if (!other.isVehicle() && other.isPushable()) other.addDeltaMovement(new Vec3(dx * f, 0, dz * f));
    }

    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith(this) && !isPassengerOfSameVehicle(other); }
    public void setBoundingBox(AABB box) { bb = box; }
    public void setOnGroundWithMovement(boolean ground, Vec3 moved) { onGround = ground; }
    /** Touching blocks have no effects in this host. */
    protected void applyEffectsFromBlocks() {}
    /**
     * Minecraft flags the entity here so its new motion is sent to clients; this stub does
     * nothing.
     */
    public void markHurt() {}
    public void gameEvent(net.minecraft.world.level.gameevent.GameEvent event, @Nullable Entity by) {}
    public void setInvulnerableTime(int t) { invulnerableTime = t; }

    /** How much of d the box can move in the level; the extra shapes are not used by this host. */
    public static Vec3 collideBoundingBox(@Nullable Entity e, Vec3 d, AABB box, Level level, List<?> extra) {
        return level.collide(e, box, d);
    }

    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }

    /** Moves by d, stopping at solid blocks axis by axis, and climbs steps up to maxUpStep. */
    public void move(MoverType mover, Vec3 d) {
        if (noPhysics) {
            setPos(position.add(d));
            return;
        }
        Vec3 done = level.collide(this, getBoundingBox(), d);
        // Minecraft also tries a step when a floor below stopped the move in the same call; here
        // stepping needs onGround from before, a blocked horizontal part and an unblocked vertical
        // one.
        if (done.y != d.y || (done.x == d.x && done.z == d.z) || !onGround) {
            setPos(position.add(done));
        } else {
            AABB raised = getBoundingBox().move(0, maxUpStep(), 0);
            Vec3 step = level.collide(this, raised, new Vec3(d.x, 0, d.z));
            if (step.horizontalDistanceSqr() > done.horizontalDistanceSqr() && level.collide(this, getBoundingBox(), new Vec3(0, maxUpStep(), 0)).y == maxUpStep()) {
                Vec3 down = level.collide(this, raised.move(step), new Vec3(0, -maxUpStep(), 0));
                done = new Vec3(step.x, maxUpStep() + down.y, step.z);
            }
            setPos(position.add(done));
        }
        horizontalCollision = done.x != d.x || done.z != d.z;
        verticalCollision = done.y != d.y;
        verticalCollisionBelow = verticalCollision && d.y < 0;
        boolean hitFloor = verticalCollisionBelow;
        onGround = hitFloor;
        if (done.x != d.x) deltaMovement = new Vec3(0, deltaMovement.y, deltaMovement.z);
        if (done.z != d.z) deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0);
        if (done.y != d.y) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        if (hitFloor) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (done.y < 0) fallDistance -= done.y;
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) { return false; }

    // ----------------------------------------------------------------- riding

    public @Nullable Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public @Nullable Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public Entity getRootVehicle() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public @Nullable LivingEntity getControllingPassenger() { return null; }
    public boolean shouldRiderSit() { return true; }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    protected boolean canRide(Entity vehicle) { return true; }
    public boolean canBeRiddenUnderFluidType(FluidType type, Entity rider) { return false; }
    public void onPassengerTurned(Entity passenger) {}

    public boolean startRiding(Entity v) { return startRiding(v, false, true); }
    public boolean startRiding(Entity v, boolean force) { return startRiding(v, force, true); }

    public boolean startRiding(Entity v, boolean force, boolean sendEvent) {
        if (v == vehicle || v.getRootVehicle() == this) return false;
        if (!force && (!canRide(v) || !v.canAddPassenger(this))) return false;
        if (vehicle != null) stopRiding();
        vehicle = v;
        v.addPassenger(this);
        return true;
    }

    public void stopRiding() {
        Entity v = vehicle;
        if (v == null) return;
        vehicle = null;
        v.removePassenger(this);
        if (this instanceof LivingEntity le) setPos(v.getDismountLocationForPassenger(le));
    }

    public void ejectPassengers() { for (Entity p : getPassengers()) p.stopRiding(); }
    protected void addPassenger(Entity passenger) { passengers.add(passenger); }
    protected void removePassenger(Entity passenger) { passengers.remove(passenger); }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) { return new Vec3(getX(), getBoundingBox().maxY, getZ()); }

    public final void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }

    protected void positionRider(Entity passenger, MoveFunction move) {
        move.accept(passenger, getX(), getY() + getBbHeight() * 0.75, getZ());
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity e, double x, double y, double z);
    }

    // ----------------------------------------------------------------- life

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { remove(); }

    public void remove() {
        removed = true;
        ejectPassengers();
        stopRiding();
    }

    public void kill(ServerLevel level) { remove(); }
    public boolean is(Entity other) { return this == other; }
    /**
     * Only removal counts here; Minecraft also checks the invulnerable flag, fire immunity and
     * creative-mode attackers.
     */
    public boolean isInvulnerableToBase(DamageSource source) { return removed; }
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /** Damages on the server; on a client it only reports whether the hit would count. */
    public final boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel sl ? hurtServer(sl, source, amount) : !isInvulnerableToBase(source);
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 at) { return InteractionResult.PASS; }
    public ItemStack getPickResult() { return ItemStack.EMPTY; }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        // No pickup delay is set, unlike Minecraft, which gives a dropped item its default delay.
        ItemEntity drop = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(drop);
        return drop;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always NEUTRAL and never muted, unlike Minecraft, which uses the entity's own sound
        // source and skips silent entities.
        level.playSound(null, getX(), getY(), getZ(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    // ----------------------------------------------------------------- names

    protected Component getTypeName() { return Component.translatable(type.getDescriptionId()); }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getDisplayName() { return getName(); }
    public void setCustomName(@Nullable Component name) { customName = name; }

    @Override public String toString() { return getClass().getSimpleName() + "[" + id + " @ " + blockPosition().toShortString() + "]"; }
}
