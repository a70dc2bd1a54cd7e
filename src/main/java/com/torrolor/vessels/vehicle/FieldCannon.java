/*
 * Implements a placeable cannon entity that one player rides as gunner and aims by looking. Each
 * tick the server casts the gunner's view ray, solves a barrel elevation with solve and heightAt,
 * and slews the yaw and the synced PITCH toward it. The local gunner's client runs the same aiming
 * predictively, so the carriage and barrel follow the view without waiting for sync. Firing runs
 * interact, then tryFire, then fire: ammo is taken, a Cannonball is spawned at muzzle with dir
 * times SPEED, and the synced FIRED counter is bumped so clients start the recoil animation and
 * mirror the cooldown.
 */
package com.torrolor.vessels.vehicle;

import javax.annotation.Nullable;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoveSimulationType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A manned field cannon.
 *
 * <p>Placed from the item. Right-click to stand behind it as gunner; the gunner then aims
 * by looking: the carriage traverses toward the point the view ray hits and the barrel
 * elevates between {@link #MIN_PITCH} and {@link #MAX_PITCH} along a solved ballistic arc.
 * Each shot launches a physical {@link Cannonball} and consumes one cannonball from the
 * gunner's inventory (none in creative).
 *
 * <p>Three player hits in quick succession, a shift-right-click with an empty hand, or a
 * strong explosion turn it back into an item.
 */
public class FieldCannon extends Entity {

    /**
     * Synced barrel elevation in degrees, written on the server in tick and when loading; clients
     * read it through barrel() and chase it with pitchC.
     */
    private static final EntityDataAccessor<Float> PITCH =
            SynchedEntityData.defineId(FieldCannon.class, EntityDataSerializers.FLOAT);
    /**
     * Shot counter incremented by fire; its absolute value means nothing, since clients only
     * compare it with seenFired to detect a new shot.
     */
    private static final EntityDataAccessor<Integer> FIRED =
            SynchedEntityData.defineId(FieldCannon.class, EntityDataSerializers.INT);

    /** 2 s between shots. */
    public static final int COOLDOWN = 40;
    /** Barrel elevation limits (degrees, 0 = level). Negative dips below the horizon. */
    public static final float MIN_PITCH = -5F;
    /**
     * These limits also bound the elevation search in solve and the sky-aim clamp in aimFor.
     */
    public static final float MAX_PITCH = 45F;
    /** Max traverse per tick toward the aimed yaw (keeps it mechanical, not instant). */
    private static final float TURN = 5F;
    /** Elevation slew per tick. */
    private static final float RAISE = 2.5F;

    /**
     * Ticks until the next shot is allowed: tick lowers it by one down to zero, fire sets it to
     * COOLDOWN, and tryFire refuses while it is above zero.
     */
    private int cooldown;
    /**
     * Player hits counted toward breaking; blowAt holds the tickCount of the latest one so
     * hurtServer can reset the count after a pause.
     */
    private int blows;
    private int blowAt;

    // ---- clientside-only, do NOT define data ---------------------------------
    public float recoil, recoilO; // 1 = fresh fire, eases back to 0
    /** Smoothed barrel pitch the renderer uses (lerp by partial tick) so slewing looks fluid. */
    public float pitchC, pitchO;
    /**
     * Last FIRED value this client has acted on.
     */
    private int seenFired;
    /** false until the first sync — prevents the barrel swinging in from 0° on first sight. */
    private boolean pitchSeen;
    // --------------------------------------------------------------------------

    /** The gunner's current aim point (where the view ray hit), null if they are looking at sky. */
    @Nullable private Vec3 target;

    public FieldCannon(EntityType<? extends FieldCannon> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Fresh cannons start with the barrel 8 degrees up; a loaded cannon overwrites it in
        // readAdditionalSaveData.
        builder.define(PITCH, 8F);
        builder.define(FIRED, 0);
    }

    /** Barrel elevation in degrees. */
    public float barrel() {
        return entityData.get(PITCH);
    }

    /** Smooth pitch for the renderer. */
    public float barrel(float pt) {
        // pt is the partial tick from 0 to 1, and pitchO and pitchC are the previous and current
        // client tick values, so pt 0.5 between 10 and 12.5 gives 11.25.
        return Mth.lerp(pt, pitchO, pitchC);
    }

    @Nullable
    public Player gunner() {
        // Only a Player first passenger counts as gunner; canAddPassenger admits nothing else
        // anyway.
        return getFirstPassenger() instanceof Player p ? p : null;
    }

    public int cooldown() {
        return cooldown;
    }

    @Override
    public void tick() {
        super.tick();
        // Gravity + ground friction.
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.06, 0));
        move(MoverType.SELF, getDeltaMovement());
        // Horizontal speed halves every tick, and on the ground vertical speed is zeroed and
        // horizontal speed cut further, so a recoil nudge of 0.35 drops to about 0.1 after one
        // tick.
        setDeltaMovement(getDeltaMovement().multiply(0.5, 0.98, 0.5));
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(0.6, 0, 0.6));

        // Runs on both sides; the client copy is reset from FIRED below, so cooldown() also counts
        // down there.
        if (cooldown > 0) cooldown--;

        // Server drives aim from the gunner's view; clientside gunner also steers (predictive).
        Player g = gunner();
        boolean local = g != null && g.isLocalPlayer();
        // Aiming runs on the server, and on a client only when its gunner is the local player;
        // other clients only read PITCH and the rotation they receive.
        if (g != null && (!level().isClientSide() || local)) {
            float want = aimFor(g);
            // yaw toward the aimed point, or the gunner's own yaw when looking at the sky
            float wantYaw = target != null
                    ? (float) (Mth.atan2(target.z - getZ(), target.x - getX()) * 180.0 / Mth.PI) - 90F
                    : g.getYRot();
            // Slew the cannon — the rendered barrel tracks where you look.
            float dy = Mth.wrapDegrees(wantYaw - getYRot());
            // The wanted yaw turns atan2 into Minecraft yaw, where 0 faces +Z: a target straight
            // along +Z gives atan2 90, minus 90 is 0. wrapDegrees keeps the difference within
            // -180..180 so the carriage turns the short way; going from 170 to -170 gives dy 20,
            // taken in steps of +5 per tick.
            float step = Mth.clamp(dy, -TURN, TURN);
            if (step != 0F) {
                yRotO = getYRot();
                setYRot(getYRot() + step);
                // Sounds play only on the server, only during fast turns, and at most every sixth
                // tick.
                if (!level().isClientSide() && Math.abs(step) > 1F && tickCount % 6 == 0)
                    playSound(SoundEvents.WOOD_STEP, 0.4F, 0.6F);
            }
            // Only the server writes PITCH; the local client's predicted elevation goes into
            // pitchC instead.
            if (!level().isClientSide()) {
                // Elevate the barrel toward the solved elevation.
                float cur = barrel();
                // Elevation moves at most RAISE per tick, so a swing from -5 to 45 takes 20 ticks;
                // differences of 0.01 degrees or less leave PITCH untouched.
                float dp = Mth.clamp(want - cur, -RAISE, RAISE);
                if (Math.abs(dp) > 0.01F) {
                    entityData.set(PITCH, cur + dp);
                    if (Math.abs(dp) > 1F && tickCount % 8 == 0)
                        playSound(SoundEvents.CHAIN_STEP, 0.5F, 0.7F);
                }
            }
        }

        if (level().isClientSide()) {
            recoilO = recoil;
            // Any change in FIRED since the last tick counts as one shot: recoil restarts at 1 and
            // decays by 0.12 per tick, reaching 0 after 9 ticks. The first tick only takes the
            // count, so shots fired before this client saw the cannon don't recoil.
            int f = entityData.get(FIRED);
            if (f != seenFired) {
                seenFired = f;
                if (pitchSeen) {
                    recoil = 1F;
                    cooldown = COOLDOWN; // mirror the server-side cooldown
                }
            } else {
                recoil = Math.max(0F, recoil - 0.12F);
            }
            pitchO = pitchC;
            // Clientside pitch chase: local gunner follows its own predicted aim, spectators the synced pitch.
            float want = local ? aimFor(g) : barrel();
            // The local gunner uses its own aimFor result, so its barrel turns before the server's
            // PITCH arrives; the aimFor cache keeps this second call in the same tick from casting
            // another ray.
            if (!pitchSeen) {
                // First time we see this cannon — snap, don't swing in from 0°.
                pitchC = pitchO = barrel();
                pitchSeen = true;
            } else {
                // Same RAISE limit as the server, so predicted and synced pitch move at equal
                // speed.
                pitchC += Mth.clamp(want - pitchC, -RAISE, RAISE);
            }
        }
    }

    /** The gunner's current aim point, or null when looking at the sky. */
    @Nullable
    public Vec3 target() {
        return target;
    }

    // cached so repeated calls within the same tick reuse one solution
    private float laid = Float.NaN;
    /**
     * -100 makes the first aimFor call miss the cache, as the NaN in laid also does.
     */
    private int laidAt = -100;
    /** Launch speed of a fired ball, blocks per tick. */
    public static final double SPEED = 3.2;
    /** Extra degrees added to the barrel elevation when firing. */
    public static final float LOFT = 3.0F;

    /** Map the gunner's view onto a ray hit, return the required barrel elevation. */
    private float aimFor(Player g) {
        // A solution is reused when computed on this tick or the previous one, so the ray cast and
        // solve run at most every other tick; target keeps the matching aim point.
        if (tickCount - laidAt < 2 && !Float.isNaN(laid)) return laid;
        laidAt = tickCount;
        // eye-to-world ray from the gunner's view
        Vec3 eye = g.getEyePosition();
        // ClipContext with COLLIDER and Fluid.ANY stops on block collision shapes and on any fluid
        // surface, so aiming at water lays onto the water surface.
        Vec3 end = eye.add(g.getLookAngle().scale(420));
        BlockHitResult hit = level().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, g));
        if (hit.getType() == HitResult.Type.MISS) {
            // looking at the sky — raise to match view pitch so the gun points up where you look
            target = null;
            // In vanilla a negative x rotation means looking up, so looking 30 degrees up gives
            // 30, while looking far down is held at -5.
            laid = Mth.clamp(-g.getXRot(), MIN_PITCH, MAX_PITCH); // view pitch negated = elevation
            return laid;
        }
        Vec3 t = hit.getLocation();
        target = t;

        // solve a ballistic arc from the trunnion so rounds land where the ray hits
        Vec3 pivot = position().add(0, 0.75, 0);
        // d and dy are measured from the trunnion 0.75 above the base, the same pivot muzzle uses.
        double d = Math.hypot(t.x - pivot.x, t.z - pivot.z);
        double dy = t.y - pivot.y;
        laid = solve(d, dy);
        return laid;
    }

    /** Simulate a cannon ball launched at {@code pitch} and return its height at horizontal distance {@code d} from the trunnion. */
    public static double heightAt(float pitch, double d) {
        // LOFT is added here as fire adds it to barrel(), and the start point 1.65 along the
        // barrel is the muzzle offset from muzzle().
        float a = (pitch + LOFT) * Mth.DEG_TO_RAD;
        double c = Mth.cos(a), sn = Mth.sin(a);
        double x = 1.65 * c, y = 1.65 * sn;
        double vx = SPEED * c, vy = SPEED * sn;
        // Targets closer than the muzzle get the muzzle height itself.
        if (x >= d) return y;
        for (int i = 0; i < 400; i++) {
            double nx = x + vx, ny = y + vy;
            // Trace: pitch -3 gives angle 0, start x 1.65, y 0, vx 3.2; for d 5 the first step
            // reaches x 4.85, the second x 8.034 with y -0.03, so the interpolated result is -0.03
            // × 0.15 / 3.184 ≈ -0.0014.
            if (nx >= d) return y + (ny - y) * (d - x) / (nx - x);
            x = nx; y = ny;
            // After each position step the velocity keeps 99.5 percent and vy also loses 0.03 to
            // gravity.
            vx *= 0.995; vy = vy * 0.995 - 0.03;
            // NaN means no answer: the ball fell below -256 relative to the trunnion, or 400 steps
            // passed without reaching d.
            if (y < -256) return Double.NaN;
        }
        return Double.NaN;
    }

    /** Find the lowest elevation that reaches {@code dy} at {@code d}, via simulation; otherwise the one reaching highest. */
    public static float solve(double d, double dy) {
        float best = MAX_PITCH; double bestH = Double.NEGATIVE_INFINITY;
        // MIN_PITCH is tested alone first; if even the flattest shot is high enough it is returned
        // without the loop.
        float prev = MIN_PITCH; double prevH = heightAt(MIN_PITCH, d);
        if (!Double.isNaN(prevH) && prevH >= dy) return MIN_PITCH;
        // Steps 1 degree from -4 to 45; the 0.01 tolerance keeps 45 in range despite float
        // rounding in the sums.
        for (float p = MIN_PITCH + 1; p <= MAX_PITCH + 0.01F; p += 1F) {
            double h = heightAt(p, d);
            // Tracks the elevation giving the greatest height at d as the fallback when no step
            // reaches dy; if every height is NaN the fallback stays MAX_PITCH.
            if (!Double.isNaN(h) && h > bestH) { bestH = h; best = p; }
            // The first pair where the lower step falls short of dy and the next reaches it
            // brackets the flattest arc that gets there.
            if (!Double.isNaN(h) && !Double.isNaN(prevH) && prevH < dy && h >= dy) {
                // bisect between the bracketing elevations for precision
                float lo = prev, hi = p;
                // Seven halvings narrow the 1 degree bracket to 1/128 degree; hi only moves to
                // elevations whose height reaches dy, so the returned value never falls short.
                for (int k = 0; k < 7; k++) {
                    float mid = (lo + hi) * 0.5F;
                    double hm = heightAt(mid, d);
                    if (!Double.isNaN(hm) && hm >= dy) hi = mid; else lo = mid;
                }
                return hi;
            }
            prev = p; prevH = h;
        }
        return best;
    }

    // ----------------------------------------------------------------- movement

    @Override
    public MoveSimulationType getMoveSimulationType() {
        return MoveSimulationType.SERVER_AND_CLIENT;
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        // Wrap the default linear smoothing, but skip it while the local player is gunning.
        var linear = LinearInterpolationHandler.create(this, 3);
        var self = this;
        // Every method delegates to the linear handler except interpolateTo.
        return new InterpolationHandler() {
            @Override public PositionAndRotation target() { return linear.target(); }
            @Override public boolean interpolateTo(
                    @Nullable PositionPath position,
                    float yRot, float xRot, boolean hasRotation) {
                // While the LOCAL player is gunning, jump straight to the received end position
                // instead of interpolating toward it.
                Player g = self.gunner();
                // For the local gunner the received rotation is ignored, so the locally slewed yaw
                // is not overwritten, and the position jumps rather than lagging behind.
                if (g != null && g.isLocalPlayer()) {
                    if (position != null) self.setPos(position.endPosition());
                    return true;
                }
                return linear.interpolateTo(position, yRot, xRot, hasRotation);
            }
            @Override public void interpolate() { linear.interpolate(); }
            @Override public void applyPredictedMovement(Vec3 delta) { linear.applyPredictedMovement(delta); }
            @Override public boolean hasActiveInterpolation() { return linear.hasActiveInterpolation(); }
            @Override public void cancel() { linear.cancel(); }
        };
    }

    // ----------------------------------------------------------------- mounting + firing

    @Override
    public InteractionResult interact(Player p, InteractionHand hand, Vec3 interactAt) {
        // One interaction per click, from the MAIN hand only.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        ItemStack held = p.getItemInHand(hand);
        // The client only reports success; mounting, firing and breaking happen on the server.
        if (level().isClientSide()) return InteractionResult.SUCCESS;
        // A gunner clicking with anything other than a cannonball does nothing, but the click is
        // still consumed.
        if (hasPassenger(p)) {
            // The gunner right-clicking with a cannonball in hand fires.
            if (held.is(Vehicles.CANNONBALL.get())) tryFire(p);
            return InteractionResult.CONSUME;
        }
        // A non-rider can do this even while someone else is gunning; that gunner is ejected.
        if (p.isShiftKeyDown() && held.isEmpty()) {
            // Shift-right-click the cannon to break it back into an item.
            spawnAtLocation((ServerLevel) level(),
                    new ItemStack(Vehicles.CANNON.get()));
            playSound(SoundEvents.ARMOR_EQUIP_IRON.value(), 1F, 0.8F);
            ejectPassengers();
            discard();
            return InteractionResult.CONSUME;
        }
        // Mounts only when nobody rides the cannon and the player rides nothing else; otherwise
        // the click is consumed with no effect.
        if (!isVehicle() && !p.isPassenger()) {
            p.startRiding(this);
            playSound(SoundEvents.CHAIN_PLACE, 0.8F, 0.6F);
            p.sendOverlayMessage(Component.translatable("aoso_vessels.cannon.manned"));
        }
        return InteractionResult.CONSUME;
    }

    public void tryFire(Player gunner) {
        // Checked before ammo, so a click during cooldown takes nothing.
        if (cooldown > 0 || !(level() instanceof ServerLevel)) return;
        // Creative = no ammo requirement. Otherwise consume a ball.
        if (!gunner.getAbilities().instabuild) {
            ItemStack ball = ItemStack.EMPTY;
            // The main hand is preferred; otherwise the first matching slot from index 0 is used.
            if (!gunner.getMainHandItem().is(Vehicles.CANNONBALL.get())) {
                for (int i = 0; i < gunner.getInventory().getContainerSize(); i++)
                    if (gunner.getInventory().getItem(i).is(Vehicles.CANNONBALL.get())) {
                        ball = gunner.getInventory().getItem(i); break;
                    }
            } else ball = gunner.getMainHandItem();
            if (ball.isEmpty()) {
                playSound(SoundEvents.CHAIN_PLACE, 0.8F, 0.6F);
                gunner.sendOverlayMessage(Component.translatable("aoso_vessels.cannon.load"));
                return;
            }
            // shrink acts on the stack held in the inventory, so the ball leaves the player's
            // inventory.
            ball.shrink(1);
        }
        fire(gunner);
    }

    /** World position of the muzzle for the given barrel elevation, along the cannon's facing. */
    public Vec3 muzzle(float pitch) {
        Vec3 dir = dir(pitch);
        // Yaw 0 and pitch 0 put the muzzle 1.65 blocks along +Z and 0.75 above position().
        return position().add(0, 0.75, 0).add(dir.scale(1.65));
    }

    public Vec3 dir(float pitch) {
        return dir(getYRot(), pitch);
    }

    public static Vec3 dir(float yawDeg, float pitch) {
        float y = yawDeg * Mth.DEG_TO_RAD;
        float x = pitch * Mth.DEG_TO_RAD;
        // Yaw 0 points to +Z and yaw 90 to -X; positive pitch tilts up, so pitch 90 gives (0, 1,
        // 0). The vector has unit length.
        return new Vec3(-Mth.sin(y) * Mth.cos(x), Mth.sin(x), Mth.cos(y) * Mth.cos(x));
    }

    private void fire(Player gunner) {
        if (!(level() instanceof ServerLevel sl)) return;
        // Adding LOFT here makes the launch angle the one heightAt simulates, and muzzle gets the
        // same lofted angle.
        float aim = barrel() + LOFT;
        Vec3 dir = dir(aim);
        Vec3 mz = muzzle(aim);
        // The gunner is passed as shooter, and the velocity is SPEED blocks per tick along the
        // lofted direction.
        sl.addFreshEntity(new Cannonball(sl, gunner, mz, dir.scale(SPEED), false));
        // Muzzle flash and smoke, vanilla particles.
        sl.sendParticles(ParticleTypes.EXPLOSION, mz.x, mz.y, mz.z, 2, 0.2, 0.2, 0.2, 0);
        sl.sendParticles(ParticleTypes.FLAME, mz.x, mz.y, mz.z, 14, 0.15, 0.15, 0.15, 0.14);
        sl.sendParticles(ParticleTypes.LARGE_SMOKE, mz.x, mz.y, mz.z, 22, 0.4, 0.3, 0.4, 0.09);
        sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, mz.x, mz.y, mz.z, 8, 0.3, 0.2, 0.3, 0.02);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE,
                SoundSource.NEUTRAL, 2.6F, 1.25F);
        // recoil kick: when unmanned, nudge the carriage backwards along the aim horizontally
        if (!isVehicle())
            setDeltaMovement(getDeltaMovement().add(dir.multiply(-0.35, 0, -0.35)));
        // recoil via synced counter (client mirrors the shake/flash from it)
        entityData.set(FIRED, entityData.get(FIRED) + 1);
        // Reset here on the server while clients reset their copy from FIRED, keeping both counts
        // in step.
        cooldown = COOLDOWN;
    }

    // ----------------------------------------------------------------- riders

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // One rider at most, and only a player.
        return getPassengers().isEmpty() && passenger instanceof Player;
    }

    @Override
    public boolean shouldRiderSit() {
        return false; // gunner stands behind the breech, not on the carriage
    }

    /** World point on the horizontal loading pad {@code back} blocks behind the trunnion. */
    private Vec3 breech(double back) {
        float y = getYRot() * Mth.DEG_TO_RAD;
        double side = 0.75; // step to the side so he stands beside the barrel recoil path
        // Forward is (-sin y, cos y) as in dir, so the back terms point behind and the side terms
        // shift 0.75 across; yaw 0 with back 1.35 gives an offset of (-0.75, 0, -1.35).
        return position().add(Mth.sin(y) * back - Mth.cos(y) * side, 0, -Mth.cos(y) * back - Mth.sin(y) * side);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction move) {
        if (hasPassenger(passenger)) {
            Vec3 at = breech(1.35);
            // The rider is held 1.35 behind and 0.02 above the cannon's base.
            move.accept(passenger, at.x, getY() + 0.02, at.z);
        }
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // hop off to the side, not into the muzzle
        Vec3 at = breech(2.0);
        // 2.0 behind on the same side and 0.1 above the base, clear of the barrel's line.
        return new Vec3(at.x, getY() + 0.1, at.z);
    }

    @Override
    @Nullable
    public LivingEntity getControllingPassenger() {
        // With no controlling passenger the gunner's movement keys do not drive the cannon; aiming
        // comes from tick instead.
        return null; // non-steerable passenger — keeps Player out of vanilla veh input
    }

    // ----------------------------------------------------------------- damage / pickup

    @Override
    public boolean hurtServer(ServerLevel hurtLevel, DamageSource src, float amount) {
        if (isRemoved() || isInvulnerableToBase(src)) return false;
        // The gunner's own attacks never damage the cannon.
        if (src.getEntity() != null && hasPassenger(src.getEntity())) return false;
        if (src.getEntity() instanceof Player p) {
            // creative players remove it outright, without a drop
            if (p.getAbilities().instabuild) {
                ejectPassengers();
                discard();
                return true;
            }
            // Blow counter resets after 2 s without a hit; three blows break it into an item
            if (tickCount - blowAt > 40) blows = 0;
            // Hits at ticks 100, 130 and 160 break it; hits at 100 and 141 leave the count at 1,
            // since 41 ticks passed.
            blowAt = tickCount;
            playSound(SoundEvents.ANVIL_HIT, 0.8F, 0.9F);
            // Every survival player hit returns true, including those that only add to the count.
            if (++blows >= 3) {
                spawnAtLocation((ServerLevel) level(),
                        new ItemStack(Vehicles.CANNON.get()));
                ejectPassengers();
                discard();
            }
            return true;
        }
        // Strong explosions break it into an item.
        if (src.is(DamageTypeTags.IS_EXPLOSION) && amount > 20F) {
            // Explosion damage of 20 or less, and any other non-player damage, is ignored.
            spawnAtLocation((ServerLevel) level(),
                    new ItemStack(Vehicles.CANNON.get()));
            ejectPassengers();
            discard();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPickable() {
        // Stays pickable while present so view-ray clicks and hits reach it.
        return !isRemoved();
    }

    @Override
    public boolean canBeCollidedWith( @org.jspecify.annotations.Nullable Entity collidingWith) {
        // Solid to every entity regardless of collidingWith.
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    public ItemStack getPickResult() {
        return new ItemStack(Vehicles.CANNON.get());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        // A save without Barrel loads at 0, not the default 8; cooldown and blow counts are not
        // saved, so a reloaded cannon can fire at once.
        entityData.set(PITCH, tag.getFloatOr("Barrel", 0F));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        tag.putFloat("Barrel", barrel());
    }
}
