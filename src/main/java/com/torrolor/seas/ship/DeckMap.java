/*
 * Builds, once per vehicle kind, a walkability graph over that kind's deck cells and answers
 * point, movement and routing queries for mobs walking on it. The constructor must fill the
 * block-column grid first, because the blocked flags it computes next call clear, which reads that
 * grid. Links are built last and skip blocked cells. Point queries go through the grid, stepTo and
 * flat move along links cell by cell, path searches the links breadth-first, and nearest, stroll,
 * railToward and mainDeck pick target cells or levels.
 */
package com.torrolor.seas.ship;

import com.torrolor.vessels.vehicle.VehicleKind;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;

/**
 * A vessel's walkable surface as a graph of <b>cells</b>, built from {@link VehicleKind#decks}.
 *
 * <p>Each cell is a square footprint with a top height. Two cells are linked when their footprints
 * touch (with a small padding) and their tops differ by at most one {@link #STEP}; cells without
 * headroom above them are blocked and take no links.
 */
public final class DeckMap {
    /**
     * Shared cache, keyed by kind. It is only touched inside the synchronized block in of, because
     * HashMap is not thread-safe; entries are never removed.
     */
    private static final Map<VehicleKind, DeckMap> MAPS = new HashMap<>();

    /** A deck step this high is walkable; above it is a wall. */
    public static final float STEP = 0.7F;

    /**
     * This is the kind's decks array as given, not copied. Index i here is the cell index used by
     * links, blocked, grid and every int these methods return.
     */
    public final float[][] cells; // per cell: x, z, top, width, thickness
    public final double reach;    // largest footprint extent from the centre, plus a block of padding

    private final int[][] links;      // adjacency per cell, by cell index
    private final boolean[] blocked;  // cells with deck overhead and no room to stand
    private final Map<Long, int[]> grid; // (block x, block z) -> cells whose footprint touches it

    public static DeckMap of(VehicleKind kind) {
        synchronized (MAPS) {
            return MAPS.computeIfAbsent(kind, k -> new DeckMap(k.decks));
        }
    }

    private DeckMap(float[][] cells) {
        this.cells = cells;

        double r = 1;
        // Adds the full width, not half, to the centre's larger axis offset; a cell at x -3, z 2,
        // width 1 gives 4, so reach becomes 5. Starting r at 1 keeps reach at least 2.
        for (float[] c : cells) r = Math.max(r, Math.max(Math.abs(c[0]), Math.abs(c[1])) + c[3]);
        reach = r + 1;

        // footprint grid, so point lookups only test the cells over one block column
        Map<Long, List<Integer>> g = new HashMap<>();
        for (int i = 0; i < cells.length; i++) {
            float[] c = cells[i];
            double h = c[3] / 2;
            // A cell is listed in every block column from floor(x - w/2) to floor(x + w/2); x 0.5
            // with width 1 spans columns 0 and 1, so a point on either side of the border finds
            // it.
            for (int gx = (int) Math.floor(c[0] - h); gx <= (int) Math.floor(c[0] + h); gx++)
                for (int gz = (int) Math.floor(c[1] - h); gz <= (int) Math.floor(c[1] + h); gz++)
                    g.computeIfAbsent(key(gx, gz), k -> new ArrayList<>()).add(i);
        }
        grid = new HashMap<>();
        g.forEach((k, v) -> grid.put(k, v.stream().mapToInt(Integer::intValue).toArray()));

        // a cell with deck too close overhead has no standing room
        blocked = new boolean[cells.length];
        // Needs the finished grid, since clear looks up overhead cells through it.
        for (int i = 0; i < cells.length; i++) blocked[i] = !clear(cells[i][0], cells[i][1], cells[i][2]);

        // link cells whose footprints touch (padded slightly) and whose tops are within one step
        links = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            List<Integer> n = new ArrayList<>();
            float[] a = cells[i];
            for (int j = 0; j < cells.length; j++) {
                // Blocked cells get empty link lists and are never anyone's neighbour. The test is
                // symmetric, so every link appears in both directions.
                if (i == j || blocked[i] || blocked[j]) continue;
                float[] b = cells[j];
                // For two width-1 cells this is 1.12, so side and diagonal neighbours one block
                // apart both link, giving an inner cell of a unit grid eight links.
                double linkReach = (a[3] + b[3]) / 2 + 0.12; // generous: an over-link only lengthens a route
                if (Math.abs(a[0] - b[0]) <= linkReach && Math.abs(a[1] - b[1]) <= linkReach
                        && Math.abs(a[2] - b[2]) <= STEP) n.add(j);
            }
            links[i] = n.stream().mapToInt(Integer::intValue).toArray();
        }
    }

    private static long key(int x, int z) {
        // x fills the high 32 bits; z is masked to its low 32 bits so a negative z does not
        // sign-extend over x.
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    /**
     * The cell whose top sits closest to {@code y}, among those whose footprint (shrunk by
     * {@code margin}) contains {@code (x, z)}. {@code -1} if none is within one step.
     */
    public int cellAt(double x, double z, double y, double margin) {
        // Only cells touching the point's block column are tested, which the grid guarantees
        // includes every cell that could contain it.
        int[] cand = grid.get(key((int) Math.floor(x), (int) Math.floor(z)));
        if (cand == null) return -1;
        int best = -1;
        // Only tops within STEP of y, inclusive, qualify; because of <=, a later candidate at
        // equal distance replaces an earlier one.
        double bd = STEP; // farther than a step from the feet is not the deck being stood on
        for (int i : cand) {
            float[] c = cells[i];
            // The footprint is widened by 0.04 then narrowed by margin, so a positive margin
            // demands the point lie further inside.
            double h = c[3] / 2 + 0.04 - margin;
            if (Math.abs(x - c[0]) > h || Math.abs(z - c[1]) > h) continue;
            double d = Math.abs(c[2] - y);
            if (d <= bd) {
                bd = d;
                best = i;
            }
        }
        return best;
    }

    /** Is {@code (x,z)} inside cell {@code c}'s footprint, shrunk by {@code margin}? */
    public boolean contains(int c, double x, double z, double margin) {
        // Accepting -1 lets the results of cellAt or stepTo be passed straight in.
        if (c < 0) return false;
        float[] k = cells[c];
        double h = k[3] / 2 + 0.04 - margin;
        return Math.abs(x - k[0]) <= h && Math.abs(z - k[1]) <= h;
    }

    /** No deck overhead at {@code (x, z)} above a floor at {@code top} — room to stand there. */
    public boolean clear(double x, double z, double top) {
        int[] cand = grid.get(key((int) Math.floor(x), (int) Math.floor(z)));
        // A column with no cells has nothing overhead.
        if (cand == null) return true;
        for (int i : cand) {
            float[] c = cells[i];
            // only a cell more than a step above whose underside is within head height blocks
            if (c[2] > top + STEP && c[2] - c[4] < top + 1.7 && contains(i, x, z, 0.12)) return false;
        }
        return true;
    }

    /** Is {@code (x,z)} inside any cell's footprint, blocked or not? */
    public boolean inside(double x, double z) {
        int[] cand = grid.get(key((int) Math.floor(x), (int) Math.floor(z)));
        if (cand == null) return false;
        for (int i : cand) if (contains(i, x, z, 0)) return true;
        return false;
    }

    /**
     * Is {@code (x, z)} and every point a fixed half-width away along both axes on the deck?
     */
    public boolean walkable(double x, double z, double y) {
        // Tests the centre and four points 0.28 out on each axis against any cell footprint; y is
        // not consulted.
        double m = 0.28;
        return inside(x, z)
                && inside(x + m, z) && inside(x - m, z)
                && inside(x, z + m) && inside(x, z - m);
    }

    /**
     * The cell holding {@code (x, z)} after moving from {@code cur}: {@code prefer} if it is linked and
     * holds the point, else {@code cur} itself, else the linked cell closest in height to {@code cur}.
     */
    public int stepTo(int cur, double x, double z, int prefer) {
        if (cur < 0) return -1;
        // The preferred cell must be a neighbour, hold the point and have headroom there.
        if (prefer >= 0 && prefer != cur && linked(cur, prefer) && contains(prefer, x, z, 0) && clear(x, z, cells[prefer][2])) return prefer;
        // When the current cell holds the point but lacks headroom, the result is -1 without
        // trying neighbours.
        if (contains(cur, x, z, 0)) return clear(x, z, cells[cur][2]) ? cur : -1;
        int best = -1;
        double bd = Double.MAX_VALUE;
        // Strict < means that among equally close heights the first in the link list wins.
        for (int n : links[cur]) {
            if (!contains(n, x, z, 0) || !clear(x, z, cells[n][2])) continue;
            double d = Math.abs(cells[n][2] - cells[cur][2]);
            if (d < bd) {
                bd = d;
                best = n;
            }
        }
        return best; // -1 when no linked cell holds the point
    }

    public boolean linked(int a, int b) {
        for (int n : links[a]) if (n == b) return true;
        return false;
    }

    /**
     * Is the straight walk from {@code (x0, z0)} to {@code (x1, z1)} on the same level as {@code from}
     * and on the deck at every sample along the way?
     */
    public boolean flat(int from, double x0, double z0, double x1, double z1) {
        if (from < 0) return false;
        float top = cells[from][2];
        double d = Math.hypot(x1 - x0, z1 - z0);
        // One sample per 0.3 blocks at most, ending at the destination; a distance of 1 gives four
        // samples at t 0.25, 0.5, 0.75 and 1. The start point itself is not tested.
        int n = Math.max(1, (int) Math.ceil(d / 0.3));
        int c = from;
        for (int k = 1; k <= n; k++) {
            double t = (double) k / n;
            double x = x0 + (x1 - x0) * t, z = z0 + (z1 - z0) * t;
            // Passing -1 as prefer means each sample may only keep its cell or move to one linked
            // to the previous sample's cell.
            c = stepTo(c, x, z, -1);
            // the centre and the sides of the body must all stay on the deck
            if (c < 0 || Math.abs(cells[c][2] - top) > 0.01 || !walkable(x, z, top)) return false;
        }
        return true;
    }

    /** The nearest unblocked cell to a point, with height differences weighted double. */
    public int nearest(double x, double z, double y) {
        int c = cellAt(x, z, y, 0);
        if (c >= 0 && !blocked[c]) return c;
        int best = -1;
        double bd = Double.MAX_VALUE;
        for (int i = 0; i < cells.length; i++) {
            if (blocked[i]) continue;
            float[] k = cells[i];
            // Height counts four times in the squared sum, so one block of height weighs like two
            // horizontal blocks.
            double d = (k[0] - x) * (k[0] - x) + (k[1] - z) * (k[1] - z) + 4 * (k[2] - y) * (k[2] - y);
            if (d < bd) {
                bd = d;
                best = i;
            }
        }
        return best;
    }

    /** Cell indices along the shortest deck route from {@code from} to {@code to} (excluding {@code from}), or null if unreachable. */
    public int[] path(int from, int to) {
        if (from < 0 || to < 0) return null;
        if (from == to) return new int[0];
        int[] prev = new int[cells.length];
        // -2 marks unvisited and -1 marks the start. The search counts cells, so the route has the
        // fewest hops, not the shortest distance.
        Arrays.fill(prev, -2);
        prev[from] = -1;
        ArrayDeque<Integer> q = new ArrayDeque<>();
        q.add(from);
        while (!q.isEmpty()) {
            int c = q.poll();
            if (c == to) break;
            for (int n : links[c]) {
                if (prev[n] == -2) {
                    prev[n] = c;
                    q.add(n);
                }
            }
        }
        if (prev[to] == -2) return null;
        int len = 0;
        for (int c = to; c != from; c = prev[c]) len++;
        int[] out = new int[len];
        // Fills out backwards from to; a route from, a, to yields [a, to].
        for (int c = to, i = len; c != from; c = prev[c]) out[--i] = c;
        return out;
    }

    /**
     * A random wander destination that favours well-linked cells, usually on the level {@code y}.
     */
    public int stroll(RandomSource r, int from, double y) {
        // Four times in five, or always when from is negative, this first tries 24 random cells on
        // level y with at least six links; from is not otherwise used.
        if (r.nextInt(5) > 0 || from < 0) for (int tries = 0; tries < 24; tries++) {
            int c = r.nextInt(cells.length);
            if (Math.abs(cells[c][2] - y) < 0.05 && links[c].length >= 6) return c;
        }
        for (int tries = 0; tries < 24; tries++) {
            int c = r.nextInt(cells.length);
            if (links[c].length >= 6) return c;
        }
        return r.nextInt(cells.length);
    }

    /**
     * The edge cell on level {@code y} nearest {@code (x, z)} by horizontal distance; an edge cell has
     * fewer than eight links.
     */
    public int railToward(double x, double z, double y) {
        int best = -1;
        double bd = Double.MAX_VALUE;
        for (int i = 0; i < cells.length; i++) {
            float[] c = cells[i];
            // Skips blocked cells, cells more than 0.05 off level y, and cells with eight or more
            // links.
            if (blocked[i] || Math.abs(c[2] - y) > 0.05 || links[i].length >= 8) continue;
            double d = (c[0] - x) * (c[0] - x) + (c[1] - z) * (c[1] - z);
            if (d < bd) {
                bd = d;
                best = i;
            }
        }
        // no edge cell on that level; fall back to the nearest cell
        return best >= 0 ? best : nearest(x, z, y);
    }

    /** The top height shared by the most cells. */
    public float mainDeck() {
        Map<Float, Integer> n = new HashMap<>();
        // Groups tops by exact float equality; with no cells the result is 0, and ties go to
        // whichever entry the HashMap stream meets first.
        for (float[] c : cells) n.merge(c[2], 1, Integer::sum);
        return n.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0F);
    }
}
