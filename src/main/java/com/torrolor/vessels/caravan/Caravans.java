/*
 * Runs merchant caravans: a carriage driven by a cart merchant, spawned on open land near players
 * and steered by an autopilot. init puts steer into Vehicle.PILOTS under PILOT, and spawnAt sets
 * that same name on each carriage it creates. steer returns input flags from per-carriage Road
 * state kept in ROADS by UUID, and asks nextLeg for waypoints. Both nextLeg and spawnNear test
 * ground with open. tick prunes ROADS every 200 ticks and uses the static next to schedule spawn
 * rolls.
 */
package com.torrolor.vessels.caravan;

import com.torrolor.vessels.VRegistry;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.torrolor.vessels.vehicle.Vehicles;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Merchant caravans: a carriage driven by a cart merchant that wanders open land around players
 * and halts while a player is close.
 */
public final class Caravans {
    /**
     * The same key is registered by init and set on each spawned carriage, which ties those
     * carriages to steer.
     */
    public static final String PILOT = "aoso_vessels:caravan";

    private Caravans() {}

    /** Biomes a caravan may travel through. */
    public static final TagKey<Biome> LANDS = TagKey.create(
            Registries.BIOME, Identifier.fromNamespaceAndPath("aoso_vessels", "caravan_lands"));

    /** The merchant who drives the carriage. */
    public static final DeferredHolder<EntityType<?>, EntityType<CartMerchant>> MERCHANT =
            VRegistry.ENTITIES.register("cart_merchant", () -> EntityType.Builder.of(CartMerchant::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.95f)
                    .eyeHeight(1.62f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("aoso_vessels", "cart_merchant"))));

    /** Route state per carriage: current waypoint, ticks stuck, ticks until the next re-plan. */
    private static final class Road { Vec3 to = Vec3.ZERO; int stuck, check; }
    /**
     * Entries are created lazily by steer and removed by tick once the overworld no longer finds
     * the entity. A pruned carriage simply starts a fresh Road on its next steer call.
     */
    private static final Map<UUID, Road> ROADS = new HashMap<>();

    /** Telemetry logging, on when the test script system property is set. */
    private static final boolean DEBUG = !System.getProperty("aoso.test.script", "").isEmpty();
    /**
     * Written only while DEBUG is true, by spawnAt.
     */
    private static final Logger LOG = LoggerFactory.getLogger("AosoVessels");

    /** Game time of the next spawn roll. */
    private static long next;

    /**
     * Must run before spawning, or PILOTS has no entry for PILOT and the command is never
     * registered.
     */
    public static void init() {
        Vehicle.PILOTS.put(PILOT, Caravans::steer);
        NeoForge.EVENT_BUS.addListener(Caravans::commands);
    }

    private static void commands(RegisterCommandsEvent e) {
        e.getDispatcher().register(Commands.literal("aoso_vessels")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("caravan").executes(c -> {
                    var src = c.getSource();
                    // Spawns 14 to 30 blocks from the player. A non-player source gets the same
                    // failure message as a failed search.
                    var v = src.getEntity() instanceof Player p ? spawnNear(src.getLevel(), p, 14, 30) : null;
                    if (v == null) {
                        src.sendFailure(Component.literal("no open land near enough here for a caravan"));
                        return 0;
                    }
                    src.sendSuccess(() -> Component.literal("a caravan at " + v.blockPosition().toShortString()), true);
                    return 1;
                })));
    }

    /**
     * Autopilot for caravan carriages. Without its merchant aboard, or with a player within
     * 9 blocks, it brakes; otherwise it drives toward waypoints on open land and turns back
     * when stuck.
     */
    private static boolean[] steer(Vehicle v) {
        // Index 0 raises the throttle, 1 brakes, and 2 and 3 are the two turn directions. Indexes
        // 4 and 5 are never set here.
        var in = new boolean[6];
        // On the client every flag stays false.
        if (!(v.level() instanceof ServerLevel sl)) return in;
        // The merchant is not aboard: the cart stands.
        if (v.getPassengers().stream().noneMatch(e -> e instanceof CartMerchant)) {
            // Brakes only while the throttle is above zero, so the cart settles at rest.
            in[1] = v.throttle() > 0f;
            return in;
        }
        // Created on the first call that finds the merchant aboard, even if a player then stops
        // the cart.
        var road = ROADS.computeIfAbsent(v.getUUID(), u -> new Road());
        // A player nearby: brake and wait.
        Player near = sl.getNearestPlayer(v, 9.0);
        if (near != null && !near.isSpectator()) {
            // Waiting keeps braking until the throttle drops to 0.02 or below.
            in[1] = v.throttle() > 0.02f;
            return in;
        }
        double speed = v.getDeltaMovement().horizontalDistance();
        // Re-plan when the waypoint is within 8 blocks or the re-plan timer runs out; the timer
        // starts run out, so the first call plans.
        if (v.position().distanceToSqr(road.to) < 64 || --road.check <= 0) {
            road.check = 100;
            // The first plan may go in any direction, while later plans favour the current
            // heading. If none is found, the old waypoint (or none) stays and the next timed retry
            // comes after 100 calls.
            var next = nextLeg(sl, v, road.to == Vec3.ZERO);
            if (next != null) road.to = next;
        }
        // No waypoint found yet: the cart stands until the next retry.
        if (road.to == Vec3.ZERO) {
            in[1] = v.throttle() > 0f;
            return in;
        }
        // Stuck means the throttle is above 0.1 while moving less than 0.01 blocks horizontally
        // per tick.
        if (v.throttle() > 0.1f && speed < 0.01) road.stuck++; else road.stuck = 0;
        // Stuck for three seconds: head back the way it came.
        if (road.stuck > 3 * 20) {
            road.stuck = 0;
            // The new goal lies 30 blocks behind along the facing vector. It is not tested with
            // open, and the re-plan timer keeps running.
            road.to = v.position().subtract(v.forward().scale(30));
        }
        // Steer toward the waypoint, slowing down for sharp turns.
        float course = (float) (Mth.atan2(road.to.z - v.getZ(), road.to.x - v.getX()) * Mth.RAD_TO_DEG) - 90;
        // Wrapped into -180..180, so the sign picks the shorter turn and dead-ahead errors within
        // 5 degrees cause no turn.
        float diff = Mth.wrapDegrees(course - v.getYRot());
        in[2] = diff < -5;
        in[3] = diff > 5;
        // Above 50 degrees of error the target throttle drops from 0.45 to 0.25. It accelerates
        // below the target and brakes only above target plus 0.15, leaving a band with no input.
        // With a target of 0.45, a throttle of 0.5 gets neither.
        float want = Math.abs(diff) > 50 ? 0.25f : 0.45f;
        in[0] = v.throttle() < want;
        in[1] = v.throttle() > want + 0.15f;
        return in;
    }

    /** A waypoint 30 to 60 blocks away over open land. {@code null} when none is found. */
    private static @Nullable Vec3 nextLeg(ServerLevel sl, Vehicle v, boolean anyWay) {
        RandomSource r = sl.getRandom();
        float base = v.getYRot();
        // Up to 16 tries of 30 to 60 blocks each. The first 8 stay within 40 degrees of the
        // heading and the last 8 within 110 degrees, unless anyWay allows the full circle.
        for (int i = 0; i < 16; i++) {
            // The first tries stay near the current heading, later ones spread wider.
            float yaw = anyWay ? r.nextFloat() * 360 : base + (r.nextFloat() - 0.5f) * (i < 8 ? 80 : 220);
            double d = 30 + r.nextDouble() * 30;
            double rad = yaw * Mth.DEG_TO_RAD;
            Vec3 to = v.position().add(-Math.sin(rad) * d, 0, Math.cos(rad) * d);
            // Only the straight line from the vehicle's current position is tested.
            if (open(sl, v.position(), to)) return to;
        }
        return null;
    }

    /** Whether the straight line is loaded, dry caravan land with gentle slopes and nothing in the way. */
    static boolean open(ServerLevel sl, Vec3 from, Vec3 to) {
        // Samples roughly every 3 blocks, with at least 2 samples, and i starts at 1 so the start
        // point itself is skipped. For example, a 45-block leg gives 15 samples and a 10-block
        // strip gives 3.
        int n = (int) Math.max(2, from.distanceTo(to) / 3);
        int last = Integer.MIN_VALUE;
        for (int i = 1; i <= n; i++) {
            Vec3 p = from.lerp(to, (double) i / n);
            int x = Mth.floor(p.x), z = Mth.floor(p.z);
            if (!sl.hasChunkAt(new BlockPos(x, 64, z))) return false;
            int y = sl.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            int yl = sl.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            // MOTION_BLOCKING counts leaves and the other heightmap does not. For example, y = 70
            // with yl = 72 is rejected.
            if (yl > y + 1) return false; // leaves standing in the way
            // g is the top non-leaf blocking block and g.above() is the space on it, so water on
            // either one rejects the line.
            BlockPos g = new BlockPos(x, y - 1, z);
            if (!sl.getFluidState(g).isEmpty() || !sl.getFluidState(g.above()).isEmpty()) return false;
            // Neighbouring samples about 3 blocks apart may differ by at most one block of height,
            // and the first sample has no neighbour to compare.
            if (last != Integer.MIN_VALUE && Math.abs(y - last) > 1) return false; // a cliff, not a road
            // The biome at the ground must be in the caravan_lands tag.
            if (!sl.getBiome(g).is(LANDS)) return false;
            last = y;
        }
        return true;
    }

    public static void tick(ServerTickEvent.Post e) {
        var sl = e.getServer().overworld();
        long now = sl.getGameTime();
        // Only the overworld is searched, so a carriage in another dimension loses its Road entry
        // here.
        if (now % 200 == 0) ROADS.keySet().removeIf(u -> sl.getEntity(u) == null);
        // The first roll comes 1200 ticks (60 s) after start. A stored value more than 2400 ticks
        // ahead is reset the same way.
        if (next == 0 || next - now > 20 * 120L) next = now + 20 * 60L;
        if (now < next) return;
        next = now + 20 * 60L;
        if (!sl.getGameRules().get(GameRules.SPAWN_MOBS)) return;
        for (var p : sl.players()) {
            if (p.isSpectator()) continue;
            // Half the rolls spawn nothing.
            if (sl.getRandom().nextFloat() > 0.5f) continue;
            // No second caravan within 160 blocks.
            if (!sl.getEntitiesOfClass(CartMerchant.class, p.getBoundingBox().inflate(160)).isEmpty()) continue;
            spawnNear(sl, p, 40, 90);
        }
    }

    /**
     * Places a caravan on open land between min and max blocks from the player.
     * {@code null} when no spot fits.
     */
    public static @Nullable Vehicle spawnNear(ServerLevel sl, Player p, int min, int max) {
        RandomSource r = sl.getRandom();
        // Up to 36 random ring points; the distance picks work as in the army spawner.
        for (int i = 0; i < 36; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            double d = min + r.nextDouble() * (max - min);
            int x = Mth.floor(p.getX() + Math.cos(a) * d);
            int z = Mth.floor(p.getZ() + Math.sin(a) * d);
            if (!sl.hasChunkAt(new BlockPos(x, 64, z))) continue;
            // Unlike open, this uses the heightmap that counts leaves.
            int y = sl.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            Vec3 at = new Vec3(x + 0.5, y, z + 0.5);
            float yaw = r.nextFloat() * 360f;
            // The ground from 4 blocks behind to 6 blocks ahead must be open.
            double rad = yaw * Mth.DEG_TO_RAD;
            // The 10-block strip is aligned with the random yaw: 4 blocks opposite the facing
            // vector to 6 blocks along it, so the carriage starts on checked ground.
            if (!open(sl, at.add(Math.sin(rad) * 4, 0, -Math.cos(rad) * 4),
                    at.add(-Math.sin(rad) * 6, 0, Math.cos(rad) * 6))) continue;
            // A null from spawnAt ends the search with null instead of trying another spot.
            return spawnAt(sl, at, yaw);
        }
        return null;
    }

    /** Spawns a carriage with a merchant aboard as its driver. */
    public static @Nullable Vehicle spawnAt(ServerLevel sl, Vec3 at, float yaw) {
        Vehicle v = Vehicles.TYPES.get(VehicleKind.CARRIAGE).get().create(sl, EntitySpawnReason.EVENT);
        var m = MERCHANT.get().create(sl, EntitySpawnReason.EVENT);
        // If either creation fails, nothing is added to the level.
        if (v == null || m == null) return null;
        v.snapTo(at.x, at.y, at.z, yaw, 0);
        v.place(yaw);
        // The pilot is set before the carriage enters the level, and the merchant is boarded only
        // after both are added, since steer drives only while a CartMerchant rides.
        v.setPilot(PILOT);
        sl.addFreshEntity(v);
        m.snapTo(at.x, at.y, at.z, yaw, 0);
        // nextInt(SKINS) gives variant 0, 1 or 2.
        m.setVariant(sl.getRandom().nextInt(CartMerchant.SKINS));
        m.finalizeSpawn(sl, sl.getCurrentDifficultyAt(BlockPos.containing(at)), EntitySpawnReason.EVENT, null);
        sl.addFreshEntity(m);
        v.board(m, 0);
        if (DEBUG) LOG.info("AOSO_CARAVAN at {} yaw {}", BlockPos.containing(at).toShortString(), (int) yaw);
        return v;
    }

    static boolean overworld(Level l) {
        return l.dimension() == Level.OVERWORLD;
    }
}
