// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Walks into range of the target and shoots every interval ticks. */
public class RangedBowAttackGoal<T extends Mob & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speed;
    private final int interval;
    private final float range;
    private int wait;

    public RangedBowAttackGoal(T mob, double speed, int interval, float range) {
        this.mob = mob;
        this.speed = speed;
        this.interval = interval;
        this.range = range;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * This stub only checks that a live target is set; Minecraft's goal also requires the mob to
     * hold a bow and draws it before each shot.
     */
    @Override public boolean canUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }
    @Override public void start() { mob.setAggressive(true); wait = interval; }
    @Override public void stop() { mob.setAggressive(false); }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t);
        if (mob.distanceToSqr(t) > range * range) mob.getNavigation().moveTo(t, speed);
        else mob.getNavigation().stop();
        if (--wait <= 0 && mob.distanceToSqr(t) <= range * range) {
            mob.performRangedAttack(t, 1.0F);
            wait = interval;
        }
    }
}
