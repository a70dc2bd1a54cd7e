/*
 * Runs one vehicle entity (ship, airship, plane or ground carriage) whose layout, speeds, seats
 * and guns all come from its VehicleKind. Each tick counts down timers, then either plays out
 * sinking on the server or, on whichever side owns the motion, reads the helm through steer() and
 * moves the hull through physics(). After that come the server-side grapple, lily-pad, fuel and
 * landing checks, client animation, placing the child parts and carrying whatever stands on the
 * deck. Seating lives in one synced roster string that maps entity ids to seat indices, with
 * ordinary seats first and gun stations after them. Damage goes through hurtServer(), which caps
 * explosion and cannonball hits and then either sinks a ship on water or breaks the vessel apart.
 */
package com.torrolor.vessels.vehicle;

import com.torrolor.vessels.VSounds;
import com.torrolor.vessels.caravan.CartMerchant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.fluids.FluidType;

import org.slf4j.LoggerFactory;

/** A controllable vessel. The hull is one entity; its decks, cargo, gangways and rails are child parts. */
public class Vehicle extends Entity {

    /**
     * Synced hull health. The default of 1000 holds only until place() or loading sets it, and
     * health() never reports more than the kind's maximum.
     */
    private static final EntityDataAccessor<Float> HEALTH = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.FLOAT);
    /** Helm position, -1..1: speed eases toward throttle times the kind's top speed. */
    private static final EntityDataAccessor<Float> THROTTLE = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.FLOAT);
    /**
     * Synced fuel in ticks. While anyone drives an airship the server burns one per tick, and
     * refuel() and feed() keep it between 0 and MAX_FUEL.
     */
    private static final EntityDataAccessor<Integer> FUEL = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.INT);
    /**
     * Synced hit flash. Every damaging hit and fall sets it to 10, and tick() lowers it by one at
     * the start of each tick.
     */
    private static final EntityDataAccessor<Integer> HURT_TIME = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.INT);
    /** Id of the vessel this one is grappled to, or -1. */
    private static final EntityDataAccessor<Integer> GRAPPLE = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.INT);
    /** Ticks since she began to sink, or -1 while afloat. */
    private static final EntityDataAccessor<Integer> SINKING = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.INT);
    /** Set once the sinking hull has come to rest. */
    private static final EntityDataAccessor<Boolean> WRECK = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.BOOLEAN);
    /** Fuel ticks held in the fuel box and hold, for the HUD. */
    private static final EntityDataAccessor<Integer> STOCK = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.INT);
    /** Most fuel ticks the tank holds. */
    public static final int MAX_FUEL = 36000;
    /** Who sits where: "entityId=seat;entityId=seat;". Seat 0 is the wheel, then the
     * other seats, and gun stations continue past those. */
    private static final EntityDataAccessor<String> CREW = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.STRING);
    /** Paint scheme index. */
    private static final EntityDataAccessor<Integer> LIVERY = SynchedEntityData.defineId(Vehicle.class, EntityDataSerializers.INT);
    /**
     * Saved and loaded under "Livery"; nothing else in this class reads it.
     */
    public int livery() { return entityData.get(LIVERY); }
    public void setLivery(int livery) { this.entityData.set(LIVERY, livery); }

    /** The name of the {@link Autopilot} at her wheel, or "". */
    private String pilot = "";
    /** {@link #pilot} */
    public String pilot() { return this.pilot; }
    /**
     * A null name becomes "", so the isEmpty() checks in piloted() and startSinking() and the
     * string that gets saved never see null.
     */
    public void setPilot(String pilot) { this.pilot = pilot == null ? "" : pilot; }
    /** The autopilot steers only while no player controls her. */
    public boolean piloted() { return !this.pilot.isEmpty() && PILOTS.containsKey(this.pilot) && this.getControllingPassenger() == null; }
    /** Steering supplied from outside, as the same six keys as {@link #INPUT}. */
    public interface Autopilot { boolean[] steer(Vehicle vehicle); }
    /** Installed autopilots by name. */
    public static final Map<String, Autopilot> PILOTS = new ConcurrentHashMap<>();
    /** Cooldowns for AI broadsides: bow, port, starboard. */
    private final int[] aiGunCd = new int[3];
    /** Reload cooldown per gun station. */
    private final int[] stationCd;
    /** W, S, A, D, space, shift — the craft reads no keyboard itself. */
    public static Supplier<boolean[]> INPUT = () -> new boolean[6];
    /** Sends the local helm to the server; installed by the client. */
    public static BiConsumer<Integer, Float> SEND_THROTTLE = (id, th) -> {};
    /** The helm of a vehicle driven on this client. */
    private float helmThrottle;
    /** {@link #helmThrottle} as last sent, so an unmoved helm costs nothing. */
    private float sentThrottle;
    /**
     * True once the driving client has seeded helmThrottle from the synced value. A read on any
     * other side clears it, so the next time this client drives it seeds again.
     */
    private boolean helmHeld;
    /**
     * Tick count of the last helm send, used for the four-tick limit in tellThrottle().
     */
    private int sentAt;
    /**
     * Ticks a gun station waits after a volley; fireStation() sets stationCd to this and tick()
     * counts it down.
     */
    public static final int STATION_COOLDOWN = 50;

    // The roster is synced as one string.
    private Map<Integer, Integer> crew() {
        // Parses the roster string in order, so "12=0;34=3;" gives {12→0, 34→3}. An empty string
        // splits into one empty part and yields an empty map.
        Map<Integer, Integer> m = new LinkedHashMap<>();
        for (String part : this.entityData.get(CREW).split(";")) {
            int eq = part.indexOf('=');
            // A part with no '=' or with '=' at its start is skipped, and any part whose numbers
            // fail to parse is dropped silently.
            if (eq <= 0) continue;
            try { m.put(Integer.parseInt(part.substring(0, eq)), Integer.parseInt(part.substring(eq + 1))); }
            catch (NumberFormatException ignored) {}
        }
        return m;
    }
    /**
     * Writes the whole roster back in map order. Every change therefore reads, edits and rewrites
     * the full string, as seat() does.
     */
    private void crew(Map<Integer, Integer> m) {
        StringBuilder b = new StringBuilder();
        m.forEach((k, v) -> b.append(k).append('=').append(v).append(';'));
        this.entityData.set(CREW, b.toString());
    }

    /**
     * Fixed at construction. It sizes the hold, the part arrays and the station cooldowns.
     */
    public final VehicleKind kind;
    /** The cargo hold. */
    private final SimpleContainer hold;

    /**
     * Nine slots. feed() burns from it, openFuel() shows it, breakApart() drops it and saving
     * stores it under "FuelBox".
     */
    private final SimpleContainer fuelBox = new SimpleContainer(9);

    /** Fuel ticks one item of {@code s} gives, or 0. */
    static int fuelOf(ItemStack s) {
        // Fuel ticks per single item; a stack is worth this times its count in feed(). Coal block
        // gives 9 × 1800 = 16200, and every other item gives 0, so feed() skips it.
        if (s.is(Items.COAL) || s.is(Items.CHARCOAL)) return 1800;
        if (s.is(Items.COAL_BLOCK)) return 16200;
        if (s.is(Items.BLAZE_POWDER)) return 3000;
        if (s.is(Items.BLAZE_ROD)) return 6000;
        return 0;
    }

    /** Planks patch the hull, iron ingots patch it better. */
    static boolean repairs(ItemStack s) {
        // interact() uses this test. An iron ingot restores 12% of max health and a plank 6%.
        return s.is(ItemTags.PLANKS) || s.is(Items.IRON_INGOT);
    }

    private int lerpSteps;
    private double lerpX, lerpY, lerpZ;
    private double lerpYRot;

    /** Smoothed turn rate, degrees per tick. */
    private float turnSpeed;
    /** Ticks until the guns may fire again. */
    private int cooldown;
    /** Ticks until the bombs may drop again. */
    private int bombCooldown;
    /** Wheel and propeller spin, with previous-tick values. */
    public float wheelTurn, wheelTurnO, propTurn, propTurnO;
    /** Hull roll and pitch, eased each client tick, degrees. */
    public float roll, rollO, pitch, pitchO;
    /**
     * Last tick's forward movement. animate() subtracts it from this tick's movement to get the
     * acceleration that drives pitch.
     */
    private double lastAlong;

    // Entity events for a fired broadside, so every client sees the recoil.
    public static final byte EVENT_FIRED_PORT = 60, EVENT_FIRED_STARBOARD = 61, EVENT_FIRED_BOW = 62;
    public static float shake;
    /** Runs on the client when a broadside event arrives. */
    public static Consumer<Vehicle> FIRED_CLIENT = v -> {};
    /** Interpolated helm swing & its previous-tick value, for the wheel. */
    public float helm, helmO;
    /** Total distance travelled along the bow, in blocks. */
    public double travelled;

    /** Deck parts. */
    private final DeckPart[] parts;

    /** Client hook that carries whatever stands on the deck along with the hull. */
    public static Carry CARRY = null;
    /** Climb input from the space/shift keys: 1, 0 or -1. */
    private int climbInput;

    /**
     * Builds every child part from the kind. The combined array holds decks, then cargo parts
     * (plain cargo followed by one part per gun station), then gangways, then rails, and setId()
     * depends on that order when it numbers the parts.
     */
    public Vehicle(EntityType<? extends Vehicle> type, Level level, VehicleKind kind) {
        super(type, level);
        this.kind = kind;
        this.hold = new SimpleContainer(kind.rows * 9);
        // Marks the entity as one that blocks building, so blocks can't be placed where her
        // bounding box is.
        this.blocksBuilding = true;

        // Child parts from data.
        List<DeckPart> list = new ArrayList<>();
        // Each deck row is passed straight through. deckAt() reads the same rows as x, z, top and
        // width.
        for (float[] c : kind.decks) list.add(new DeckPart(this, c[0], c[1], c[2], c[3], c[4]));
        this.parts = list.toArray(new DeckPart[0]);
        // Rails exist only on the client, and only for kinds that are neither ground vehicles nor
        // winged. Everything else gets an empty array, so later loops over rails do nothing.
        if (kind.medium != VehicleKind.Medium.GROUND && !kind.winged() && level.isClientSide()) {
            float[][] posts = RailPart.postsOf(kind);
            this.rails = new RailPart[posts.length];
            for (int i = 0; i < posts.length; i++)
                this.rails[i] = new RailPart(this, posts[i][0], posts[i][1], posts[i][2], posts[i][3], posts[i][4], posts[i][5]);
        } else this.rails = new RailPart[0];
        // One reload counter per gun station, indexed like kind.stations.
        this.stationCd = new int[kind.stations.length];
        // Sized for plain cargo plus one extra part per gun station, filled in that order below.
        this.cargo = new CargoPart[kind.cargo.length + kind.stations.length];
        for (int i = 0; i < kind.cargo.length; i++)
            this.cargo[i] = new CargoPart(this, kind.cargo[i]);
        // Each gun station gets a part of its own, after the cargo parts.
        for (int i = 0; i < kind.stations.length; i++) {
            VehicleKind.Station st = kind.stations[i];
            // The station part sits at the station's hull-local point with its facing, the fixed
            // value 2.0, the station index and its lift, in the same array layout a cargo row
            // uses.
            this.cargo[this.kind.cargo.length + i] = new CargoPart(this,
                    new float[]{(float) st.at().x, (float) st.at().y, (float) st.at().z, st.facing(), 2.0f, i, st.lift()});
        }
        // Ships carry four gangways for grappling; nothing else has any.
        this.gangway = kind.medium == VehicleKind.Medium.WATER ? new GangwayPart[4] : new GangwayPart[0];
        // Every gangway is created now, and Grapple.placeGangway() positions them each time the
        // parts are placed.
        for (int i = 0; i < this.gangway.length; i++) this.gangway[i] = new GangwayPart(this);
        // Fields are still null while super(type, level) runs, so any override reached from that
        // call must tolerate null. This array is the last thing set, and the null checks here, in
        // setId() and in placeParts() cover that window.
        this.all = new PartEntity<?>[this.parts.length + this.cargo.length + this.gangway.length + this.rails.length];
        System.arraycopy(this.parts, 0, this.all, 0, this.parts.length);
        System.arraycopy(this.cargo, 0, this.all, this.parts.length, this.cargo.length);
        System.arraycopy(this.gangway, 0, this.all, this.parts.length + this.cargo.length, this.gangway.length);
        System.arraycopy(this.rails, 0, this.all, this.parts.length + this.cargo.length + this.gangway.length, this.rails.length);

    }

    /**
     * False while the part array is unset or empty, for example during the superclass constructor
     * or for a kind with no parts at all.
     */
    public boolean isMultipartEntity() {
        return this.all != null && this.all.length > 0;
    }

    private final CargoPart[] cargo;
    @Override
    public PartEntity<?>[] getParts() {
        return this.all;
    }
    private final PartEntity<?>[] all;
    public DeckPart[] deck() { return this.parts; }
    private final RailPart[] rails;
    public RailPart[] rails() { return this.rails; }
    public CargoPart[] cargo() { return this.cargo; }
    /** Parts take the ids after the hull's; rails draw their own. */
    @Override
    public void setId(int id) {
        super.setId(id);
        // Part i gets hull id + i + 1, so with hull id 100 and two decks the decks are 101 and 102
        // and the first cargo part is 103. Rails skip this and draw ids from RailPart.nextId().
        if (this.all != null)
            for (int i = 0; i < this.all.length; i++)
                this.all[i].setId(this.all[i] instanceof RailPart ? RailPart.nextId() : id + i + 1);
    }

    @Override
    public void setPos(double x, double y, double z) {
        // Every change of position, including those made by move() and rise(), re-places the parts
        // straight away.
        super.setPos(x, y, z);
        this.placeParts();
    }

    /** The ship whose deck {@code e} stands on, if any. */
    @Nullable
    public static Vehicle deckUnder(Entity e) {
        // Searches vehicles within 32 blocks across and 8 up or down of e. Only water-medium hulls
        // count, and it returns the first whose deck box, grown by 0.3/1.2/0.3, touches e.
        AABB box = e.getBoundingBox();
        for (Vehicle o : e.level().getEntitiesOfClass(Vehicle.class, box.inflate(32, 8, 32))) {
            if (o.kind.medium != VehicleKind.Medium.WATER || o.parts == null) continue;
            for (DeckPart part : o.parts) {
                if (part.getBoundingBox().inflate(0.3, 1.2, 0.3).intersects(box)) return o;
            }
        }
        return null;
    }

    /** Hull pose at the end of the last tick, for carrying what stands on deck. */
    private double carryX = Double.NaN, carryY, carryZ;
    private float carryYaw;

    /**
     * Server side only. Moves loose entities standing on a deck by the hull's translation and turn
     * between the old pose and the current one.
     */
    private void carryAboard(double ox, double oy, double oz, float oyaw) {
        double dx = this.getX() - ox;
        double dy = this.getY() - oy;
        double dz = this.getZ() - oz;
        float dyaw = Mth.wrapDegrees(this.getYRot() - oyaw);
        // Nothing moved.
        if (Math.abs(dx) < 1.0E-5 && Math.abs(dy) < 1.0E-5 && Math.abs(dz) < 1.0E-5 && Math.abs(dyaw) < 1.0e-4f) return;
        // A jump this large is a teleport, not a carry.
        if (dx * dx + dz * dz > 16.0) return;
        // Sine and cosine of the old heading, used to put each entity into the hull's old local
        // frame.
        double s0 = Mth.sin(oyaw * Mth.DEG_TO_RAD), c0 = Mth.cos(oyaw * Mth.DEG_TO_RAD);
        AABB area = this.getBoundingBox().inflate(1.5, 3.0, 1.5);
        // Players, passengers, this hull's own parts, other vehicles, deck walkers, projectiles,
        // dead entities and no-physics entities are all left alone.
        for (Entity e : this.level().getEntities(this, area, x -> !(x instanceof Player)
                && !(x instanceof DeckPart) && !(x instanceof CargoPart) && !(x instanceof Vehicle)
                && !(x instanceof DeckWalker)
                && !(x instanceof Projectile)
                && !x.isPassenger() && x.isAlive() && !x.noPhysics)) {
            AABB eb = e.getBoundingBox();
            // Deck top under the entity, measured at the hull's previous pose.
            double top = Double.NaN;
            for (DeckPart part : this.parts) {
                // tick() has already placed the parts for the new pose, so shifting each box back
                // by the hull's movement gives where that deck was last tick.
                AABB b = part.getBoundingBox().move(-dx, -dy, -dz);
                // The entity must overlap the deck horizontally by more than 0.02 on both axes.
                if (b.maxX <= eb.minX + 0.02 || b.minX >= eb.maxX - 0.02
                        || b.maxZ <= eb.minZ + 0.02 || b.minZ >= eb.maxZ - 0.02) continue;
                // Only feet close to the deck top count as standing on it.
                if (eb.minY < b.maxY - 0.45 || eb.minY > b.maxY + 0.35 + Math.abs(dy)) continue;
                // Where several decks qualify, the highest top is used.
                if (Double.isNaN(top) || b.maxY > top) top = b.maxY;
            }
            if (Double.isNaN(top)) continue;
            // Carry the entity's hull-local position into the new pose.
            double rx = e.getX() - ox, rz = e.getZ() - oz;
            // This reverses toWorld() at the old heading to get the entity's hull-local x and z.
            // toWorld() then places that point in the new pose.
            double lz = rx * -s0 + rz * c0;
            double lx = rx * -c0 + rz * -s0;
            Vec3 now = this.toWorld(lx, 0.0, lz);
            // Lift onto the deck if it has sunk below the top.
            double ny = e.getY() + Math.max(dy, -0.5);
            // Feet below the old deck top, while not rising faster than 0.1, are set onto the new
            // top (old top plus dy).
            if (eb.minY < top - 1.0e-4 && e.getDeltaMovement().y <= 0.1) ny = top + dy;
            e.setPos(now.x, ny, now.z);
            // Turns the entity, and its body and head if it is living, by the same amount the hull
            // turned.
            if (dyaw != 0.0f) {
                e.setYRot(e.getYRot() + dyaw);
                if (e instanceof LivingEntity le) {
                    le.setYBodyRot(le.yBodyRot + dyaw);
                    le.setYHeadRot(le.getYHeadRot() + dyaw);
                }
            }
            // Standing on the deck: no falling.
            if (e.getDeltaMovement().y < 0) e.setDeltaMovement(e.getDeltaMovement().multiply(1, 0, 1));
            // Marking it grounded and clearing fall distance keeps a carried entity from building
            // fall damage while the deck moves under it.
            e.setOnGround(true);
            e.resetFallDistance();
        }
    }
    /**
     * Pose at the last call of placeParts(), compared with the current pose to detect standing
     * still.
     */
    private double placedX = Double.NaN, placedY, placedZ;
    private float placedYaw;
    /** Ticks she has held still. */
    private int placedStill;
    private void placeParts() {
        if (this.parts == null) return;
        // The server sits the deck parts slightly lower than the client.
        double sink = this.level().isClientSide() ? 0.0 : SERVER_SINK;

        // Once she has held still, decks and rails are not re-placed.
        boolean unmoved = this.getX() == this.placedX && this.getY() == this.placedY
                && this.getZ() == this.placedZ && this.getYRot() == this.placedYaw;
        // Counts consecutive calls with an unchanged pose. setPos() also calls this method, so the
        // count runs per call, not per tick. The first unchanged call still re-places, and from
        // the second onward decks and rails are skipped.
        this.placedStill = unmoved ? this.placedStill + 1 : 0;
        boolean still = this.placedStill > 1;
        this.placedX = this.getX(); this.placedY = this.getY();
        this.placedZ = this.getZ(); this.placedYaw = this.getYRot();
        // Deck parts sit so their top matches the deck top, lowered by SERVER_SINK on the server.
        // Each part's previous position is recorded before it moves.
        if (!still) for (DeckPart p : this.parts) {
            Vec3 w = this.toWorld(p.localX, p.top - p.height - sink, p.localZ);
            p.xo = p.getX(); p.yo = p.getY(); p.zo = p.getZ();
            p.setPos(w.x, w.y, w.z);
        }
        // Gangways are placed on every call, even when she holds still.
        if (this.gangway != null) Grapple.placeGangway(this, this.gangway);
        if (this.rails != null && !still) for (RailPart p : this.rails) {
            Vec3 w = this.toWorld(p.localX, p.top - p.height, p.localZ);
            p.xo = p.getX(); p.yo = p.getY(); p.zo = p.getZ();
            p.setPos(w.x, w.y, w.z);
        }
        // Cargo and station parts are placed on every call; the stillness check does not cover
        // them.
        if (this.cargo != null) {
            for (CargoPart c : this.cargo) {
                Vec3 w = this.toWorld(c.localX, c.localY, c.localZ);
                c.xo = c.getX(); c.yo = c.getY(); c.zo = c.getZ();
                c.setPos(w.x, w.y, w.z);
            }
        }
    }

    /** The highest deck top covering hull-local (x, z), or NaN off the deck. */
    public double deckAt(double x, double z) {
        // Finds the highest deck square that covers the point, allowing 0.05 beyond half its
        // width. For a deck centred at (0, 0) with width 4, any |x| and |z| up to 2.05 counts.
        double best = Double.NaN;
        for (float[] c : this.kind.decks) {
            double h = c[3] / 2.0 + 0.05;
            if (Math.abs(x - c[0]) <= h && Math.abs(z - c[1]) <= h && (Double.isNaN(best) || c[2] > best)) best = c[2];
        }
        return best;
    }

    /**
     * Defaults: no grapple (-1), afloat (SINKING -1), empty roster, and a placeholder health that
     * place() or loading overwrites.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(HEALTH, 1000f);
        b.define(THROTTLE, 0f);
        b.define(FUEL, 0);
        b.define(HURT_TIME, 0);
        b.define(STOCK, 0);
        b.define(CREW, "");
        b.define(LIVERY, 0);
        b.define(GRAPPLE, -1);
        b.define(SINKING, -1);
        b.define(WRECK, false);
    }

    /** Where on the deck, hull-local, the other vessel is made fast. */
    private Vec3 grappleRel = Vec3.ZERO;
    /** Window in which cannonball damage shares one cap. */
    private static final long BLOW_TICKS = 20;
    /**
     * A blowTick of -1 means no cannonball window is open. burstTick is the game time whose
     * explosions are recorded in the bursts map.
     */
    private long blowTick = -1, burstTick = -1;
    /** Largest amount each explosion has dealt this tick. */
    private final IdentityHashMap<DamageSource, Float> bursts = new IdentityHashMap<>();
    /** Cannonball damage taken since {@link #blowTick}. */
    private float blowTaken;
    /** Relative heading of the grappled vessel. */
    private float grappleYaw;
    /**
     * Reset to 0 by setGrapple(); Grapple reads and sets it through castOff().
     */
    private int castOff;
    private final GangwayPart[] gangway;
    public GangwayPart[] gangway() { return this.gangway; }
    public int grappleId() { return this.entityData.get(GRAPPLE); }
    /**
     * Setting a new grapple id always clears the cast-off counter.
     */
    void setGrapple(int id) { this.entityData.set(GRAPPLE, id); this.castOff = 0; }
    /** The vessel on the other end of this one's grapple, if it is grappled back. */
    @Nullable
    public Vehicle grappled() {
        int id = this.grappleId();
        if (id < 0) return null;
        // Returns the other vessel only when it is alive and points back at this one. A one-sided
        // grapple returns null.
        return this.level().getEntity(id) instanceof Vehicle v && v.isAlive() && v.grappleId() == this.getId() ? v : null;
    }
    /** The far end's hull-local point, for drawing the line. */
    Vec3 grappleRel() { return this.grappleRel; }
    float grappleYaw() { return this.grappleYaw; }
    void setGrappleRel(Vec3 rel, float yaw) { this.grappleRel = rel; this.grappleYaw = yaw; }
    int grappleLead = -1, hookRest;
    int castOff() { return this.castOff; }
    void castOff(int n) { this.castOff = n; }
    /**
     * Clamps to 0..MAX_FUEL, so 40000 stores 36000 and -5 stores 0.
     */
    public void refuel(int ticks) {
        this.entityData.set(FUEL, Math.max(0, Math.min(MAX_FUEL, ticks)));
    }

    /** Fires up to {@code maxGuns} of the guns on {@code side} at {@code target}. */
    public boolean fireAt(int side, @Nullable Entity owner, Vec3 target, float spread) {
        // The same as the five-argument form with no limit on how many guns fire.
        return this.fireAt(side, owner, target, spread, Integer.MAX_VALUE);
    }

    /**
     * AI fire. Side 0 is the bow, a negative side is port and a positive side is starboard; these
     * map to cooldown slots 0, 1 and 2. It does nothing off the server, on an unarmed kind or
     * while that slot is cooling down.
     */
    public boolean fireAt(int side, @Nullable Entity owner, Vec3 target, float spread, int maxGuns) {
        int k = side == 0 ? 0 : side < 0 ? 1 : 2;
        if (!(this.level() instanceof ServerLevel sl) || !this.kind.armed() || this.aiGunCd[k] > 0) return false;
        int fired = 0;
        List<VehicleKind.Cannon> guns = new ArrayList<>();
        // Only cannons whose side equals the requested side take part.
        for (VehicleKind.Cannon c : this.kind.cannons) if (c.side() == side) guns.add(c);
        // The shuffle is seeded from the entity's random source, so when maxGuns limits the
        // volley, a different subset of guns can fire each time.
        Collections.shuffle(guns, new Random(this.random.nextLong()));
        if (guns.size() > maxGuns) guns = guns.subList(0, maxGuns);
        for (VehicleKind.Cannon c : guns) {
            Vec3 at = this.toWorld(c.at().x, c.at().y, c.at().z);
            Vec3 d = target.subtract(at);
            // Aim above the target by the drop over the flight time.
            double flat = Math.sqrt(d.x * d.x + d.z * d.z);
            double t = flat / 3.2;
            double lift = 0.025 * t * t;
            Vec3 dir = new Vec3(d.x, d.y + lift, d.z).normalize();
            // Gaussian scatter scaled by spread, with half as much scatter vertically.
            dir = dir.add(this.random.nextGaussian() * spread, this.random.nextGaussian() * spread * 0.5,
                    this.random.nextGaussian() * spread).normalize();
            // The ball starts one block out along the aim at 3.2 blocks per tick, plus the hull's
            // own velocity.
            sl.addFreshEntity(new Cannonball(sl, owner, at.add(dir.scale(1.0)), dir.scale(3.2).add(this.getDeltaMovement()), false));
            Vec3 mz = at.add(dir.scale(1.2));
            sl.sendParticles(ParticleTypes.EXPLOSION, mz.x, mz.y, mz.z, 2, 0.2, 0.2, 0.2, 0.0);
            sl.sendParticles(ParticleTypes.FLAME, mz.x, mz.y, mz.z, 12, 0.15, 0.15, 0.15, 0.12);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, mz.x, mz.y, mz.z, 18, 0.4, 0.3, 0.4, 0.08);
            fired++;
        }
        if (fired > 0) {
            this.fired(sl, side);
            // The bow slot waits 80 ticks and a broadside slot 160. Nothing is set if no gun
            // fired.
            this.aiGunCd[k] = side == 0 ? 80 : 160;
        }
        return fired > 0;
    }

    /** What the hull has left, never above the kind's maximum. */
    public float health() {
        // Stored health above the kind's maximum is reported as the maximum.
        float h = this.entityData.get(HEALTH);
        return h > (float) this.kind.maxHealth ? (float) this.kind.maxHealth : h;
    }

    /**
     * On the client driving her, the first read copies the synced value into the local helm, and
     * later reads return the local helm. Every other side clears helmHeld and returns the synced
     * value.
     */
    public float throttle() {
        // The client driving her keeps its own helm and sends it on.
        if (this.level().isClientSide() && this.isLocalInstanceAuthoritative()) {
            if (!this.helmHeld) { this.helmThrottle = this.sentThrottle = this.entityData.get(THROTTLE); this.helmHeld = true; }
            return this.helmThrottle;
        }
        this.helmHeld = false;
        return this.entityData.get(THROTTLE);
    }
    /**
     * The driving client changes only its local helm, which tellThrottle() sends on. Any other
     * side writes the synced value directly.
     */
    private void setThrottle(float th) {
        if (this.level().isClientSide() && this.isLocalInstanceAuthoritative()) {
            this.helmThrottle = th;
            this.helmHeld = true;
        } else this.entityData.set(THROTTLE, th);
    }
    /** Sends the local helm to the server when it has moved. */
    private void tellThrottle() {
        // Runs only on the client that drives her.
        if (!this.level().isClientSide() || !this.isLocalInstanceAuthoritative()) return;
        float th = this.throttle();
        float d = Math.abs(th - this.sentThrottle);
        // Send big changes at once, small ones at most every four ticks, and always a stop.
        if (d > 0 && (d > 0.04F || this.tickCount - this.sentAt >= 4 || th == 0.0F)) {
            SEND_THROTTLE.accept(this.getId(), th);
            this.sentThrottle = th;
            this.sentAt = this.tickCount;
        }
    }
    /** The helm as sent by the driving client. */
    public void throttleFromHelm(float th) { this.entityData.set(THROTTLE, Mth.clamp(th, -1f, 1f)); }
    public int fuel() { return this.entityData.get(FUEL); }
    /** Fuel ticks carried in the fuel box and hold. */
    public int stock() { return this.entityData.get(STOCK); }

    public int hurtTime() { return this.entityData.get(HURT_TIME); }

    // Only ground vehicles are solid to other entities.
    @Override
    public boolean canBeCollidedWith(Entity other) { return this.kind.medium == VehicleKind.Medium.GROUND; }
    @Override
    public boolean isPushable() { return false; }
    @Override
    public boolean isPickable() { return !this.isRemoved(); }

    /**
     * A non-ground hull collides only with its own deck and cargo parts, and not while selfMove is
     * set. A ground vehicle ignores its own deck parts, parts of floating vessels, non-ground
     * vehicles, fellow passengers, and anything neither collidable nor pushable.
     */
    public boolean canCollideWith(Entity other) {
        return this.kind.medium != VehicleKind.Medium.GROUND ? !this.selfMove && this.own(other) : (!(other instanceof DeckPart dp) || dp.getParent() != this) && !floating(other) && !(other instanceof Vehicle v && v.kind.medium != VehicleKind.Medium.GROUND) && (other.canBeCollidedWith(this) || other.isPushable()) && !this.isPassengerOfSameVehicle(other);
    }

    /** Lily pads and anything no taller than a fifth of a block don't stop a hull. */
    private boolean slight(BlockState st, BlockPos p) {
        if (st.is(Blocks.LILY_PAD)) return true;
        // Collision shapes at most 0.2 high, such as carpets, count as slight, so hullHits()
        // ignores them.
        return st.getCollisionShape(this.level(), p).max(Direction.Axis.Y) <= 0.2;
    }

    /** A ship under way breaks the lily pads along her hull, every fourth tick. */
    private void breakPads() {
        // Water hulls with hull points only, and only on ticks where tickCount is a multiple of
        // four.
        if (this.kind.medium != VehicleKind.Medium.WATER || this.kind.hull.length == 0 || (this.tickCount & 3) != 0) return;
        // Not while she lies still with nobody at the wheel.
        if (this.getDeltaMovement().horizontalDistanceSqr() < 1.0E-4 && this.getControllingPassenger() == null) return;
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        double s = Mth.sin(yaw), c = Mth.cos(yaw);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (double[] h : this.kind.hull) {
            // Same hull-local to world mapping as toWorld(), with h[0] as x and h[1] as z.
            double wx = this.getX() + h[1] * -s + h[0] * -c;
            double wz = this.getZ() + h[1] * c + h[0] * -s;
            // Pads are looked for 0.4 and 1.4 blocks above the hull's origin at each hull point.
            for (double hy : new double[]{0.4, 1.4}) {
                p.set(Mth.floor(wx), Mth.floor(this.getY() + hy), Mth.floor(wz));
                if (this.level().getBlockState(p).is(Blocks.LILY_PAD)) {
                    // Broken with drops.
                    this.level().destroyBlock(p, true, this);
                }
            }
        }
    }

    private boolean own(Entity e) {
        return e instanceof DeckPart dp && dp.getParent() == this || e instanceof CargoPart cp && cp.getParent() == this;
    }
    private boolean selfMove;

    @Override
    public void move(MoverType type, Vec3 d) {
        // Ships and airships collide vertically only; horizontal blocking is done by hullHits.
        if (this.kind.medium != VehicleKind.Medium.GROUND && !this.noPhysics && (type == MoverType.SELF || type == MoverType.PLAYER)) {
            // For ships and airships under their own or player movement, the vertical part goes
            // through rise() with block collision, while the horizontal part is applied with no
            // collision. hullHits() in physics() has already decided whether that move is blocked.
            if (d.y != 0) this.rise(d.y);
            if (d.x != 0 || d.z != 0) this.setPos(this.getX() + d.x, this.getY(), this.getZ() + d.z);
            // On the server, a PLAYER move replaces the bounding box with a 0.8-wide, 0.8-tall box
            // at her origin.
            if (type == MoverType.PLAYER && !this.level().isClientSide())
                this.setBoundingBox(new AABB(this.getX() - 0.4, this.getY(), this.getZ() - 0.4, this.getX() + 0.4, this.getY() + 0.8, this.getZ() + 0.4));
            return;
        }
        super.move(type, d);
    }

    /** Moves the hull vertically through one collideBoundingBox pass. */
    private void rise(double dy) {
        // Runs one collision pass on the vertical move alone, with no extra shapes. got.y is dy
        // shortened by whatever blocks it.
        Vec3 got = Entity.collideBoundingBox(this, new Vec3(0, dy, 0), this.getBoundingBox(), this.level(), List.of());
        this.setPos(this.getX(), this.getY() + got.y, this.getZ());

        // Counts as blocked when the move was shortened by more than 1e-7.
        boolean hit = Math.abs(got.y - dy) > 1.0e-7;
        this.verticalCollision = hit;
        this.verticalCollisionBelow = hit && dy < 0;
        // She is on the ground only when a downward move was blocked.
        this.setOnGroundWithMovement(this.verticalCollisionBelow, got);

        // A blocked vertical move zeroes vertical speed and keeps horizontal speed.
        if (hit) this.setDeltaMovement(this.getDeltaMovement().multiply(1, 0, 1));

        // Keep the fall distance as an ordinary move would.
        if (got.y < 0 && !this.verticalCollisionBelow) this.fallDistance -= got.y;

        else if (this.verticalCollisionBelow) this.resetFallDistance();
    }

    /**
     * True for deck and cargo parts of any vessel that is not a ground vehicle.
     */
    private static boolean floating(Entity e) {
        if (e instanceof DeckPart dp) return dp.getParent().kind.medium != VehicleKind.Medium.GROUND;
        if (e instanceof CargoPart cp) return cp.getParent().kind.medium != VehicleKind.Medium.GROUND;
        return false;
    }

    /** Hulls touching another of the same medium nudge apart. */
    private Vec3 bump() {

        // Sums a push of 0.03 per block directly away from each touching vessel of the same
        // medium, leaving out her grapple partner. Two neighbours touching on one side give 0.06.
        Vec3 out = Vec3.ZERO;
        for (Vehicle o : this.level().getEntitiesOfClass(Vehicle.class, this.getBoundingBox().inflate(3.0, 2.0, 3.0), o -> o != this && o.kind.medium == this.kind.medium && o.getId() != this.grappleId() && !o.isRemoved())) {
            // Vessels more than 0.05 apart by Grapple.gap() are skipped.
            if (Grapple.gap(this, o) > 0.05) continue;
            double dx = this.getX() - o.getX(), dz = this.getZ() - o.getZ(), len = Math.sqrt(dx * dx + dz * dz);
            // Hulls with the same centre are pushed along +x, so the direction is never undefined.
            if (len < 0.001) {
                dx = 1;
                dz = 0;
                len = 1;
            }
            out = out.add(dx / len * 0.03, 0, dz / len * 0.03);
        }
        return out;
    }

    /** Ground vehicles step up a full block; the rest don't step. */
    @Override
    public float maxUpStep() { return this.kind.medium == VehicleKind.Medium.GROUND ? 1.05f : 0f; }

    /**
     * Her box grown by the kind's draw margin.
     */
    public AABB cullingBox() { return this.getBoundingBox().inflate(this.kind.drawn); }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        // Clicks do nothing once she is sinking.
        if (this.sinking()) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        // A merchant riding along takes the click first.
        InteractionResult trade = this.caravanTrade(player, hand);
        // A riding merchant takes the click before repair, refuelling or boarding.
        if (trade != null) return trade;
        // The client only reports success; the server does the work below.
        if (this.level().isClientSide()) return InteractionResult.SUCCESS;
        // Repair only below max health. With max health 200, an iron ingot adds 24 and a plank
        // adds 12, capped at 200. Creative players keep the item.
        if (this.health() < (float) this.kind.maxHealth && repairs(held)) {
            this.entityData.set(HEALTH, Math.min((float) this.kind.maxHealth, this.health() + (float) this.kind.maxHealth * (held.is(Items.IRON_INGOT) ? 0.12f : 0.06f)));

            if (!player.getAbilities().instabuild) held.shrink(1);
            this.playSound(SoundEvents.WOOD_PLACE, 1f, 0.8f);
            return InteractionResult.CONSUME;
        }
        // Only air-medium vessels take fuel by hand, and only while the tank is not full. A coal
        // item adds 1800 ticks.
        if (this.kind.medium == VehicleKind.Medium.AIR && fuelOf(held) > 0 && this.fuel() < MAX_FUEL) {
            this.entityData.set(FUEL, Math.min(MAX_FUEL, this.fuel() + fuelOf(held)));

            if (!player.getAbilities().instabuild) held.shrink(1);
            this.playSound(SoundEvents.FIRECHARGE_USE, 0.6f, 1.2f);
            // The overlay shows the integer quotient fuel() / 1200.
            player.sendOverlayMessage(Component.translatable("aoso_vessels.fuel", this.fuel() / 1200));
            return InteractionResult.CONSUME;
        }
        // Sneak-click opens the hold instead of boarding.
        if (player.isSecondaryUseActive()) {
            this.openHold(player);
            return InteractionResult.CONSUME;
        }

        // Board: a carriage picks its seat by where it was clicked, anything else the first free seat.
        if (!player.isPassenger()) {
            // The seat is recorded before startRiding() so that addPassenger() finds it and does
            // not pick its own. If mounting fails, the entry is removed.
            int seat = this.kind == VehicleKind.CARRIAGE ? this.carriageSeat(location) : this.freeSeat(false);
            if (seat >= 0) {
                this.seat(player, seat);
                if (!player.startRiding(this)) this.seat(player, -1);
                return InteractionResult.CONSUME;
            }
        }
        return InteractionResult.PASS;
    }

    /** Passes the click to a merchant riding along, if there is one. */
    @Nullable
    public InteractionResult caravanTrade(Player player, InteractionHand hand) {
        // Looks for the first living CartMerchant passenger. Returns null when there is none, so
        // interact() carries on.
        for (Entity e : this.getPassengers()) {
            if (e instanceof CartMerchant m && m.isAlive()) {
                if (this.level().isClientSide())
                    return InteractionResult.SUCCESS;
                // The merchant's result if it used the click, otherwise consume it anyway.
                InteractionResult r = m.mobInteract(player, hand);
                // On the server, a merchant that ignores the click still makes this return
                // CONSUME, so the click never reaches boarding.
                return r.consumesAction() ? r : InteractionResult.CONSUME;
            }
        }
        return null;
    }

    /** Opens the cargo hold. */
    public void openHold(Player player) {
        // Server only. A kind with 6 rows gets the 9×6 chest menu; any other row count uses the
        // 9×3 type, given the kind's row count.
        if (!this.level().isClientSide()) {
            int rows = this.kind.rows;
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new ChestMenu(
                            rows == 6 ? MenuType.GENERIC_9x6
                                    : MenuType.GENERIC_9x3, id, inv, this.hold, rows),
                    Component.translatable(
                            "aoso_vessels.hold.title", Component.translatable("entity.aoso_vessels." + this.kind.id()))));
            this.playSound(SoundEvents.CHEST_OPEN, 0.7f, 0.9f);
        }
    }

    public void openFuel(Player player) {
        if (!this.level().isClientSide()) {
            // A one-row chest menu over the nine-slot fuel box.
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new ChestMenu(
                            MenuType.GENERIC_9x1, id, inv, this.fuelBox, 1),
                    Component.translatable(
                            "aoso_vessels.fuelbox.title", Component.translatable("entity.aoso_vessels." + this.kind.id()))));
            this.playSound(SoundEvents.IRON_TRAPDOOR_OPEN, 0.6f, 0.9f);
        }
    }

    /**
     * Once a second: counts the fuel aboard and, when the tank runs low, burns one item
     * from the fuel box, or failing that from the hold.
     */
    private void feed() {
        // Every 20 ticks it totals fuel ticks in the box and the hold. Three coal in the box and
        // one blaze rod in the hold give 3 × 1800 + 6000 = 11400.
        if (this.tickCount % 20 != 0) return;
        int stock = 0;
        for (int i = 0; i < this.fuelBox.getContainerSize(); i++)
            stock += fuelOf(this.fuelBox.getItem(i)) * this.fuelBox.getItem(i).getCount();
        for (int i = 0; i < this.hold.getContainerSize(); i++)
            stock += fuelOf(this.hold.getItem(i)) * this.hold.getItem(i).getCount();
        // Below 1200 fuel ticks it burns one item: the first fuel-bearing slot of the box,
        // otherwise the first in the hold. For example, 1000 plus one coal becomes 2800.
        if (this.fuel() < 1200) {
            boolean fed = false;
            for (int i = 0; i < this.fuelBox.getContainerSize() && !fed; i++) {
                ItemStack s = this.fuelBox.getItem(i);
                int f = fuelOf(s);
                if (f > 0) {
                    this.entityData.set(FUEL, Math.min(MAX_FUEL, this.fuel() + f));
                    // The burned item leaves the stock total, so the HUD shows what is left to
                    // burn.
                    stock -= f;
                    s.shrink(1); this.fuelBox.setChanged();
                    this.playSound(SoundEvents.FIRECHARGE_USE, 0.4f, 1.3f);
                    fed = true;
                }
            }
            for (int i = 0; i < this.hold.getContainerSize() && !fed; i++) {
                ItemStack s = this.hold.getItem(i);
                int f = fuelOf(s);
                if (f > 0) {
                    this.entityData.set(FUEL, Math.min(MAX_FUEL, this.fuel() + f));
                    stock -= f;
                    s.shrink(1); this.hold.setChanged();
                    this.playSound(SoundEvents.FIRECHARGE_USE, 0.4f, 1.3f);
                    fed = true;
                }
            }
        }
        // Writes only when the total changes, so the synced value updates only on a real change.
        if (stock != this.stock()) this.entityData.set(STOCK, stock);
    }

    public SimpleContainer hold() { return this.hold; }

    /** Hull and sinking logging, on only when a test script is set. */
    private static final boolean HULL_LOG = !System.getProperty("aoso.test.script", "").isEmpty();

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Removed vessels and damage she is immune to are refused.
        if (this.isRemoved() || this.isInvulnerableToBase(source)) return false;
        // The crew can't damage their own vessel.
        Entity by = source.getEntity();
        // Damage from anyone riding her is refused.
        if (by != null && this.hasPassenger(by)) return false;
        boolean creative = by instanceof Player p && p.getAbilities().instabuild;
        // For explosions, each source counts only by how much it exceeds its largest earlier
        // amount this tick. One source hitting for 10 and then 14 in the same tick deals 10 and
        // then 4.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            long now = level.getGameTime();
            if (now != this.burstTick) {
                this.burstTick = now;
                this.bursts.clear();
            }
            float had = this.bursts.getOrDefault(source, 0f);
            // Counts as handled even though nothing was taken.
            if (amount <= had) return true; // this explosion already dealt as much this tick
            this.bursts.put(source, amount);
            amount -= had;
        }
        // A sinking hull: creative removes it, a player breaks a settled wreck for salvage.
        if (this.sinking()) {
            // During sinking no health is lost. A creative player removes her with no item, and a
            // player breaks a settled wreck with its item dropped.
            if (creative) this.breakApart(false);
            else if (this.wreck() && by instanceof Player) {
                if (HULL_LOG) LoggerFactory.getLogger("AosoVessels").info("AOSO_SINK salvaged {} at {}", this.kind, this.position());
                this.breakApart(true);
            }
            return true;
        }
        // Arrows barely scratch the hull.
        if (!creative && source.getDirectEntity() instanceof AbstractArrow)
            amount *= 0.05f;

        // Cannon fire from mobs is weakened.
        if (source.getDirectEntity() instanceof Cannonball cb && cb.getOwner() instanceof Mob)
            amount *= 0.4f;
        if (!creative && source.getDirectEntity() instanceof Cannonball)
            amount *= 0.8f;
        // Cannonball hits within BLOW_TICKS share a cap of a sixth of max health.
        if (!creative && source.getDirectEntity() instanceof Cannonball) {
            long now = level.getGameTime();
            if (this.blowTick < 0 || now - this.blowTick >= BLOW_TICKS || now < this.blowTick) {
                this.blowTick = now;
                this.blowTaken = 0f;
            }
            float cap = this.kind.maxHealth / 6.0f;
            float take = Math.max(0f, Math.min(amount, cap - this.blowTaken));
            this.blowTaken += take;
            amount = take;
            if (amount <= 0) return true;
        }
        // Hit flash, a hurt mark and a damage game event for each hit that gets this far.
        this.entityData.set(HURT_TIME, 10);
        this.markHurt();
        this.gameEvent(GameEvent.ENTITY_DAMAGE, by);

        // A creative attacker removes her outright with no item.
        if (creative) {
            this.breakApart(false);
            return true;
        }


        float hp = this.health() - amount;
        if (HULL_LOG)
            LoggerFactory.getLogger("AosoVessels").info("AOSO_HULL {} took {} by {} -> {}/{}", this.kind, String.format("%.1f", amount), source.getDirectEntity() == null ? "-" : source.getDirectEntity().getType().toShortString(), String.format("%.1f", Math.max(0, hp)), (int) this.kind.maxHealth);
        // At zero or below, a ship with water near her keel starts sinking. Anything else breaks
        // apart and drops its item.
        if (hp <= 0) {
            // A ship on water goes down rather than apart.
            if (this.kind.medium == VehicleKind.Medium.WATER && !Double.isNaN(this.waterSurface())) this.startSinking(level);
            else this.breakApart(true);
        } else {
            this.entityData.set(HEALTH, hp);

            this.playSound(SoundEvents.WOOD_HIT, 1f, 0.7f);
        }
        return true;
    }

    /** Drops the hold and fuel box and removes the vessel, dropping its item if {@code drop}. */
    public void breakApart(boolean drop) {
        // Dropping contents, the item, particles and sound happen only on the server. Ejecting
        // passengers and discarding run on whichever side calls this.
        if (this.level() instanceof ServerLevel sl) {
            Containers.dropContents(sl, this.blockPosition(), this.hold);
            Containers.dropContents(sl, this.blockPosition(), this.fuelBox);
            if (drop) this.spawnAtLocation(sl, new ItemStack(Vehicles.ITEMS.get(this.kind).get()));
            sl.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 1, this.getZ(), 30, this.kind.width / 2.0f, 1, this.kind.width / 2.0f, 0.05);
            this.playSound(SoundEvents.WOOD_BREAK, 1.5f, 0.6f);

        }
        this.ejectPassengers();
        this.discard();
    }

    /** True from the moment she starts to sink. */
    public boolean sinking() { return this.entityData.get(SINKING) >= 0; }
    /** See {@link #WRECK}. */
    public boolean wreck() { return this.entityData.get(WRECK); }
    /** Ticks she has been sinking, 0 while afloat. */
    public int sinkTicks() { return Math.max(0, this.entityData.get(SINKING)); }
    /** Non-player passengers and mobs aboard, dragged down as she sinks. */
    private final Set<Integer> goingDown = new HashSet<>();
    /**
     * Ticks with no player within 64 blocks, reset whenever one comes near.
     */
    private int wreckAlone;
    /** She was autopiloted: such a wreck is removed once left alone long enough. */
    private boolean strangerWreck;

    /**
     * Vertical movement of the previous tick, set by landing().
     */
    private double fallSpeed;

    /** How far below the client's deck the server places the deck parts. */
    public static final double SERVER_SINK = 0.2;

    /**
     * Zeroes health and helm, starts the sink counter and clears the autopilot name, remembering
     * whether there was one. It also releases her own grapple and those of vessels within 24
     * blocks grappled to her.
     */
    private void startSinking(ServerLevel sl) {
        this.entityData.set(HEALTH, 0f);
        this.entityData.set(SINKING, 0);
        this.setThrottle(0f);
        this.strangerWreck = !this.pilot.isEmpty();
        this.pilot = "";
        if (this.grappleId() >= 0) Grapple.release(sl, this, this.grappled(), true);
        for (Vehicle o : sl.getEntitiesOfClass(Vehicle.class, this.getBoundingBox().inflate(24.0), other -> other.grappleId() == this.getId()))
            Grapple.release(sl, o, this, true);
        // Players are put off; everything else aboard goes down with her.
        for (Entity e : List.copyOf(this.getPassengers())) {
            if (e instanceof Player p) {
                p.stopRiding();
                p.sendOverlayMessage(Component.translatable("aoso_vessels.sinking"));
                continue;
            }
            this.goingDown.add(e.getId());
        }
        // Also marks non-player living things within 0.5 across and 3 up or down of her box that
        // are not riding anything.
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(0.5, 3.0, 0.5),
                living -> !(living instanceof Player) && living.isAlive() && living.getVehicle() == null))
            this.goingDown.add(e.getId());
        if (HULL_LOG) LoggerFactory.getLogger("AosoVessels").info("AOSO_SINK start {} at {} going down with her: {}", this.kind, this.position(), this.goingDown.size());
        sl.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.WOOD_BREAK, SoundSource.NEUTRAL, 2.5f, 0.5f);
        sl.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.GENERIC_SPLASH, SoundSource.NEUTRAL, 2.0f, 0.6f);
        sl.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 1.0, this.getZ(), 30, this.kind.width / 2.0f, 1.0, this.kind.width / 2.0f, 0.05);
    }

    private void sink(ServerLevel sl) {
        // Advances the synced counter each server tick, so clients can read sinkTicks().
        int t = this.entityData.get(SINKING) + 1;
        this.entityData.set(SINKING, t);
        Vec3 v = this.getDeltaMovement();
        // Horizontal way falls by 10% each tick.
        double vx = v.x * 0.90, vz = v.z * 0.90; // she loses what way she had
        // Before coming to rest, vy eases 12% per tick toward -0.008 for the first 80 ticks and
        // then toward -0.022 minus up to 0.05 more; at t = 130 that target is -0.052. A wreck
        // instead falls 0.02 faster each tick, capped at -0.2, and stops on the ground.
        double vy = this.wreck()
                ? (this.onGround() ? 0 : Math.max(v.y - 0.02, -0.2)) // a wreck just falls to the bottom
                : v.y + ((t < 80 ? -0.008 : -0.022 - Math.min(0.05, (t - 80) * 0.0006)) - v.y) * 0.12; // slow at first, then faster
        this.setDeltaMovement(vx, vy, vz);
        // Goes through the move() override, so the vertical part collides through rise() and sets
        // verticalCollisionBelow.
        this.move(MoverType.SELF, new Vec3(vx, vy, vz));
        // She comes to rest on the bottom, or at the floor of the world.
        if (!this.wreck() && t > 40 && (this.verticalCollisionBelow || this.getY() <= sl.getMinY() + 1)) {
            this.entityData.set(WRECK, true);
            if (HULL_LOG) LoggerFactory.getLogger("AosoVessels").info("AOSO_SINK rest {} at {} after {} ticks; seated {}", this.kind, this.position(), t, this.getPassengers().size());
            this.setDeltaMovement(Vec3.ZERO);
            sl.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.WOOD_BREAK, SoundSource.NEUTRAL, 2.0f, 0.4f);
            sl.sendParticles(ParticleTypes.BUBBLE, this.getX(), this.getY() + 0.5, this.getZ(), 60, this.kind.width / 2.0f, 0.5, this.kind.width / 2.0f, 0.1);
        }
        // Scanned every tick; NaN skips the surface splashes.
        double surface = this.surfaceAbove();
        // Bubbles rise from the hull all the way down; a wreck only lets off a few now and then.
        if (!this.wreck() || t % 10 == 0) {
            int n = this.wreck() ? 2 : (t < 240 ? 6 : 6);
            for (int i = 0; i < n; i++) {
                // Random points over her footprint, twice as long as wide, 1 to 2.5 blocks above
                // the hull.
                double lx = (this.random.nextDouble() - 0.5) * this.kind.width * 0.8;
                double lz = (this.random.nextDouble() - 0.5) * this.kind.width * 1.6;
                Vec3 w = this.toWorld(lx, 1.0 + this.random.nextDouble() * 1.5, lz);
                sl.sendParticles(ParticleTypes.BUBBLE, w.x, w.y, w.z, 3, 0.3, 0.3, 0.3, 0.05);
                // Splashes on the surface above, for the first twelve seconds.
                if (!Double.isNaN(surface) && !this.wreck() && t < 240) {
                    sl.sendParticles(ParticleTypes.SPLASH, w.x, surface + 0.1, w.z, 4, 0.4, 0.0, 0.4, 0.1);
                    sl.sendParticles(ParticleTypes.BUBBLE_POP, w.x, surface + 0.05, w.z, 2, 0.4, 0.0, 0.4, 0.02);
                }
            }
        }
        // Every 30 ticks until she rests, a creak and bubble sound.
        if (!this.wreck() && t % 30 == 0) {
            // The hull creaks as she goes down.
            sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                    this.random.nextBoolean() ? SoundEvents.WOOD_BREAK : SoundEvents.WOOD_HIT,
                    SoundSource.NEUTRAL, 1.4f, 0.4f + this.random.nextFloat() * 0.2f);
            sl.playSound(null, this.getX(), this.getY() + 1, this.getZ(), SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT, SoundSource.NEUTRAL, 1.6f, 0.8f);
        }
        // For the first 1800 ticks she drags those going down with her, while they stay near.
        if (t < 1800 && !this.goingDown.isEmpty()) {
            double deck = this.getY() + 1.0;
            Iterator<Integer> it = this.goingDown.iterator();
            while (it.hasNext()) {
                Entity e = sl.getEntity(it.next());
                if (!(e instanceof LivingEntity le) || !le.isAlive()) { it.remove(); continue; }
                if (le.getVehicle() == this) continue; // still seated, she carries them herself
                if (le.distanceToSqr(this.getX(), deck, this.getZ()) > (this.kind.width + 12.0) * (this.kind.width + 12.0)) { it.remove(); continue; }
                if (le.isInWater()) {
                    // Pull down gently, never upward.
                    Vec3 m = le.getDeltaMovement();
                    // The pull is never upward. An entity 5 blocks above the deck gets a target of
                    // -0.77; one at or below the deck gets -0.02.
                    double pull = Math.min(0.0, (deck - le.getY()) * 0.15);
                    le.setDeltaMovement(m.x * 0.8, Math.min(m.y, pull - 0.02), m.z * 0.8);
                }
            }
        } else if (t >= 1800) this.goingDown.clear();
        // An autopiloted wreck goes once no player has come within 64 blocks for 6000 ticks.
        if (this.wreck() && this.strangerWreck) {
            boolean near = sl.getNearestPlayer(this, 64.0) != null;
            this.wreckAlone = near ? 0 : this.wreckAlone + 1;
            if (this.wreckAlone > 6000) this.discard();
        }
    }

    /** The water surface above her, or NaN. */
    private double surfaceAbove() {
        // Climbs from her block for up to 64 blocks or the top of the world. The first non-water
        // block after some water marks the surface. With no water found, or water running to the
        // limit, the result is NaN.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(
                Mth.floor(this.getX()), Mth.floor(this.getY()), Mth.floor(this.getZ()));
        int top = this.level().getMaxY();
        boolean wet = false;
        for (int y = p.getY(); y < top && y < p.getY() + 64; y++) {
            p.setY(y);
            boolean w = this.level().getFluidState(p).is(FluidTags.WATER);
            if (w) wet = true;
            else if (wet) return y;
        }
        return Double.NaN;
    }

    @Override
    public boolean canBeRiddenUnderFluidType(FluidType type, Entity rider) {
        // While sinking, riders stay mounted under water.
        return this.sinking() || super.canBeRiddenUnderFluidType(type, rider);
    }

    // ── Seating ────────────────────────────────────────────────────────────────────

    /** How many people may be aboard. */
    public int seatCount() { return this.kind.seats.length + this.kind.stations.length; }
    /** The hull-local point a seat sits at: the built seats first, then the gun stations. */
    public Vec3 seatAt(int seat) {
        int n = this.kind.seats.length;
        // Indices below the seat count, and any index past the stations, are clamped into the
        // ordinary seats; a negative index gives seat 0. A station seat is raised by that
        // station's lift.
        if (seat < n || seat - n >= this.kind.stations.length)
            return this.kind.seats[Mth.clamp(seat, 0, n - 1)];
        VehicleKind.Station st = this.kind.stations[seat - n];
        return st.at().add(0, st.lift(), 0);
    }

    /** The seat this passenger holds, or {@code -1}. */
    public int seatOf(Entity e) {
        // Reads the synced roster, so it works on both sides once the string has arrived.
        Integer seat = this.crew().get(e.getId());
        return seat != null ? seat : -1;
    }
    /** Seats {@code e} in {@code seat} and mounts it; false if that fails. Server only. */
    public boolean board(Entity e, int seat) {
        // Server only, with a valid seat index. The roster entry is written before mounting so
        // addPassenger() keeps it, and it is removed again if mounting fails.
        if (this.level().isClientSide() || seat < 0 || seat >= this.seatCount()) return false;
        this.seat(e, seat);
        if (!e.startRiding(this, true, true)) { this.seat(e, -1); return false; }
        return true;
    }

    /** The gun station this passenger is serving, or {@code -1}. */
    public int stationOf(Entity e) {
        int s = this.seatOf(e);
        // With 3 ordinary seats, seat 4 is station 1 and seats 0 to 2 give -1.
        return s >= this.kind.seats.length ? s - this.kind.seats.length : -1;
    }

    private boolean taken(int seat) {
        // Roster entries whose holder is gone or no longer aboard don't count. A seat frees itself
        // without the roster being cleaned.
        for (Map.Entry<Integer, Integer> en : this.crew().entrySet()) {
            if (en.getValue() != seat) continue;
            Entity e = this.level().getEntity(en.getKey());
            // A seat is held only while its holder is still aboard.
            if (e != null && this.hasPassenger(e)) return true;
        }
        return false;
    }
    private void seat(Entity e, int seat) {
        Map<Integer, Integer> t = this.crew();
        // -1 removes the entry; any other value adds or moves it.
        if (seat < 0) t.remove(e.getId()); else t.put(e.getId(), seat);
        this.crew(t);
    }
    private int freeSeat(boolean gunners) {
        // Ordinary seats, or the gun stations after them.
        int from = gunners ? this.kind.seats.length : 0;
        int to = gunners ? this.seatCount() : this.kind.seats.length;
        for (int i = from; i < to; i++) if (!this.taken(i)) return i;
        return -1;
    }

    /** Mans gun station {@code station}. */
    public void mountStation(Player p, int station) {
        // Server only, for a player not already riding, and a station index in range.
        if (this.level().isClientSide() || p.isPassenger() || station < 0 || station >= this.kind.stations.length) return;
        int seat = this.kind.seats.length + station;
        if (this.taken(seat)) { p.sendOverlayMessage(Component.translatable("aoso_vessels.gun.taken")); return; }
        this.seat(p, seat);
        if (!p.startRiding(this)) { this.seat(p, -1); return; }
        this.playSound(SoundEvents.WOOD_PLACE, 0.6f, 0.9f);
        p.sendOverlayMessage(Component.translatable("aoso_vessels.gun.manned"));
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Each passenger, wherever seated, counts against seats plus stations.
        return !this.sinking() && this.getPassengers().size() < this.seatCount();
    }

    @Override
    protected void removePassenger(Entity passenger) {
        // Only the server edits the roster; clients get the change through sync.
        super.removePassenger(passenger);
        if (!this.level().isClientSide()) this.seat(passenger, -1);
    }

    /** The player in seat 0 steers. */
    @Override
    @Nullable
    public LivingEntity getControllingPassenger() {
        // The driver is the player in seat 0.
        for (Entity e : this.getPassengers())
            if (e instanceof Player p && this.seatOf(e) == 0) return p;
        // On the client, a first passenger not yet in the roster is taken as the driver.
        Entity first = this.getFirstPassenger();
        // On the client, a player first passenger with no roster entry yet drives. This covers the
        // ticks before the synced roster arrives.
        return first instanceof Player p && this.seatOf(first) < 0 && this.level().isClientSide() ? p : null;
    }

    /** Places each passenger at their seat, tilting with the hull. */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction move) {
        // A passenger with no roster seat is placed by its position in the passenger list, clamped
        // to the last ordinary seat.
        if (!this.hasPassenger(passenger)) return;
        int seatIndex = this.seatOf(passenger);
        Vec3 seat = seatIndex >= 0 ? this.seatAt(seatIndex)
                : this.kind.seats[Math.min(this.getPassengers().indexOf(passenger), this.kind.seats.length - 1)];
        // Uses the tilted transform so riders rock with the deck, set 0.15 lower.
        Vec3 w = this.toWorldTilted(seat.x, seat.y, seat.z);
        move.accept(passenger, w.x, w.y - 0.15, w.z);
        // Riders turn with the hull each tick by the current turn rate.
        if (this.turnSpeed != 0.0f) {
            passenger.setYRot(passenger.getYRot() + this.turnSpeed);
            passenger.setYHeadRot(passenger.getYHeadRot() + this.turnSpeed);
        }
        // Carriage riders may only look so far round.
        if (this.kind == VehicleKind.CARRIAGE) this.clampRotation(passenger);
    }

    /**
     * Dismounts onto the deck beside the seat where there is room; otherwise just off
     * the seat. Ground vehicles look for a safe spot around the vehicle.
     */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Ground vehicles and deckless kinds try groundDismount(). Failing that, they use a point
        // one block past half her width to one side, 0.2 above her origin.
        if (this.kind.medium == VehicleKind.Medium.GROUND || this.kind.decks.length == 0) {
            Vec3 out = this.groundDismount(passenger);
            if (out != null) return out;
            Vec3 side = this.toWorld(this.kind.width / 2.0 + 1.0, 0.0, 0.0);
            return new Vec3(side.x, this.getY() + 0.2, side.z);
        }
        int seatIndex = this.seatOf(passenger);
        Vec3 seat = seatIndex >= 0 ? this.seatAt(seatIndex)
                : this.kind.seats[Math.min(Math.max(0, this.getPassengers().indexOf(passenger)), this.kind.seats.length - 1)];
        // Tries spots forward and back of the seat first (z offsets 0, -0.8, 0.8, -1.6, 1.6), then
        // each to the sides. The seat spot itself is shifted 0.7 back. The first spot with deck
        // under it and room for a standing body wins.
        for (double dz : new double[]{0, -0.8, 0.8, -1.6, 1.6}) {
            for (double dx : new double[]{0, 0.8, -0.8}) {
                double x = seat.x + dx, z = seat.z + dz + (dx == 0 && dz == 0 ? -0.7 : 0);
                double deck = this.deckAt(x, z);
                if (Double.isNaN(deck)) continue;
                Vec3 w = this.toWorld(x, deck + 0.05, z);
                if (this.level().noCollision(passenger, passenger.getDimensions(Pose.STANDING).makeBoundingBox(w)))
                    return w;
            }
        }
        // No free deck nearby: just off the seat.
        Vec3 w = this.toWorld(seat.x, seat.y + 0.6, seat.z - 0.8);
        return w;
    }

    @Override
    protected void addPassenger(Entity passenger) {
        super.addPassenger(passenger);
        // A carriage rider recorded at a seat the carriage doesn't have is re-seated below.
        if (!this.level().isClientSide() && this.kind == VehicleKind.CARRIAGE && this.seatOf(passenger) >= this.kind.seats.length)
            this.seat(passenger, -1);
        // Carriage: players prefer the driver's seat, others the cab.
        if (!this.level().isClientSide() && this.seatOf(passenger) < 0 && this.kind == VehicleKind.CARRIAGE) {
            int seat = -1;
            // Players try seats 0, 1, 2; others try 1, 2, 0. With all of them taken the passenger
            // still gets seat 0.
            for (int i : passenger instanceof Player ? new int[]{0, 1, 2} : new int[]{1, 2, 0})
                if (i < this.kind.seats.length && !this.taken(i)) { seat = i; break; }
            this.seat(passenger, Math.max(0, seat));
        }
        if (!this.level().isClientSide() && this.seatOf(passenger) < 0) {
            // Any other kind gives the first free ordinary seat, then the first free station, and
            // seat 0 if both are full.
            int seat = this.freeSeat(false);
            if (seat < 0) seat = this.freeSeat(true);
            this.seat(passenger, Math.max(0, seat));
        }
        // The bell rings when a player takes a ship's wheel.
        if (!this.level().isClientSide() && this.kind.medium == VehicleKind.Medium.WATER
                && passenger instanceof Player && this.seatOf(passenger) == 0)
            this.playSound(VSounds.BELL.get(), 1.4f, 1.0f);
        // A gunner faces his gun, others their seat's facing.
        int st = this.stationOf(passenger);
        int sat = this.seatOf(passenger);
        // World yaw of the seat: hull yaw plus the station's facing for a gunner, otherwise the
        // seat's own yaw.
        float face = this.getYRot() + (st >= 0 ? this.kind.stations[st].facing() : this.seatYaw(sat));
        // Carriage players are told their seat and the key that changes it.
        if (!this.level().isClientSide() && this.kind == VehicleKind.CARRIAGE && passenger instanceof Player pl)
            this.tellSeat(pl, sat);
        // Only gunners, whoever takes seat 0, and carriage riders are turned to face; other
        // passengers keep their look. The previous-tick yaws are set too, so the turn does not
        // interpolate.
        if (st >= 0 || sat == 0 || this.kind == VehicleKind.CARRIAGE) {
            passenger.setYRot(face);
            passenger.yRotO = face;
            passenger.setYHeadRot(face);
            if (passenger instanceof LivingEntity le) {
                le.yBodyRot = face;
                le.yBodyRotO = face;
            }
        }
    }

    @Override
    public void onPassengerTurned(Entity passenger) {
        // Applies the same look limits each time a rider turns.
        this.clampRotation(passenger);
    }

    /**
     * Limits how far a rider may look away: carriage riders from their seat's facing,
     * the driver of anything else from the bow.
     */
    protected void clampRotation(Entity passenger) {
        // Carriage riders stay within 100° of the driver seat's facing or 115° of a cab seat's. A
        // cab rider at 130° from base is turned back 15°, and yRotO moves by the same amount so no
        // swing is drawn.
        if (this.kind == VehicleKind.CARRIAGE && this.seatOf(passenger) >= 0) {
            float base = this.getYRot() + this.seatYaw(this.seatOf(passenger));
            float lim = this.seatOf(passenger) == 0 ? 100.0f : 115.0f;
            passenger.setYBodyRot(base);
            float d = Mth.wrapDegrees(passenger.getYRot() - base);
            float c = Mth.clamp(d, -lim, lim);
            passenger.yRotO += c - d; passenger.setYRot(passenger.getYRot() + c - d); passenger.setYHeadRot(passenger.getYRot());
            return;
        }
        // For other kinds only the driver is limited, to 100° either side of the bow, and his body
        // is held to the hull's heading.
        if (this.getControllingPassenger() == passenger) {
            passenger.setYBodyRot(this.getYRot());
            float d = Mth.wrapDegrees(passenger.getYRot() - this.getYRot());
            float c = Mth.clamp(d, -100.0f, 100.0f);
            passenger.yRotO += c - d;
            passenger.setYRot(passenger.getYRot() + c - d);
            passenger.setYHeadRot(passenger.getYRot());
        }
    }

    /** Facing of a seat relative to the hull, degrees. */
    public float seatYaw(int seat) {
        // Indices outside the kind's seat-yaw table face the bow.
        return seat >= 0 && seat < this.kind.seatYaw.length ? this.kind.seatYaw[seat] : 0f;
    }

    /** True for the carriage's cab seats, behind the driver. */
    public boolean insideSeat(int seat) {
        // Seats 1 up to the last ordinary seat of a carriage.
        return this.kind == VehicleKind.CARRIAGE && seat >= 1 && seat < this.kind.seats.length;
    }

    /** A world-space offset turned into hull-local axes. */
    private Vec3 local(Vec3 rel) {
        // The inverse of toWorld()'s rotation, the same formulas carryAboard() uses, turning a
        // world offset into hull-local axes.
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        double s = Mth.sin(yaw), c = Mth.cos(yaw);
        return new Vec3(rel.x * -c + rel.z * -s, rel.y, rel.x * -s + rel.z * c);
    }
    /** Picks a carriage seat by where it was clicked: the driver's box end or roof goes to
     * the driver first, otherwise the nearer cab seat. */
    private int carriageSeat(Vec3 location) {
        Vec3 l = this.local(location == null ? Vec3.ZERO : location);
        // A click beyond 0.75 forward, or high and at least 0.2 forward, counts as the driver's
        // box. The nearer cab seat is 1 when the click is behind -0.4, otherwise 2.
        boolean box = l.z > 0.75 || (l.y > 2.3 && l.z > 0.2);
        int near = l.z < -0.4 ? 1 : 2;
        // 3 - near is the other cab seat. A box click at z 1.0 tries 0, 2, 1; a click at z -0.6
        // tries 1, 2, 0. The result is -1 when all are taken.
        for (int seat : box ? new int[]{0, near, 3 - near} : new int[]{near, 3 - near, 0})
            if (seat < this.kind.seats.length && !this.taken(seat)) return seat;
        return -1;
    }

    /** Takes the driver's seat, or the first free one. */
    public void mountDriver(Player p) {
        if (this.level().isClientSide() || p.isPassenger() || this.kind != VehicleKind.CARRIAGE) return;
        // Carriages only: the driver seat, then cab seats 1 and 2.
        int seat = !this.taken(0) ? 0 : !this.taken(1) ? 1 : !this.taken(2) ? 2 : -1;
        if (seat < 0) { p.sendOverlayMessage(Component.translatable("aoso_vessels.carriage.full")); return; }
        this.seat(p, seat);
        if (!p.startRiding(this)) this.seat(p, -1);
    }

    /** Tells a carriage rider which seat they took and which key changes it. */
    private void tellSeat(Player p, int seat) {
        Component change = Component.keybind("key.aoso_vessels.seat");
        if (seat == 0)
            p.sendOverlayMessage(Component.translatable("aoso_vessels.carriage.driver", change));
        else {
            // Cab riders get a different message depending on whether anyone holds the driver's
            // seat.
            boolean driven = this.taken(0);
            p.sendOverlayMessage(Component.translatable(
                    driven ? "aoso_vessels.carriage.inside" : "aoso_vessels.carriage.inside_nodriver", change));
        }
    }
    /** Moves a carriage rider to the next free seat. */
    public void changeSeat(Player p) {
        if (this.level().isClientSide() || this.kind != VehicleKind.CARRIAGE || !this.hasPassenger(p)) return;
        int from = this.seatOf(p);
        int n = this.kind.seats.length;
        // Tries the other two of seats 0 to 2 in order, skipping taken seats and seats the kind
        // lacks.
        for (int seat : from == 0 ? new int[]{1, 2} : from == 1 ? new int[]{0, 2} : new int[]{0, 1}) {
            if (seat >= n || this.taken(seat)) continue;
            this.seat(p, seat);
            float face = this.getYRot() + this.seatYaw(seat);
            p.setYRot(face);
            p.setYHeadRot(face);
            p.setYBodyRot(face);
            // Moves the rider at once instead of waiting for the next tick.
            this.positionRider(p);
            this.playSound(SoundEvents.WOOD_STEP, 0.7f, 0.9f);
            this.tellSeat(p, seat);
            return;
        }
        p.sendOverlayMessage(Component.translatable("aoso_vessels.carriage.full"));
    }

    /** Tries spots beside and around the vehicle for a safe place to stand. */
    @Nullable
    private Vec3 groundDismount(LivingEntity passenger) {
        // Candidates run abeam the seat, then behind, then off each side aft and forward. Each is
        // tried at 0, +1, -1 and +2 blocks, and the first spot DismountHelper accepts is returned.
        // Returns null when none is.
        int seat = Math.max(0, this.seatOf(passenger));
        // A station seat, outside the ordinary seats, measures from her origin.
        Vec3 at = seat < this.kind.seats.length ? this.kind.seats[seat] : Vec3.ZERO;
        double side = this.kind.width / 2.0 + 0.6;
        for (double[] sp : new double[][]{
                {side, at.z}, {-side, at.z}, {side, at.z - 1}, {-side, at.z - 1}, {side, at.z + 1}, {-side, at.z + 1}, // abeam the seat
                {0, -3.2}, {side, -2.6}, {-side, -2.6}, {side, 2.4}, {-side, 2.4},   // behind, then off each side aft and forward
        }) {
            Vec3 w = this.toWorld(sp[0], 0, sp[1]);
            for (int dy : new int[]{0, 1, -1, 2}) {
                BlockPos pos = BlockPos.containing(w.x, this.getY() + dy, w.z);
                Vec3 v = DismountHelper.findSafeDismountLocation(
                        passenger.getType(), this.level(), pos, true);
                if (v != null && DismountHelper.canDismountTo(this.level(), v, passenger, Pose.STANDING)) return v;
            }
        }
        return null;
    }

    /** Hull-local to world. */
    public Vec3 toWorld(double x, double y, double z) {
        // Local z runs toward the bow. At yaw 0, sin is 0 and cos is 1, so local (1, 0, 2) lands
        // at world (X - 1, Y, Z + 2).
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        double s = Mth.sin(yaw), c = Mth.cos(yaw);
        double wx = this.getX() + z * -s + x * -c;
        double wz = this.getZ() + z * c + x * -s;
        return new Vec3(wx, this.getY() + y, wz);
    }

    /**
     * Hull-local to world, including the hull's swell, pitch and roll. Seated riders use
     * this rather than {@link #toWorld} so they tilt with the deck.
     */
    public Vec3 toWorldTilted(double x, double y, double z) {
        // Pitch gets a swell of up to 0.8° on afloat ships, from tickCount. When both swell and
        // roll are under 0.01°, the plain transform is used.
        float swell = (this.kind.medium == VehicleKind.Medium.WATER && !this.sinking() ? Mth.sin(this.tickCount * 0.05f) * 0.8f : 0f) + this.pitch;
        float roll = this.roll;
        if (Math.abs(swell) < 0.01f && Math.abs(roll) < 0.01f) return this.toWorld(x, y, z);
        // X is mirrored for the rotations and mirrored back after.
        double mx = -x, my = y, mz = z;
        // Pitches about the x axis by the swell, then rolls about the z axis, before the yaw turn
        // in toWorld().
        double a = Math.toRadians(swell), ca = Math.cos(a), sa = Math.sin(a), y1 = my * ca - mz * sa, z1 = my * sa + mz * ca;
        double b = Math.toRadians(roll), cb = Math.cos(b), sb = Math.sin(b), x2 = mx * cb - y1 * sb, y2 = mx * sb + y1 * cb;
        return this.toWorld(-x2, y2, z1);
    }

    /** The bow direction, on the ground, as a unit vector. */
    public Vec3 forward() {
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        // Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0), the same bow direction toWorld()
        // uses.
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        // Clients interpolate through ShipTracking; the server needs no interpolation.
        return this.level().isClientSide() ? new ShipTracking(this) : InterpolationHandler.NO_OP;
    }

    // ── Driving ────────────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        // Pose before this tick. It is the carry origin until carryX has been recorded.
        double ox = this.getX(), oy = this.getY(), oz = this.getZ();
        float oyaw = this.getYRot();
        int ht = this.hurtTime();
        if (ht > 0) this.entityData.set(HURT_TIME, ht - 1);
        super.tick();
        // Test logging on the client: how many rails are open toward the grappled vessel.
        if (HULL_LOG && this.level().isClientSide() && this.grappleId() >= 0 && this.tickCount % 40 == 0 && this.rails != null) {
            Vehicle o = this.grappled();
            int open = 0;
            for (RailPart r : this.rails) if (o != null && Grapple.railOpen(this, r)) open++;
            LoggerFactory.getLogger("AosoVessels").info("AOSO_GRAPPLE_CLIENT #{} at {} grappled {} at {}: {} of {} rails open; gangway {}",
                    this.getId(), this.position(), o == null ? "-" : o.getId(), o == null ? "-" : o.position(), open, this.rails.length,
                    this.gangway.length > 0 && this.gangway[0].active ? this.gangway[0].position() : "-");
        }
        // All cooldowns drop by one per tick, on whichever side runs this.
        if (this.cooldown > 0) this.cooldown--;
        if (this.bombCooldown > 0) this.bombCooldown--;
        for (int i = 0; i < this.aiGunCd.length; i++) if (this.aiGunCd[i] > 0) this.aiGunCd[i]--;
        if (this.balkCd > 0) this.balkCd--;
        for (int i = 0; i < this.stationCd.length; i++) if (this.stationCd[i] > 0) this.stationCd[i]--;
        // A sinking hull moves only on the server. Otherwise the side that owns her motion (the
        // server, or the client driving her) steers and moves her, and every other side zeroes her
        // velocity.
        if (this.sinking()) {
            if (!this.level().isClientSide()) this.sink((ServerLevel) this.level());
            else this.setDeltaMovement(Vec3.ZERO);
        } else if (this.isLocalInstanceAuthoritative()) {
            this.steer();
            this.physics();
        } else this.setDeltaMovement(Vec3.ZERO);
        // Grapple work and lily-pad breaking run only on the server, and only while afloat.
        if (!this.level().isClientSide() && !this.sinking()) Grapple.tick(this);
        if (!this.level().isClientSide() && !this.sinking()) this.breakPads();
        if (!this.level().isClientSide() && this.kind.medium == VehicleKind.Medium.AIR) this.feed();
        if (!this.level().isClientSide() && this.kind.winged()) this.landing();
        // Airships burn a tick of fuel per tick while someone drives.
        if (!this.level().isClientSide() && this.kind.medium == VehicleKind.Medium.AIR && this.fuel() > 0
                && this.getControllingPassenger() != null)
            this.entityData.set(FUEL, this.fuel() - 1);
        if (this.level().isClientSide()) this.animate();
        // Ground vehicles get the usual block effects (such as fire or slowing blocks) that the
        // hull's own move skips.
        if (this.kind.medium == VehicleKind.Medium.GROUND) this.applyEffectsFromBlocks();
        // Parts must be at the new pose before carrying, because carryAboard() shifts their boxes
        // back by the hull's movement.
        this.placeParts();
        // Carry from where the hull was at the end of last tick.
        if (!Double.isNaN(this.carryX)) {
            ox = this.carryX;
            oy = this.carryY;
            oz = this.carryZ;
            oyaw = this.carryYaw;
        }
        this.carryX = this.getX();
        this.carryY = this.getY();
        this.carryZ = this.getZ();
        this.carryYaw = this.getYRot();
        // The client hook carries on the client. The server carries non-player entities itself.
        if (this.level().isClientSide() && CARRY != null && this.parts.length > 0) CARRY.carry(this, ox, oy, oz, oyaw);
        else if (!this.level().isClientSide() && this.parts.length > 0) this.carryAboard(ox, oy, oz, oyaw);
        // Push aside pushable entities in the hull, below deck level on a ship.
        if (this.kind.medium != VehicleKind.Medium.AIR) {
            // Ground vehicles push anything pushable inside their box. Ships push only entities
            // below 0.8 above their origin. Airships push nothing.
            double deckFloor = this.getY() + 0.8;
            for (Entity e : this.level().getEntities(this, this.getBoundingBox().inflate(0.2, -0.01, 0.2),
                    ex -> ex.isPushable() && !this.hasPassenger(ex) && !(ex instanceof DeckPart)
                            && (this.kind.medium == VehicleKind.Medium.GROUND || ex.getY() < deckFloor)))
                e.push(this);
        }
    }

    private void steer() {
        // Keys are read only on the client, for a player driver. The server starts from all-false.
        boolean[] in = this.getControllingPassenger() instanceof Player p && p.level().isClientSide() ? INPUT.get() : new boolean[6];
        boolean auto = !this.level().isClientSide() && this.piloted();
        if (auto) {
            // An autopilot result with at least six entries replaces the input; a shorter or null
            // one is ignored.
            boolean[] a = PILOTS.get(this.pilot).steer(this);
            if (a != null && a.length >= 6) in = a;
        }
        float th = this.throttle();
        // Without a driver the helm drifts back to zero.
        if (this.getControllingPassenger() == null && !auto) th *= 0.97f;
        if (this.kind.medium == VehicleKind.Medium.GROUND) {
            // Ground: W adds 0.05 up to 1, S takes 0.07 down to -0.35, and with neither the
            // throttle falls by 10% per tick.
            th = in[0] ? Math.min(1f, th + 0.05f) : in[1] ? Math.max(-0.35f, th - 0.07f) : th * 0.9f;
        } else {
            // Ships and airships keep their throttle without a key. W adds 0.02 up to 1 and S
            // takes 0.03 down to -0.25.
            if (in[0]) th = Math.min(1f, th + 0.02f);
            if (in[1]) th = Math.max(-0.25f, th - 0.03f);
        }
        // Planes have no reverse.
        if (this.kind.winged()) th = Math.max(0f, th);
        // Writes only on a change, so the helm is not re-synced every tick.
        if (th != this.throttle()) this.setThrottle(th);
        double speed = this.getDeltaMovement().horizontalDistance();
        // Turn grip: airships range 0.6 to 1 with speed, others 0.25 plus speed over top speed,
        // capped at 1. Planes and ground vehicles replace this below.
        float grip = this.kind.medium == VehicleKind.Medium.AIR ? 0.6f + 0.4f * (float) Math.min(1.0, speed / this.kind.maxSpeed)
                : (float) Math.min(1.0, 0.25 + speed / this.kind.maxSpeed);
        if (this.kind.winged()) grip = this.wingGrip(speed);
        // A gives -1 and D gives +1, and the yaw grows with a positive turn.
        float want = (in[2] ? -1 : 0) + (in[3] ? 1 : 0);
        if (this.kind.medium == VehicleKind.Medium.GROUND) {
            double along = this.getDeltaMovement().dot(this.forward());
            // Steering from a standstill creeps forward so the wheels can turn her.
            if (want != 0f && !in[0] && !in[1] && Math.abs(th) < 0.18f) {
                th += (0.18f - th) * 0.2f;
                this.setThrottle(th);
            }
            // Ground grip is forward speed over 35% of top speed, from 0 to 1, so a stationary
            // carriage cannot turn.
            grip = (float) Mth.clamp(Math.abs(along) / (this.kind.maxSpeed * 0.35), 0.0, 1.0);
            if (along < -0.01) want = -want; // reversing steers the other way
        }
        // Turn rate eases 25% toward its target. With turn rate 4, full grip and D held, it goes
        // 0, 1, 1.75, and so on.
        this.turnSpeed += (want * this.kind.turnRate * grip - this.turnSpeed) * 0.25f;
        if (Math.abs(this.turnSpeed) < 0.01f) this.turnSpeed = 0f;
        // A ground vehicle's turn is cancelled if it would newly block a probe line.
        if (this.turnSpeed != 0f && this.turnHits(this.turnSpeed)) this.turnSpeed = 0f;
        this.setYRot(this.getYRot() + this.turnSpeed);
        this.climbInput = (in[4] ? 1 : 0) - (in[5] ? 1 : 0);
        // Sends the helm after any change made this tick, including the creep above.
        this.tellThrottle();
    }

    private void physics() {
        Vec3 v = this.getDeltaMovement();
        Vec3 fwd = this.forward();
        double along = v.dot(fwd);
        // Target forward speed is throttle times top speed, so 0.5 throttle aims for half speed.
        double target = this.throttle() * this.kind.maxSpeed;
        double vy = v.y;
        switch (this.kind.medium) {
            case GROUND -> {
                double road = this.roadFactor();
                // Roads and soft ground scale the target; see roadFactor().
                target *= road;
                // Airborne and out of water she coasts with light drag. Otherwise she closes on
                // the target by at most accel forward and 2.5 × accel when slowing.
                if (!this.onGround() && !this.isInWater()) along *= 0.995;
                else {
                    along += Mth.clamp(target - along, -this.kind.accel * 2.5, this.kind.accel);
                    along *= 0.985;
                }
                // Deep water floats her; otherwise she falls.
                double deep = this.waterSurface() - this.getY();
                if (!Double.isNaN(deep) && (deep > 1.1 || deep > 0.4 && !this.onGround())) {
                    vy = vy * 0.7 + (deep - 0.6) * 0.08;
                    // Pressing against something in water while moving lifts her at least 0.3, for
                    // climbing out.
                    if (this.horizontalCollision && Math.abs(along) > 0.01) vy = Math.max(vy, 0.3);
                } else vy = this.onGround() ? -0.04 : vy - 0.06;
                // Refuse to drive over a drop.
                if (Math.abs(along) > 0.004 && this.dropAhead(along > 0.0 ? 1 : -1, along)) {
                    along = 0.0;
                    this.setThrottle(0f);
                    this.balk();
                }
            }
            case WATER -> {
                double surface = this.waterSurface();
                if (!Double.isNaN(surface)) {
                    // Afloat she closes on the target by at most accel forward and 1.5 × accel
                    // when slowing.
                    along += Mth.clamp(target - along, -this.kind.accel * 1.5, this.kind.accel);
                    along *= 0.995;
                    // Float toward her waterline, with a gentle bob.
                    double sink = surface - 0.45 - this.getY();
                    vy = vy * 0.6 + sink * 0.12 + Math.sin(this.tickCount * 0.08) * 0.004;
                } else {
                    // Aground.
                    along *= 0.8;
                    vy = this.onGround() ? 0.0 : vy - 0.06;
                }
            }
            case AIR -> {
                if (this.kind.winged()) {
                    double[] fl = this.fly(along, target, vy);
                    along = fl[0];
                    vy = fl[1];
                } else {
                    // An airship runs on fuel, or on a creative driver. Without either it
                    // accelerates at 30%.
                    boolean burning = this.fuel() > 0
                            || this.getControllingPassenger() instanceof Player p && p.getAbilities().instabuild;
                    along += Mth.clamp(target - along, -this.kind.accel * 1.5, this.kind.accel) * (burning ? 1.0 : 0.3);
                    along *= 0.99;
                    // Without fuel she slowly sinks; with it she climbs on command or holds height.
                    double wantY = burning ? this.climbInput * this.kind.climb : -0.035;
                    if (!burning && this.getControllingPassenger() == null && this.onGround()) wantY = 0.0;
                    if (burning && this.climbInput == 0) wantY = Math.sin(this.tickCount * 0.05) * 0.006;
                    vy += (wantY - vy) * 0.1;
                    // In water she is pushed up at least 0.05.
                    if (this.isInWater()) vy = Math.max(vy, 0.05);
                }
            }
        }
        // Sideways drift dies away.
        Vec3 side = v.subtract(fwd.scale(v.dot(fwd))).multiply(1.0, 0.0, 1.0).scale(0.6);
        Vec3 bump = this.kind.medium == VehicleKind.Medium.GROUND ? Vec3.ZERO : this.bump();
        // Touching another hull costs 4% of forward speed.
        if (bump != Vec3.ZERO) along *= 0.96;
        Vec3 nv = fwd.scale(along).add(side.x, vy, side.z);
        // The collision test uses the move without the bump.
        if (this.kind.medium == VehicleKind.Medium.GROUND ? this.groundHits(nv.x, nv.z) : this.hullHits(nv.x, nv.z)) {
            // Bounce back; a hard hit damages the hull.
            nv = new Vec3(-nv.x * 0.2, nv.y, -nv.z * 0.2);
            // Above 0.06 the helm is halved. Above 0.15 she takes 20 damage per block per tick, so
            // 0.3 deals 6 at a volume of 1.5.
            if (Math.abs(along) > 0.06) this.setThrottle(this.throttle() * 0.5f);
            if (Math.abs(along) > 0.15 && this.level() instanceof ServerLevel hsl) {
                hsl.playSound(null, this.getX(), this.getY(), this.getZ(), VSounds.HULL_HIT.get(), SoundSource.NEUTRAL,
                        (float) Math.min(2.0, 0.6 + Math.abs(along) * 3.0), 0.8f + this.random.nextFloat() * 0.25f);
                this.hurtServer(hsl, this.damageSources().generic(), (float) Math.abs(along) * 20.0f);
            }
        }
        this.setDeltaMovement(nv);
        // The bump goes into the move but not into stored velocity, so it does not build up from
        // tick to tick.
        this.move(MoverType.SELF, bump == Vec3.ZERO ? nv : nv.add(bump));
    }

    /** How well a plane turns: on the ground by taxi speed, in the air better with speed. */
    private float wingGrip(double speed) {
        // On the ground, grip runs from 0.3 to 1 as speed reaches 25% of top speed. In the air it
        // runs from 0.55 to 1 with speed.
        if (this.onGround()) return (float) Mth.clamp(speed / (this.kind.maxSpeed * 0.25), 0.3, 1.0);
        return 0.55f + 0.45f * (float) Math.min(1.0, speed / this.kind.maxSpeed);
    }

    public double stallSpeed() {
        // With top speed 1.0, stall speed is 0.42.
        return this.kind.maxSpeed * 0.42;
    }

    /** Plane flight: returns the new forward and vertical speed. */
    private double[] fly(double along, double target, double vy) {
        boolean burning = this.fuel() > 0 || this.getControllingPassenger() instanceof Player pl && pl.getAbilities().instabuild;
        // Without fuel, or a creative driver, the target is 0, so she only loses speed.
        if (!burning) target = 0.0;
        boolean ground = this.onGround();
        if (ground) {
            // On the ground she speeds up by accel and brakes at up to 3 × accel, and rolls out
            // with heavier drag when the target is 0 or less.
            along += Mth.clamp(target - along, -this.kind.accel * 3.0, this.kind.accel);
            along *= target <= 0.0 ? 0.95 : 0.985;
        } else {
            // In the air she can slow by only half of accel per tick.
            along += Mth.clamp(target - along, -this.kind.accel * 0.5, this.kind.accel);
            along *= 0.997;
        }
        // Lift builds from 60% of stall speed and is full at stall speed.
        double stall = this.stallSpeed();
        // With stall speed 0.42, lift starts at 0.252 and is full at 0.42; at 0.336 it is 0.5.
        double lift = Mth.clamp((along - stall * 0.6) / (stall * 0.4), 0.0, 1.0);
        double want;
        // In water she slows by 10% per tick and floats up.
        if (this.isInWater()) {
            along *= 0.9;
            want = 0.05;
        } else if (lift >= 1.0) {
            // With full lift, climb is scaled by speed up to full at 80% of top speed, and dives
            // go at 1.6 × climb. Without fuel she sinks unless diving, and on the ground she
            // presses down unless climbing.
            double pull = Math.min(1.0, along / this.kind.maxSpeed * 1.25);
            want = this.climbInput > 0 ? this.kind.climb * pull : this.climbInput < 0 ? -this.kind.climb * 1.6 : 0.0;
            if (!burning && this.climbInput >= 0) want = -0.06;
            if (ground && want <= 0.0) want = -0.04;
        } else {
            // Short of full lift she settles if grounded, or drops at -0.1 - 0.5 × (1 - lift):
            // -0.6 with no lift and -0.35 at half.
            want = ground ? -0.04 : -0.1 - 0.5 * (1.0 - lift);
        }
        // Vertical speed eases 12% toward the wanted value each tick.
        vy += (want - vy) * 0.12;
        // Diving trades height for speed, climbing speed for height.
        if (!ground) {
            // Airborne, a descent faster than 0.02 adds speed and a climb faster than 0.02 costs
            // some.
            if (vy < -0.02) along += -vy * 0.03;
            if (vy > 0.02) along -= vy * 0.02;
        }
        return new double[]{along, vy};
    }

    /** A hard landing damages a plane. */
    private void landing() {
        // A hard landing is a previous tick falling faster than 0.45 followed by a tick that stops
        // most of that fall, with something solid underfoot. Damage is (speed - 0.45) × 160, so a
        // fall of 0.6 per tick deals 24.
        double dy = this.getY() - this.yo;
        if (this.fallSpeed < -0.45 && dy > this.fallSpeed * 0.3 && this.level() instanceof ServerLevel sl) {
            BlockPos under = BlockPos.containing(this.getX(), this.getY() - 0.2, this.getZ());
            if (!this.level().getBlockState(under).getCollisionShape(this.level(), under).isEmpty()) {
                sl.playSound(null, this.getX(), this.getY(), this.getZ(), VSounds.HULL_HIT.get(), SoundSource.NEUTRAL, 1.5f, 0.8f);
                this.hurtServer(sl, this.damageSources().fall(), (float) ((-this.fallSpeed - 0.45) * 160.0));
            }
        }
        // This tick's vertical move, checked on the next call.
        this.fallSpeed = dy;
    }

    /** Engine smoke from a plane's exhaust. */
    private void smoke() {
        // No smoke with an empty tank and nobody at the controls. Only the first burner smokes.
        if (this.fuel() <= 0 && this.getControllingPassenger() == null) return;
        Vec3 b = this.kind.burners[0];
        Vec3 f = this.toWorldTilted(b.x, b.y, b.z);
        float th = Math.abs(this.throttle());
        this.level().addParticle(ParticleTypes.SMOKE, f.x, f.y, f.z, 0.0, 0.06, 0.0);
        // Large smoke is more likely at higher throttle: 25% at idle, 75% at full.
        if (this.random.nextFloat() < 0.25f + 0.5f * th)
            this.level().addParticle(ParticleTypes.LARGE_SMOKE, f.x + this.random.nextGaussian() * 0.05, f.y + 0.1,
                    f.z + this.random.nextGaussian() * 0.05, 0.0, 0.05, 0.0);
        if (this.random.nextInt(40) == 0) {
            // About one tick in 40, a puff at a fixed hull-local point.
            Vec3 w = this.toWorldTilted(0.0, 2.0, 3.12);
            for (int i = 0; i < 4; i++) this.level().addParticle(ParticleTypes.POOF, w.x, w.y + 0.1, w.z, 0.0, 0.08, 0.0);
        }
    }

    /** Speed factor for the ground underneath: roads are faster, sand, snow and mud slower. */
    private double roadFactor() {
        // Multiplies the ground target speed: 0.45 in water, 1.15 on road-like blocks, 0.6 on
        // sand, snow and mud, otherwise 1.
        if (this.isInWater()) return 0.45;
        BlockState under = this.level().getBlockState(BlockPos.containing(this.getX(), this.getY() - 0.2, this.getZ()));
        if (under.is(Blocks.DIRT_PATH) || under.is(Blocks.GRAVEL) || under.is(BlockTags.STONE_BRICKS)
                || under.is(Blocks.COBBLESTONE) || under.is(Blocks.STONE) || under.is(BlockTags.PLANKS)) return 1.15;
        if (under.is(BlockTags.SAND) || under.is(BlockTags.SNOW) || under.is(Blocks.MUD)
                || under.is(Blocks.SOUL_SAND) || under.is(Blocks.SOUL_SOIL) || under.is(Blocks.POWDER_SNOW)) return 0.6;
        return 1.0;
    }

    /** Probe lines along the carriage, hull-local: x, then the z of each point. */
    private static final double[][] LINES = {{-0.85, 1.6, 2.6, 3.6, 4.6, 5.6}, {0.85, 1.6, 2.6, 3.6, 4.6, 5.6},
            {-1.1, -1.6, -2.4}, {1.1, -1.6, -2.4}};
    /**
     * 40-tick gap between balks, counted down in tick().
     */
    private int balkCd;
    /**
     * Flips on each plane shot to alternate barrels.
     */
    private boolean gunLeft;

    /** Bit mask of the probe lines that run into a wall or a step too high, for the hull moved by (dx, dz) and turned to {@code yawDeg}. */
    private int barred(double dx, double dz, float yawDeg) {
        float yaw = yawDeg * Mth.DEG_TO_RAD;
        double s = Mth.sin(yaw), c = Mth.cos(yaw);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int mask = 0;
        for (int li = 0; li < LINES.length; li++) {
            double[] line = LINES[li];
            double ground = this.getY();
            for (int k = 1; k < line.length; k++) {
                double wx = this.getX() + dx + line[k] * -s + line[0] * -c;
                double wz = this.getZ() + dz + line[k] * c + line[0] * -s;
                int bx = Mth.floor(wx);
                int bz = Mth.floor(wz);
                boolean wall = false;
                for (double h = ground + this.maxUpStep() + 0.1; h < ground + 2.6; h += 0.75) {
                    p.set(bx, Mth.floor(h), bz);
                    BlockState st = this.level().getBlockState(p);
                    if (!st.getCollisionShape(this.level(), p).isEmpty() && !st.is(BlockTags.LEAVES)) {
                        wall = true;
                        break;
                    }
                }
                if (wall) {
                    mask |= 1 << li;
                    break;
                }
                double next = ground - 3.0;
                // Looks for the surface from step height down to 3 below. Finding none, the line
                // continues 3 lower.
                for (int y = Mth.floor(ground + this.maxUpStep()); y >= Mth.floor(ground - 3.0); y--) {
                    p.set(bx, y, bz);
                    VoxelShape shape = this.level().getBlockState(p).getCollisionShape(this.level(), p);
                    if (!shape.isEmpty()) {
                        next = y + shape.max(Direction.Axis.Y);
                        break;
                    }
                }
                if (next > ground + this.maxUpStep() + 0.01) {
                    mask |= 1 << li;
                    break;
                }
                // The next point is measured from this point's surface, so a gentle slope can
                // climb step by step.
                ground = next;
            }
        }
        return mask;
    }

    /** True if the move newly blocks a probe line. */
    private boolean groundHits(double dx, double dz) {
        // Only lines that become blocked by the move count, so a line already blocked where she
        // stands does not hold her in place.
        int now = this.barred(0.0, 0.0, this.getYRot());
        int then = this.barred(dx, dz, this.getYRot());
        return (then & ~now) != 0;
    }

    /** True if the turn newly blocks a probe line; only ground vehicles check. */
    private boolean turnHits(float dyaw) {
        // Only ground vehicles test turns; the same rule applies: only newly blocked lines count.
        if (this.kind.medium != VehicleKind.Medium.GROUND) return false;
        int now = this.barred(0.0, 0.0, this.getYRot());
        int then = this.barred(0.0, 0.0, this.getYRot() + dyaw);
        return (then & ~now) != 0;
    }

    /** True if there is a drop of more than four blocks ahead ({@code dir} 1) or behind (-1). */
    private boolean dropAhead(int dir, double along) {
        // Only on the ground and out of water. Looks ahead to reach + 2.4, or back to reach - 0.2,
        // plus six ticks of travel; with reach 3 going forward at 0.2 that is 6.6.
        if (!this.onGround() || this.isInWater()) return false;
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        double s = Mth.sin(yaw), c = Mth.cos(yaw);
        double far = (dir > 0 ? this.kind.reach + 2.4 : this.kind.reach - 0.2) + Math.abs(along) * 6.0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Three lines across her width, sampled at 1.6, 2.6, and so on out to the limit.
        for (double x : new double[]{-0.8, 0.0, 0.8}) {
            double ground = this.getY();
            for (int k = 0; k < 16; k++) {
                double d = Math.min(1.6 + k, far);
                double lz = dir * d;
                double wx = this.getX() + lz * -s + x * -c;
                double wz = this.getZ() + lz * c + x * -s;
                double next = Double.NaN;
                // Scans from step height down to 4 below the last point. Solid ground or any fluid
                // stops the scan, and finding neither counts as a drop.
                for (int y = Mth.floor(ground + this.maxUpStep()); y >= Mth.floor(ground - 4.0); y--) {
                    p.set(Mth.floor(wx), y, Mth.floor(wz));
                    BlockState st = this.level().getBlockState(p);
                    VoxelShape shape = st.getCollisionShape(this.level(), p);
                    if (!shape.isEmpty()) {
                        next = y + shape.max(Direction.Axis.Y);
                        break;
                    }
                    // Water counts as ground to stand on.
                    if (!st.getFluidState().isEmpty()) {
                        next = y + 1.0;
                        break;
                    }
                }
                if (Double.isNaN(next)) return true;
                // The next point is measured from this surface, but never more than one step above
                // the last, so a wall does not lift the baseline.
                ground = Math.min(next, ground + this.maxUpStep());
                if (d >= far) break;
            }
        }
        return false;
    }

    /** The horses refuse the edge. */
    private void balk() {
        // While the 40-tick gap is running, nothing happens.
        if (this.balkCd > 0) return;
        this.balkCd = 40;
        this.playSound(SoundEvents.HORSE_ANGRY, 1.0f, 0.9f + this.random.nextFloat() * 0.2f);
        if (!this.level().isClientSide() && this.getControllingPassenger() instanceof Player p)
            p.sendOverlayMessage(Component.translatable("aoso_vessels.carriage.edge"));
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        // Ground vehicles take damage from falls of more than three and a half blocks.
        if (this.kind.medium == VehicleKind.Medium.GROUND && fallDistance > 3.5 && this.level() instanceof ServerLevel) {
            float hp = this.health() - (float) (fallDistance - 3.5) * 6.0f;
            this.playSound(SoundEvents.WOOD_BREAK, 1.2f, 0.7f);
            if (hp <= 0f) {
                // A fall that empties her health breaks her apart with her item dropped.
                super.causeFallDamage(fallDistance, damageModifier, damageSource);
                this.breakApart(true);
                return true;
            }
            this.entityData.set(HEALTH, hp);
            this.entityData.set(HURT_TIME, 10);
        }
        // The inherited fall handling runs whether or not she took damage.
        return super.causeFallDamage(fallDistance, damageModifier, damageSource);
    }

    /** The water surface near her keel, or NaN. */
    private double waterSurface() {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int x = Mth.floor(this.getX());
        int z = Mth.floor(this.getZ());
        // Searches her column from 2 above to 3 below her block. The first water block found going
        // down gives its y plus the fluid's height in that block.
        for (int y = Mth.floor(this.getY()) + 2; y >= Mth.floor(this.getY()) - 3; y--) {
            p.set(x, y, z);
            if (this.level().getFluidState(p).is(FluidTags.WATER))
                return y + this.level().getFluidState(p).getHeight(this.level(), p);
        }
        return Double.NaN;
    }

    /** True if any hull point, moved by (dx, dz) and turned by this tick's turn, meets a solid block. */
    private boolean hullHits(double dx, double dz) {
        // Uses the heading after this tick's turn, so a turn into a wall is caught too.
        if (this.kind.hull.length == 0) return false;
        float yaw = (this.getYRot() + this.turnSpeed) * Mth.DEG_TO_RAD;
        double s = Mth.sin(yaw), c = Mth.cos(yaw);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Kind-specific heights win. Otherwise ground uses 1.2, ships 0.4 and 1.4, and airships
        // three heights, taller for the war airship.
        double[] heights = this.kind.hullHeights != null ? this.kind.hullHeights : switch (this.kind.medium) {
            case GROUND -> new double[]{1.2};
            case WATER -> new double[]{0.4, 1.4};
            case AIR -> this.kind == VehicleKind.WAR_AIRSHIP ? new double[]{0.3, 6.5, 9.0} : new double[]{0.3, 5.5, 7.5};
        };
        for (double[] h : this.kind.hull) {
            double wx = this.getX() + dx + h[1] * -s + h[0] * -c;
            double wz = this.getZ() + dz + h[1] * c + h[0] * -s;
            for (double hy : heights) {
                p.set(Mth.floor(wx), Mth.floor(this.getY() + hy), Mth.floor(wz));
                BlockState st = this.level().getBlockState(p);
                // Leaves and slight blocks don't block a hull.
                if (!st.getCollisionShape(this.level(), p).isEmpty() && !st.is(BlockTags.LEAVES) && !this.slight(st, p)) return true;
            }
        }
        return false;
    }

    /** Client-side animation: wheels, propellers, helm, roll, pitch and effects. */
    private void animate() {
        // Client only. Previous values are saved first so rendering can interpolate.
        this.wheelTurnO = this.wheelTurn;
        this.propTurnO = this.propTurn;
        this.rollO = this.roll;
        this.pitchO = this.pitch;
        this.helmO = this.helm;
        // Horizontal movement projected on the bow: positive ahead, negative astern.
        Vec3 d = new Vec3(this.getX() - this.xo, 0.0, this.getZ() - this.zo);
        double moved = d.dot(this.forward());
        this.travelled += moved;
        // The wheel turns 1 unit for every 0.5 blocks moved.
        this.wheelTurn += (float) (moved / 0.5);
        // Propellers always turn a little, faster with throttle either way.
        this.propTurn += 0.25f + Math.abs(this.throttle()) * 0.9f;
        float turn = Mth.wrapDegrees(this.getYRot() - this.yRotO);
        // The helm shows this tick's turn as a fraction of the kind's turn rate, from -1 to 1,
        // eased 12% per tick.
        float helmWant = this.kind.turnRate > 0f ? Mth.clamp(turn / this.kind.turnRate, -1f, 1f) : 0f;
        this.helm += (helmWant - this.helm) * 0.12f;
        // Ships lean out of a turn at 3× the turn rate with a slow sway, and airships at 2×.
        // Planes bank into it at 7×, up to 38°. Ground vehicles stay level.
        float want = this.kind.medium == VehicleKind.Medium.WATER ? -turn * 3.0f + Mth.sin(this.tickCount * 0.07f) * 1.6f
                : this.kind.medium == VehicleKind.Medium.AIR ? -turn * 2.0f : 0f;
        if (this.kind.winged()) want = Mth.clamp(turn * 7.0f, -38.0f, 38.0f);
        // A sinking ship lists to one side.
        if (this.sinking()) want = ((this.getId() & 1) == 0 ? 1.0f : -1.0f) * Math.min(24.0f, 4.0f + this.sinkTicks() * 0.12f);
        // Roll eases 8% per tick toward its target.
        this.roll += (want - this.roll) * 0.08f;
        double accel = moved - this.lastAlong;
        this.lastAlong = moved;
        float pitchWant = switch (this.kind.medium) {
            // Ships pitch with acceleration and speed. Airships pitch with climb rate and
            // acceleration. Ground vehicles rock with distance travelled, more at speed.
            case WATER -> (float) (-Mth.clamp(accel * 140.0, -3.0, 3.0) - Mth.clamp(moved * 5.0, -1.0, 2.5));
            case AIR -> (float) (-Mth.clamp((this.getY() - this.yo) * 30.0, -6.0, 6.0) - Mth.clamp(accel * 90.0, -2.0, 2.0));
            default -> (float) (Mth.sin((float) (this.travelled * 3.1)) * Mth.clamp(Math.abs(moved) * 8.0, 0.0, 1.0) * 0.8);
        };
        // Planes pitch with climb rate, up to 22°, and sit level on the ground.
        if (this.kind.winged()) pitchWant = this.onGround() ? 0f : (float) -Mth.clamp((this.getY() - this.yo) * 60.0, -22.0, 22.0);
        // Sinking, the bow dips 0.06° per tick up to 9°, reached at tick 150.
        if (this.sinking()) pitchWant = -Math.min(9.0f, this.sinkTicks() * 0.06f);
        this.pitch += (pitchWant - this.pitch) * 0.07f;
        if (this.kind.winged()) this.smoke();
        else if (this.kind.medium == VehicleKind.Medium.AIR && this.kind.burners.length > 0
                && (this.fuel() > 0 || this.getControllingPassenger() != null) && this.random.nextInt(3) == 0) {
            Vec3 b0 = this.kind.burners[this.random.nextInt(this.kind.burners.length)];
            Vec3 b = this.toWorld(b0.x, b0.y, b0.z);
            this.level().addParticle(ParticleTypes.FLAME, b.x + this.random.nextGaussian() * 0.1, b.y,
                    b.z + this.random.nextGaussian() * 0.1, 0.0, 0.04, 0.0);
            this.level().addParticle(ParticleTypes.SMOKE, b.x, b.y + 0.3, b.z, 0.0, 0.05, 0.0);
        }
        // Bow spray when under way.
        if (this.kind.medium == VehicleKind.Medium.WATER && Math.abs(moved) > 0.12) {
            Vec3 bow = this.toWorld(0.0, 0.1, this.kind.bowZ);
            this.level().addParticle(ParticleTypes.SPLASH, bow.x + this.random.nextGaussian() * 0.3, bow.y,
                    bow.z + this.random.nextGaussian() * 0.3, 0.0, 0.1, 0.0);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Events other than the three broadside events go to the usual handling.
        if (id != EVENT_FIRED_PORT && id != EVENT_FIRED_STARBOARD && id != EVENT_FIRED_BOW) {
            super.handleEntityEvent(id);
            return;
        }
        // Recoil: a bow gun pitches her, a broadside rolls her away from the side fired; airships move less.
        float heavy = this.kind.medium == VehicleKind.Medium.AIR ? 0.7f : 1.0f;
        // A bow shot pitches her 2.5° and a broadside rolls her 6°, both scaled by 0.7 for
        // airships. animate() then eases these back.
        if (id == EVENT_FIRED_BOW) this.pitch -= 2.5f * heavy;
        else this.roll += (id == EVENT_FIRED_PORT ? 6.0f : -6.0f) * heavy;
        FIRED_CLIENT.accept(this);
    }

    /** Cannon report and the recoil event for {@code side}. */
    private void fired(ServerLevel sl, int side) {
        // Plays the report and broadcasts the recoil event, mapping the side as fireAt() does.
        sl.playSound(null, this.getX(), this.getY(), this.getZ(), VSounds.CANNON.get(), SoundSource.NEUTRAL, 4.0f,
                0.9f + this.random.nextFloat() * 0.2f);
        sl.broadcastEntityEvent(this, side == 0 ? EVENT_FIRED_BOW : side < 0 ? EVENT_FIRED_PORT : EVENT_FIRED_STARBOARD);
    }

    /** Fires for {@code gunner}: a plane's gun, the gunner's station, or every gun on {@code side}. */
    public void fire(Player gunner, int side) {
        // Planes fire their forward gun and station gunners fire their station. Anyone else fires
        // every gun on the given side.
        int st = this.stationOf(gunner);
        if (this.kind.winged()) {
            this.fireGun(gunner);
            return;
        }
        if (st >= 0) {
            this.fireStation(gunner, st);
            return;
        }
        // One cooldown serves both bow and broadside for manual fire.
        if (this.cooldown > 0 || !this.kind.armed() || !(this.level() instanceof ServerLevel sl)) return;
        boolean bears = false;
        // Checks for any gun on that side before using up balls.
        for (VehicleKind.Cannon c : this.kind.cannons) bears |= c.side() == side;
        if (!bears) {
            gunner.sendOverlayMessage(Component.translatable(side == 0 ? "aoso_vessels.no_bow_gun" : "aoso_vessels.no_side_gun"));
            return;
        }
        int fired = 0;
        for (VehicleKind.Cannon c : this.kind.cannons) {
            if (c.side() != side) continue;
            // One ball per gun, from the hold or the gunner. Running out stops the volley, so it
            // can fire partly.
            if (!this.takeBall(gunner)) break;
            Vec3 at = this.toWorld(c.at().x, c.at().y, c.at().z);
            Vec3 dir = this.aim(gunner, side);
            Cannonball ball = new Cannonball(sl, gunner, at.add(dir.scale(1.0)), dir.scale(3.2).add(this.getDeltaMovement()), false);
            sl.addFreshEntity(ball);
            Vec3 mz = at.add(dir.scale(1.2));
            sl.sendParticles(ParticleTypes.EXPLOSION, mz.x, mz.y, mz.z, 2, 0.2, 0.2, 0.2, 0.0);
            sl.sendParticles(ParticleTypes.FLAME, mz.x, mz.y, mz.z, 12, 0.15, 0.15, 0.15, 0.12);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, mz.x, mz.y, mz.z, 18, 0.4, 0.3, 0.4, 0.08);
            sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, mz.x, mz.y, mz.z, 6, 0.3, 0.2, 0.3, 0.02);
            fired++;
        }
        if (fired > 0) {
            this.fired(sl, side);
            // Bow fire waits 30 ticks and a broadside 80.
            this.cooldown = side == 0 ? 30 : 80;
            return;
        }
        // Reached only when no gun fired, which means no ball was available for the first one.
        gunner.sendOverlayMessage(Component.translatable("aoso_vessels.no_balls"));
    }

    /** A plane's forward gun, alternating barrels. */
    private void fireGun(Player gunner) {
        // Uses the first cannon entry as the gun position, so a plane kind needs at least one.
        if (this.cooldown > 0 || !(this.level() instanceof ServerLevel sl) || this.kind.cannons.length == 0) return;
        // With no rounds, the shot is refused and the gun waits 10 ticks.
        if (!this.takeRound(gunner)) {
            gunner.sendOverlayMessage(Component.translatable("aoso_vessels.no_rounds"));
            this.cooldown = 10;
            return;
        }
        VehicleKind.Cannon c = this.kind.cannons[0];
        this.gunLeft = !this.gunLeft;
        // Barrels sit 0.28 either side of the gun point.
        Vec3 at = this.toWorldTilted(c.at().x + (this.gunLeft ? 0.28 : -0.28), c.at().y, c.at().z);
        float base = this.getYRot();
        // Aim follows the gunner's look within 30° of the nose and 40° up or down.
        float off = Mth.clamp(Mth.wrapDegrees(gunner.getYRot() - base), -30.0f, 30.0f);
        float pitch = Mth.clamp(gunner.getXRot(), -40.0f, 40.0f);
        Vec3 dir = Vec3.directionFromRotation(pitch, base + off);
        dir = dir.add(this.random.nextGaussian() * 0.008, this.random.nextGaussian() * 0.008, this.random.nextGaussian() * 0.008)
                .normalize();
        // Bullets start 0.6 out along the aim at 5 blocks per tick plus her velocity.
        sl.addFreshEntity(new PlaneBullet(sl, gunner, at.add(dir.scale(0.6)), dir.scale(5.0).add(this.getDeltaMovement())));
        Vec3 mz = at.add(dir.scale(0.8));
        sl.sendParticles(ParticleTypes.FLAME, mz.x, mz.y, mz.z, 2, 0.04, 0.04, 0.04, 0.02);
        sl.sendParticles(ParticleTypes.SMOKE, mz.x, mz.y, mz.z, 2, 0.05, 0.05, 0.05, 0.01);
        sl.playSound(null, mz.x, mz.y, mz.z, VSounds.PLANE_GUN.get(), SoundSource.NEUTRAL, 2.2f,
                0.95f + this.random.nextFloat() * 0.1f);
        // Two-tick cooldown between shots.
        this.cooldown = 2;
    }

    /** Takes one iron nugget from the hold, then the gunner; free in creative. */
    private boolean takeRound(Player gunner) {
        // Creative costs nothing. Otherwise the first nugget stack in the hold is used, then the
        // first in the gunner's inventory.
        if (gunner.getAbilities().instabuild) return true;
        Item nugget = Items.IRON_NUGGET;
        for (int i = 0; i < this.hold.getContainerSize(); i++) {
            if (this.hold.getItem(i).is(nugget)) {
                this.hold.getItem(i).shrink(1);
                return true;
            }
        }
        for (int i = 0; i < gunner.getInventory().getContainerSize(); i++) {
            if (gunner.getInventory().getItem(i).is(nugget)) {
                gunner.getInventory().getItem(i).shrink(1);
                return true;
            }
        }
        return false;
    }

    private Vec3 aim(Player gunner, int side) {
        // aimDir() with a small Gaussian scatter.
        Vec3 d = aimDir(this.getYRot(), gunner.getYRot(), gunner.getXRot(), side, this.kind.lowest());
        return d.add(this.random.nextGaussian() * 0.01, this.random.nextGaussian() * 0.01, this.random.nextGaussian() * 0.01)
                .normalize();
    }

    /** The gunner's look, limited to 35 degrees either side of the gun's facing and to its elevation range. */
    public static Vec3 aimDir(float vesselYaw, float gunnerYaw, float gunnerPitch, int side, float lowest) {
        // Bow guns centre on the bow, port on yaw - 90 and starboard on yaw + 90, with the look
        // allowed 35° either way. Elevation runs from -6° for the bow (or the kind's lowest for
        // broadsides) up to 30°, plus 4°. A level look from the bow aims 4° up.
        float base = vesselYaw + (side == 0 ? 0.0f : side < 0 ? -90.0f : 90.0f);
        float off = Mth.clamp(Mth.wrapDegrees(gunnerYaw - base), -35.0f, 35.0f);
        float pitch = Mth.clamp(-gunnerPitch, side == 0 ? -6.0f : lowest, 30.0f) + 4.0f;
        // Negated because a negative x rotation points up in directionFromRotation().
        return Vec3.directionFromRotation(-pitch, base + off);
    }

    /** Fires every gun of station {@code st}. */
    public void fireStation(Player gunner, int st) {
        // Server only, with a station index in range.
        if (!(this.level() instanceof ServerLevel sl) || st < 0 || st >= this.stationCd.length) return;
        if (this.stationCd[st] > 0) {
            gunner.sendOverlayMessage(Component.translatable("aoso_vessels.gun.loading"));
            return;
        }
        int side = this.kind.stations[st].side();
        int fired = 0;
        for (int i = 0; i < this.kind.cannons.length; i++) {
            // Only cannons assigned to this station fire, each taking one ball.
            if (this.kind.gunStation[i] != st) continue;
            if (!this.takeBall(gunner)) break;
            VehicleKind.Cannon c = this.kind.cannons[i];
            Vec3 at = this.toWorld(c.at().x, c.at().y, c.at().z);
            Vec3 dir = this.aim(gunner, side);
            sl.addFreshEntity(new Cannonball(sl, gunner, at.add(dir.scale(1.0)), dir.scale(3.2).add(this.getDeltaMovement()), false));
            Vec3 mz = at.add(dir.scale(1.2));
            sl.sendParticles(ParticleTypes.EXPLOSION, mz.x, mz.y, mz.z, 2, 0.2, 0.2, 0.2, 0.0);
            sl.sendParticles(ParticleTypes.FLAME, mz.x, mz.y, mz.z, 12, 0.15, 0.15, 0.15, 0.12);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, mz.x, mz.y, mz.z, 18, 0.4, 0.3, 0.4, 0.08);
            fired++;
        }
        if (fired > 0) {
            this.fired(sl, side);
            // The station then waits STATION_COOLDOWN ticks.
            this.stationCd[st] = STATION_COOLDOWN;
            return;
        }
        gunner.sendOverlayMessage(Component.translatable("aoso_vessels.no_balls"));
    }

    /** Index of the first gun of station {@code st}, or -1. */
    public int firstGun(int st) {
        // Station mapping runs over cannon indices in order.
        for (int i = 0; i < this.kind.cannons.length; i++) if (this.kind.gunStation[i] == st) return i;
        return -1;
    }

    /** Drops a cannonball as a bomb. */
    public void bomb(Player gunner) {
        // Only kinds that carry bombs, with a 25-tick gap between drops.
        if (this.bombCooldown > 0 || !this.kind.bombs() || !(this.level() instanceof ServerLevel sl)) return;
        if (!this.takeBall(gunner)) {
            gunner.sendOverlayMessage(Component.translatable("aoso_vessels.no_balls"));
            return;
        }
        // Without a set drop point, the bomb falls from 1.2 below her origin.
        Vec3 b0 = this.kind.bomb != null ? this.kind.bomb : new Vec3(0.0, -1.2, 0.0);
        Vec3 at = this.toWorld(b0.x, b0.y, b0.z);
        // The bomb keeps her velocity plus 0.2 downward.
        sl.addFreshEntity(new Cannonball(sl, gunner, at, this.getDeltaMovement().add(0.0, -0.2, 0.0), true));
        sl.playSound(null, at.x, at.y, at.z, SoundEvents.DISPENSER_LAUNCH, SoundSource.NEUTRAL, 1.0f, 0.7f);
        this.bombCooldown = 25;
    }

    /** Takes one cannonball from the hold, then the gunner; free in creative. */
    private boolean takeBall(Player gunner) {
        // Creative costs nothing. Otherwise the first cannonball stack in the hold is used, then
        // the first in the gunner's inventory.
        if (gunner.getAbilities().instabuild) return true;
        Item ball = Vehicles.CANNONBALL.get();
        for (int i = 0; i < this.hold.getContainerSize(); i++) {
            if (this.hold.getItem(i).is(ball)) {
                this.hold.getItem(i).shrink(1);
                return true;
            }
        }
        for (int i = 0; i < gunner.getInventory().getContainerSize(); i++) {
            if (gunner.getInventory().getItem(i).is(ball)) {
                gunner.getInventory().getItem(i).shrink(1);
                return true;
            }
        }
        return false;
    }

    protected void addAdditionalSaveData(ValueOutput out) {
        out.putFloat("Health", this.health());
        out.putInt("Fuel", this.fuel());
        out.putInt("Livery", this.livery());
        out.putString("Pilot", this.pilot);
        // The raw counter is saved, so -1 for afloat survives a reload.
        out.putInt("Sinking", this.entityData.get(SINKING));
        out.putBoolean("Wreck", this.wreck());
        out.putBoolean("StrangerWreck", this.strangerWreck);
        // Copies the hold into a list of the same size for saving.
        NonNullList<ItemStack> items = NonNullList.withSize(this.hold.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < items.size(); i++) items.set(i, this.hold.getItem(i));
        ContainerHelper.saveAllItems(out, items);
        NonNullList<ItemStack> fuel = NonNullList.withSize(this.fuelBox.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < fuel.size(); i++) fuel.set(i, this.fuelBox.getItem(i));
        // The fuel box goes in its own child, apart from the hold's items.
        ContainerHelper.saveAllItems(out.child("FuelBox"), fuel);
    }

    protected void readAdditionalSaveData(ValueInput in) {
        // Missing values load as full health, no fuel, livery 0, no pilot, afloat and not a wreck.
        this.entityData.set(HEALTH, in.getFloatOr("Health", (float) this.kind.maxHealth));
        this.entityData.set(FUEL, in.getIntOr("Fuel", 0));
        this.entityData.set(LIVERY, in.getIntOr("Livery", 0));
        this.pilot = in.getStringOr("Pilot", "");
        this.entityData.set(SINKING, in.getIntOr("Sinking", -1));
        this.entityData.set(WRECK, in.getBooleanOr("Wreck", false));
        this.strangerWreck = in.getBooleanOr("StrangerWreck", false);
        NonNullList<ItemStack> items = NonNullList.withSize(this.hold.getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(in, items);
        for (int i = 0; i < items.size(); i++) this.hold.setItem(i, items.get(i));
        NonNullList<ItemStack> fuel = NonNullList.withSize(this.fuelBox.getContainerSize(), ItemStack.EMPTY);
        // A save without a fuel-box child loads an empty box.
        ContainerHelper.loadAllItems(in.childOrEmpty("FuelBox"), fuel);
        for (int i = 0; i < fuel.size(); i++) this.fuelBox.setItem(i, fuel.get(i));
    }

    /** Sets her heading and full health when placed. */
    public void place(float yaw) {
        // Sets the previous-tick yaw too, so the first frame doesn't swing from a stale heading.
        this.setYRot(yaw);
        this.yRotO = yaw;
        this.entityData.set(HEALTH, (float) this.kind.maxHealth);
    }

    public ItemStack getPickResult() {
        // The vehicle's registered item for her kind.
        return new ItemStack(Vehicles.ITEMS.get(this.kind).get());
    }

    /** Client hook that moves what stands on the deck from the hull's old pose to its new one. */
    public interface Carry {
        /**
         * Receives the hull's pose at the end of the previous tick. The vehicle's current pose
         * gives the new one.
         */
        void carry(Vehicle vehicle, double ox, double oy, double oz, float oyaw);
    }
}
