/*
 * Shape data of each vehicle kind: size, seats, cannons, hull outline, deck cells and the
 * numbers that reach, camera and burner effects read. VehicleKind copies one Spec per kind.
 * Deck cells are {x, z, top, width, thickness} in the kind's local frame: one-block squares, and the
 * narrow steps of a ladder (x to port is negative, z ahead is positive); hull points are {x, z} on the outline.
 */
package com.torrolor.vessels.vehicle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** 各载具的外形数据。 */
public final class VesselSpecs {
    private VesselSpecs() {
    }

    /** One kind's shape. heights and bomb may be null, which makes their readers use defaults. */
    public record Spec(float width, float height, Vec3[] seats, VehicleKind.Cannon[] cannons,
                       double[][] hull, float[][] grid, double[] heights, double reach, double drawn,
                       float camera, Vec3[] burners, double bowZ, Vec3 bomb) {
    }

    static final VehicleKind.Cannon[] NONE = new VehicleKind.Cannon[0];

    public static final Spec CARRIAGE = spec(2.4f, 2.0f,
        new Vec3[]{new Vec3(-0.4, 1.0, 2.8), new Vec3(0.4, 1.0, 2.8), new Vec3(0, 1.0, -1.0)},
        NONE, deck(1, -2.5, 2.5, 0.95f), null, 4.0f, new Vec3[0], 3.5, null);
    public static final Spec COG = spec(4.0f, 2.6f,
        new Vec3[]{new Vec3(0, 2.4, -4.2), new Vec3(0, 2.4, 0)},
        NONE, deck(2.2, -5, 5, 2.4f), null, 6.0f, new Vec3[0], 5.5, null);
    public static final Spec GALLEON = spec(8.0f, 5.0f,
        new Vec3[]{new Vec3(0, 6.94, -10.8), new Vec3(0, 4.94, -2.0), new Vec3(0, 4.94, 3.0)},
        VehicleKind.cannons(new double[]{-3.1, 5.0, 10.6}, 5.2, 4.4, true),
        castled(5.2, -12, -7, 14, 4.94f, 0f), new double[]{0.4, 1.4, 3.4}, 12.0f, new Vec3[0], 14.5, null);
    public static final Spec AIRSHIP = spec(3.0f, 2.0f,
        new Vec3[]{new Vec3(0, 0, 2.4), new Vec3(0, 0, -2.0)},
        NONE, deck(1.5, -6.5, 3, 0f), null, 8.0f, new Vec3[]{new Vec3(0, 2.5, 0)}, 3.5, null);
    public static final Spec WAR_AIRSHIP = spec(4.4f, 2.0f,
        new Vec3[]{new Vec3(0, 0, 5.6), new Vec3(0, 0, 0)},
        VehicleKind.cannons(new double[]{-3.0, 1.8}, 1.4, 0.6, true),
        deck(2.2, -11.5, 6.5, 0f), null, 10.0f, new Vec3[]{new Vec3(0, 3.0, -2.0), new Vec3(0, 3.0, 2.0)}, 7.0,
        new Vec3(0, -0.6, -2.0));
    public static final Spec STEAM_PLANE = spec(2.6f, 2.2f,
        new Vec3[]{new Vec3(0, 1.9, 0.4)},
        // The twin nose guns: fireGun fires from cannons[0], 0.28 to either side of it.
        new VehicleKind.Cannon[]{new VehicleKind.Cannon(new Vec3(0, 1.5, 2.6), 0)},
        deck(0.5, -1, 2, 1.9f), null, 5.0f, new Vec3[]{new Vec3(0, 1.6, 3.6)}, 4.0, null);
    public static final Spec DHOW = spec(4.0f, 2.4f,
        new Vec3[]{new Vec3(0, 2.3, -5.2), new Vec3(0, 2.3, 0)},
        NONE, deck(2.2, -6, 7, 2.30f), null, 6.0f, new Vec3[0], 7.5, null);
    public static final Spec BRIGANTINE = spec(6.0f, 3.0f,
        new Vec3[]{new Vec3(0, 4.89, -7.0), new Vec3(0, 2.89, 0)},
        VehicleKind.cannons(new double[]{-3.3, 3.7}, 3.5, 2.9, true),
        castled(3.6, -8, -5, 11, 2.89f, 0.5f), null, 8.0f, new Vec3[0], 11.5, null);

    /** Builds a spec whose hull outline follows the deck's edge and whose reach covers the deck. */
    private static Spec spec(float width, float height, Vec3[] seats, VehicleKind.Cannon[] cannons, float[][] grid,
                             double[] heights, float camera, Vec3[] burners, double bowZ, Vec3 bomb) {
        double reach = 1;
        for (float[] c : grid) reach = Math.max(reach, Math.max(Math.abs(c[0]), Math.abs(c[1])) + c[3]);
        return new Spec(width, height, seats, cannons, outline(grid), grid, heights, reach + 1, reach + 2,
            camera, burners, bowZ, bomb);
    }

    /** A flat deck of one-block cells filling |x| <= half and z0 <= z <= z1 at the given top. */
    private static float[][] deck(double half, double z0, double z1, float top) {
        List<float[]> cells = new ArrayList<>();
        int nx = Math.max(1, (int) Math.round(half * 2));
        int nz = Math.max(1, (int) Math.round(z1 - z0));
        for (int i = 0; i < nx; i++)
            for (int k = 0; k < nz; k++)
                cells.add(new float[]{(float) (-nx / 2.0 + i + 0.5), (float) (z0 + k + 0.5), top, 1f, 0.25f});
        return cells.toArray(new float[0][]);
    }

    /**
     * A main deck over zc..z1 and a stern castle over z0..zc one storey (2) up, solid down to the
     * deck, joined by a ladder at x (between two cell columns) of three 0.6 steps rising 0.5 each,
     * the lowest 1.5 before the castle: the run Ladders finds, whose head is the castle top.
     */
    private static float[][] castled(double half, double z0, double zc, double z1, float top, float x) {
        List<float[]> cells = new ArrayList<>(List.of(deck(half, zc, z1, top)));
        for (float[] c : deck(half, z0, zc, top + 2)) { c[4] = 2f; cells.add(c); }
        for (int i = 0; i < 3; i++)
            cells.add(new float[]{x, (float) (zc + 1.5 - 0.6 * i), top + 0.5f * (i + 1), 0.6f, 0.5f * (i + 1)});
        return cells.toArray(new float[0][]);
    }

    /** The outer edge points of the deck's cells, one per outer side of each edge cell. */
    private static double[][] outline(float[][] grid) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (float[] c : grid) {
            minX = Math.min(minX, c[0]); maxX = Math.max(maxX, c[0]);
            minZ = Math.min(minZ, c[1]); maxZ = Math.max(maxZ, c[1]);
        }
        List<double[]> out = new ArrayList<>();
        for (float[] c : grid) {
            double h = c[3] / 2;
            if (c[0] == minX) out.add(new double[]{c[0] - h, c[1]});
            if (c[0] == maxX) out.add(new double[]{c[0] + h, c[1]});
            if (c[1] == minZ) out.add(new double[]{c[0], c[1] - h});
            if (c[1] == maxZ) out.add(new double[]{c[0], c[1] + h});
        }
        return out.toArray(new double[0][]);
    }
}
