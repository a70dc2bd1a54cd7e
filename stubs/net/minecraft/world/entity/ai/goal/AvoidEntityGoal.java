// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Walks away from the nearest entity of a class that comes within range. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final Class<T> type;
    private final float range;
    private final double walkSpeed, sprintSpeed;
    protected @Nullable T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float range, double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.type = type;
        this.range = range;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = null;
        double best = range * range;
        for (T e : mob.level().getEntitiesOfClass(type, mob.getBoundingBox().inflate(range, 3, range))) {
            double d = e.distanceToSqr(mob);
            if (d < best) { best = d; toAvoid = e; }
        }
        if (toAvoid == null) return false;
        Vec3 away = mob.position().add(mob.position().subtract(toAvoid.position()).normalize().scale(8));
        Vec3 to = LandRandomPos.getPosTowards(mob, 8, 7, away);
        // The speed is chosen once here, unlike Minecraft, which switches between walk and sprint
        // speed each tick by distance.
        return to != null && mob.getNavigation().moveTo(to.x, to.y, to.z, best < 7 * 7 ? sprintSpeed : walkSpeed);
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void stop() { toAvoid = null; }
}
