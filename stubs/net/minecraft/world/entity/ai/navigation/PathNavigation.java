// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Walks a mob straight at a point, jumping up single blocks in the way. */
public class PathNavigation {
    private final Mob mob;
    private @Nullable Vec3 goal;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * This stub always returns true, even for a point that cannot be reached, and then walks
     * straight at it; Minecraft's navigation returns false when it finds no path and otherwise
     * follows a path around obstacles.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public boolean moveTo(Entity e, double speed) { return moveTo(e.getX(), e.getY(), e.getZ(), speed); }
    public void stop() { goal = null; mob.zza = 0; mob.setSpeed(0); }
    public boolean isDone() { return goal == null; }

    public void tick() {
        if (goal == null) return;
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ();
        if (dx * dx + dz * dz < 0.5 * 0.5) {
            stop();
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.zza = 1;
        mob.setSpeed((float) (speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        BlockPos ahead = BlockPos.containing(mob.getX() + Mth.clamp(dx, -0.8, 0.8), mob.getY() + 0.5, mob.getZ() + Mth.clamp(dz, -0.8, 0.8));
        mob.setJumping(!mob.level().getBlockState(ahead).getCollisionShape(mob.level(), ahead).isEmpty());
    }
}
