/*
 * Scans a vehicle kind's deck cells for ladders and moves the local client player up and down them
 * as they walk. find sorts the narrow cells and groups aligned cells whose tops climb steadily
 * into runs, each oriented so it rises along dir; of caches the result per kind. walk brings the
 * player and their input into the vehicle's local frame, picks a ladder they stand on or already
 * hold, and sets them at the next step's height. Static fields remember the held ladder between
 * calls, with ship = -1 meaning none.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Finds ladder runs among a vehicle kind's narrow deck cells, cached per kind,
 * and lets the client player walk up and down them in {@link #walk}.
 */
final class Ladders {
    private Ladders() {}

    /**
     * One climbable run: a step every {@code tread} blocks from {@code z0}
     * along {@code dir}, with each step's top height in {@code tops} and the
     * levels just below and above the run in {@code foot} and {@code head}.
     */
    record Ladder(double x, double z0, double dir, double tread, double[] tops, double foot, double head) {
        int steps() { return tops.length; }

        /** Standing height on this ladder at {@code s} blocks along the run. */
        double height(double s) {
            // Starts from foot and takes the highest step whose span overlaps the player's 0.3
            // half-width; with tread 0.6 and three steps, s = 0.5 touches steps 0 and 1, and head
            // applies once s passes 1.2.
            double h = foot;
            for (int i = 0; i < tops.length; i++) {
                double centre = i * tread;
                if (s + 0.3 > centre - tread / 2 && s - 0.3 < centre + tread / 2) h = Math.max(h, tops[i]);
            }
            if (s + 0.3 > (tops.length - 0.5) * tread) h = Math.max(h, head);
            return h;
        }
    }

    /**
     * EnumMap is not thread-safe, hence the synchronized accessor; each kind is searched once and
     * its list reused.
     */
    private static final Map<VehicleKind, List<Ladder>> CACHE = new EnumMap<>(VehicleKind.class);

    static synchronized List<Ladder> of(VehicleKind kind) {
        return CACHE.computeIfAbsent(kind, k -> find(k.decks));
    }

    private static List<Ladder> find(float[][] cells) {
        // Only the narrow cells are ladder material.
        List<float[]> narrow = new ArrayList<>();
        // Index 3 below 0.8 marks a cell as narrow; index 0 becomes the ladder's x, index 1 its
        // position along the run and index 2 a step top. Sorting by index 0 then index 1 keeps
        // each run's cells consecutive.
        for (float[] cell : cells) if (cell[3] < 0.8f) narrow.add(cell);
        narrow.sort((a, b) -> a[0] != b[0] ? Float.compare(a[0], b[0]) : Float.compare(a[1], b[1]));

        List<Ladder> out = new ArrayList<>();
        for (int i = 0; i < narrow.size(); ) {
            List<float[]> run = new ArrayList<>();
            run.add(narrow.get(i));
            for (int j = i + 1; j < narrow.size(); j++) {
                float[] a = run.get(run.size() - 1), b = narrow.get(j);
                double gap = b[1] - a[1], climb = Math.abs(b[2] - a[2]);
                // A cell extends the run only if its index 0 is within 0.05 of the last cell's,
                // its index 1 is at most 0.75 on, and its top differs by 0.3 to 0.8.
                if (Math.abs(b[0] - a[0]) > 0.05f || gap > 0.75 || climb < 0.3 || climb > 0.8) break;
                // Tops must keep moving the same way, so a run that rises and then falls is split
                // there.
                if (run.size() > 1 && Math.signum(b[2] - a[2]) != Math.signum(a[2] - run.get(run.size() - 2)[2])) break;
                run.add(b);
            }
            if (run.size() >= 2) {
                // Falling runs are reversed so the first cell is the lowest step and dir points
                // uphill.
                boolean outward = run.get(1)[2] > run.get(0)[2];
                if (!outward) Collections.reverse(run);
                int n = run.size();
                double[] tops = new double[n];
                for (int k = 0; k < n; k++) tops[k] = run.get(k)[2];
                // Rise and tread are averages over the run: tops 0.5, 1.0, 1.5 on cells 0.6 apart
                // give rise 0.5 and tread 0.6, so foot is 0 and head 2.0.
                double rise = (tops[n - 1] - tops[0]) / (n - 1);
                double tread = Math.abs(run.get(n - 1)[1] - run.get(0)[1]) / (n - 1);
                out.add(new Ladder(run.get(0)[0], run.get(0)[1], outward ? 1 : -1, tread, tops, tops[0] - rise, tops[n - 1] + rise));
            }
            // Cells taken into a run are skipped; a lone cell advances by one.
            i += run.size();
        }
        return out;
    }

    private static int ship = -1, which = -1;
    private static double atS, atX;

    /** Moves the player along a ladder run on the vehicle deck under them. */
    static void walk(LocalPlayer player) {
        // Riding, spectating, flying, jumping or swimming players are left alone.
        if (player.isPassenger() || player.isSpectator() || player.getAbilities().flying
                || player.getDeltaMovement().y > 0.1 || player.isInWater()) { ship = -1; return; }
        Vec2 move = player.input.getMoveVector();
        if (move.lengthSquared() < 0.01f) { ship = -1; return; }
        Vehicle vehicle = Vehicle.deckUnder(player);
        if (vehicle == null) { ship = -1; return; }
        float yaw = vehicle.getYRot() * Mth.DEG_TO_RAD;
        double sv = Mth.sin(yaw), cv = Mth.cos(yaw);
        double rx = player.getX() - vehicle.getX(), rz = player.getZ() - vehicle.getZ();
        // Player offset rotated by the vehicle's yaw into the local frame that ladder x and z0 are
        // measured in.
        double lx = -rx * cv + -rz * sv, lz = -rx * sv + rz * cv;
        double prevY = player.getY() - vehicle.getY();

        // Input to the same local frame the ladder's stations live in.
        float myaw = player.getYRot() * Mth.DEG_TO_RAD;
        double ms = Mth.sin(myaw), mc = Mth.cos(myaw);
        double wx = move.x * mc - move.y * ms, wz = move.y * mc + move.x * ms;
        double wl = Math.sqrt(wx * wx + wz * wz);
        // Normalised input component along the vehicle's local z; input shorter than 0.1 returned
        // earlier, so wl is never zero.
        double dz = (-wx * sv + wz * cv) / wl;

        List<Ladder> ladders = of(vehicle.kind);
        for (int k = 0; k < ladders.size(); k++) {
            Ladder ladder = ladders.get(k);
            // A held ladder skips the reach checks and continues from the remembered position
            // rather than the player's coordinates.
            boolean held = ship == vehicle.getId() && which == k;
            double s = held ? atS : (lz - ladder.z0()) * ladder.dir();
            double ax = held ? atX : lx;
            if (!held) {
                // To grab a ladder the player must be within 0.62 across it, near its span, and
                // within 0.65 of its height there.
                if (Math.abs(lx - ladder.x()) > 0.62) continue;
                if (s < -ladder.tread() - 0.3 || s > ladder.steps() * ladder.tread() + 0.1) continue;
                if (Math.abs(prevY - ladder.height(s)) > 0.65) continue;
            }
            double along = dz * ladder.dir();
            if (Math.abs(along) < 0.45) { ship = -1; return; } // sideways: beside it, not on it
            // Advance per call in blocks along the run: 0.07 sneaking, 0.26 sprinting, 0.2
            // otherwise.
            double delta = player.isShiftKeyDown() ? 0.07 : player.isSprinting() ? 0.26 : 0.2;
            double step = s + Math.signum(along) * delta;
            double nx = ax + (ladder.x() - ax) * 0.35; // ease toward the ladder's line
            // Past either end the player leaves the ladder.
            boolean done = step < -ladder.tread() - 0.25 || step > ladder.steps() * ladder.tread();
            Vec3 target = vehicle.toWorld(nx, 0, ladder.z0() + step * ladder.dir());
            double y = vehicle.getY() + ladder.height(step) + 0.001;
            // Only move if the player fits at the new spot.
            if (!player.level().noBlockCollision(player, player.getBoundingBox().move(
                    target.x - player.getX(), y - player.getY(), target.z - player.getZ()))) break;
            player.setPos(target.x, y, target.z);
            player.setDeltaMovement(0, 0, 0);
            player.setOnGround(true);
            player.resetFallDistance();
            // Leaving past either end releases the hold; otherwise the new spot is remembered for
            // the next call.
            if (done) ship = -1; else { ship = vehicle.getId(); which = k; atS = step; atX = nx; }
            return;
        }
        // No ladder took the player, or the collision check stopped the move, so any hold is
        // released.
        ship = -1;
    }
}
