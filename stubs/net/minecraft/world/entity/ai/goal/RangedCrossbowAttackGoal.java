// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Charges the crossbow for 25 ticks, then shoots when in range. */
public class RangedCrossbowAttackGoal<T extends Monster & RangedAttackMob & CrossbowAttackMob> extends Goal {
    private final T mob;
    private final double speed;
    private final float range;
    private int charge;

    public RangedCrossbowAttackGoal(T mob, double speed, float range) {
        this.mob = mob;
        this.speed = speed;
        this.range = range;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }
    @Override public void start() { mob.setAggressive(true); charge = 0; }
    @Override public void stop() { mob.setAggressive(false); mob.setChargingCrossbow(false); }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t);
        if (mob.distanceToSqr(t) > range * range) mob.getNavigation().moveTo(t, speed);
        else mob.getNavigation().stop();
        // The charge is a fixed 25 ticks here; Minecraft's goal takes the charge time from the
        // crossbow, and its canUse also requires one to be held.
        mob.setChargingCrossbow(++charge < 25);
        if (charge >= 25 && mob.distanceToSqr(t) <= range * range) {
            mob.performRangedAttack(t, 1.0F);
            charge = 0;
        }
    }
}
