/*
 * Lists each vehicle kind with its handling numbers and copies its shape data from the matching
 * VesselSpecs entry into final fields. The constructor adds per-kind tables chosen by enum name:
 * cargo spots, deck gun stations and seat yaw. It then links every cannon to a station, so
 * stations must be built before gunStation. Small helpers answer questions such as the lowest gun
 * pitch, whether the kind bombs and whether it has fixed wings.
 */
package com.torrolor.vessels.vehicle;

import java.util.Locale;

import net.minecraft.world.phys.Vec3;

/** 载具种类及其参数;外形数据取自 VesselSpecs。 */
public enum VehicleKind {
    /**
     * Arguments in order: medium, hold rows, max health, max speed, acceleration, turn rate,
     * climb, shape spec. Climb is 0 for every non-air kind.
     */
    CARRIAGE(Medium.GROUND, 6, 120, 0.34, 0.016, 3.2f, 0, VesselSpecs.CARRIAGE),
    COG(Medium.WATER,3, 340, 0.38, 0.006, 2.0f, 0, VesselSpecs.COG),
    GALLEON(Medium.WATER, 6, 720, 0.42, 0.0045, 1.2f, 0, VesselSpecs.GALLEON),
    AIRSHIP(Medium.AIR, 3, 240, 0.44, 0.008, 2.4f, 0.18, VesselSpecs.AIRSHIP),
    WAR_AIRSHIP(Medium.AIR, 6, 560, 0.40, 0.006, 1.7f, 0.15, VesselSpecs.WAR_AIRSHIP),
    STEAM_PLANE(Medium.AIR, 3, 150, 1.25, 0.017, 3.2f, 0.2, VesselSpecs.STEAM_PLANE),
    DHOW(Medium.WATER, 5, 380, 0.47, 0.0058, 1.7f, 0, VesselSpecs.DHOW),
    BRIGANTINE(Medium.WATER, 4, 520, 0.50, 0.0062, 1.6f, 0, VesselSpecs.BRIGANTINE);

    public final Medium medium;
    public final float width, height;
    public final int rows;
    public final float maxHealth;
    public final double maxSpeed;
    public final double accel;
    public final float turnRate;
    public final double climb;
    public final Vec3[] seats;
    public final Cannon[] cannons;
    public final double[][] hull;
    public final float[][] decks;
    public final double[] hullHeights;
    public final double reach;
    public final double drawn;
    public final float camera;
    public final Vec3[] burners;
    public final double bowZ;
    public final Vec3 bomb;
    public final Station[] stations;
    public final int[] gunStation;
    public final float[][] cargo;
    /**
     * seatYaw gets one entry per seat and gunStation one per cannon, both filled in the
     * constructor.
     */
    public final float[] seatYaw; // 各座位的朝向偏角

    VehicleKind(Medium medium, int rows, float maxHealth, double maxSpeed, double accel, float turnRate, double climb, VesselSpecs.Spec spec) {
        this.medium = medium;
        this.width = spec.width();
        this.height = spec.height();
        this.rows = rows;
        this.maxHealth = maxHealth;
        this.maxSpeed = maxSpeed;
        this.accel = accel;
        this.turnRate = turnRate;
        this.climb = climb;
        this.seats = spec.seats();
        this.cannons = spec.cannons();
        this.hull = spec.hull();
        this.decks = spec.grid();
        this.hullHeights = spec.heights();
        this.reach = spec.reach();
        this.drawn = spec.drawn();
        this.camera = spec.camera();
        this.burners = spec.burners();
        this.bowZ = spec.bowZ();
        this.bomb = spec.bomb();
        this.cargo = cargoOf(name());
        this.seatYaw = new float[seats.length];
        // Only CARRIAGE, and only with at least three seats, gets a rear-facing third seat.
        if (name().equals("CARRIAGE") && seats.length > 2) seatYaw[2] = 180; // 第三个座位朝后;其余默认 0
        this.stations = stationsOf(name());
        this.gunStation = new int[cannons.length];
        // 每门炮归到同舷 z 距离最近的工位,没有则为 -1
        for (int i = 0; i < cannons.length; i++) {
            Cannon c = cannons[i];
            // Ties keep the earlier station because the comparison is strict. Example for
            // WAR_AIRSHIP: a side -1 cannon at z = -3 is 1.68 from station 0 and 4.8 from station
            // 2, so it gets 0. A bow cannon with side 0 matches no station, and kinds with no
            // stations get -1 for every cannon.
            int best = -1;
            double bd = Double.MAX_VALUE;
            for (int j = 0; j < stations.length; j++) {
                if (stations[j].side() != c.side()) continue;
                double d = Math.abs(stations[j].at().z - c.at().z);
                if (d < bd) { bd = d; best = j; }
            }
            gunStation[i] = best;
        }
    }

    /** 甲板炮工位,按船名手填。 */
    private static Station[] stationsOf(String n) {
        return switch (n) {
            // Stations come in pairs, side -1 at negative x and side 1 at positive x, with one
            // lift value per kind.
            case "WAR_AIRSHIP" -> new Station[]{
                new Station(new Vec3(-0.75, 0, -4.68), -1, 1.85f), new Station(new Vec3(0.75, 0, -4.68), 1, 1.85f),
                new Station(new Vec3(-0.75, 0, 1.8), -1, 1.85f), new Station(new Vec3(0.75, 0, 1.8), 1, 1.85f)};
            case "GALLEON" -> new Station[]{
                new Station(new Vec3(-4.90, 4.94, -3.1), -1, 1.35f), new Station(new Vec3(4.90, 4.94, -3.1), 1, 1.35f),
                new Station(new Vec3(-4.90, 4.94, 5.0), -1, 1.35f), new Station(new Vec3(4.90, 4.94, 5.0), 1, 1.35f),
                new Station(new Vec3(-4.90, 4.94, 10.6), -1, 1.35f), new Station(new Vec3(4.90, 4.94, 10.6), 1, 1.35f)};
            case "BRIGANTINE" -> new Station[]{
                new Station(new Vec3(-3.30, 2.89, -3.30), -1, 1.35f), new Station(new Vec3(3.30, 2.89, -3.30), 1, 1.35f),
                new Station(new Vec3(-3.30, 2.89, 3.70), -1, 1.35f), new Station(new Vec3(3.30, 2.89, 3.70), 1, 1.35f)};
            default -> new Station[0];
        };
    }

    /** 货物位 {x,y,z,朝向角[,附加值]} */
    private static float[][] cargoOf(String n) {
        // Kinds not listed get an empty array and so have no cargo spots. Rows hold four or five
        // floats, so a reader must check the length before taking the fifth.
        return switch (n) {
            case "CARRIAGE" -> new float[][]{{0, 0.1f, 4.1f, 0f, 3}, {0, 0.95f, -2.2f, 180f, 5}};
            case "COG" -> new float[][]{{-1.8f,2.4f,2.6f,90f},{1.8f,2.4f,2.6f,-90f}};
            case "DHOW" -> new float[][]{{-1.75f, 2.30f, 4.85f, 90f}, {1.75f, 2.30f, 4.85f, -90f}};
            case "BRIGANTINE" -> new float[][]{{-1.70f, 2.89f, 1.40f, 90f}, {1.70f, 2.89f, 1.40f, -90f}};
            case "GALLEON" -> new float[][]{{-4.60f, 4.94f, -5.00f, 90f}, {4.60f, 4.94f, -5.00f, -90f}, {-4.60f, 4.94f, 8.40f, 90f}, {4.60f, 4.94f, 8.40f, -90f}};
            case "AIRSHIP" -> new float[][]{{0, 0.00f, -5.60f, 0f}, {-1.0f, 0, 0.9f, 0, 1}};
            case "WAR_AIRSHIP" -> new float[][]{{-1.90f, 0.00f, -10.50f, 90f}, {1.90f, 0.00f, -10.50f, -90f}, {0, 0, 5.4f, 180f, 1}};
            case "STEAM_PLANE" -> new float[][]{{0, 1.90f, 2.25f, 0f, 6}};
            default -> new float[0][];
        };
    }

    /** 按 z 列表生成成对的两舷炮,可选再加一门艏炮。 */
    static Cannon[] cannons(double[] zs, double x, double y, boolean bow) {
        // Example: three z values with a bow gun give 7 cannons, each pair placed side -1 first,
        // then side 1. The bow gun sits 0.6 higher, at z 9.6 when x is above 2 and at 4.6
        // otherwise.
        int n = zs.length * 2 + (bow ? 1 : 0);
        Cannon[] c = new Cannon[n];
        int i = 0;
        for (double z : zs) {
            c[i++] = new Cannon(new Vec3(-x, y, z), -1);
            c[i++] = new Cannon(new Vec3( x, y, z), 1);
        }
        if (bow) c[i] = new Cannon(new Vec3(0, y + 0.6, x > 2 ? 9.6 : 4.6), 0);
        return c;
    }

    public String id() {
        // This lowercase name forms the registry paths and translation keys used in Vehicles and
        // VehicleItem.
        return name().toLowerCase(Locale.ROOT);
    }

    /** 是否装有火炮。 */
    public boolean armed() {
        return cannons.length > 0;
    }

    /** 炮仰角下限:飞行器 -45°,其余 -15°。 */
    public float lowest() {
        return medium == Medium.AIR ? -45f : -15f;
    }

    /** 固定翼飞机。 */
    public boolean winged() {
        return this == STEAM_PLANE;
    }

    /** 能投弹。 */
    public boolean bombs() {
        return this == WAR_AIRSHIP;
    }

    /**
     * The medium decides the placement rules in VehicleItem, the tracking range in Vehicles and
     * the gun pitch limit in lowest.
     */
    public enum Medium {GROUND, WATER, AIR}

    public record Cannon(Vec3 at, int side) {
    }

    /** 甲板炮工位:位置、所在舷侧和站位抬高。 */
    public record Station(Vec3 at, int side, float lift) {
        public float facing() {
            // Side 0 is not singled out and faces 90.
            return side < 0 ? -90f : 90f;
        }
    }
}
