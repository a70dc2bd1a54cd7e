// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.jspecify.annotations.Nullable;

/** Looks at the nearest entity of a class within range, for a while. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    private final Class<? extends LivingEntity> type;
    private final float range;
    protected @Nullable LivingEntity lookAt;
    private int time;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {
        this.mob = mob;
        this.type = type;
        this.range = range;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= 0.02F) return false;
        lookAt = null;
        double best = range * range;
        for (LivingEntity e : mob.level().getEntitiesOfClass(type, mob.getBoundingBox().inflate(range))) {
            double d = e.distanceToSqr(mob);
            if (e != mob && d < best) { best = d; lookAt = e; }
        }
        return lookAt != null;
    }

    /**
     * Keeps going while the entity lives and time remains, unlike Minecraft, which also stops once
     * it moves out of range.
     */
    @Override public boolean canContinueToUse() { return lookAt != null && lookAt.isAlive() && time > 0; }
    @Override public void start() { time = 40 + mob.getRandom().nextInt(40); }
    @Override public void stop() { lookAt = null; }
    @Override public void tick() { if (lookAt != null) mob.getLookControl().setLookAt(lookAt); time--; }
}
