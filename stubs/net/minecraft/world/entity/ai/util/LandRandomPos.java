// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Picks a random dry ground spot near a mob. */
public final class LandRandomPos {
    private LandRandomPos() {}

    public static @Nullable Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        return pick(mob, horizontal, vertical, null);
    }

    /** Like getPos, but only spots on the side of the mob that faces the given point. */
    public static @Nullable Vec3 getPosTowards(PathfinderMob mob, int horizontal, int vertical, Vec3 toward) {
        return pick(mob, horizontal, vertical, toward.subtract(mob.position()));
    }

    private static @Nullable Vec3 pick(PathfinderMob mob, int h, int v, @Nullable Vec3 dir) {
        var r = mob.getRandom();
        for (int i = 0; i < 10; i++) {
            int dx = r.nextInt(2 * h + 1) - h, dz = r.nextInt(2 * h + 1) - h;
            if (dir != null && dx * dir.x + dz * dir.z < 0) continue;
            int x = mob.getBlockX() + dx, z = mob.getBlockZ() + dz;
            int y = mob.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (Math.abs(y - mob.getY()) > v) continue;
            if (!mob.level().getFluidState(new BlockPos(x, y - 1, z)).isEmpty()) continue;
            return new Vec3(x + 0.5, y, z + 0.5);
        }
        return null;
    }
}
