// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Targets whoever last hurt the mob, unless it is of an ignored class; may call nearby kin. */
public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final List<Class<?>> ignore;
    private boolean alert;
    private List<Class<?>> alertOthers = List.of();
    private LivingEntity handled;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) {
        this.mob = mob;
        this.ignore = List.of(ignore);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... others) {
        alert = true;
        alertOthers = List.of(others);
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity by = mob.getLastHurtByMob();
        if (by == null || by == handled || !by.isAlive()) return false;
        for (Class<?> c : ignore) if (c.isInstance(by)) return false;
        return true;
    }

    @Override public boolean canContinueToUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }

    @Override
    public void start() {
        LivingEntity by = mob.getLastHurtByMob();
        handled = by;
        mob.setTarget(by);
        if (!alert) return;
        for (Mob kin : mob.level().getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(16, 10, 16))) {
            boolean same = kin.getClass() == mob.getClass();
            for (Class<?> c : alertOthers) same |= c.isInstance(kin);
            if (same && kin != mob && kin.getTarget() == null) kin.setTarget(by);
        }
    }
}
