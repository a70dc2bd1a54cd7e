/*
 * Keeps the local player out of nearby vessels whose medium is not ground, on the client side.
 * keepOut picks vessels within reach and calls resolve for each. resolve turns the player into the
 * vessel's frame, pushes him out of overlapping boxes and rails over several passes, then writes
 * back his position and trimmed velocity. footing, using the same frame transform, finds the
 * highest surface under the player. A static vaulted flag is shared across calls and ties
 * sneak-jump vaults to landings.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.vehicle.Grapple;
import com.torrolor.vessels.vehicle.RailPart;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.torrolor.vessels.vehicle.VesselSolids;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Client-side collision of the player against a vessel's solid boxes and rails.
 *  The player is moved into the vessel's local frame and pushed out along the
 *  axis chosen per box, then moved back into the world. Spectators, passengers,
 *  sleepers and no-physics players pass through everything. */
final class Solids {

    static final double R = 0.3;          // half the player's width
    static final double STEP = 0.6;       // highest top the player is lifted onto
    static final double DUCK = 0.8;       // furthest the player is pushed down under a box
    /**
     * Tolerance in resolve's overlap tests, so a player resting exactly on a face does not count
     * as inside the box.
     */
    static final double E = 1e-4;
    static final double RAIL_WALL = 2.0;  // height of a rail's wall above the deck

    private Solids() {}

    static void keepOut(LocalPlayer p) {
        if (p.isSpectator() || p.noPhysics || p.isPassenger() || p.isSleeping()) return;
        // The 48-block search box is a coarse prefilter; the reach test below then limits each
        // vessel to its drawn value plus six blocks.
        for (Vehicle v : p.level().getEntitiesOfClass(Vehicle.class,
                p.getBoundingBox().inflate(48.0))) {
            if (v.kind.medium == VehicleKind.Medium.GROUND || v.isRemoved()) continue;
            double reach = v.kind.drawn + 6;
            if (p.distanceToSqr(v) > reach * reach) continue;
            resolve(p, v);
        }
    }

    /** Highest top under the player's footprint that he can stand on, in the frame
     *  of a vessel at the given origin and yaw, or NaN if none. Sets above[0] when a
     *  surface lies below the player but too far down to stand on. */
    static double footing(Vehicle v, LocalPlayer p, double ox, double oy, double oz,
                          float oyaw, double dy, boolean[] above) {
        float[][] solids = VesselSolids.of(v.kind);
        RailPart[] rails = v.rails();
        float yr = oyaw * Mth.DEG_TO_RAD;
        double s = Mth.sin(yr), c = Mth.cos(yr);
        double rx = p.getX() - ox, rz = p.getZ() - oz;
        // Local coordinates use the matrix [-c -s; -s c], which is its own inverse, so the same
        // formula maps back; at yaw 0 it gives lx = -rx and lz = rz.
        double lx = rx * -c + rz * -s;
        double lz = rx * -s + rz * c;
        double ly = p.getY() - oy;
        double top = Double.NaN;
        for (int i = 0; i < solids.length + rails.length; i++) {
            double bx0, bz0, bx1, bz1, by1;
            if (i < solids.length) {
                float[] b = solids[i];
                // A box whose seventh value is zero never counts as footing, though resolve still
                // collides with it.
                if (b[6] == 0) continue;
                bx0 = b[0]; bz0 = b[2]; bx1 = b[3]; by1 = b[4]; bz1 = b[5];
            } else {
                RailPart r = rails[i - solids.length];
                if (Grapple.railOpen(v, r)) continue;
                double w = r.getBbWidth() / 2;
                bx0 = r.localX - w; bx1 = r.localX + w;
                bz0 = r.localZ - w; bz1 = r.localZ + w;
                by1 = r.top;
            }
            // The 0.02 inset means a footprint that only grazes a box edge does not count as
            // standing over it.
            if (lx + R <= bx0 + .02 || lx - R >= bx1 - .02) continue;
            if (lz + R <= bz0 + .02 || lz - R >= bz1 - .02) continue;
            // Close enough to the top to stand on it, allowing for this tick's vertical move.
            if (ly >= by1 - 0.45 && ly <= by1 + 0.3 + Math.abs(dy)) {
                // The highest qualifying top wins: tops of 1.0 and 1.5 both in range give 1.5.
                if (Double.isNaN(top) || by1 > top) top = by1;
            } else if (ly > by1 && ly < by1 + 8) {
                // Only surfaces up to eight blocks below flag this, and only for boxes that failed
                // the standing test.
                above[0] = true;
            }
        }
        // Adds the vessel's origin height back, so a found top is returned as a world y.
        return Double.isNaN(top) ? top : oy + top;
    }

    /** Pushes the player out of the vessel's boxes in its local frame, in up to six
     *  passes, and clears the velocity that drove him into them. */
    private static void resolve(LocalPlayer p, Vehicle v) {
        float[][] solids = VesselSolids.of(v.kind);
        RailPart[] rails = v.rails();
        if (solids.length == 0 && rails.length == 0) return;
        float yr = v.getYRot() * Mth.DEG_TO_RAD;
        double s = Mth.sin(yr), c = Mth.cos(yr);
        double rx = p.getX() - v.getX(), rz = p.getZ() - v.getZ();
        double lx = rx * -c + rz * -s;            // world -> local
        double lz = rx * -s + rz * c;
        double ly = p.getY() - v.getY();
        double h = p.getBbHeight();
        // The start point is kept so the check after the passes can tell whether anything moved
        // him.
        double x0 = lx, y0 = ly, z0 = lz;
        boolean landed = false, roofed = false;

        // Sneaking in the air ignores rails; a sneak-jump next to a closed rail vaults over it once per landing.
        boolean vault = p.isShiftKeyDown() && !p.onGround();
        // vaulted is cleared on every grounded tick, allowing one vault per time in the air.
        if (p.onGround()) vaulted = false;
        // A vault needs sneaking in the air, upward speed above 0.2, and no earlier vault since
        // the last landing.
        if (vault && !vaulted && p.getDeltaMovement().y > 0.2)
            vaulted = vaultOver(p, v, rails, lx, ly, lz, s, c);

        int pushedX = 0, pushedZ = 0;
        // Each pass moves him out of one box only, since one push can leave him inside another;
        // six passes at most.
        for (int it = 0; it < 6; it++) {
            double best = Double.MAX_VALUE; int axis = -1; double amount = 0;
            for (int i = 0; i < solids.length + rails.length; i++) {
                double bx0, bx1, bz0, bz1, by0, by1;
                if (i < solids.length) {
                    float[] b = solids[i];
                    bx0 = b[0]; by0 = b[1]; bz0 = b[2];
                    bx1 = b[3]; by1 = b[4]; bz1 = b[5];
                } else {
                    if (vault) continue;
                    RailPart r = rails[i - solids.length];
                    if (Grapple.railOpen(v, r)) continue;
                    double w = r.getBbWidth() / 2;
                    bx0 = r.localX - w; bx1 = r.localX + w;
                    bz0 = r.localZ - w; bz1 = r.localZ + w;
                    // The wall spans top - height up to top - 1 + RAIL_WALL, so a rail with top 2
                    // blocks up to local height 3.
                    by0 = r.top - r.height; by1 = r.top - 1 + RAIL_WALL;
                }
                // Rails only push sideways, never up or down.
                boolean rail = i >= solids.length;
                if (lx + R <= bx0 + E || lx - R >= bx1 - E) continue;
                if (lz + R <= bz0 + E || lz - R >= bz1 - E) continue;
                if (ly >= by1 - E || ly + h <= by0 + E) continue;

                // Signed moves that clear the box on each side: +x, -x, +z, -z, up onto the top,
                // down below the bottom. A box spanning x 0 to 2 with lx 0.2 gives 2.1 and -0.5,
                // so the shortest exit is 0.5 toward -x.
                double[] d = {
                    bx1 + R - lx, bx0 - R - lx,
                    bz1 + R - lz, bz0 - R - lz,
                    by1 - ly, by0 - h - ly,
                };
                double mine = Double.MAX_VALUE; int myAxis = -1;
                // Rails try only the four sideways moves; up moves over STEP and down moves over
                // DUCK are ruled out, and a box with no move left is skipped.
                for (int k = 0; k < (rail ? 4 : 6); k++) {
                    double m = Math.abs(d[k]);
                    if (k == 4 && m > STEP) continue;  // too high to step onto
                    if (k == 5 && m > DUCK) continue;
                    if (m < mine) { mine = m; myAxis = k; }
                }
                if (myAxis < 0) continue;
                // Across boxes, the one whose shortest exit is longest wins this pass, so the
                // deepest overlap is handled first.
                if (axis < 0 || mine > best || best == Double.MAX_VALUE) {
                    best = mine; axis = myAxis; amount = d[myAxis];
                }
            }
            if (axis < 0) break;
            switch (axis) {
                // pushedX and pushedZ keep the latest push direction on each axis for the velocity
                // trim below.
                case 0, 1 -> { lx += amount; pushedX = axis == 0 ? 1 : -1; }
                case 2, 3 -> { lz += amount; pushedZ = axis == 2 ? 1 : -1; }
                case 4    -> { ly += amount; landed = true; }
                default   -> { ly += amount; roofed = true; }
            }
        }
        // No pass moved him, so position and velocity are left exactly as they were.
        if (lx == x0 && ly == y0 && lz == z0) return;

        Vec3 w = v.toWorld(lx, ly, lz);
        p.setPos(w.x, w.y, w.z);

        // Kill the velocity that was driving him into the box.
        Vec3 m = p.getDeltaMovement();
        // Velocity goes through the same self-inverse transform, is trimmed in the local frame,
        // and is turned back.
        double vx = m.x * -c + m.z * -s;
        double vz = m.x * -s + m.z * c;
        double vy = m.y;
        // Only a component pointing back into the box is zeroed; movement away from it is kept.
        if (pushedX > 0 && vx < 0 || pushedX < 0 && vx > 0) vx = 0;
        if (pushedZ > 0 && vz < 0 || pushedZ < 0 && vz > 0) vz = 0;
        if (landed && vy < 0) vy = 0;
        if (roofed && vy > 0) vy = 0;
        p.setDeltaMovement(vx * -c + vz * -s, vy, vx * -s + vz * c);
        if (landed) {
            // Standing on the vessel counts as ground and resets the fall.
            p.setOnGround(true);
            p.fallDistance = 0;
        }
    }

    /** Launches the player outward over the first closed rail he stands at, if any. */
    private static boolean vaultOver(LocalPlayer p, Vehicle v, RailPart[] rails,
                                     double lx, double ly, double lz, double s, double c) {
        for (RailPart r : rails) {
            if (Grapple.railOpen(v, r)) continue;
            // The catch zone is the rail's half width plus the player's radius plus 0.15, wider
            // than his collision footprint.
            double w = r.getBbWidth() / 2 + R + 0.15;
            if (Math.abs(lx - r.localX) >= w || Math.abs(lz - r.localZ) >= w) continue;
            double floor = r.top - 1;
            // He must be between half a block below and two blocks above the deck at top - 1.
            if (ly < floor - 0.5 || ly > floor + 2) continue;
            double nx = -r.inX, nz = -r.inZ;    // the way out, off the rail
            Vec3 m = p.getDeltaMovement();
            // Horizontal speed 0.32 along the outward direction, turned into world axes, with
            // upward speed raised to at least 0.55.
            p.setDeltaMovement((nx * -c + nz * -s) * .32,
                    Math.max(m.y, .55),
                    (nx * -s + nz * c) * .32);
            return true;
        }
        return false;
    }

    /** Set once a vault has fired; cleared when the player is on the ground. */
    private static boolean vaulted;

}
