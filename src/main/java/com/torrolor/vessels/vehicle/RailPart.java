/*
 * Builds and runs the railings along a hull's open deck edges. postsOf works out, once per kind,
 * where rail posts stand from the kind's deck cells, and the hull is expected to create a RailPart
 * for each with an id from nextId. Each rail is a deck part raised HEIGHT above its deck and made
 * solid for collision only when Grapple.railOpen reports it closed, whose per-tick answer is
 * cached in openNow and openTick. Rails refuse all damage.
 */
package com.torrolor.vessels.vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** railing along the open deck edges of a hull. A rail stands open where a
 *  grappled partner's deck lies alongside, so crews can cross.
 */
public class RailPart extends DeckPart {
    /** how far above the deck top the rail part sits. */
    public static final float HEIGHT = 1.0F;

    /** post positions derived from the deck cells, cached per kind. */
    private static final Map<VehicleKind, float[][]> POSTS = new HashMap<>();

    /** ids for rail parts, counting down */
    private static final AtomicInteger IDS = new AtomicInteger(-2000000);

    public static int nextId() {
        // Ids start at -2000000 and decrease with each call. AtomicInteger keeps them distinct
        // even if parts are made from more than one thread.
        return IDS.getAndDecrement();
    }

    /** inward direction (toward the deck in local space), unit length */
    public final float inX, inZ;

    /** last answer of Grapple.railOpen and the tick it was computed on. */
    boolean openNow;
    /**
     * Integer.MIN_VALUE never equals a hull's tickCount in practice, so the first railOpen call
     * always computes.
     */
    int openTick = Integer.MIN_VALUE;

    public RailPart(Vehicle parent, double localX, double localZ, double deckTop,
                    float width, float inX, float inZ) {
        // HEIGHT above the deck top, 1.05 blocks tall
        super(parent, localX, localZ, deckTop + HEIGHT, width, 1.05F);
        // inX and inZ are stored as given, with no normalising.
        this.inX = inX;
        this.inZ = inZ;
    }

    /** solid on the client unless the grapple has opened it. */
    @Override
    public boolean canBeCollidedWith(@Nullable Entity collidingWith) {
        // Grapple.railOpen is evaluated only on the client side. On the server this returns false.
        return level().isClientSide() && !Grapple.railOpen((Vehicle) getParent(), this);
    }

    /** rails take no damage. */
    @Override
    public boolean hurtServer(ServerLevel hurtLevel, DamageSource source, float amount) {
        return false;
    }

    public static float[][] postsOf(VehicleKind kind) {
        // The lock guards the plain HashMap, so each kind's posts are computed once and shared.
        synchronized (POSTS) {
            return POSTS.computeIfAbsent(kind, k -> posts(k.decks));
        }
    }

    /** rail posts from the deck cells: one outside every cell side that no
     *  cell of about the same height continues and no deck a storey lower
     *  lies beyond. Each post is {x, z, top, width, inward x, inward z};
     *  near duplicates are dropped. */
    private static float[][] posts(float[][] cells) {
        List<float[]> out = new ArrayList<>();
        // The four sides of a square cell, as unit steps along x and z.
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (float[] c : cells) {
            // Cells narrower than 0.8 are skipped entirely.
            if (c[3] < 0.8F) {
                // cells this small get no rail
                continue;
            }
            float h = c[3] / 2.0F;
            for (int[] d : dirs) {
                // Probes 0.25 past the cell's edge on this side, so a neighbour that touches or
                // slightly overlaps is found.
                double px = c[0] + d[0] * (h + 0.25);
                double pz = c[1] + d[1] * (h + 0.25);
                boolean goesOn = false; // another cell continues this side
                boolean lowerNear = false; // a deck sits a storey down
                for (float[] k : cells) {
                    if (k == c) {
                        continue;
                    }
                    // The neighbour's half width gets 0.02 of slack against float rounding at
                    // shared edges.
                    double kh = k[3] / 2.0 + 0.02;
                    if (Math.abs(px - k[0]) > kh || Math.abs(pz - k[1]) > kh) {
                        continue;
                    }
                    // a neighbour within 0.75 in height continues the deck
                    if (Math.abs(k[2] - c[2]) <= 0.75F) {
                        goesOn = true;
                        break;
                    }
                    // A deck lower by less than 2.1, and more than 0.75, suppresses the rail,
                    // leaving that edge open toward the lower deck.
                    if (k[2] < c[2] && k[2] > c[2] - 2.1F) {
                        lowerNear = true;
                    }
                }
                if (!goesOn) {
                    double ex = c[0] + d[0] * h, ez = c[1] + d[1] * h;
                    if (lowerNear) {
                        continue;
                    }
                    // The post sits half a cell width beyond the edge, a full width from the
                    // cell's centre. For example, cell {0, 0, 2, 2} facing +x puts a post at x =
                    // 2, z = 0, top 2, width 2, pointing inward (-1, 0).
                    add(out, (float) (ex + d[0] * c[3] / 2.0), (float) (ez + d[1] * c[3] / 2.0),
                        c[2], c[3], -d[0], -d[1]);
                }
            }
        }
        return out.toArray(new float[0][]);
    }

    private static void add(List<float[]> out, float x, float z, float top, float w, float nx, float nz) {
        // A post within 0.12 in x and z and 0.05 in height of one already listed is dropped, so
        // adjoining cells do not stack posts on the same spot.
        for (float[] o : out) {
            if (Math.abs(o[0] - x) < 0.12F && Math.abs(o[1] - z) < 0.12F && Math.abs(o[2] - top) < 0.05F) {
                return;
            }
        }
        out.add(new float[]{x, z, top, w, nx, nz});
    }
}
