/*
 * Registers the soldier entity type, a gamemaster command and a tick-driven spawner that puts
 * soldier squads in formation near players. Both the command and tick call spawnNear, which
 * samples points on a ring around the player and tests each with ground. The first point that
 * passes goes to spawnAt, with either the order the caller gave or one from pickOrder. The static
 * next holds the game time of the next spawn roll across ticks. The command exists only after init
 * has added its listener.
 */
package com.torrolor.vessels.army;

import com.torrolor.vessels.VRegistry;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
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
 * Squads of soldiers that spawn in formation on open overworld land around players.
 */
public final class Squads {
    /**
     * Holds only static members and is never instantiated.
     */
    private Squads() {}

    /** The soldier entity type. */
    public static final DeferredHolder<EntityType<?>, EntityType<Soldier>> SOLDIER =
            VRegistry.ENTITIES.register("soldier", () -> EntityType.Builder.of(Soldier::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.95f)
                    .eyeHeight(1.62f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("aoso_vessels", "soldier"))));

    /** Telemetry logging, on when the test script system property is set. */
    static final boolean DEBUG = !System.getProperty("aoso.test.script", "").isEmpty();
    /**
     * Written only while DEBUG is true, by tick and by spawnAt.
     */
    static final Logger LOG = LoggerFactory.getLogger("AosoVessels");

    /** Game time of the next spawn roll. */
    private static long next;

    public static void init() {
        NeoForge.EVENT_BUS.addListener(Squads::commands);
    }

    /**
     * Builds /aoso_vessels squad for gamemasters: the bare form lets pickOrder choose, and each
     * Order value adds a subcommand named by its id that forces that order.
     */
    private static void commands(RegisterCommandsEvent e) {
        var root = Commands.literal("aoso_vessels").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        var squad = Commands.literal("squad").executes(c -> call(c.getSource(), null));
        for (var o : Soldier.Order.values()) {
            // Each lambda captures its own o, because the enhanced-for variable is a fresh
            // effectively final variable on each pass.
            squad.then(Commands.literal(o.id()).executes(c -> call(c.getSource(), o)));
        }
        e.getDispatcher().register(root.then(squad));
    }

    /**
     * Spawns the squad 8 to 16 blocks from the calling player, much closer than the 40 to 80 that
     * tick uses, and returns 1 on success or 0 on failure as the command result.
     */
    private static int call(CommandSourceStack src, Soldier.@Nullable Order o) {
        // A console or non-player source gets 0 and no message.
        if (!(src.getEntity() instanceof Player p)) return 0;
        var at = spawnNear(src.getLevel(), p, 8, 16, o);
        if (at == null) {
            src.sendFailure(Component.literal("no open ground near enough here for a squad"));
            return 0;
        }
        src.sendSuccess(() -> Component.literal("a squad at " + at.toShortString()), true);
        return 1;
    }

    /**
     * Runs on the overworld only: it first logs telemetry every 100 ticks when DEBUG is on, then
     * runs the spawn schedule.
     */
    public static void tick(ServerTickEvent.Post e) {
        var sl = e.getServer().overworld();
        long now = sl.getGameTime();
        if (DEBUG && now % 100 == 0) {
            // One line per soldier near a player: id, order, rank, place, target, health.
            for (var p : sl.players()) {
                // A soldier within 96 blocks of two players is logged once for each of them.
                for (var s : sl.getEntitiesOfClass(
                        Soldier.class, p.getBoundingBox().inflate(96))) {
                    LOG.info("AOSO_SOLDIER {} {} {} at {} target {} hp {}",
                            s.getId(), s.order().id(), s.leads() ? "leads" : "rank",
                            s.blockPosition().toShortString(),
                            s.getTarget() == null ? "-" : s.getTarget().getName().getString(),
                            (int) s.getHealth());
                }
            }
        }
        // On the first tick next is 0, so the first roll comes 900 ticks (45 s) later. A stored
        // value more than 2400 ticks ahead of now is also reset to now plus 900.
        if (next == 0 || next - now > 20 * 120L) next = now + 20 * 45L;
        if (now < next) return;
        // The next roll is set 1200 ticks (60 s) out before the gamerule check, so turning off mob
        // spawning skips rolls without stopping the clock.
        next = now + 20 * 60L;
        if (!sl.getGameRules().get(GameRules.SPAWN_MOBS)) return;
        for (var p : sl.players()) {
            if (p.isSpectator()) continue;
            // Each non-spectator player gets a 15% chance per roll.
            if (sl.getRandom().nextFloat() > 0.15f) continue;
            // A squad has 3 to 6 members, so one nearby squad can already reach this cap of 6
            // soldiers within 128 blocks.
            if (sl.getEntitiesOfClass(Soldier.class, p.getBoundingBox().inflate(128)).size() >= 6) continue;
            // A null result just means no squad for this player on this roll.
            spawnNear(sl, p, 40, 80, null);
        }
    }

    /** Loaded overworld land (no ocean, river or beach), solid dry ground, two air blocks, open sky. */
    static boolean ground(ServerLevel sl, BlockPos at) {
        // Checked first so the biome and block reads below never touch an unloaded chunk.
        if (!sl.hasChunkAt(at)) return false;
        Holder<Biome> b = sl.getBiome(at);
        if (!b.is(BiomeTags.IS_OVERWORLD) || b.is(BiomeTags.IS_OCEAN) || b.is(BiomeTags.IS_DEEP_OCEAN)
                || b.is(BiomeTags.IS_RIVER) || b.is(BiomeTags.IS_BEACH)) return false;
        BlockState under = sl.getBlockState(at.below());
        // The block underneath must render as a full solid block and must not be leaves, so tree
        // canopies are rejected.
        if (!under.isSolidRender() || under.is(BlockTags.LEAVES)) return false;
        if (!sl.getFluidState(at).isEmpty() || !sl.getFluidState(at.below()).isEmpty()) return false;
        // Two air blocks fit the 1.95-block-tall soldier. The sky check rejects covered spots such
        // as caves and overhangs.
        return sl.getBlockState(at).isAir() && sl.getBlockState(at.above()).isAir() && sl.canSeeSky(at);
    }

    /** Finds ground between min and max blocks from the player and spawns a squad there; null if none fits. */
    public static @Nullable BlockPos spawnNear(ServerLevel sl, Player p, int min, int max, Soldier.@Nullable Order order) {
        RandomSource r = sl.getRandom();
        // Up to 30 tries, each with a uniform angle and a uniform distance in [min, max). For
        // example, min 40, max 80 and a random 0.5 give d = 60.
        for (int i = 0; i < 30; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            double d = min + r.nextDouble() * (max - min);
            int x = Mth.floor(p.getX() + Math.cos(a) * d);
            int z = Mth.floor(p.getZ() + Math.sin(a) * d);
            // Only x and z matter for the loaded-chunk test; 64 is just a y value to build the
            // position.
            if (!sl.hasChunkAt(new BlockPos(x, 64, z))) continue;
            // The heightmap gives the first free y above the top non-leaf blocking block, so at is
            // the standing spot and at.below() is the ground.
            int y = sl.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos at = new BlockPos(x, y, z);
            if (!ground(sl, at)) continue;
            // The returned position is the leader's anchor.
            spawnAt(sl, at, order == null ? pickOrder(r) : order);
            return at;
        }
        return null;
    }

    /** 20% knights, 22% crusaders, 24% normans, the rest levy. */
    static Soldier.Order pickOrder(RandomSource r) {
        // k lies in 0..99: 0-19 is knight (20), 20-41 crusader (22), 42-65 norman (24), and 66-99
        // levy (34).
        int k = r.nextInt(100);
        if (k < 20) return Soldier.Order.KNIGHT;
        if (k < 42) return Soldier.Order.CRUSADER;
        if (k < 66) return Soldier.Order.NORMAN;
        return Soldier.Order.LEVY;
    }

    /** Spawns a squad at a known place: the leader in front, the rest in ranks behind, one shared order. */
    public static void spawnAt(ServerLevel sl, BlockPos at, Soldier.Order order) {
        RandomSource r = sl.getRandom();
        // Squad size depends on the order: knights come fewest, the levy most.
        int n = switch (order) {
            case KNIGHT -> 3 + r.nextInt(2);
            case CRUSADER -> 4 + r.nextInt(2);
            case NORMAN -> 4 + r.nextInt(3);
            case LEVY -> 5 + r.nextInt(2);
        };
        // A single random id shared by every member through join.
        UUID squad = UUID.randomUUID();
        float yaw = r.nextFloat() * 360f;
        double rad = yaw * Mth.DEG_TO_RAD;
        // Degrees become radians, and (-sin, cos) is the facing vector for that yaw. For yaw 0 it
        // is (0, 1), pointing toward +z.
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        // Alternate sides, two abreast, one step back per rank.
        for (int i = 0; i < n; i++) {
            var s = SOLDIER.get().create(sl, EntitySpawnReason.EVENT);
            // A failed create leaves a gap, but i still advances, so rows and indexes stay as
            // planned.
            if (s == null) continue;
            // i=0 gives row 0 in the centre, i=1,2 give row 1, i=3,4 row 2 and i=5 row 3. Odd i
            // stand at side -1.3 and even i at +1.3. With yaw 0, i=1 lands at offset (1.3, 0,
            // -1.7) from the leader.
            int row = (i + 1) / 2;
            double side = i == 0 ? 0 : (i % 2 == 1 ? -1.3 : 1.3);
            double back = -1.7 * row;
            Vec3 p = Vec3.atBottomCenterOf(at).add(fx * back - fz * side, 0, fz * back + fx * side);
            // Stand on the ground at this spot, but never below the squad's anchor.
            int y = sl.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(p.x), Mth.floor(p.z));
            // On a downslope, the heightmap at a member's column can be lower than the anchor, and
            // max keeps the member at the anchor's y instead.
            s.snapTo(p.x, Math.max(y, at.getY()), p.z, yaw, 0);
            s.setYHeadRot(yaw);
            s.yBodyRot = yaw;
            s.setOrder(order);
            s.setSkin(r.nextInt(Soldier.SKINS));
            // Only the first soldier is passed true as leader, and every member gets its index i.
            s.join(squad, i == 0, i);
            if (i == 0) s.face(yaw);
            // Finalized with the difficulty at the anchor before entering the level.
            s.finalizeSpawn(sl, sl.getCurrentDifficultyAt(at), EntitySpawnReason.EVENT, null);
            sl.addFreshEntity(s);
        }
        // n counts the planned size, including any slots whose creation failed.
        if (DEBUG) LOG.info("AOSO_SQUAD {} x{} at {}", order.id(), n, at.toShortString());
    }

    /** Whether the level is on peaceful difficulty. */
    static boolean peaceful(ServerLevel sl) {
        return sl.getDifficulty() == Difficulty.PEACEFUL;
    }
}
