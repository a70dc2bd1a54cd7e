/*
 * Keeps a crewman standing on a ship by storing his position and facing in the ship's local frame,
 * so the ship can move and turn under him. On the server, step either runs an arc leap between
 * ships, holds him while his ship is missing, boards him onto his home ship or a deck beneath him,
 * or lets him swim. Otherwise walk picks a goal, move steps him along a DeckMap path, and put
 * writes his world pose and syncs it through tell. On the client, clientStep eases toward the
 * synced pose, and place (also called from afterShipTick) puts him on the pitched and rolled deck.
 * The ship reference and local pose are shared by both sides, and only they are persisted by save
 * and load.
 */
package com.torrolor.seas.ship;

import com.torrolor.seas.entity.Crewman;
import com.torrolor.seas.entity.MerchantCaptain;
import com.torrolor.seas.entity.Pirate;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Where a crewman stands on a sailing ship, and how he gets about.
 * <p>
 * The server walks him in the ship's local frame and syncs the pose; the
 * client eases between synced poses and places him on the tilted deck.
 */
public final class DeckWalk {
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * True when the system property aoso.test.script is set to a non-empty value. It gates the
     * periodic walk log and the leap log.
     */
    private static final boolean DEBUG =
            !System.getProperty("aoso.test.script", "").isEmpty();

    /** Walking speed, blocks per tick. */
    private static final double WALK = 0.075;

    /**
     * Running speed in blocks per tick. move counts him as running above 1.5 × WALK (0.1125), so
     * RUN and the 0.136 rail approach both count and WALK does not.
     */
    private static final double RUN = 0.17;

    /** Melee reach in blocks. */
    private static final double REACH = 1.55;

    /**
     * UUID of the ship he stands on. It is null while he is off deck and during a leap.
     */
    @Nullable
    private UUID ship;
    /**
     * Entity id of his ship. On the client, clientStep compares it with the synced id to notice a
     * change of ship.
     */
    private int shipId = -1;

    /** Where he stands, in the ship's local frame. */
    public double x, y, z;

    /** Facing in degrees, relative to the ship's yaw. */
    public float face;

    private boolean placed;

    /**
     * Deck cell of the current goal. goTo compares it to decide whether to replan, and the rail
     * branch of walk compares it to the chosen rail.
     */
    private int goalCell = -1;

    /** Deck cell he stands in. */
    private int cell = -1;

    /** Ticks with no way forward. */
    private int stuck;

    /** Where he is headed. */
    private double gx, gz;

    /**
     * Whether gx, gz is live. move clears it on arrival, when blocked on both axes, or after more
     * than 40 stuck ticks.
     */
    private boolean hasGoal;

    /** Cells to walk through toward the goal. */
    private int[] path;
    /**
     * Index into path of the waypoint being walked toward; move advances it.
     */
    private int pathAt;

    /** Beats left before the path to a settled goal is rebuilt. */
    private int repath;

    /**
     * Countdown before idle or idleStroll picks a new goal. It only runs down while he has no
     * goal.
     */
    private int idle;

    private boolean running;

    /** Knockback in the ship's frame, spent against the deck. */
    private double pushX, pushZ;

    /**
     * Ticks until he may strike again. It is set to 20 after a hit and drops by one each walk
     * tick.
     */
    private int attackCd;

    /** Ticks his ship has been missing. */
    private int lost;

    /** Ticks without a target. */
    private int calm;

    /** Ticks spent in the water before he leaps back aboard. */
    private int wet;

    private int boardWait;

    /**
     * Ships at each end of a leap. leapFrom is null when he leaps out of the water.
     */
    private @Nullable UUID leapFrom, leapTo;
    /**
     * Local start point on leapFrom and local landing point on leapTo, kept so leapStep can
     * recompute both ends as the ships move.
     */
    private double lfx, lfy, lfz, ltx, lty, ltz;
    /**
     * World-space fallbacks for the two ends, used when a ship cannot be found. leapEnd is
     * refreshed every tick while the target ship exists.
     */
    private Vec3 leapStart = Vec3.ZERO, leapEnd = Vec3.ZERO;
    /**
     * leapT counts the leap's ticks so far and leapN is its total length; t = leapT / leapN.
     */
    private int leapT, leapN;
    /**
     * While true, step runs only leapStep, and onDeck reports true even though ship is null.
     */
    private boolean leaping;

    /** The ship he has been ordered to board. */
    @Nullable
    private UUID orderTo;

    /** Landing cell on the prize's deck. */
    private int orderCell = -1;

    /** Rail cell on his own deck to leap from. */
    private int orderRail = -1;

    /**
     * Ticks since boardOrder. Past 80 he leaps from wherever he stands; past 120 the order is
     * dropped.
     */
    private int orderAge;

    /**
     * Client only: the pose from the previous clientStep, used as the interpolation start by place
     * and driftAt.
     */
    private double ox, oy, oz;
    private float oface;

    /** Horizontal distance moved since the last tick, for the walk animation. */
    private float stride;

    /**
     * Client only: whether the pose has been snapped to the synced values for the current ship.
     */
    private boolean drawn;

    /** The ship he stands on, if it is loaded and alive. */
    @Nullable
    public Vehicle ship(ServerLevel sl) {
        // The UUID is resolved on each call. A missing ship and a dead one both give null, so step
        // checks the ship field separately to tell "no ship" from "ship gone".
        if (ship == null) return null;
        Entity e = sl.getEntity(ship);
        return (e instanceof Vehicle v && v.isAlive()) ? v : null;
    }

    /** Has he legs on the deck right now (or mid-leap)? */
    public boolean onDeck() {
        // Mid-leap counts as on deck, so callers do not treat a leaping crewman as loose in the
        // world.
        return ship != null || leaping;
    }

    public boolean leaping() {
        return leaping;
    }

    /** Puts him on the given ship at a local position. */
    public void board(Mob m, Vehicle v, double x, double y, double z, float face) {
        // Clears the goal and path because their cell indices belong to the previous ship's map.
        // put then places him at once, without waiting for the next tick.
        ship = v.getUUID();
        shipId = v.getId();
        this.x = x;
        this.y = y;
        this.z = z;
        this.face = face;
        placed = true;
        cell = DeckMap.of(v.kind).nearest(x, z, y);
        hasGoal = false;
        path = null;
        lost = 0;
        put(m, v);
    }

    /** Takes him off any ship and gives back gravity. */
    public void stepOff(Mob m) {
        // tell with id -1 tells the client he is on no ship; clientStep then clears drawn.
        ship = null;
        shipId = -1;
        placed = false;
        leaping = false;
        m.setNoGravity(false);
        m.noPhysics = false;
        tell(m, -1, 0, 0, 0, 0);
    }

    /**
     * Server: walk on the deck, board or swim. Client: ease toward the synced pose.
     */
    public void step(Mob m) {
        // Any level that is not a ServerLevel is treated as the client side.
        if (!(m.level() instanceof ServerLevel sl)) {
            clientStep(m);
            return;
        }
        if (leaping) {
            leapStep(m, sl);
            return;
        }

        Crewman c = (Crewman) m;
        DeckPost post = c.post();
        Vehicle v = ship(sl);

        // A non-null getEntity here, while ship() returned null, means the entity is dead or is
        // not a Vehicle, so he steps off at once. A merely unloaded ship is waited for up to 200
        // ticks. After stepOff, control falls into the branch below, so he may board or swim in
        // the same tick.
        if (v == null && ship != null) {
            // Ship not loaded: hold him in place for a while before giving up.
            if (++lost > 200 || sl.getEntity(ship) != null) {
                stepOff(m);
            } else {
                m.setDeltaMovement(Vec3.ZERO);
                m.setNoGravity(true);
                return;
            }
        }
        if (v == null) {
            // Board his home ship if posted aboard, else any deck under him.
            if (post.aboard && post.ship != null && sl.getEntity(post.ship) instanceof Vehicle home && home.isAlive()) {
                board(m, home, post.x, post.y, post.z, post.yaw);
                v = home;
            } else if (m.tickCount % 5 == 0) {
                Vehicle under = deckUnder(sl, m);
                if (under != null) {
                    Vec3 l = local(under, m.position());
                    DeckMap map = DeckMap.of(under.kind);
                    int cell = map.nearest(l.x, l.z, l.y);
                    if (cell >= 0) {
                        // A cell row is used as centre x, centre z, floor height and width, read
                        // here as k[0], k[1], k[2] and k[3].
                        float[] k = map.cells[cell];
                        // Clamp into the cell so he lands on the deck.
                        board(m, under, clampTo(l.x, k[0], k[3]), k[2], clampTo(l.z, k[1], k[3]),
                                Mth.wrapDegrees(m.getYRot() - under.getYRot()));
                        v = under;
                    }
                }
            }
            if (v == null) {
                swim(m, sl, post);
                return;
            }
        }
        // Every ordinary tick ends with walk choosing a local step and put turning it into a world
        // pose, unless walk started a leap off this ship.
        lost = 0;
        walk(m, sl, v, post);
        if (!leaping) put(m, v);
    }

    /** Clamps a coordinate to a cell's width, kept 0.3 blocks inside its edges. */
    private static double clampTo(double a, double centre, float width) {
        // Example: width 2 and centre 5 give h = 0.7, so a is clamped into [4.3, 5.7]. A width of
        // 0.6 or less gives h = 0, which pins him to the centre.
        double h = Math.max(0, width / 2.0 - 0.3);
        return Mth.clamp(a, centre - h, centre + h);
    }

    /** Off the deck: after a while in the water, leap back to his home ship if it is near. */
    private void swim(Mob m, ServerLevel sl, DeckPost post) {
        // Undoes what put set, so vanilla gravity and swimming take over, and tells the client he
        // is off any ship.
        m.setNoGravity(false);
        m.noPhysics = false;
        tell(m, -1, 0, 0, 0, 0);
        // Leaving the water or having no home ship resets the counter, so the 30 wet ticks must
        // run back to back.
        if (!m.isInWater() || post.ship == null) {
            wet = 0;
            return;
        }
        if (++wet < 30) return;
        Vehicle home = post.vessel(sl);
        if (home == null) return;
        // Home must be within 18 blocks, compared squared.
        if (home.distanceToSqr(m) > 18 * 18) return;
        DeckMap map = DeckMap.of(home.kind);
        Vec3 l = local(home, m.position());

        // The main deck rail nearest to him.
        int cell = map.railToward(l.x, l.z, map.mainDeck());
        if (cell < 0) return;

        float[] k = map.cells[cell];
        wet = 0;
        // from is null, so the start of the arc stays at a fixed world point. He lands on the rail
        // cell's centre at its floor height.
        leap(m, sl, null, home, k[0], k[2], k[1]);
    }

    /**
     * Chooses one behaviour per tick in priority order: boarding order, fighting a target on the
     * same deck, heading to the rail toward a target on another ship, then idling. After that,
     * move steps him and leftover push and floor height are applied.
     */
    private void walk(Mob m, ServerLevel sl, Vehicle v, DeckPost post) {
        DeckMap map = DeckMap.of(v.kind);
        // Re-find his cell if it is out of this map's range.
        if (cell < 0 || cell >= map.cells.length) cell = map.nearest(x, z, y);

        // True when he stands on the ship his post belongs to.
        boolean home = post.ship != null && post.ship.equals(v.getUUID());
        LivingEntity target = m.getTarget();
        if (target != null && !target.isAlive()) target = null;
        // A pirate holding a crossbow never closes in; he only drops his goal and turns to face
        // the target.
        boolean ranged = m instanceof Pirate p && p.isHoldingCrossbow();
        // Merchant captains never chase or strike.
        boolean fighter = !(m instanceof MerchantCaptain);
        Vehicle targetDeck = target == null ? null : standsOn(sl, target);

        // Outside velocity above 0.01 blocks per tick (squared threshold 1e-4) is turned into the
        // ship's frame and added at 90% to the push.
        Vec3 dm = m.getDeltaMovement();
        if (dm.horizontalDistanceSqr() > 1.0E-4) {
            Vec3 ld = localDir(v, dm.x, dm.z);
            pushX += ld.x * 0.9;
            pushZ += ld.z * 0.9;
        }
        // Outside motion becomes a push on the deck; he moves himself.
        m.setDeltaMovement(Vec3.ZERO);

        if (attackCd > 0) attackCd--;
        double speed = WALK;
        boolean chase = false;

        // A boarding order comes first: run to the rail, then leap to the prize.
        if (orderTo != null) {
            Entity prize = sl.getEntity(orderTo);
            // Dropped when the prize is missing, dead, older than 120 ticks, or more than 40
            // blocks from his ship. orderAge only counts up once the prize checks pass.
            if (!(prize instanceof Vehicle pv) || !pv.isAlive() || (++orderAge) > 120 || pv.distanceToSqr(v) > 40 * 40) {
                orderTo = null;
            } else {
                float[] rail = map.cells[orderRail];
                goTo(map, orderRail, rail[0], rail[1]);
                speed = RUN;
                // He leaps within 1.2 blocks of the rail, or after 80 ticks anyway, landing on
                // orderCell's centre and floor in the prize's map.
                if (Math.hypot(x - rail[0], z - rail[1]) < 1.2 || orderAge > 80) {
                    float[] land = DeckMap.of(pv.kind).cells[orderCell];
                    orderTo = null;
                    leap(m, sl, v, pv, land[0], land[2], land[1]);
                    return;
                }
            }
        } else if (target != null && fighter && targetDeck == v) {
            Vec3 tl = local(v, target.position());
            double dist = Math.hypot(tl.x - x, tl.z - z);
            // A helmsman on his own ship only leaves the wheel for close targets.
            boolean helm = post.role == DeckPost.HELM && home;
            // A helmsman (HELM) on his home ship stays at the wheel unless the target is within
            // 7 blocks.
            if (ranged || (helm && dist >= 7)) {
                if (ranged) hasGoal = false;
            } else {
                // He closes to 0.8 × REACH, about 1.24 blocks.
                if (dist > REACH * 0.8) {
                    int cell = map.nearest(tl.x, tl.z, tl.y);
                    goTo(map, cell, tl.x, tl.z);
                    speed = RUN;
                    chase = true;
                } else {
                    hasGoal = false;
                }
                // Strike when in reach.
                if (dist < REACH + target.getBbWidth() * 0.5 && Math.abs(tl.y - y) < 1.8 && attackCd <= 0) {
                    m.swingForAttack(InteractionHand.MAIN_HAND);
                    m.doHurtTarget(sl, target);
                    attackCd = 20;
                }
            }
            calm = 0;
            faceToward(v, target.position());
        } else if (target != null && fighter && targetDeck != null && home && post.role == DeckPost.HAND && !ranged) {
            // Target on another ship: head for the rail facing it.
            Vec3 tl = local(v, target.position());
            int rail = map.railToward(tl.x, tl.z, map.mainDeck());
            if (rail >= 0 && (goalCell != rail || !hasGoal)) {
                float[] k = map.cells[rail];
                goTo(map, rail, k[0], k[1]);
            }
            speed = 0.136;
            calm = 0;
        } else {
            // After more than 100 target-free ticks on his home ship, he flips the shared post to
            // aboard, which moves him to post-bound idling from then on.
            if (target == null && ++calm > 100 && home && !post.aboard && post.ship != null) {
                post.aboard = true;
            }
            if (post.aboard && home) {
                idle(m, map, post);
            } else {
                idleStroll(m, map);
            }
            if (target != null) faceToward(v, target.position());
        }

        move(map, speed, chase);
        // Apply leftover push where the deck allows it.
        if (Math.abs(pushX) + Math.abs(pushZ) > 1.0E-3) {
            // A push is applied only if its destination falls in a walkable cell. It decays to 55%
            // each tick either way, so a 0.4 push fades below the 0.001 threshold in about ten
            // ticks.
            double nx = x + pushX, nz = z + pushZ;
            int c = map.stepTo(cell, nx, nz, -1);
            if (c >= 0 && map.walkable(nx, nz, map.cells[c][2])) {
                x = nx;
                z = nz;
                cell = c;
            }
            pushX *= 0.55;
            pushZ *= 0.55;
        }
        if (cell < 0) cell = map.nearest(x, z, y);
        // Standing at his post, he keeps the post's own height.
        double floor = map.cells[cell][2];
        if (home && post.aboard && Math.hypot(x - post.x, z - post.z) < 0.25
                && Math.abs(post.y - floor) < 0.5) floor = post.y;
        // Height eases by at most 0.25 per tick, so rising one block takes four ticks.
        y += Mth.clamp(floor - y, -0.25, 0.25);
        face = Mth.wrapDegrees(face);

        // Logs every 100 ticks in debug runs; gunners are left out.
        if (DEBUG && m.tickCount % 100 == 0 && post.role != DeckPost.GUNNER) {
            LOG.info("[seas] {} #{} walks #{} at {} {} {} face {} goal {} target {}",
                    m.getType().toShortString(), m.getId(), v.getId(),
                    String.format("%.2f", x), String.format("%.2f", y), String.format("%.2f", z),
                    (int) face, hasGoal ? String.format("%.1f,%.1f", gx, gz) : "-",
                    target == null ? "-" : target.getType().toShortString());
        }
    }

    /**
     * Returns while a goal is live. When the countdown ends, a HAND crewman near his post
     * strolls two times in three, and a GUNNER crewman sometimes steps within a block of his post.
     * Anyone else turns to the post's yaw if on it, or walks back to it.
     */
    private void idle(Mob m, DeckMap map, DeckPost post) {
        double away = Math.hypot(x - post.x, z - post.z);
        if (hasGoal) return;
        if (--idle > 0) {
            // Now and then he looks around, roughly facing the way his post faces.
            if (away < 0.3 && m.getRandom().nextInt(60) == 0) {
                // About one tick in 60, he looks up to 45 degrees either side of the post's yaw.
                face = post.yaw + (m.getRandom().nextFloat() - 0.5f) * 90;
            }
            return;
        }
        RandomSource r = m.getRandom();
        if (post.role == DeckPost.HAND && away < 0.5 && r.nextInt(3) > 0) {
            // stroll picks a cell from his current cell and height; the goal is jittered by up to
            // 0.2 blocks on each axis.
            int c = map.stroll(r, cell, y);
            float[] k = map.cells[c];
            goTo(map, c, k[0] + (r.nextDouble() - 0.5) * 0.4, k[1] + (r.nextDouble() - 0.5) * 0.4);
            idle = 60 + r.nextInt(160);
        } else if (post.role == DeckPost.GUNNER && away < 0.5 && r.nextInt(4) == 0) {
            double nx = post.x + (r.nextDouble() - 0.5) * 2.0;
            double nz = post.z + (r.nextDouble() - 0.5) * 2.0;
            int c = map.cellAt(nx, nz, y, 0.0);
            // Only step about on the same floor height.
            if (c >= 0 && Math.abs(map.cells[c][2] - map.cells[Math.max(0, cell)][2]) < 0.01) {
                goTo(map, c, nx, nz);
            }
            idle = 80 + r.nextInt(120);
        } else if (away < 0.25) {
            // At his post: face the way it faces.
            face = post.yaw;
            idle = 80 + r.nextInt(200);
        } else {
            // Away from his post: walk back to it.
            goTo(map, map.nearest(post.x, post.z, post.y), post.x, post.z);
            idle = 80 + r.nextInt(200);
        }
    }

    /**
     * Used off his home ship, or when his post is not aboard. He walks to a stroll cell's centre,
     * then waits 80 to 279 ticks.
     */
    private void idleStroll(Mob m, DeckMap map) {
        if (!hasGoal && --idle <= 0) {
            RandomSource r = m.getRandom();
            int c = map.stroll(r, cell, y);
            float[] k = map.cells[c];
            goTo(map, c, k[0], k[1]);
            idle = 80 + r.nextInt(200);
        }
    }

    /**
     * The goal point is always updated. While the goal stays in the same cell and a path exists,
     * the path is kept for up to ten calls, so a chased target moving inside one cell replans only
     * every tenth tick. A null path cancels the goal.
     */
    private void goTo(DeckMap map, int cell, double x, double z) {
        if (cell < 0) return;
        boolean same = hasGoal && goalCell == cell;
        gx = x;
        gz = z;
        hasGoal = true;
        // A settled goal is not replanned every tick.
        if (same && path != null && --repath > 0) return;
        goalCell = cell;
        // His own cell is re-found if he has drifted out of it by more than the -0.05 margin, so
        // the path starts where he really stands.
        if (this.cell < 0 || !map.contains(this.cell, this.x, this.z, -0.05)) {
            this.cell = map.nearest(this.x, this.z, y);
        }
        path = map.path(this.cell, cell);
        pathAt = 0;
        repath = 10;
        if (path == null) hasGoal = false;
    }

    /**
     * Aims at the farthest of up to six upcoming waypoints that lie on his floor height and can be
     * reached in a straight line, using the exact goal point for the last one. He steps at most
     * speed toward it, sliding along one axis when the full step is blocked.
     */
    private void move(DeckMap map, double speed, boolean chase) {
        running = false;
        if (!hasGoal) return;
        double tx = gx, tz = gz;
        int tc = goalCell;
        if (path != null && pathAt < path.length) {
            // Skip ahead to the farthest of the next few waypoints reachable in a straight line.
            int best = pathAt;
            for (int k = pathAt + 1; k <= Math.min(path.length - 1, pathAt + 6); k++) {
                float[] c = map.cells[path[k]];
                if (Math.abs(c[2] - map.cells[cell][2]) > 0.01) break;
                double cx = k == path.length - 1 ? gx : c[0], cz = k == path.length - 1 ? gz : c[1];
                if (!map.flat(cell, x, z, cx, cz)) break;
                best = k;
            }
            pathAt = best;
            tc = path[best];
            float[] c = map.cells[tc];
            boolean last = best == path.length - 1;
            tx = last ? gx : c[0];
            tz = last ? gz : c[1];
            // An intermediate waypoint counts as reached once he is in its cell and within 0.3
            // blocks of it.
            if (!last && cell == tc && Math.hypot(tx - x, tz - z) < 0.3) pathAt++;
        }
        double dx = tx - x, dz = tz - z;
        double d = Math.hypot(dx, dz);
        double end = Math.hypot(gx - x, gz - z);
        // Arrival counts only at the last waypoint: within 0.1 blocks when chasing, otherwise
        // 0.12.
        if (end < (chase ? 0.1 : 0.12) && (path == null || pathAt >= path.length - 1)) {
            hasGoal = false;
            return;
        }
        // Guards the division by d below.
        if (d < 1.0E-4) return;
        // Never overshoot the target.
        double s = Math.min(speed, d);
        // Try the full step, then each axis alone.
        double nx = x + dx / d * s, nz = z + dz / d * s;
        int c = map.stepTo(cell, nx, nz, tc);
        if (c < 0 || !map.walkable(nx, nz, map.cells[c][2])) {
            int c1 = map.stepTo(cell, nx, z, tc);
            int c2 = map.stepTo(cell, x, nz, tc);
            if (c1 >= 0 && map.walkable(nx, z, map.cells[c1][2])) {
                nz = z;
                c = c1;
            } else if (c2 >= 0 && map.walkable(x, nz, map.cells[c2][2])) {
                nx = x;
                c = c2;
            } else {
                hasGoal = false;
                return;
            }
        }

        // atan2(dx, dz) gives a yaw of 0 along local +z. He turns at most 25 degrees per tick.
        face = rotateToward(face, (float) (Mth.atan2(dx, dz) * Mth.RAD_TO_DEG), 25);
        if (Math.hypot(nx - x, nz - z) < 1.0E-2) {
            // Steps under 0.01 blocks for more than 40 ticks in a row drop the goal.
            if (++stuck > 40) hasGoal = false;
        } else {
            stuck = 0;
        }
        x = nx;
        z = nz;
        cell = c;
        running = speed > WALK * 1.5;
    }

    /** Turns him toward a world position, unless he is standing on it. */
    private void faceToward(Vehicle v, Vec3 world) {
        Vec3 l = local(v, world);
        if (Math.hypot(l.x - x, l.z - z) < 0.05) return;
        face = rotateToward(face, (float) (Mth.atan2(l.x - x, l.z - z) * Mth.RAD_TO_DEG), 20);
    }

    /**
     * Example: from 170 to -170, wrapDegrees(-340) = 20, giving 190. walk later wraps that to
     * -170.
     */
    private static float rotateToward(float from, float to, float max) {
        return from + Mth.clamp(Mth.wrapDegrees(to - from), -max, max);
    }

    /**
     * Turns off gravity and physics and stops vanilla navigation, so only this code moves him.
     * Body yaw is the ship's yaw plus face.
     */
    private void put(Mob m, Vehicle v) {
        Vec3 w = v.toWorld(x, y, z);
        m.setPos(w.x, w.y, w.z);
        m.setDeltaMovement(Vec3.ZERO);
        m.setNoGravity(true);
        m.noPhysics = true;
        m.setOnGround(true);
        m.resetFallDistance();
        m.getNavigation().stop();

        float body = v.getYRot() + face;
        m.setYRot(body);
        m.setYBodyRot(body);
        // With no target, the head follows the body.
        if (m.getTarget() == null && !m.getLookControl().isLookingAtTarget()) {
            m.setYHeadRot(body);
        }
        tell(m, v.getId(), x, y, z, face);
    }

    /** Syncs his ship and pose to the client when they change. */
    private static void tell(Mob m, int id, double x, double y, double z, float face) {
        // Sends only to a Crewman, and only when the ship id changes or, while on a ship, a
        // float-cast coordinate or the face differs. With id -1 the pose is ignored, so repeated
        // step-off calls send nothing new.
        if (!(m instanceof Crewman c)) return;
        if (c.syncedShip() != id
                || (id >= 0 && (c.syncedSpot().x() != (float) x
                || c.syncedSpot().y() != (float) y
                || c.syncedSpot().z() != (float) z
                || c.syncedFace() != face))) {
            c.shipSync(id, new Vector3f((float) x, (float) y, (float) z), face);
        }
    }

    /**
     * Orders him to board the prize. Ignored while leaping or already ordered.
     */
    public void boardOrder(Mob m, Vehicle from, Vehicle prize) {
        // Finds our main deck rail facing the prize and their rail facing us. It returns without
        // setting orderTo when either rail is missing.
        if (leaping || orderTo != null) return;
        DeckMap ours = DeckMap.of(from.kind);
        DeckMap theirs = DeckMap.of(prize.kind);
        // Our rail facing the prize.
        Vec3 pl = local(from, prize.position());
        orderRail = ours.railToward(pl.x, pl.z, ours.mainDeck());
        // Their rail facing us.
        Vec3 ol = local(prize, from.position());
        orderCell = theirs.railToward(ol.x, ol.z, theirs.mainDeck());
        if (orderRail < 0 || orderCell < 0) return;
        // Land one step in from their rail, toward their deck.
        int[] in = theirs.path(orderCell, theirs.nearest(0, 0, theirs.mainDeck()));
        if (in != null && in.length > 1) orderCell = in[1];

        orderTo = prize.getUUID();
        orderAge = 0;
    }

    /** Is he on his way to board someone? */
    public boolean ordered() {
        return orderTo != null;
    }

    /**
     * Starts a leap in an arc onto the given ship's local position.
     */
    public void leap(Mob m, ServerLevel sl, @Nullable Vehicle from, Vehicle to, double x, double y, double z) {
        // Stores both ends in local and world form, and the length in ticks is clamp(8 + 1.1·d,
        // 10, 26). For d = 5 that gives 13 ticks; from about 16.4 blocks on it gives 26. He leaves
        // his ship, drops any order and tells the client he is off deck.
        leapFrom = from == null ? null : from.getUUID();
        lfx = this.x;
        lfy = this.y;
        lfz = this.z;
        leapTo = to.getUUID();
        ltx = x;
        lty = y;
        ltz = z;
        leapStart = m.position();
        leapEnd = to.toWorld(x, y, z);
        double d = leapStart.distanceTo(leapEnd);
        leapN = Mth.clamp((int) (8 + d * 1.1), 10, 26);
        leapT = 0;
        leaping = true;
        ship = null;
        shipId = -1;
        orderTo = null;
        tell(m, -1, 0, 0, 0, 0);
        m.setNoGravity(true);
        m.noPhysics = true;
        sl.playSound(null, m.getX(), m.getY(), m.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 0.6f, 1.3f);
        if (DEBUG) LOG.info("[seas] {} #{} leaps across ({} blocks)", m.getType().toShortString(), m.getId(), String.format("%.1f", d));
    }

    /**
     * Each tick both ends are recomputed from their ships' current poses. He is moved along the
     * straight line plus a lift of 4t(1−t)·arc, which peaks at arc when t = 0.5. A landing 2
     * blocks higher gives arc = 2.6.
     */
    private void leapStep(Mob m, ServerLevel sl) {
        Entity toE = sl.getEntity(leapTo);
        Vehicle to = toE instanceof Vehicle tv && tv.isAlive() ? tv : null;
        // Both ends follow their ships while he is in the air.
        Entity fromE = leapFrom == null ? null : sl.getEntity(leapFrom);
        Vec3 a = fromE instanceof Vehicle fv ? fv.toWorld(lfx, lfy, lfz) : leapStart;
        Vec3 b = to != null ? to.toWorld(ltx, lty, ltz) : leapEnd;
        leapEnd = b; // drift with the ship he is aiming at
        leapT++;
        double t = Math.min(1, leapT / (double) leapN);
        double arc = 1.6 + Math.max(0, b.y - a.y) * 0.5;
        Vec3 w = a.lerp(b, t).add(0, 4 * t * (1 - t) * arc, 0);
        m.setPos(w.x, w.y, w.z);
        m.setDeltaMovement(Vec3.ZERO);
        m.resetFallDistance();
        // atan2(dz, dx) − 90 turns the start-to-end direction into a yaw, so he faces the way he
        // flies.
        float yaw = (float) (Mth.atan2(b.z - a.z, b.x - a.x) * Mth.RAD_TO_DEG) - 90f;
        m.setYRot(yaw);
        m.setYBodyRot(yaw);
        m.setYHeadRot(yaw);
        // At t = 1 he boards with a face relative to the ship's yaw, or steps off if the target
        // ship is gone.
        if (t >= 1) {
            leaping = false;
            if (to != null) {
                board(m, to, ltx, lty, ltz, Mth.wrapDegrees(yaw - to.getYRot()));
                sl.sendParticles(ParticleTypes.CLOUD, w.x, w.y + 0.1, w.z, 6, 0.3, 0.05, 0.3, 0.02);
                sl.playSound(null, w.x, w.y, w.z, SoundEvents.WOOD_STEP, SoundSource.HOSTILE, 1, 0.8f);
            } else {
                stepOff(m); // the ship is gone
            }
        }
    }

    /**
     * The water vessel an entity stands on or rides, if any.
     */
    @Nullable
    public static Vehicle standsOn(ServerLevel sl, Entity e) {
        // A crewman knows his own ship.
        if (e instanceof Crewman c) {
            // A crewman's own deck reference is checked first, before any lookup.
            Vehicle v = c.walk().ship(sl);
            if (v != null) return v;
        }
        Entity r = e.getVehicle();
        // Riding a non-water vehicle returns null without looking for a deck below.
        if (r instanceof Vehicle rv) return rv.kind.medium == VehicleKind.Medium.WATER ? rv : null;
        return deckUnder(sl, e);
    }

    /**
     * A water vessel whose deck is just below the entity, or null.
     */
    @Nullable
    public static Vehicle deckUnder(ServerLevel sl, Entity e) {
        // Searches vehicles within 24 blocks horizontally and 6 vertically. The first water vessel
        // found wins if he is inside one of its cells (margin -0.15) and between 0.7 below and 1.2
        // above that cell's floor.
        AABB box = e.getBoundingBox();
        for (Vehicle o : sl.getEntitiesOfClass(Vehicle.class, box.inflate(24, 6, 24))) {
            if (o.kind.medium != VehicleKind.Medium.WATER) continue;
            Vec3 l = local(o, e.position());
            DeckMap map = DeckMap.of(o.kind);
            int c = map.cellAt(l.x, l.z, l.y, -0.15);
            if (c >= 0 && l.y > map.cells[c][2] - 0.7 && l.y < map.cells[c][2] + 1.2) return o;
        }
        return null;
    }

    /** A world position in the ship's local frame. */
    public static Vec3 local(Vehicle v, Vec3 world) {
        // Undoes the flat yaw-and-offset mapping that tilted applies. Example: at yaw 0, a point 1
        // block toward +x has local x = -1 and the same z offset.
        double rad = v.getYRot() * Mth.DEG_TO_RAD;
        double s = Math.sin(rad), c = Math.cos(rad);
        double dx = world.x - v.getX(), dz = world.z - v.getZ();
        return new Vec3(dx * -c + dz * -s, world.y - v.getY(), dx * -s + dz * c);
    }

    /**
     * Same rotation as local without the offset, for velocities; the y part is dropped.
     */
    private static Vec3 localDir(Vehicle v, double wx, double wz) {
        double rad = v.getYRot() * Mth.DEG_TO_RAD;
        double s = Math.sin(rad), c = Math.cos(rad);
        return new Vec3(wx * -c + wz * -s, 0, wx * -s + wz * c);
    }

    // === client ====================================================
    /**
     * Eases toward the synced pose; snaps to it when the ship changes or the pose jumps.
     */
    private void clientStep(Mob m) {
        // Eases x, y and z 65% of the way to the synced values each tick, and face 50%. Example:
        // from 0 toward 2 gives 1.3, then 1.755. It snaps when not yet drawn, when the ship
        // changes, or when the x plus z gap exceeds 3 blocks.
        if (!(m instanceof Crewman c)) return;
        int id = c.syncedShip();
        if (id < 0 || !(m.level().getEntity(id) instanceof Vehicle v)) {
            drawn = false;
            stride = 0;
            return;
        }
        Vector3fc s = c.syncedSpot();
        float f = c.syncedFace();

        if (drawn && shipId == id && !(Math.abs(s.x() - x) + Math.abs(s.z() - z) > 3.0)) {
            ox = x;
            oy = y;
            oz = z;
            oface = face;
            x += (s.x() - x) * 0.65;
            y += (s.y() - y) * 0.65;
            z += (s.z() - z) * 0.65;
            face += Mth.wrapDegrees(f - face) * 0.5f;
        } else {
            x = ox = s.x();
            y = oy = s.y();
            z = oz = s.z();
            oface = f;
            face = f;
            shipId = id;
            drawn = true;
        }
        stride = (float) Math.hypot(x - ox, z - oz);
        place(m, v);
    }

    /** Horizontal blocks moved per tick, or -1 when he is not drawn on a ship. */
    public float stride() {
        // Returns -1 when he is not drawn.
        return drawn ? stride : -1;
    }

    /**
     * Re-places the drawn crewmen of a ship after it has ticked.
     */
    public static void afterShipTick(Vehicle v) {
        // Looks within the deck map's reach horizontally, 4 blocks below and 16 above, for Crewman
        // mobs synced to this ship. Only those already drawn are re-placed, and drawn is set only
        // by clientStep.
        double r = DeckMap.of(v.kind).reach;
        AABB all = new AABB(v.getX() - r, v.getY() - 4, v.getZ() - r, v.getX() + r, v.getY() + 16, v.getZ() + r);
        for (Mob m : v.level().getEntitiesOfClass(Mob.class, all, e -> e instanceof Crewman c && c.syncedShip() == v.getId())) {
            DeckWalk w = ((Crewman) m).walk();
            if (w.drawn) w.place(m, v);
        }
    }

    /**
     * Sets position and rotation on the tilted deck, with the previous pose as
     * the interpolation start.
     */
    private void place(Mob m, Vehicle v) {
        // Cancels the entity's own interpolation so it cannot pull him off the deck. The
        // previous-position fields get the tilted previous pose, so rendering lerps between the
        // two deck poses.
        Vec3 now = tilted(v, false, x, y, z);
        Vec3 then = tilted(v, true, ox, oy, oz);
        m.getInterpolation().cancel();
        m.setPos(now.x, now.y, now.z);
        m.xo = m.xOld = then.x;
        m.yo = m.yOld = then.y;
        m.zo = m.zOld = then.z;
        m.setDeltaMovement(Vec3.ZERO);

        float body = v.getYRot() + face;
        float bodyO = v.yRotO + oface;
        m.setYRot(body);
        m.yRotO = bodyO;
        m.yBodyRot = body;
        m.yBodyRotO = bodyO;
        // The head keeps its own turn but is held within 70 degrees of the body.
        m.setYHeadRot(body + Mth.clamp(Mth.wrapDegrees(m.getYHeadRot() - body), -70f, 70f));
        m.yHeadRotO = bodyO + Mth.clamp(Mth.wrapDegrees(m.yHeadRotO - bodyO), -70f, 70f);
    }

    /**
     * How far his drawn position is from his spot on the tilted deck at this partial tick.
     */
    public double driftAt(Mob m, Vehicle v, float pt) {
        // Compares the renderer's lerped position with the lerp between the tilted previous and
        // current deck poses. It returns 0 when not drawn.
        if (!drawn) return 0;
        double ex = Mth.lerp(pt, m.xo, m.getX());
        double ey = Mth.lerp(pt, m.yo, m.getY());
        double ez = Mth.lerp(pt, m.zo, m.getZ());
        Vec3 a = tilted(v, true, ox, oy, oz);
        Vec3 b = tilted(v, false, x, y, z);
        Vec3 want = a.lerp(b, pt);
        return Math.sqrt((ex - want.x) * (ex - want.x) + (ey - want.y) * (ey - want.y) + (ez - want.z) * (ez - want.z));
    }

    /**
     * A local deck point in world space, with the ship's pitch, swell, roll and yaw.
     */
    private static Vec3 tilted(Vehicle v, boolean before, double x, double y, double z) {
        // On water, pitch gains a swell of 0.8·sin(tick·0.05) degrees, a period of about 126
        // ticks. x is mirrored, then pitch turns the y–z plane and roll turns the x–y plane. After
        // mirroring back, yaw and the ship's position place the point in the world. before uses
        // the previous tick's values throughout.
        boolean water = v.kind.medium == VehicleKind.Medium.WATER;
        float swell = (water ? Mth.sin((v.tickCount - (before ? 1 : 0)) * 0.05f) * 0.8f : 0f) + (before ? v.pitchO : v.pitch);
        float roll = before ? v.rollO : v.roll;

        double mx = -x, my = y, mz = z;
        double a = Math.toRadians(swell), ca = Math.cos(a), sa = Math.sin(a);
        double y1 = my * ca - mz * sa, z1 = my * sa + mz * ca;
        double b = Math.toRadians(roll), cb = Math.cos(b), sb = Math.sin(b);
        double x2 = mx * cb - y1 * sb, y2 = mx * sb + y1 * cb;
        double lx = -x2, ly = y2, lz = z1;

        float yaw = (before ? v.yRotO : v.getYRot()) * Mth.DEG_TO_RAD;
        double s = Mth.sin(yaw), c = Mth.cos(yaw);
        double bx = before ? v.xo : v.getX();
        double by = before ? v.yo : v.getY();
        double bz = before ? v.zo : v.getZ();
        return new Vec3(bx + lz * -s + lx * -c, by + ly, bz + lz * c + lx * -s);
    }

    // === persistence ===============================================
    public void save(ValueOutput out) {
        // Writes nothing while off deck or mid-leap, so after loading, step boards him by his post
        // or by the deck under him.
        if (ship == null || leaping) return;
        ValueOutput o = out.child("DeckWalk");
        o.putString("Ship", ship.toString());
        o.putDouble("X", x);
        o.putDouble("Y", y);
        o.putDouble("Z", z);
        o.putFloat("Face", face);
    }

    public void load(ValueInput in) {
        in.child("DeckWalk").ifPresent(o -> {
            try {
                // A missing or malformed id leaves ship null; the pose is still read. cell is not
                // set here, and walk re-finds it while it is out of range.
                ship = UUID.fromString(o.getStringOr("Ship", ""));
            } catch (IllegalArgumentException e) {
                ship = null;
            }
            x = o.getDoubleOr("X", 0);
            y = o.getDoubleOr("Y", 0);
            z = o.getDoubleOr("Z", 0);
            face = o.getFloatOr("Face", 0);
        });
    }
}
