/*
 * Spawns ambient merchant and pirate ships near players, fills them with crew and cargo, and
 * tracks pirate raids on players. Once per server tick, tick counts down a per-player timer; when
 * it runs out, trySail picks an open-water spot and launch builds the vessel, crews it through man
 * and post, and loads it through stow. It can also trigger a raid sighting that sends pirate
 * ships. Static maps hold the shared server state: BRAINS caches one ShipBrain per vessel (created
 * lazily by the steering callbacks that init registers), HOSTILE records players who hurt a ship's
 * crew, and RAIDS holds one raid per player. engage grows a raid, and tickRaids updates it every
 * 10 ticks until its pirates are gone, when the ships surrender and pirate holds are filled by
 * plunder.
 */
package com.torrolor.seas.ship;

import com.torrolor.seas.AosoSeas;
import com.torrolor.seas.entity.Crewman;
import com.torrolor.seas.entity.Pirate;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.torrolor.vessels.vehicle.Vehicles;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/** Ambient ocean traffic: merchant and pirate ships with crews aboard, each
    steered by a {@link ShipBrain} autopilot, plus pirate raids on players
    sailing the open sea. {@link #tick} drives spawning and raid upkeep. */
public final class Fleet {
    /**
     * Used only by the periodic raid log in tickRaids.
     */
    private static final Logger LOG = LogUtils.getLogger();
    /** Set when the scripted test harness runs ({@code -Daoso.test.script=...});
        enables periodic raid logging. */
    private static final boolean DEBUG = !System.getProperty("aoso.test.script", "").isEmpty();

    /**
     * Pilot ids are stored on a vessel through setPilot. surrender compares against PIRATE to
     * decide on plunder, and an empty pilot marks a ship as off autopilot.
     */
    public static final String MERCHANT = "aoso_seas:merchant";
    public static final String PIRATE = "aoso_seas:pirate";

    /** Server-only state: autopilot brains by vessel uuid, spawn countdowns and
        last raid times by player, grudges by vessel, and raids by player. */
    private static final Map<UUID, ShipBrain> BRAINS = new HashMap<>();
    /**
     * Ticks left until the next spawn attempt per player, lowered by 40 on each spawn check.
     */
    private static final Map<UUID, Integer> NEXT_SHIP = new HashMap<>();
    /**
     * Game time of each player's last raid sighting, used to keep sightings more than 18000 ticks
     * apart.
     */
    private static final Map<UUID, Long> LAST_RAID = new HashMap<>();
    /**
     * Vessel uuid to the uuids of players who damaged that vessel's crew.
     */
    private static final Map<UUID, Set<UUID>> HOSTILE = new HashMap<>();
    /**
     * Keyed by the raided player's uuid, so a player has at most one raid; several ships can join
     * it.
     */
    private static final Map<UUID, Raid> RAIDS = new HashMap<>();

    private Fleet() {}

    public static void init() {
        // Each callback fetches or creates the vessel's brain on every steer. A vessel with no
        // cached brain gets one, with the pirate flag taken from which id it carries.
        Vehicle.PILOTS.put(MERCHANT, vessel -> brain(vessel, false).steer(vessel));
        Vehicle.PILOTS.put(PIRATE, vessel -> brain(vessel, true).steer(vessel));
    }

    /**
     * The pirate flag is used only when the brain is first created; later calls return the cached
     * brain whatever flag is passed.
     */
    private static ShipBrain brain(Vehicle vessel, boolean pirate) {
        return BRAINS.computeIfAbsent(vessel.getUUID(),
                id -> new ShipBrain(vessel, pirate));
    }

    static void forget(UUID vessel) {
        // After removal, shipsNear counts the vessel only if its pilot string is still non-empty.
        BRAINS.remove(vessel);
    }

    /** Spawn checks run every 40 ticks, raid upkeep every 10. */
    public static void tick(ServerTickEvent.Post event) {
        ServerLevel level = event.getServer().overworld();
        long now = level.getGameTime();
        // The raid check below sits inside this block, so it also needs mob spawning on; 1200 is a
        // multiple of 40, so it lines up with these checks.
        if (now % 40 == 0 && level.getGameRules().get(GameRules.SPAWN_MOBS)) {
            for (ServerPlayer player : level.players()) {
                // A player's first check seeds 1200 to 2399 ticks before the 40 is taken off.
                // Example: a seed of 1500 drops to zero or below on the 38th check, about 1520
                // ticks later.
                int countdown = NEXT_SHIP.getOrDefault(player.getUUID(), 1200 + level.getRandom().nextInt(1200));
                countdown -= 40;
                if (countdown <= 0) {
                    Vehicle sailed = trySail(level, player, false);
                    // After a launch the next try waits 2400 to 4799 ticks; after a failure it
                    // retries sooner, in 600 to 999.
                    countdown = sailed != null
                            ? 2400 + level.getRandom().nextInt(2400)
                            : 600 + level.getRandom().nextInt(400);
                }
                NEXT_SHIP.put(player.getUUID(), countdown);

                // occasionally a pirate squadron comes hunting - spawn just outside
                // sight of a player sailing in the open, with the warning signs
                if (now % 1200 == 0 && level.getDifficulty() != Difficulty.PEACEFUL
                        && player.getVehicle() instanceof Vehicle vessel && vessel.kind.medium == VehicleKind.Medium.WATER
                        && now - LAST_RAID.getOrDefault(player.getUUID(), -100000L) > 18000
                        && level.getRandom().nextInt(4) == 0 && openSea(level, player.blockPosition(), 20)) {
                    // The time is stored before any ship sails, so the cooldown applies even if no
                    // pirate finds room.
                    LAST_RAID.put(player.getUUID(), now);
                    player.sendSystemMessage(Component.translatable("aoso_seas.raid.sighted")
                            .withStyle(ChatFormatting.RED));
                    level.playSound(null, player.blockPosition(), SoundEvents.RAID_HORN.value(),
                            SoundSource.HOSTILE, 4.0F, 1.0F);
                    // One in three sightings sends two ships.
                    int squadron = (level.getRandom().nextInt(3) == 0) ? 2 : 1;
                    // With pirate true, trySail skips the merchant height, coast and crowding
                    // checks.
                    for (int i = 0; i < squadron; i++) trySail(level, player, true);
                }
            }
        }

        if (now % 10 == 0) tickRaids(level);
    }

    /** Returns the launched vessel, or null when no ship could sail. */
    public static @Nullable Vehicle trySail(ServerLevel level, Player player, boolean pirate) {
        BlockPos standing = player.blockPosition();
        // Merchants only come when the player is within 24 blocks of sea level and bySea finds
        // ocean; pirates skip this.
        if (!pirate && (Math.abs(standing.getY() - level.getSeaLevel()) > 24 || !bySea(level, standing))) return null;
        // No more than one other piloted ship in a 512-block cube around the player; a second one
        // blocks a merchant spawn.
        if (!pirate && shipsNear(level, player.position(), 256) >= 2) return null;
        boolean night = level.isDarkOutside();
        // A merchant request turns pirate 30% of the time by day and 45% at night.
        if (!pirate) pirate = level.getRandom().nextFloat() < (night ? 0.45F : 0.30F);
        if (pirate && level.getDifficulty() == Difficulty.PEACEFUL) {
            // no piracy on peaceful: a merchant sails instead, by day only half the time
            if (!night && level.getRandom().nextBoolean()) return null;
            pirate = false;
        }
        RandomSource random = level.getRandom();
        // the first passes look far off, the later ones closer in
        for (int pass = 0; pass < 18; pass++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = pass < 10 ? 84 + random.nextInt(40) : 52 + random.nextInt(32);
            BlockPos candidate = BlockPos.containing(
                    player.getX() + Math.cos(angle) * distance, level.getSeaLevel() - 1,
                    player.getZ() + Math.sin(angle) * distance);
            // Pirates need a 28-block half-width of open water, merchants 18.
            if (!level.isLoaded(candidate) || !openSea(level, candidate, room(pirate))) continue;
            // The angle to the player in degrees minus 90 gives a Minecraft yaw facing the player.
            // Example: a player due east gives atan2 0, so yaw -90, which faces +X.
            float yaw = (float) (Mth.atan2(player.getZ() - candidate.getZ(),
                    player.getX() - candidate.getX()) * 180.0 / Mth.PI) - 90.0F;
            // Adding 90 to 269 degrees turns the bow from beside the player to away from it, never
            // straight at it.
            if (!pirate) yaw += 90 + random.nextInt(180); // merchants pass by rather than hunt
            return launch(level, candidate, yaw, pirate);
        }
        return null;
    }

    /** Builds a ready, crewed and stowed ship at a specific water spot; null for
        a pirate on peaceful or when the vessel can't be created. */
    public static @Nullable Vehicle launch(ServerLevel level, BlockPos surfaceWater, float yaw, boolean pirate) {
        // Repeats the peaceful rule for callers that reach launch directly.
        if (pirate && level.getDifficulty() == Difficulty.PEACEFUL) return null;
        VehicleKind kind = pirate ? VehicleKind.GALLEON : VehicleKind.COG;
        // The cast relies on the registered type for this kind creating a Vehicle; creation can
        // return null.
        Vehicle vessel = (Vehicle) Vehicles.TYPES.get(kind).get().create(level, EntitySpawnReason.EVENT);
        if (vessel == null) return null;
        // Centered in the chosen block and set just under sea level.
        vessel.snapTo(surfaceWater.getX() + 0.5, level.getSeaLevel() - 0.1,
                surfaceWater.getZ() + 0.5, yaw, 0);
        vessel.place(yaw);
        vessel.setLivery(pirate ? 1 : 2);
        vessel.setPilot(pirate ? PIRATE : MERCHANT);
        level.addFreshEntity(vessel);
        // Creates the brain now with the right pirate flag, before the first steer.
        brain(vessel, pirate);
        man(level, vessel, pirate);
        stow(level, vessel, pirate);
        return vessel;
    }

    /** The crew, at their real stations: a captain at the helm; pirates add a
        gunner per station and five to seven deckhands, merchants two to four
        hands on random deck spots. */
    private static void man(ServerLevel level, Vehicle vessel, boolean pirate) {
        RandomSource random = level.getRandom();
        float[][] slots = vessel.kind.decks;
        // A shuffled copy of the deck slots gives each hand a separate random spot; the
        // java.util.Random is seeded from the level's random.
        List<float[]> order = new ArrayList<>(List.of(slots));
        Collections.shuffle(order, new Random(random.nextLong()));
        // The first seat is the helm, where the captain stands.
        Vec3 helm = vessel.kind.seats[0];
        if (pirate) {
            post(level, vessel, AosoSeas.PIRATE_CAPTAIN.get(), helm.x, helm.y, helm.z, 0, DeckPost.HELM);
            for (VehicleKind.Station station : vessel.kind.stations) {
                Pirate gunner = (Pirate) post(level, vessel, AosoSeas.PIRATE.get(),
                        station.at().x, station.at().y + station.lift(), station.at().z,
                        station.side() > 0 ? 90 : -90, DeckPost.GUNNER);
                if (gunner != null) gunner.arm(true);
            }
            // Five to seven deckhands, but never more than there are deck slots.
            int deckhands = 5 + random.nextInt(3);
            for (int i = 0; i < deckhands && i < order.size(); i++) {
                float[] at = order.get(i);
                // Deck slots hold x, z, then height, so index 2 is passed as the local y and index
                // 1 as z.
                Pirate crew = (Pirate) post(level, vessel, AosoSeas.PIRATE.get(),
                        at[0], at[2], at[1], random.nextInt(360), DeckPost.HAND);
                // Roughly one deckhand in four gets arm(true).
                if (crew != null) crew.arm(random.nextInt(4) == 0);
            }
        } else {
            post(level, vessel, AosoSeas.MERCHANT_CAPTAIN.get(), helm.x, helm.y, helm.z, 0, DeckPost.HELM);
            int hands = 2 + random.nextInt(3);
            for (int i = 0; i < hands && i < order.size(); i++) {
                float[] at = order.get(i);
                post(level, vessel, AosoSeas.SAILOR.get(), at[0], at[2], at[1], random.nextInt(360), DeckPost.HAND);
            }
        }
    }

    private static @Nullable Mob post(ServerLevel level, Vehicle vessel,
            EntityType<? extends Mob> type, double lx, double ly, double lz,
            float facing, int role) {
        Mob mob = type.create(level, EntitySpawnReason.EVENT);
        if (mob == null) return null;
        // Local deck coordinates are mapped to world space, and facing is added to the ship's
        // current yaw.
        Vec3 world = vessel.toWorld(lx, ly, lz);
        mob.snapTo(world.x, world.y, world.z, vessel.getYRot() + facing, 0);
        // Spawn setup uses the local difficulty at the mob's world position.
        mob.finalizeSpawn(level,
                level.getCurrentDifficultyAt(BlockPos.containing(world)),
                EntitySpawnReason.EVENT, null);
        // Crewman mobs store the vessel, their local station, facing and role.
        if (mob instanceof Crewman crew) crew.post().set(vessel, lx, ly, lz, facing, role);
        // Keeps crew from despawning like ordinary mobs.
        mob.setPersistenceRequired();
        level.addFreshEntity(mob);
        return mob;
    }

    /** Cargo: every ship carries cannonballs, merchants also trade goods.
        Pirate spoils are added on surrender by {@link #plunder}. */
    private static void stow(ServerLevel level, Vehicle vessel, boolean pirate) {
        SimpleContainer hold = vessel.hold();
        // Falls back to fire charges when the cannonball item is not registered.
        Item cannonball = BuiltInRegistries.ITEM
                .getOptional(Identifier.parse("aoso_vessels:cannonball"))
                .orElse(Items.FIRE_CHARGE);
        // 16 to 31 cannonballs.
        hold.addItem(new ItemStack(cannonball, 16 + level.getRandom().nextInt(16)));
        if (!pirate) {
            Item[] trade = {
                    Items.SUGAR, Items.COCOA_BEANS,
                    Items.PAPER, Items.GLASS_BOTTLE,
                    Items.HONEY_BOTTLE, Items.LEATHER,
                    Items.WOOL.white(), Items.COD };
            // Four draws with repeats allowed, each of 4 to 15 items, so one good can take up
            // several draws.
            for (int i = 0; i < 4; i++) {
                hold.addItem(new ItemStack(trade[level.getRandom().nextInt(trade.length)],
                        4 + level.getRandom().nextInt(12)));
            }
        }
    }

    /** The prize of a surrendered pirate: coin, gold and emeralds, with a
        chance of diamonds and curios. */
    static void plunder(ServerLevel level, Vehicle vessel) {
        SimpleContainer hold = vessel.hold();
        RandomSource random = level.getRandom();
        // 8 to 23 doubloons, 4 to 11 gold ingots and 4 to 13 emeralds are always added.
        hold.addItem(new ItemStack(AosoSeas.DOUBLOON.get(), 8 + random.nextInt(16)));
        hold.addItem(new ItemStack(Items.GOLD_INGOT, 4 + random.nextInt(8)));
        hold.addItem(new ItemStack(Items.EMERALD, 4 + random.nextInt(10)));
        // Half the time 1 to 3 diamonds; separate one-in-three rolls for a heart of the sea and 1
        // to 3 nautilus shells; half the time a spyglass.
        if (random.nextInt(2) == 0) {
            hold.addItem(new ItemStack(Items.DIAMOND, 1 + random.nextInt(3)));
        }
        if (random.nextInt(3) == 0) hold.addItem(new ItemStack(Items.HEART_OF_THE_SEA));
        if (random.nextInt(3) == 0) {
            hold.addItem(new ItemStack(Items.NAUTILUS_SHELL, 1 + random.nextInt(3)));
        }
        if (random.nextInt(2) == 0) hold.addItem(new ItemStack(Items.SPYGLASS));
    }

    // -------- geography --------

    /** Half-width of the open water a ship needs around its spawn spot. */
    public static int room(boolean pirate) {
        // openSea samples every 4 blocks, so 28 gives a 15 by 15 grid of 225 probes and 18 gives
        // 10 by 10.
        return pirate ? 28 : 18;
    }

    public static @Nullable BlockPos findSea(ServerLevel level, BlockPos origin, int maxRadius, boolean pirate) {
        int sea = level.getSeaLevel();
        // Square rings 8 blocks apart, from the origin itself out to maxRadius, so nearer rings
        // are tried first.
        for (int radius = 0; radius <= maxRadius; radius += 8) {
            for (int dx = -radius; dx <= radius; dx += 8) {
                for (int dz = -radius; dz <= radius; dz += 8) {
                    // Keeps only the ring's border. Example: radius 8 tests the eight points with
                    // dx and dz in -8, 0, 8, all but the center.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    BlockPos candidate = new BlockPos(origin.getX() + dx, sea - 1, origin.getZ() + dz);
                    if (openSea(level, candidate, room(pirate))) return candidate;
                }
            }
        }
        return null;
    }

    /** True in an ocean biome, or when open ocean water with air above lies on
        one of the rings 24 to 96 blocks out. */
    static boolean bySea(ServerLevel level, BlockPos pos) {
        if (level.getBiome(pos).is(BiomeTags.IS_OCEAN)) return true;
        int sea = level.getSeaLevel();
        // Four rings of twelve probes, 30 degrees apart; unloaded probes are skipped.
        for (int radius = 24; radius <= 96; radius += 24) {
            for (int step = 0; step < 12; step++) {
                double angle = step * Math.PI / 6;
                BlockPos probe = new BlockPos(pos.getX() + (int) (Math.cos(angle) * radius), sea - 1,
                        pos.getZ() + (int) (Math.sin(angle) * radius));
                if (!level.isLoaded(probe)) continue;
                // A ring probe needs an ocean biome, water at sea level and air above.
                if (level.getBiome(probe).is(BiomeTags.IS_OCEAN) && level.getFluidState(probe).is(FluidTags.WATER)
                        && level.getBlockState(probe.above()).isAir()) return true;
            }
        }
        return false;
    }

    private static boolean openSea(ServerLevel level, BlockPos surface, int room) {
        int sea = level.getSeaLevel();
        for (int dx = -room; dx <= room; dx += 4) {
            for (int dz = -room; dz <= room; dz += 4) {
                BlockPos sample = new BlockPos(surface.getX() + dx, sea - 1, surface.getZ() + dz);
                // An unloaded sample fails the whole area, so ships never spawn at chunk edges.
                if (!level.isLoaded(sample)) return false;
                if (!level.getFluidState(sample).is(FluidTags.WATER)) return false;
                // Water three blocks further down means a depth of at least four blocks at each
                // sample.
                if (!level.getFluidState(sample.below(3)).is(FluidTags.WATER)) return false;
                if (!level.getBlockState(sample.above()).isAir()) return false;
            }
        }
        return true;
    }

    private static int shipsNear(ServerLevel level, Vec3 at, double radius) {
        int count = 0;
        for (Vehicle vessel : level.getEntitiesOfClass(Vehicle.class,
                new AABB(at, at).inflate(radius))) {
            // Sinking ships are not counted, nor ships with no brain and an empty pilot, such as
            // surrendered ones.
            if (!vessel.sinking() && (BRAINS.containsKey(vessel.getUUID()) || !vessel.pilot().isEmpty())) count++;
        }
        return count;
    }

    // -------- hostility + raids --------

    public static boolean isHostile(UUID vessel, Player player) {
        Set<UUID> grudges = HOSTILE.get(vessel);
        // True only after hurt has recorded this player hitting this ship's crew.
        return grudges != null && grudges.contains(player.getUUID());
    }

    public static void hurt(LivingIncomingDamageEvent event) {
        // getEntity is the responsible entity, so a player's projectile also counts.
        if (!(event.getSource().getEntity() instanceof Player attacker)) return;
        // Only crew already assigned to a ship record a grudge.
        if (event.getEntity() instanceof Crewman crew && crew.post().ship != null) {
            HOSTILE.computeIfAbsent(crew.post().ship, id -> new HashSet<>()).add(attacker.getUUID());
        }
    }

    /** Adds the ship to the target's raid, growing the raid total by its crew. */
    static void engage(ShipBrain brain, Vehicle vessel, Player target) {
        Raid raid = RAIDS.computeIfAbsent(target.getUUID(), Raid::new);
        // add returns false for a ship already in the raid, so each ship adds to the total once; a
        // crewless ship still adds 1.
        if (raid.ships.add(brain.id)) {
            raid.total += Math.max(1, brain.crew());
            // Only server players get the boss bar, message and horn.
            if (target instanceof ServerPlayer sp) {
                raid.bar.addPlayer(sp);
                sp.sendSystemMessage(Component.translatable("aoso_seas.raid.attack")
                        .withStyle(ChatFormatting.DARK_RED));
                sp.level().playSound(null, sp.blockPosition(), SoundEvents.RAID_HORN.value(),
                        SoundSource.HOSTILE, 3.0F, 1.2F);
            }
        }
    }

    /** Takes a ship off autopilot; a pirate's hold is filled with plunder and
        the players raided by it are told of the prize. */
    static void surrender(ServerLevel level, Vehicle vessel) {
        String was = vessel.pilot();
        // A cleared pilot makes repeat calls do nothing, so ships surrendered twice are plundered
        // once.
        if (was.isEmpty()) return;
        vessel.setPilot("");
        forget(vessel.getUUID());
        if (PIRATE.equals(was)) {
            plunder(level, vessel);
            // Every raid holding this ship tells its online player of the prize.
            for (Raid raid : RAIDS.values()) {
                if (raid.ships.contains(vessel.getUUID())) {
                    ServerPlayer sp = level.getServer().getPlayerList().getPlayer(raid.player);
                    if (sp != null) {
                        sp.sendSystemMessage(Component.translatable("aoso_seas.raid.prize")
                                .withStyle(ChatFormatting.GOLD));
                        level.playSound(null, vessel.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                                SoundSource.PLAYERS, 1.0F, 1.0F);
                    }
                }
            }
        }
    }

    /** Updates each raid's boss bar from the pirates still fighting. A raid is
        won once none remain and none of its ships is unloaded, and dropped after its ships have
        stayed beyond 200 blocks (or the player has been gone) for more than 30 checks. */
    private static void tickRaids(ServerLevel level) {
        Iterator<Map.Entry<UUID, Raid>> iterator = RAIDS.entrySet().iterator();
        while (iterator.hasNext()) {
            Raid raid = iterator.next().getValue();
            int remaining = 0;
            int away = 0;
            Set<UUID> alive = new HashSet<>();
            for (UUID shipId : raid.ships) {
                var found = level.getEntity(shipId);
                BlockPos last = raid.seen.get(shipId);
                if (found instanceof Vehicle ship && ship.isAlive()
                        && !ship.pilot().isEmpty()) {
                    alive.add(shipId);
                    raid.seen.put(shipId, ship.blockPosition());
                    // Only ships still loaded, alive and piloted count, with their crew aboard.
                    remaining += ShipBrain.crewOf(level, ship).size();
                } else if (found == null && last != null && !level.isLoaded(last)) {
                    // A ship last seen where chunks are now unloaded sails on: it stays in the
                    // raid, though its crew can't be counted.
                    alive.add(shipId);
                    away++;
                }
            }
            ServerPlayer victim = level.getServer().getPlayerList().getPlayer(raid.player);
            if (victim != null) {
                // off-ship pirates too: those who hit land fight on
                remaining += level.getEntitiesOfClass(Pirate.class,
                        victim.getBoundingBox().inflate(48),
                        p -> !p.post().aboard && p.isAlive()).size();
            }
            // Sunk or surrendered ships leave the raid.
            raid.ships.retainAll(alive);
            raid.seen.keySet().retainAll(alive);
            if (DEBUG && level.getGameTime() % 100 == 0 && victim != null) {
                LOG.info("[seas] raid on {}: {} ships, {} pirates left of {}; his vessel {} health {}",
                        victim.getName().getString(), alive.size(), remaining, raid.total,
                        victim.getVehicle() == null ? "none" : victim.getVehicle().getType().toShortString(),
                        victim.getVehicle() instanceof Vehicle v ? (Object) v.health() : -1);
            }
            // The total never drops below the live count, so the bar stays in range. Example:
            // total 12 with 3 left shows 0.25.
            raid.total = Math.max(raid.total, remaining);
            raid.bar.setProgress(raid.total == 0 ? 0F
                    : Mth.clamp((float) remaining / raid.total, 0F, 1F));
            // An offline victim, an empty ship set or ships that are unloaded or more than 200
            // blocks away all count as withdrawn.
            boolean withdrawn = victim == null || raid.ships.stream()
                    .map(level::getEntity)
                    .allMatch(e -> e == null || e.distanceToSqr(victim) > 200 * 200);
            // The increment runs only on withdrawn checks, so the raid is dropped on the 31st such
            // check, about 310 ticks.
            // An unloaded ship keeps the raid from being won.
            boolean won = remaining == 0 && away == 0;
            if (won || (withdrawn && ++raid.idle > 30)) {
                if (won) {
                    // no pirates left to fight: the remaining ships surrender
                    for (UUID shipId : raid.ships) {
                        if (level.getEntity(shipId) instanceof Vehicle ship) surrender(level, ship);
                    }
                }
                if (won && victim != null) {
                    victim.sendSystemMessage(Component.translatable("aoso_seas.raid.won")
                            .withStyle(ChatFormatting.GOLD));
                    // A won raid gives the victim 40 experience points.
                    victim.giveExperiencePoints(40);
                }
                // Players are taken off the bar before the entry goes, so it does not stay on
                // screen.
                raid.bar.removeAllPlayers();
                iterator.remove();
            }
        }
    }

    /**
     * One player's raid: its boss bar, the ships taking part, and counters updated by engage and
     * tickRaids.
     */
    private static final class Raid {
        final ServerBossEvent bar;
        final Set<UUID> ships = new HashSet<>();
        /**
         * Where each ship was last seen loaded.
         */
        final Map<UUID, BlockPos> seen = new HashMap<>();
        final UUID player;
        /**
         * Highest pirate count seen, the bar's full value.
         */
        int total;
        /**
         * Count of checks on which the raid was withdrawn.
         */
        int idle;

        Raid(UUID player) {
            this.player = player;
            // Each bar gets its own random id and a ten-notch red style.
            this.bar = new ServerBossEvent(UUID.randomUUID(),
                    Component.translatable("aoso_seas.raid.bar"),
                    BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
        }
    }
}
