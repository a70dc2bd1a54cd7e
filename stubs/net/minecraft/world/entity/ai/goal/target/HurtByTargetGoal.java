// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Targets whoever last hurt the mob, unless it is of an ignored class; may call nearby kin (mobs
 * of its own class within its follow range), skipping kin whose class is one of those given to
 * setAlertOthers.
 */
public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final List<Class<?>> ignore;
    private boolean alert;
    private List<Class<?>> ignoreAlert = List.of();
    private LivingEntity handled;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) {
        this.mob = mob;
        this.ignore = List.of(ignore);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... ignore) {
        alert = true;
        ignoreAlert = List.of(ignore);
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
        if (alert) alertOthers();
    }

    protected void alertOthers() {
        LivingEntity by = mob.getLastHurtByMob();
        double r = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        for (Mob kin : mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(r, 10, r))) {
            if (kin != mob && kin.getTarget() == null && !ignoreAlert.contains(kin.getClass())) alertOther(kin, by);
        }
    }

    protected void alertOther(Mob kin, LivingEntity by) {
        kin.setTarget(by);
    }
}
