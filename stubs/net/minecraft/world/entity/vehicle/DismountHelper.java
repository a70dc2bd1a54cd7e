// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Finds where a rider can stand after getting off. */
public final class DismountHelper {
    private DismountHelper() {}

    /** The top of the block's floor at pos, if an entity of the type fits above it. */
    public static @Nullable Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean allowWater) {
        var below = level.getBlockState(pos.below());
        var floor = level.getBlockState(pos).getCollisionShape(level, pos);
        double y = floor.isEmpty() ? pos.getY() : pos.getY() + floor.max(net.minecraft.core.Direction.Axis.Y);
        if (floor.isEmpty() && below.getCollisionShape(level, pos.below()).isEmpty() && (!allowWater || below.getFluidState().isEmpty())) return null;
        Vec3 at = new Vec3(pos.getX() + 0.5, y, pos.getZ() + 0.5);
        double w = type.getWidth() / 2.0;
        return level.noBlockCollision(null, new AABB(at.x - w, at.y, at.z - w, at.x + w, at.y + type.getHeight(), at.z + w)) ? at : null;
    }

    public static boolean canDismountTo(Level level, Vec3 at, LivingEntity e, Pose pose) {
        var d = e.getDimensions(pose);
        double w = d.width() / 2.0;
        return level.noCollision(e, new AABB(at.x - w, at.y, at.z - w, at.x + w, at.y + d.height(), at.z + w));
    }
}
