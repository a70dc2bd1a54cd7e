/*
 * Couples pairs of sea hulls so they move as one. tick runs on the server for each water hull: it
 * counts down hookRest, calls seek every tenth tick while unpaired, and once paired either parts
 * the lash or, for a held follower, eases a stored offset and pins the follower to its leader.
 * Both hulls store each other's id through setGrapple. The follower keeps its position and yaw
 * relative to the leader, expressed in the leader's frame by local and turned back into world
 * space with toWorld. byHand hooks or releases directly for a player, and railOpen and
 * placeGangway read the same pairing to open rails and lay planks.
 */
package com.torrolor.vessels.vehicle;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Grappling adjacent vessels: two sea hulls brought close enough catch and
 * lash themselves together. One becomes the leader, the other follows; the
 * leader moves on its own and a held follower rigidly inherits its motion,
 * with gangway planks laid across between the decks.
 *
 * <p>A lash parts when the pair drifts too far apart, the partner dies, or a
 * moving leader keeps pulling for too long. Parted lashes leave both hulls
 * unwilling to hook again for a while.</p>
 */
public final class Grapple {
    private Grapple() {}

    public static final int PLANKS = 4;


    /**
     * Logging is on whenever the system property aoso.test.script is set to any non-empty value.
     */
    private static final boolean DEBUG = !System.getProperty("aoso.test.script", "").isEmpty();
    private static final Logger LOG = LoggerFactory.getLogger("AosoVessels");

    private static final double REACH = 4.5; // widest gap seek() will hook across

    /** per-kind measurements in local coordinates: half beam, half length and
     *  the main deck's height (that of the widest cell), cached per kind. */
    private static final Map<VehicleKind, double[]> MEASURE = new EnumMap<>(VehicleKind.class);

    /**
     * Each deck cell is read as {x, z, deck height, width}, and its extent on both axes is offset
     * plus half width. For example, a cell {1.5, -3, 2, 2} gives a half beam of 2.5 and a half
     * length of 4. The deck height comes from the first widest cell, since ties do not replace it,
     * and it stays 1 for a kind with no cells.
     */
    private static double[] measure(Vehicle v) {
        return MEASURE.computeIfAbsent(v.kind, k -> {
            double beam = 0, length = 0, deck = 1, widest = -1;
            for (float[] c : k.decks) {
                beam = Math.max(beam, Math.abs(c[0]) + c[3] / 2.0);
                length = Math.max(length, Math.abs(c[1]) + c[3] / 2.0);
                if (c[3] > widest) {
                    widest = c[3];
                    deck = c[2];
                }
            }
            return new double[] { beam, length, deck };
        });
    }

    static double halfBeam(Vehicle v) { return measure(v)[0]; }
    static double mainDeck(Vehicle v) { return measure(v)[2]; }

    /** the leader of a pair: a player-piloted hull leads; otherwise the hull
     *  with more health, then the lower entity id. */
    static boolean leads(Vehicle a, Vehicle b) {
        // The order is pilot, then the kind's maxHealth, then id. For two distinct hulls leads(a,
        // b) is always the opposite of leads(b, a), so both partners agree on the roles when each
        // runs tick.
        boolean pa = a.getControllingPassenger() instanceof Player;
        boolean pb = b.getControllingPassenger() instanceof Player;
        if (pa != pb) {
            return pa;
        }
        if (a.kind.maxHealth != b.kind.maxHealth) {
            return a.kind.maxHealth > b.kind.maxHealth;
        }
        return a.getId() < b.getId();
    }

    /** a follower is held in place alongside its leader unless a player
     *  pilots it. */
    static boolean held(Vehicle follower, Vehicle leader) {
        return !(follower.getControllingPassenger() instanceof Player);
    }

    /** whether a player rides this hull or stands on its deck. */
    static boolean manned(Vehicle v) {
        return manned(v, false);
    }

    /** {@code fairGame} counts only players that are neither in creative
     *  nor spectator mode. */
    static boolean manned(Vehicle v, boolean fairGame) {
        // A passenger counts whatever its game mode, unless fairGame is set.
        for (Entity e : v.getPassengers()) {
            if (e instanceof Player p && (!fairGame || fair(p))) {
                return true;
            }
        }
        // A player standing on deck must be within 1 block sideways and 3 vertically of the hull's
        // box, and deckUnder must resolve to this hull, so a player on a neighbouring hull is not
        // counted.
        AABB deck = v.getBoundingBox().inflate(1.0, 3.0, 1.0);
        for (Player p : v.level().getEntitiesOfClass(Player.class, deck)) {
            if (!p.isSpectator() && (!fairGame || fair(p)) && Vehicle.deckUnder(p) == v) {
                return true;
            }
        }
        return false;
    }

    private static boolean fair(Player p) {
        return !p.isCreative() && !p.isSpectator();
    }

    /** hulls whose pilot is 'aoso_seas:pirate'. */
    static boolean pirate(Vehicle v) {
        return "aoso_seas:pirate".equals(v.pilot());
    }

    /** whether seek() may hook this pair: only a pirate with a non-pirate,
     *  and only with a fair player aboard either hull. */
    static boolean grapples(Vehicle a, Vehicle b) {
        // Two pirates or two non-pirates never hook through seek.
        if (pirate(a) == pirate(b)) {
            return false;
        }
        return manned(a, true) || manned(b, true);
    }

    /** a player's grapple action: hook the nearest free sea hull in range,
     *  or release the current lash. Failures explain themselves in the
     *  overlay. */
    public static void byHand(Player p, boolean hook) {
        // Grappling is resolved only on the server, so a client call does nothing.
        if (!(p.level() instanceof ServerLevel sl)) {
            return;
        }
        // The player may ride the hull or just stand on its deck.
        Vehicle v = p.getVehicle() instanceof Vehicle pv ? pv : Vehicle.deckUnder(p);
        if (v == null || v.kind.medium != VehicleKind.Medium.WATER) {
            p.sendOverlayMessage(Component.translatable("aoso_vessels.grapple.aboard"));
            return;
        }
        Vehicle other = v.grappled();
        if (!hook) {
            if (other == null) {
                p.sendOverlayMessage(Component.translatable("aoso_vessels.grapple.free"));
                return;
            }
            // A release by hand reports as a cut and rests both hulls for 600 ticks, longer than
            // any rest set by tick, so seek leaves them alone for a while.
            release(sl, v, other, true);
            v.hookRest = 600;
            other.hookRest = 600;
            return;
        }
        if (other != null) {
            p.sendOverlayMessage(Component.translatable("aoso_vessels.grapple.already"));
            return;
        }
        // the nearest free sea hull whose gap is under 6.5 blocks
        double r = v.kind.width + 14.0;
        Vehicle best = null;
        double bestGap = 6.5;
        // Candidates are water hulls that are themselves unpaired, found within the hull's width
        // plus 14 blocks. The nearest by gap wins, provided its gap is under 6.5, which is wider
        // than seek's REACH of 4.5. The pirate, manned and relative-speed checks of seek are not
        // applied here.
        for (Vehicle o : sl.getEntitiesOfClass(Vehicle.class,
                v.getBoundingBox().inflate(r, 4.0, r),
                o -> o != v && o.kind.medium == VehicleKind.Medium.WATER && o.grappled() == null)) {
            double g = gap(v, o);
            if (g < bestGap) {
                bestGap = g;
                best = o;
            }
        }
        if (best == null) {
            p.sendOverlayMessage(Component.translatable("aoso_vessels.grapple.none"));
            return;
        }
        // a hook by hand ignores any rest left on either hull
        v.hookRest = 0;
        best.hookRest = 0;
        // hook picks leader and follower by leads, not by who acted.
        hook(sl, v, best);
    }

    /** hull half-length along its own axis. */
    static double halfLength(Vehicle v) { return measure(v)[1]; }

    /** the closest distance between two hulls, measured between their deck
     *  cells rather than their origins. Pairs too far apart to matter get a
     *  rough estimate from their centres and reaches. */
    static double gap(Vehicle a, Vehicle b) {
        // A hull's reach is its half length plus its half beam, a bound on how far any deck cell
        // can lie from its centre.
        double reachA = halfLength(a) + halfBeam(a);
        double reachB = halfLength(b) + halfBeam(b);
        double cd = Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
        // For example, with reaches of 8 and 6 and centres 20 apart, 20 > 16 takes the shortcut
        // and returns 6.
        if (cd > reachA + reachB + 2.0) {
            return cd - reachA - reachB;
        }
        // Every cell pair is treated as two circles of the cells' widths in world x/z, and the
        // result is the smallest edge-to-edge distance between them.
        double best = Double.MAX_VALUE;
        float[][] da = a.kind.decks;
        float[][] db = b.kind.decks;
        // B's cell centres in world x/z
        double[] bx = new double[db.length], bz = new double[db.length];
        for (int j = 0; j < db.length; j++) {
            Vec3 w = b.toWorld(db[j][0], 0, db[j][1]);
            bx[j] = w.x;
            bz[j] = w.z;
        }
        for (float[] ca : da) {
            Vec3 w = a.toWorld(ca[0], 0, ca[1]);
            for (int j = 0; j < db.length; j++) {
                double dx = w.x - bx[j], dz = w.z - bz[j];
                double rr = (ca[3] + db[j][3]) * 0.5;
                // centre distance minus the two half widths is the edge gap
                double d2 = dx * dx + dz * dz;
                // A pair whose centres are farther than best + rr cannot lower best, so the square
                // root is skipped for it. The first comparison always passes while best is still
                // MAX_VALUE.
                if (d2 < (best + rr) * (best + rr)) {
                    best = Math.min(best, Math.sqrt(d2) - rr);
                }
            }
        }
        // Overlapping cells give a negative edge gap, so the result is clamped at zero.
        return Math.max(0.0, best);
    }

    /** a world point expressed in this hull's local frame. */
    static Vec3 local(Vehicle v, Vec3 world) {
        // Subtracts the hull's origin and rotates x/z by its yaw, while y is only a height
        // difference. tick and hook store this result and later turn it back into world space
        // through toWorld.
        double rad = v.getYRot() * Mth.DEG_TO_RAD;
        double s = Math.sin(rad), c = Math.cos(rad);
        double dx = world.x - v.getX(), dz = world.z - v.getZ();
        return new Vec3(dx * -c + dz * -s, world.y - v.getY(), dx * -s + dz * c);
    }

    /** per-tick lashing logic for sea hulls, server side. */
    static void tick(Vehicle v) {
        if (!(v.level() instanceof ServerLevel sl) || v.kind.medium != VehicleKind.Medium.WATER) {
            return;
        }
        // The rest counts down even while paired, so a rest set at release ends on schedule.
        if (v.hookRest > 0) {
            v.hookRest--;
        }
        Vehicle other = v.grappled();
        if (other == null) {
            // The partner id is set but grappled() found no partner, so the stale id is cleared.
            if (v.grappleId() >= 0) {
                // the partner is gone: clean up
                v.setGrapple(-1);
            }
            // Adding the id spreads searches across ticks, so hulls do not all search on the same
            // tick.
            if ((v.tickCount + v.getId()) % 10 == 0) {
                seek(sl, v);
            }
            return;
        }
        double far = v.distanceTo(other);
        // a leader moving faster than 0.22 a tick counts up; slowing resets it
        if (leads(v, other)) {
            double speed = v.getDeltaMovement().horizontalDistance();
            // Only the leader keeps a castOff count. For example, 61 ticks in a row above 0.22
            // takes it past 60 and cuts the lash, and any slower tick resets it to 0.
            v.castOff(speed > 0.22 ? v.castOff() + 1 : 0);
        }
        // Both hulls' counters are checked, so the follower also parts when its leader's count
        // runs out.
        boolean cut = v.castOff() > 60 || other.castOff() > 60;
        // parting lines: partner dead, too far apart, or pulled loose
        if (!other.isAlive() || far > halfLength(v) + halfLength(other) + 10.0 || cut) {
            if (DEBUG) {
                LOG.info("AOSO_GRAPPLE parting #{} at {} from #{} at {}: far {} alive {} cut {}",
                    v.getId(), v.blockPosition().toShortString(), other.getId(),
                    other.blockPosition().toShortString(),
                    String.format("%.1f", far), other.isAlive(), cut);
            }
            release(sl, v, other, cut);
            // A cut rests both hulls for 400 ticks, and any other parting rests them for 100.
            v.hookRest = other.hookRest = cut ? 400 : 100;
            return;
        }
        // only a held follower is moved; the leader sails on its own and forgets any old leader,
        // so it takes a fresh offset once it follows again
        if (leads(v, other) || !held(v, other)) {
            v.grappleLead = -1;
            return;
        }
        // take the current offset from a new leader
        if (v.grappleLead != other.getId()) {
            v.setGrappleRel(local(other, v.position()),
                Mth.wrapDegrees(v.getYRot() - other.getYRot()));
            v.grappleLead = other.getId();
        }
        // ease alongside, just clear of the leader's beam
        Vec3 rel = v.grappleRel();
        double target = (halfBeam(other) + halfBeam(v) + 0.1)
            * Math.signum(rel.x == 0 ? 1.0 : rel.x);
        // Sideways, the follower moves toward the leader's beam plus its own plus 0.1, on the side
        // it is already on, at most 0.08 a tick. For example, beams of 2 and 1.5 with rel.x = -5
        // give a target of -3.6, so nx = -4.92.
        double nx = rel.x + Mth.clamp(target - rel.x, -0.08, 0.08);
        // fore and aft, ease within half the shorter half length of the
        // leader's centre
        double along = Math.max(0.0, Math.min(halfLength(other), halfLength(v)) * 0.5);
        // Fore and aft, the offset is pulled into a band of plus or minus half the shorter half
        // length. For example, half lengths of 6 and 4 give a band of 2, so rel.z = 3 steps to
        // 2.92.
        double nz = rel.z + Mth.clamp(Mth.clamp(rel.z, -along, along) - rel.z, -0.08, 0.08);
        // yaw converges on whichever of 0/180 is nearer
        float yaw = v.grappleYaw();
        // For example, yaw 170 picks 180 and moves to 171.2. Yaw -100 also picks 180, because
        // wrapDegrees(280) = -80 clamps to -1.2, giving -101.2, which heads for -180.
        float square = Math.abs(Mth.wrapDegrees(yaw)) < 90 ? 0 : 180;
        float ny = yaw + Mth.clamp(Mth.wrapDegrees(square - yaw), -1.2F, 1.2F);
        v.setGrappleRel(new Vec3(nx, rel.y, nz), ny);
        Vec3 w = other.toWorld(nx, rel.y, nz);
        // Position, yaw and velocity are all copied from the leader each tick, so the follower
        // moves rigidly with it.
        v.setPos(w.x, w.y, w.z);
        v.setYRot(other.getYRot() + ny);
        v.setDeltaMovement(other.getDeltaMovement());
    }

    /** looks for a free, rested sea hull nearby to hook, while this hull is
     *  rested and either manned or piloted by a pirate. */
    private static void seek(ServerLevel sl, Vehicle v) {
        // Only the searching hull's own rest blocks a search here. The candidate's rest is checked
        // in the filter below.
        if (v.hookRest > 0) {
            return;
        }
        // A pirate hull seeks even with nobody aboard. grapples still requires a fair player on
        // one of the two hulls.
        if (!manned(v) && !pirate(v)) {
            return;
        }
        double r = v.kind.width + 12.0;
        for (Vehicle o : sl.getEntitiesOfClass(Vehicle.class,
                v.getBoundingBox().inflate(r, 4.0, r),
                o -> o != v && o.kind.medium == VehicleKind.Medium.WATER
                    && o.grappled() == null
                    && o.hookRest <= 0)) {
            // The first candidate that passes wins, in the order getEntitiesOfClass returns them,
            // not the nearest one.
            if (!grapples(v, o)
                // only a pair sailing together makes fast: relative motion
                // under 0.3 blocks a tick.
                || o.getDeltaMovement().subtract(v.getDeltaMovement())
                    .horizontalDistance() > 0.3 || gap(v, o) > REACH) {
                continue;
            }
            hook(sl, v, o);
            return;
        }
    }

    /** couples the pair and records the follower's offset from the leader. */
    private static void hook(ServerLevel sl, Vehicle a, Vehicle b) {
        // Both ids are set on both hulls. The offset is stored only on the follower, since tick
        // moves only the follower.
        Vehicle lead = leads(a, b) ? a : b;
        Vehicle follow = lead == a ? b : a;
        a.setGrapple(b.getId());
        b.setGrapple(a.getId());
        // This offset is the follower's current position, so tick starts from where the hulls
        // actually met and eases from there.
        Vec3 rel = local(lead, follow.position());
        follow.setGrappleRel(rel, Mth.wrapDegrees(follow.getYRot() - lead.getYRot()));
        follow.grappleLead = lead.getId();

        // Sounds and the message are centred between the two hulls.
        Vec3 mid = a.position().add(b.position()).scale(0.5);
        sl.playSound(null, mid.x, mid.y, mid.z, SoundEvents.CHAIN_PLACE, SoundSource.NEUTRAL, 2.0F, 0.6F);
        sl.playSound(null, mid.x, mid.y, mid.z, SoundEvents.WOOD_HIT, SoundSource.NEUTRAL, 2.0F, 0.5F);
        tell(sl, mid, Component.translatable("aoso_vessels.grapple.hooked"));
        if (DEBUG) {
            LOG.info("AOSO_GRAPPLE hooked {} #{} at {} (lead, pilot '{}') and {} #{} at {} (pilot '{}') gap {}",
                lead.kind, lead.getId(), lead.blockPosition().toShortString(), lead.pilot(),
                follow.kind, follow.getId(), follow.blockPosition().toShortString(), follow.pilot(),
                String.format("%.2f", gap(a, b)));
        }
    }

    /**
     * Clears the pairing on both sides at once. b may be null, in which case only a is cleared.
     * cut chooses the cut or parted message.
     */
    static void release(ServerLevel sl, Vehicle a, @Nullable Vehicle b, boolean cut) {
        a.setGrapple(-1);
        a.grappleLead = -1;
        if (b != null) {
            b.grappleLead = -1;
        }
        if (b != null) {
            b.setGrapple(-1);
        }
        Vec3 at = a.position();
        sl.playSound(null, at.x, at.y, at.z, SoundEvents.LEAD_BREAK, SoundSource.NEUTRAL, 2.0F, 0.7F);
        tell(sl, at, Component.translatable(cut
            ? "aoso_vessels.grapple.cut" : "aoso_vessels.grapple.parted"));
        if (DEBUG) {
            LOG.info("AOSO_GRAPPLE released {} cut {}", a.kind, cut);
        }
    }

    private static void tell(ServerLevel sl, Vec3 at, Component c) {
        // The overlay goes to every player within 40 blocks of the point, whether or not they are
        // aboard.
        for (Player p : sl.getEntitiesOfClass(Player.class, new AABB(at, at).inflate(40.0))) {
            p.sendOverlayMessage(c);
        }
    }

    /** whether a rail of this hull lies close to the grappled partner's
     *  deck cells and so stands open; cached per tick. */
    public static boolean railOpen(Vehicle v, RailPart rail) {
        // The result is computed at most once per hull tick per rail. The initial openTick of
        // Integer.MIN_VALUE forces the first call to compute.
        if (rail.openTick == v.tickCount) {
            return rail.openNow;
        }
        // The cache is stamped before the early returns, so a closed answer is cached too.
        rail.openTick = v.tickCount;
        rail.openNow = false;
        Vehicle o = v.grappled();
        if (o == null) {
            return false;
        }
        // The rail's position is tested in the partner's frame, against the partner's cells.
        Vec3 l = local(o, rail.position());
        // A quick box reject first: rails more than 2.8 beyond the partner's half beam or half
        // length cannot reach any cell circle below.
        if (Math.abs(l.x) > halfBeam(o) + 2.8 || Math.abs(l.z) > halfLength(o) + 2.8) {
            return false;
        }
        for (float[] c : o.kind.decks) {
            double dx = l.x - c[0], dz = l.z - c[1];
            // A rail opens within 2.2 of a cell's edge. For example, a cell of width 4 opens rails
            // within 4.2 of its centre.
            double r = 2.2 + c[3] * 0.5;
            if (dx * dx + dz * dz < r * r) {
                rail.openNow = true;
                return true;
            }
        }
        return false;
    }

    /** lay the planks from a leading hull across to its partner: from this
     *  hull's side facing the partner to the partner's near side, each end at
     *  its own deck height. Without a partner to lead, the planks are hidden
     *  below the hull. */
    static void placeGangway(Vehicle v, GangwayPart[] planks) {
        if (planks.length == 0) {
            return;
        }
        Vehicle o = v.grappled();
        // Only the leader lays planks, so each pair shows one gangway.
        boolean on = o != null && leads(v, o);
        if (!on) {
            for (GangwayPart g : planks) {
                g.active = false;
                // Inactive planks stay parked 4 blocks under the hull rather than being removed.
                g.setPos(v.getX(), v.getY() - 4.0, v.getZ());
            }
            return;
        }
        // The sign of the partner's local x picks this hull's side facing it, with zero counting
        // as the positive side.
        Vec3 ol = local(v, o.position());
        double side = Math.signum(ol.x == 0 ? 1.0 : ol.x);
        // The near end sits fore or aft by half the partner's offset, kept within a quarter of the
        // hull's width.
        double zMid = Mth.clamp(ol.z * 0.5, -v.kind.width * 0.25, v.kind.width * 0.25);
        double hb = halfBeam(v);
        // Deck height is sampled 0.5 in from the beam edge, slightly inboard of the plank end at
        // 0.3. NaN, meaning no deck there, falls back to the main deck height.
        double deckA = v.deckAt(side * (hb - 0.5), zMid);
        if (Double.isNaN(deckA)) {
            deckA = mainDeck(v);
        }
        // Deck height is used as local y, so each end of the gangway sits at its own hull's deck.
        Vec3 a = v.toWorld(side * (hb - 0.3), deckA, zMid);
        // the far end on the partner's side facing the near end
        Vec3 bl = local(o, a);
        double hbo = halfBeam(o);
        // The far end lies 0.3 inside the partner's beam on the side facing the near end, and fore
        // or aft within 30% of the partner's width.
        double bx = Math.signum(bl.x == 0 ? 1.0 : bl.x) * (hbo - 0.3);
        double bz = Mth.clamp(bl.z, -o.kind.width * 0.3, o.kind.width * 0.3);
        double deckB = o.deckAt(Math.signum(bx) * (hbo - 0.5), bz);
        if (Double.isNaN(deckB)) {
            deckB = mainDeck(o);
        }
        Vec3 b = o.toWorld(bx, deckB, bz);
        for (int i = 0; i < planks.length; i++) {
            // Planks sit at the midpoints of equal segments. For example, 4 planks sit at t =
            // 0.125, 0.375, 0.625 and 0.875 along the line.
            double t = (i + 0.5) / planks.length;
            Vec3 p = a.lerp(b, t);
            GangwayPart g = planks[i];
            g.active = true;
            // Saving the old position before moving lets the renderer interpolate the plank
            // smoothly between ticks.
            g.xo = g.getX();
            g.yo = g.getY();
            g.zo = g.getZ();
            // Lowering by the part's height puts the plank's top on the line between decks.
            g.setPos(p.x, p.y - g.height, p.z);
        }
    }
}
