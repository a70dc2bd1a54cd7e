/*
 * The solid boxes a player collides with on a vessel, built once per kind from its deck cells.
 * Each row is {x0, y0, z0, x1, y1, z1, footing} in the kind's local frame; footing 1 means a
 * player may stand on the box's top, 0 that the box only pushes him out (the hull below deck).
 */
package com.torrolor.vessels.vehicle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** 各载具的碰撞盒。 */
public final class VesselSolids {
    private static final Map<VehicleKind, float[][]> CACHE = new EnumMap<>(VehicleKind.class);

    private VesselSolids() {
    }

    public static synchronized float[][] of(VehicleKind kind) {
        return CACHE.computeIfAbsent(kind, VesselSolids::build);
    }

    private static float[][] build(VehicleKind kind) {
        List<float[]> out = new ArrayList<>();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        float floor = Float.MAX_VALUE;
        for (float[] c : kind.decks) {
            float h = c[3] / 2;
            out.add(new float[]{c[0] - h, c[2] - c[4], c[1] - h, c[0] + h, c[2], c[1] + h, 1});
            minX = Math.min(minX, c[0] - h); maxX = Math.max(maxX, c[0] + h);
            minZ = Math.min(minZ, c[1] - h); maxZ = Math.max(maxZ, c[1] + h);
            floor = Math.min(floor, c[2] - c[4]);
        }
        // Ships carry their deck on a hull; airships and the carriage have nothing below.
        if (kind.medium == VehicleKind.Medium.WATER && floor > 0)
            out.add(new float[]{minX, 0, minZ, maxX, floor, maxZ, 0});
        return out.toArray(new float[0][]);
    }
}
