// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Chases the target and hits it when in reach, once every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followUnseen;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) {
        this.mob = mob;
        this.speed = speed;
        this.followUnseen = followUnseen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override public void start() { mob.setAggressive(true); cooldown = 0; }
    @Override public void stop() { mob.setAggressive(false); mob.getNavigation().stop(); }
    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t);
        // Paths anew every tick and starts whenever the target lives, unlike Minecraft, which
        // delays repathing and needs a path to start.
        mob.getNavigation().moveTo(t, speed);
        cooldown = Math.max(cooldown - 1, 0);
        double reach = mob.getBbWidth() * 2 + t.getBbWidth() + 0.6;
        if (cooldown == 0 && mob.distanceToSqr(t) <= reach * reach && mob.level() instanceof ServerLevel sl) {
            cooldown = adjustedTickDelay(20);
            mob.doHurtTarget(sl, t);
        }
    }
}
