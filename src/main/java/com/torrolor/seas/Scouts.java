/*
 * Spawns scouting parties of a captain and two to four scouts on land near overworld players. A
 * server-tick handler runs every 100 ticks, counting down a per-player timer held only in memory;
 * when it expires, the timer is reset and a party comes with a 40 percent chance. party() tries up
 * to 16 random points on a ring around a position, spawning the captain first and then scouts told
 * to follow him by UUID.
 */
package com.torrolor.seas;

import com.torrolor.seas.entity.Scout;
import com.torrolor.seas.entity.ScoutCaptain;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Scouting parties that turn up near players on a timer.
 */
public final class Scouts {

	/** Ticks left for each player before the next party may come. Not persisted. */
	private static final Map<UUID, Integer> NEXT = new HashMap<>();

	private Scouts() {}

	/**
	 * Only the overworld is checked, and nothing happens when the mob spawning game rule is off,
	 * so timers freeze rather than count down.
	 */
	public static void tick(ServerTickEvent.Post event) {
		ServerLevel level = event.getServer().overworld();
		if (level.getGameTime() % 100 != 0 || !level.getGameRules().get(GameRules.SPAWN_MOBS)) {
			return;
		}
		for (ServerPlayer player : level.players()) {
			if (player.isSpectator()) {
				continue;
			}
			// A player not yet in the map starts at 2400 to 5999 ticks (two to five minutes), and
			// every check, including the first, takes off the 100 ticks between checks.
			int left = NEXT.getOrDefault(player.getUUID(),
				2400 + level.getRandom().nextInt(3600)) - 100;
			if (left <= 0) {
				// five to ten minutes until the next try
				left = 6000 + level.getRandom().nextInt(6000);
				if (level.getRandom().nextInt(10) < 4) {
					party(level, player.blockPosition(), level.getRandom());
				}
			}
			NEXT.put(player.getUUID(), left);
		}
	}

	/**
	 * Spawn a captain and his party 40 to 80 blocks from {@code around}.
	 */
	@Nullable
	public static ScoutCaptain party(ServerLevel level, BlockPos around, RandomSource random) {
		return party(level, around, random, 40, 80);
	}

	@Nullable
	public static ScoutCaptain party(ServerLevel level, BlockPos around, RandomSource random,
			int minDist, int maxDist) {
		// Each try picks a random angle and distance; a point that is unloaded, not standable, or
		// in an ocean or river biome is skipped, and after 16 failed tries the result is null.
		for (int tries = 0; tries < 16; tries++) {
			double angle = random.nextDouble() * Math.PI * 2.0;
			// The distance is in [minDist, maxDist); with 40 and 80 that is 40 to 79, and Math.max
			// keeps nextInt legal when maxDist is not above minDist, giving exactly minDist.
			double distance = minDist + random.nextInt(Math.max(1, maxDist - minDist));
			int x = (int) (around.getX() + Math.cos(angle) * distance);
			int z = (int) (around.getZ() + Math.sin(angle) * distance);
			BlockPos ground = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
			if (!level.isLoaded(ground) || !ground(level, ground)
					|| level.getBiome(ground).is(BiomeTags.IS_OCEAN)
					|| level.getBiome(ground).is(BiomeTags.IS_RIVER)) {
				continue;
			}
			ScoutCaptain captain = spawn(level, AosoSeas.SCOUT_CAPTAIN.get(), ground);
			// A captain that cannot be created ends the search at once instead of trying another
			// point.
			if (captain == null) {
				return null;
			}
			int men = 2 + random.nextInt(3);
			for (int i = 0; i < men; i++) {
				// Each scout lands within two blocks of the captain on both axes, is lifted to the
				// surface, and falls back to the captain's own block when that surface is not
				// standable.
				BlockPos pos = ground.offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
				pos = new BlockPos(pos.getX(), level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()), pos.getZ());
				if (!ground(level, pos)) {
					pos = ground;
				}
				Scout scout = spawn(level, AosoSeas.SCOUT.get(), pos);
				if (scout != null) {
					scout.follow(captain.getUUID());
				}
			}
			// The captain is returned even if some scouts failed to spawn.
			return captain;
		}
		return null;
	}

	/**
	 * A standable spot has a solid block below that holds no water, plus two air blocks for the
	 * 1.95-tall body.
	 */
	private static boolean ground(ServerLevel level, BlockPos pos) {
		return level.getBlockState(pos.below()).isSolid()
			&& !level.getFluidState(pos.below()).is(FluidTags.WATER)
			&& level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir();
	}

	@Nullable
	private static <T extends Scout> T spawn(ServerLevel level, EntityType<T> type, BlockPos pos) {
		T scout = type.create(level, EntitySpawnReason.PATROL);
		if (scout == null) {
			return null;
		}
		// The mob is centered on the block and given a random facing, with zero pitch.
		scout.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
			level.getRandom().nextFloat() * 360.0F, 0.0F);
		scout.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.PATROL, null);
		level.addFreshEntity(scout);
		return scout;
	}
}
