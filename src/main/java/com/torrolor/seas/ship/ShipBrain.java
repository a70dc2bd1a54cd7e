/*
 * Turns one crewed ship into a player-like driver: each server tick `steer` picks a target heading
 * (`course`) and a target throttle, then returns key flags that close the gap to them. The choice
 * comes from a mode. A pirate with a player in range chases a flank waypoint, firing through
 * `gunnery` and sending men across through `board`. A ship with a player on its deck heaves to.
 * Otherwise a merchant stops for a friendly player nearby or cruises. Land ahead and a stalled
 * hull override the mode. Counters, the quarry, the intruder, the boarders list and the cached
 * hull size persist between ticks, and `Fleet` is told of engagements, surrenders and removals.
 */
package com.torrolor.seas.ship;

import com.torrolor.seas.entity.Crewman;
import com.torrolor.seas.entity.MerchantCaptain;
import com.torrolor.seas.entity.Pirate;
import com.torrolor.seas.entity.PirateCaptain;
import com.torrolor.seas.entity.Sailor;
import com.torrolor.vessels.vehicle.DeckPart;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Steers a crewed ship: every tick it produces a set of booleans fed to the
 * vehicle like a player's keys.
 */
public final class ShipBrain {
    private static final Logger LOG = LogUtils.getLogger();
    /** Debug logging, on only while a test script is set. */
    private static final boolean DEBUG = !System.getProperty("aoso.test.script", "").isEmpty();

    /**
     * The ship's own UUID, used as its key with `Fleet` and to find the ship again in
     * `boardersAcross`.
     */
    public final UUID id;
    public final boolean pirate;
    /**
     * Target heading in degrees. It is never wrapped; `steer` compares it to the real yaw through
     * `wrapDegrees`.
     */
    private float course;
    /**
     * Counts `steer` calls made on a server level, and drives every periodic check.
     */
    private int ticks;
    /**
     * Consecutive ticks with no player within 256 blocks; above 600 the ship is removed.
     */
    private int lonely;
    /**
     * Countdown between head counts. It starts at 0, so the first tick counts the hands at once.
     */
    private int crewCheck;
    /**
     * Stays -1 until the first head count; `crew()` reports that as 0.
     */
    private int crew = -1;
    /**
     * Player currently hunted. It is kept between retargets even if another player comes nearer.
     */
    private @Nullable UUID quarry;
    /**
     * Ticks left before another boarding party may go; it only runs down while `board` is being
     * called.
     */
    private int boardCd;
    private int retarget;
    /** Hands counted at the first crew check. */
    public int fullCrew;
    /**
     * Pirates sent across, pruned of the dead and unloaded in `boardersAcross`.
     */
    private final List<UUID> boarders = new ArrayList<>();
    /**
     * Player found on our deck by the latest `repel` pass; it is cleared when none is found.
     */
    private @Nullable UUID intruder;
    /**
     * Consecutive ticks spent driving (throttle above 0.3) while barely moving.
     */
    private int stuck;
    /**
     * Ticks left in a reversing manoeuvre, during which `backTurn` (±60°) is added to the yaw.
     */
    private int backing;
    private float backTurn;

    /**
     * The course starts at the current heading, so a new brain does not turn at once.
     */
    ShipBrain(Vehicle ship, boolean pirate) {
        this.id = ship.getUUID();
        this.pirate = pirate;
        this.course = ship.getYRot();
    }

    public int crew() { return Math.max(0, crew); }
    public @Nullable UUID quarry() { return quarry; }

    /**
     * Of the six key slots only 0–3 are ever set. Off a server level all stay false and no counter
     * advances.
     */
    boolean[] steer(Vehicle ship) {
        boolean[] keys = new boolean[6];
        if (!(ship.level() instanceof ServerLevel level)) return keys;
        ticks++;
        if (--crewCheck <= 0) {
            crewCheck = 40;
            crew = handsOf(level, ship);
            // Only a nonzero count sticks: while `fullCrew` is 0, each check overwrites it.
            if (fullCrew == 0) fullCrew = crew;
            // No hands left after a brief settling: the ship is given up.
            if (crew == 0 && ticks > 100) { abandon(level, ship); return keys; }
        }
        lonely = level.getNearestPlayer(ship, 256) == null ? lonely + 1 : 0;
        // At 20 ticks a second, 600 ticks is half a minute and 9,600 ticks is eight minutes.
        if (lonely > 600 || (!pirate && ticks > 9_600
                && level.getNearestPlayer(ship, 48) == null)) {
            // No player near for long, or a merchant long at sea with no one
            // close: ship and crew are removed.
            for (var m : crewOf(level, ship)) m.discard();
            ship.discard();
            Fleet.forget(id);
            return keys;
        }

        float throttle = 0.55f;
        Vec3 me = ship.position();

        // Look for players on our deck every ten ticks.
        if (ticks % 10 == 0) repel(level, ship);
        if (pirate && intruder != null) {
            // Fighting men on board: no sails worked, no guns served.
            throttle = 0;
        } else if (pirate) {
            Entity prey = hunt(level, ship);
            if (prey != null) {
                measure(ship);
                Vec3 them = prey.position();
                // Local frame: x is across the ship and z is along it, so `dist` is horizontal
                // only.
                Vec3 off = local(ship, them);
                double dist = Math.sqrt(off.x * off.x + off.z * off.z);
                Vehicle their = prey instanceof Vehicle v ? v : null;
                // Plot a point level with the quarry's flank, on our side of
                // it, then run for it. Both beams decide the standoff.
                float theirYaw = their != null ? their.getYRot() : ship.getYRot();
                // A player with no vessel is given a beam of 0.6.
                double theirBeam = their != null ? beamOf(their) : 0.6;
                // Example: our beam 3 and their beam 2 give a standoff of 7 blocks from the
                // quarry's centreline.
                double standoff = beam + theirBeam + 2.0;
                double rad = theirYaw * Mth.DEG_TO_RAD;
                double rx = -Math.cos(rad), rz = -Math.sin(rad); // their abeam axis
                // The sign of our projection onto their abeam axis picks the flank we are already
                // on. Example: with their yaw 0 the axis is (−1, 0). With us 5 blocks toward +x,
                // the projection is −5, so side is −1 and the waypoint lands at them.x + 7, on our
                // side.
                double side = ((me.x - them.x) * rx + (me.z - them.z) * rz) >= 0 ? 1 : -1;
                Vec3 wp = new Vec3(them.x + rx * side * standoff, me.y,
                        them.z + rz * side * standoff);
                double wpDist = Math.sqrt(Mth.square(wp.x - me.x) + Mth.square(wp.z - me.z));
                // The quarry's own speed, as a share of ours, is the throttle
                // that keeps pace with it.
                double closing = prey.getDeltaMovement().horizontalDistance();
                // Example: a quarry moving 0.2 per tick against a `maxSpeed` of 0.4 gives a cap of
                // 0.5. The clamp keeps it within 0–1.
                float cap = (float) Mth.clamp(closing / ship.kind.maxSpeed, 0.0, 1.0);
                if (wpDist > 26) {               // long runs get everything they have
                    course = yawTo(me, wp);
                    throttle = 1f;
                } else if (wpDist > 6) {         // driving for the cut-in point
                    course = yawTo(me, wp);
                    // Example: at 12 blocks out with a cap of 0.5, the throttle is max(0.65, 0.4)
                    // = 0.65, so we always close faster than the quarry moves.
                    throttle = Math.max(cap + 0.15f, (float) (0.2 + wpDist / 60));
                } else {
                    // On the flank: hold the quarry's heading and match its
                    // speed. A quarry lying still and facing away from us is
                    // matched the other way round, sparing a long turn.
                    float face = theirYaw;
                    if (closing < 0.03 && Math.abs(Mth.wrapDegrees(theirYaw - ship.getYRot())) > 90f) {
                        face = theirYaw + 180f;
                    }
                    course = face;
                    throttle = cap;
                }
                // Standoff plus 5 is the reach: guns hold inside it, and boarders go only inside
                // it.
                gunnery(level, ship, prey, off, dist, standoff + 5);
                board(level, ship, prey, dist, standoff + 5);
            } else {
                cruise(level, ship);
                throttle = 0.6f;
            }
        } else if (intruder != null) {
            throttle = 0;                         // raiders aboard: heave to
        } else {
            // Merchantmen stop for a player close by who is not hostile to
            // them; otherwise they cruise.
            Player near = level.getNearestPlayer(ship.getX(), ship.getY(), ship.getZ(), 14, false);
            if (near != null && !Fleet.isHostile(id, near)) {
                throttle = 0;
            } else {
                cruise(level, ship);
                throttle = 0.5f;
            }
        }

        // Land or shallows ahead: turn away and slow down.
        float turn = landAhead(level, ship);
        if (turn != 0) {
            course = ship.getYRot() + turn;
            throttle = Math.min(throttle, 0.35f);
        }

        // Trying to move yet barely moving for a while: back off and turn
        // for a few seconds.
        double way = ship.getDeltaMovement().horizontalDistance();
        // While backing: reverse at −0.25 and keep turning. Otherwise 80 stalled ticks start 80
        // ticks of backing, and any tick that is not stalled resets the count.
        if (backing > 0) { backing--; throttle = -0.25f; course = ship.getYRot() + backTurn; }
        else if (throttle > 0.3f && way < 0.03) {
            if (++stuck > 80) { stuck = 0; backing = 80;
                backTurn = ship.getRandom().nextBoolean() ? 60 : -60; }
        } else stuck = 0;

        // Wrapped to −180..180, with ±3° treated as on course so the rudder keys do not flicker.
        float off = Mth.wrapDegrees(course - ship.getYRot());
        keys[3] = off > 3;
        keys[2] = off < -3;
        // Throttle keys with a dead band, so driving and braking do not
        // toggle against each other.
        float current = ship.throttle();
        // Example: with a target of 0.5 the drive key is held below 0.47 and the brake key above
        // 0.56, and neither is held between.
        keys[0] = current < throttle - 0.03f;
        keys[1] = current > throttle + 0.06f;
        if (DEBUG && ticks % 100 == 0) LOG.info("[seas] {} at {} yaw {} course {}"
                + " throttle {}/{} crew {} quarry {} speed {}", pirate ? "pirate" : "merchant",
                ship.blockPosition().toShortString(), (int) ship.getYRot(), (int) course,
                String.format("%.2f", current), throttle, crew, quarry,
                String.format("%.3f", ship.getDeltaMovement().horizontalDistance()));
        return keys;
    }

    // =========================== cruising =====================================

    private void cruise(ServerLevel level, Vehicle ship) {
        // Lazy patrol: drift to a new heading every half minute.
        if (ticks % 600 == 1)
            course = ship.getYRot() + (ship.getRandom().nextFloat() - 0.5f) * 120;
    }

    // ============================= eyes =======================================

    /** How far the bow reaches and how wide the hull is, measured once from
     *  the hull outline. */
    private float bow, beam;
    /**
     * The results are cached once `bow` is positive. A hull point is read as [lateral, forward],
     * with floors of 4 for the bow and 2 for the beam.
     */
    private void measure(Vehicle ship) {
        if (bow > 0) return;
        float b = 4, w = 2;
        for (var p : ship.kind.hull) { b = Math.max(b, (float) p[1]); w = Math.max(w, (float) Math.abs(p[0])); }
        bow = b; beam = w;
    }

    /** The pattern's beam, taken from the vessel kind's hull outline. */
    private static double beamOf(Vehicle ship) {
        // Same lateral scan as `measure`, with a floor of 1.5. It is recomputed on every call and
        // is not cached.
        double w = 1.5;
        for (var p : ship.kind.hull) w = Math.max(w, Math.abs(p[0]));
        return w;
    }

    /** A boarder still alive near the ship means those guns are silent. */
    private boolean boardersAcross(ServerLevel level) {
        // Pruned first, so dead or unloaded boarders never count. A boarder further than 32 blocks
        // from our ship no longer holds the guns.
        boarders.removeIf(id -> !(level.getEntity(id) instanceof Pirate p) || !p.isAlive());
        Entity me = level.getEntity(this.id);
        // Our own ship not found in the level counts as no boarders across.
        if (me == null) return false;
        for (UUID id : boarders) {
            Entity e = level.getEntity(id);
            if (e instanceof Pirate p && p.distanceToSqr(me) < 32 * 32) return true;
        }
        return false;
    }

    /** Turn, in degrees, needed to avoid land or shallows ahead; 0 when the
     *  way is clear. Turns toward the side with more open water, or about
     *  when neither side is open. */
    private float landAhead(ServerLevel level, Vehicle ship) {
        measure(ship);
        int sea = level.getSeaLevel();
        float yaw = ship.getYRot();
        boolean blocked = false;
        // Three probes, dead ahead and 12° to each side, sweep from just past the bow to 16 blocks
        // beyond it. The first blocked one is enough.
        for (float[] a : new float[][]{{0, bow + 1, bow + 16}, {-12, bow + 1, bow + 16}, {12, bow + 1, bow + 16}}) {
            if (!clear(level, ship, yaw + a[0], sea, a[1], a[2])) { blocked = true; break; }
        }
        if (!blocked) return 0;
        // Hard ahead of us: look around for the open water.
        int left = 0, right = 0;
        // Five bearings on each side, from 30° to 150° in 30° steps, are each scored 1 if clear.
        for (float s = 30; s <= 150; s += 30) {
            if (clear(level, ship, yaw - s, sea, beam + 2, bow + 18)) left++;
            if (clear(level, ship, yaw + s, sea, beam + 2, bow + 18)) right++;
        }
        // Ties go to +70. Example: left 1 and right 3 gives +70; no clear bearing on either side
        // turns the ship about with 180.
        float turn = right >= left ? 70 : -70;
        return (left == 0 && right == 0) ? 180 : turn;
    }

    /** Is the whole swept width of the hull clear at this bearing? Unloaded
     *  ground counts as clear. */
    private boolean clear(ServerLevel level, Vehicle ship, float deg, int sea,
                           float from, float to) {
        double rad = deg * Mth.DEG_TO_RAD;
        // The forward vector is (−sin, cos), Minecraft's yaw convention; the side vector (−cos,
        // −sin) is perpendicular to it.
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        double sx = -Math.cos(rad), sz = -Math.sin(rad);
        // Samples every 3 blocks along the probe, across three lanes: the centreline and one
        // beam-width to each side.
        for (float d = from; d <= to; d += 3)
            for (float off : new float[]{-beam, 0, beam}) {
                BlockPos b = BlockPos.containing(ship.getX() + fx * d + sx * off,
                        sea - 1, ship.getZ() + fz * d + sz * off);
                // An unloaded sample ends the whole probe as clear, without checking the samples
                // beyond it.
                if (!level.isLoaded(b)) return true;
                // The sample just below sea level and the block two beneath it must both hold
                // water, so shallows fail as well as land.
                if (!level.getFluidState(b).is(FluidTags.WATER)
                        || !level.getFluidState(b.below(2)).is(FluidTags.WATER)) return false;
                // Anything solid just above the surface is land too.
                if (!level.getBlockState(b.above()).isAir()
                        && !level.getFluidState(b.above()).is(FluidTags.WATER)) return false;
            }
        return true;
    }

    private @Nullable Entity hunt(ServerLevel level, Vehicle ship) {
        // The quarry is re-chosen every 40 ticks, or at once when there is none.
        if (--retarget <= 0 || quarry == null) {
            retarget = 40;
            Player best = null;
            double bd = 110.0 * 110.0;
            for (Player p : level.players()) {
                if (p.isCreative() || p.isSpectator() || !p.isAlive()) continue;
                double d = p.distanceToSqr(ship);
                // `bd` shrinks with each match, so the nearest eligible player within 110 blocks
                // wins.
                if (d > bd) continue;
                // Players afloat, swimming or standing on a vessel are hunted
                // at full range; others only within 40 blocks.
                boolean afloat = p.getVehicle() instanceof Vehicle v
                        && v.kind.medium == VehicleKind.Medium.WATER
                        || p.getVehicle() instanceof AbstractBoat
                        || p.isInWater();
                boolean boarding = p.getVehicle() == null && onVessel(level, p);
                // A player on land is skipped from 40 blocks out, unless riding a water vessel or
                // boat, swimming, or standing on a deck.
                if (!(afloat || boarding) && d >= 40 * 40) continue;
                bd = d; best = p;
            }
            quarry = best == null ? null : best.getUUID();
            // Rally the fleet onto the same quarry.
            if (best != null) Fleet.engage(this, ship, best);
        }
        if (quarry == null) return null;
        Player p = level.getPlayerByUUID(quarry);
        // The quarry is dropped if gone, dead or beyond 140, a wider range than the 110 used to
        // pick it.
        if (p == null || !p.isAlive() || p.distanceToSqr(ship) > 140 * 140) { quarry = null; return null; }
        // Whatever the player rides is returned, even a non-`Vehicle` boat, which `gunnery` then
        // ignores.
        if (p.getVehicle() != null) return p.getVehicle();
        // A player standing on another vessel makes that vessel the target.
        Vehicle deck = deckUnder(level, p);
        // Our own deck is never returned as the target, so a player standing on us is hunted as
        // himself.
        return deck != null && deck != ship ? deck : p;
    }

    // ============================== defense ===================================

    /** A player standing on our deck (any player for a pirate, a hostile one
     *  for a merchant) becomes the intruder, and the hands turn on him. */
    private void repel(ServerLevel level, Vehicle ship) {
        Player aboard = null;
        for (Player p : level.players()) {
            if (p.isCreative() || p.isSpectator() || !p.isAlive()) continue;
            // Only players within 40 blocks are checked; the first one found on our deck becomes
            // the intruder.
            if (p.distanceToSqr(ship) > 40 * 40) continue;
            // Merchants only fight players hostile to them.
            if (!pirate && !Fleet.isHostile(id, p)) continue;
            if (deckUnder(level, p) == ship) { aboard = p; break; }
        }
        intruder = aboard == null ? null : aboard.getUUID();
        if (aboard != null) {
            for (Mob m : crewOf(level, ship)) {
                // Pirate captains are left out. Every other pirate targets the intruder, but only
                // crossbow-less HAND-role hands leave their posts.
                if (m instanceof Pirate hand && !(m instanceof PirateCaptain)) {
                    // Hands in the HAND role without a crossbow leave their post to fight.
                    if (hand.post().role == DeckPost.HAND && !hand.isHoldingCrossbow()) hand.post().leave(hand);
                    hand.setTarget(aboard);
                } else if (m instanceof Sailor hand) {
                    // Sailors always leave their posts to fight.
                    hand.post().leave(hand);
                    hand.setTarget(aboard);
                }
            }
        }
    }

    private boolean onVessel(ServerLevel level, Player p) {
        return deckUnder(level, p) != null;
    }

    /** If this player stands on a water vessel's deck, return that vessel. */
    private @Nullable Vehicle deckUnder(ServerLevel level, Player p) {
        // Searches vessels within 16 blocks across and 4 up or down, checking deck parts with some
        // slack. The first water vessel whose deck touches the player is returned.
        for (Vehicle v : level.getEntitiesOfClass(Vehicle.class,
                p.getBoundingBox().inflate(16, 4, 16)))
            if (v.kind.medium == VehicleKind.Medium.WATER)
                for (var part : v.deck())
                    if (part.getBoundingBox().inflate(0.3, 1.2, 0.3).intersects(p.getBoundingBox()))
                        return v;
        return null;
    }

    /** Fire on a vessel within 44 blocks but beyond boarding reach: a
     *  broadside when it lies abeam, the bow chaser when it is dead ahead.
     *  Held while our boarders are across and once it is below half health. */
    private void gunnery(ServerLevel level, Vehicle ship, Entity prey, Vec3 off,
                          double dist, double reach) {
        // Only vessels are shot at, so a quarry swimming or riding a boat is never fired on.
        if (!(prey instanceof Vehicle hull)) return;
        if (dist > 44) return;
        if (dist <= reach || boardersAcross(level)
                || hull.health() < hull.kind.maxHealth * 0.5f) return;
        Mob captain = captain(level, ship);
        // These are direction ratios. Abeam above 0.86 means within about 31° of the beam, and
        // ahead above 0.93 means within about 22° of the bow.
        double ahead = off.z / Math.max(0.001, dist);          // +bow / -stern
        double abeam = Math.abs(off.x) / Math.max(0.001, dist);
        // Lead the shot along the quarry's current velocity.
        Vec3 shot = prey.position().add(prey.getDeltaMovement().scale(dist / 3.2))
                .add(0, Math.min(2, prey.getBbHeight() * 0.4), 0);
        // Example: at 20 blocks the arc is 0.030 + 0.024 = 0.054.
        float arc = 0.030f + (float) dist * 0.0012f;
        boolean fired = false;
        // The side argument is 1 or −1 from the sign of the quarry's local x, or 0 for the bow.
        if (abeam > 0.86) fired = ship.fireAt(off.x >= 0 ? 1 : -1, captain, shot, arc, 2);
        else if (ahead > 0.93) fired = ship.fireAt(0, captain, shot, arc, 1);
        if (DEBUG && fired) LOG.info("[seas] pirate fires ({}) at distance {}",
                abeam > 0.86 ? "broadside" : "bow chaser", String.format("%.1f", dist));
    }

    // ======================== boarding parties =====================

    /** Within reach, send up to two free pirates across: walked onto the
     *  enemy hull, or set down beside a quarry that has none. */
    private void board(ServerLevel level, Vehicle ship, Entity enemy, double dist, double reach) {
        // The cooldown resets only when a party is actually attempted, within reach.
        if (--boardCd > 0 || dist > reach) return;
        boardCd = 70;
        Vehicle hull = enemy instanceof Vehicle v ? v : null;
        Entity mark = hull != null ? hull : enemy;
        int sent = 0;
        for (Mob m : crewOf(level, ship)) {
            // Men are eligible only if they are non-captain pirates, in the HAND role, without a
            // crossbow, and not already walking an order or leaping.
            if (!(m instanceof Pirate p) || m instanceof PirateCaptain || p.isHoldingCrossbow()) continue;
            if (p.post().role != DeckPost.HAND || p.walk().ordered() || p.walk().leaping()) continue;
            // The cap is tested after the filters, so at most two eligible men go each attempt.
            if (sent >= 2) break;
            p.post().leave(p);
            // Each man fights the quarry if it is a living thing, otherwise the vessel's
            // controlling rider, if any.
            LivingEntity fight = enemy instanceof LivingEntity lv ? lv
                    : hull != null ? hull.getControllingPassenger() : null;
            if (hull != null) {
                p.walk().boardOrder(p, ship, hull);
            } else {
                // No hull to walk onto: he is set down in the water beside
                // the quarry.
                Vec3 at = mark.position().add(level.getRandom().nextGaussian(), 0.5,
                        level.getRandom().nextGaussian());
                Vec3 was = p.position();
                p.walk().stepOff(p); p.teleportTo(at.x, at.y, at.z);
                level.sendParticles(ParticleTypes.CLOUD, was.x, was.y + 1, was.z, 8, 0.3, 0.3, 0.3, 0.05);
                level.sendParticles(ParticleTypes.SPLASH, at.x, at.y, at.z, 12, 0.4, 0.2, 0.4, 0.1);
            }
            // Recorded so `boardersAcross` can hold the guns while he lives near the ship.
            boarders.add(p.getUUID()); if (fight != null) p.setTarget(fight);
            level.playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 1f, 0.8f);
            sent++;
        }
        if (DEBUG && sent > 0) LOG.info("[seas] {} boarders sent across at distance {}",
                sent, String.format("%.1f", dist));
    }

    // ===================== lifecycle of the crew ==========================

    /** Living crewmen within 24 blocks who are aboard this ship. */
    public static List<Mob> crewOf(ServerLevel level, Vehicle ship) {
        // Only men marked aboard count here, unlike `handsOf`, and within 24 blocks rather than
        // 32.
        List<Mob> out = new ArrayList<>();
        for (Mob man : level.getEntitiesOfClass(Mob.class,
                ship.getBoundingBox().inflate(24),
                m -> m instanceof Crewman c && c.post().aboard
                        && ship.getUUID().equals(c.post().ship) && m.isAlive()))
            out.add(man);
        return out;
    }

    /** Every living crewman within 32 blocks bound to this ship, aboard or not. */
    private static int handsOf(ServerLevel level, Vehicle ship) {
        // Counts crew who have left the ship too, so boarders away from it still keep it from
        // being abandoned.
        return level.getEntitiesOfClass(Mob.class, ship.getBoundingBox().inflate(32),
                m -> m instanceof Crewman c && ship.getUUID().equals(c.post().ship)
                        && m.isAlive()).size();
    }

    /**
     * Prefers a captain of either side, falls back to the first crewman, and returns null for an
     * empty crew.
     */
    private @Nullable Mob captain(ServerLevel level, Vehicle ship) {
        for (Mob m : crewOf(level, ship))
            if (m instanceof PirateCaptain || m instanceof MerchantCaptain) return m;
        List<Mob> crew = crewOf(level, ship);
        return crew.isEmpty() ? null : crew.get(0);
    }

    /** A ship without hands is surrendered. */
    private void abandon(ServerLevel level, Vehicle ship) { Fleet.surrender(level, ship); }

    // ============================= geometry =================================

    /** A world point in ship-local coordinates. */
    private Vec3 local(Vehicle ship, Vec3 p) {
        double rad = ship.getYRot() * Mth.DEG_TO_RAD;
        double sin = Math.sin(rad), cos = Math.cos(rad);
        double dx = p.x - ship.getX(), dz = p.z - ship.getZ();
        // Ship-local: +z runs forward along (−sin, cos), +x runs along
        // (−cos, −sin).
        return new Vec3(dx * (-cos) + dz * (-sin), p.y - ship.getY(), dx * (-sin) + dz * cos);
    }

    /** Yaw pointing from one position toward another. */
    private static float yawTo(Vec3 me, Vec3 them) {
        // The angle from atan2 is measured from +x, so subtracting 90° puts 0 at +z. Example: a
        // target due +z gives 90 − 90 = 0; a target due +x gives −90, whose forward vector (−sin,
        // cos) is (1, 0).
        return (float) (Mth.atan2(them.z - me.z, them.x - me.x) * 180 / (float) Math.PI) - 90;
    }
}
