// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

/** Runs off when just hurt. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;

    public PanicGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.hurtTime <= 0) return false;
        Vec3 to = LandRandomPos.getPos(mob, 5, 4);
        return to != null && mob.getNavigation().moveTo(to.x, to.y, to.z, speed);
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
}
