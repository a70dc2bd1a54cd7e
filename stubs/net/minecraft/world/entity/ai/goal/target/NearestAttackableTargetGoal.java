// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import org.jspecify.annotations.Nullable;

/** Every few ticks, targets the nearest living entity of a class within follow range that passes the test. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    private final Class<T> type;
    private final int interval;
    private final TargetingConditions.@Nullable Selector selector;
    protected @Nullable LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }

    /**
     * mustSee and mustReach are ignored here, so a target behind a wall or out of reach can still
     * be chosen; Minecraft's goal checks line of sight and, when asked, whether the target can be
     * reached.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, TargetingConditions.@Nullable Selector selector) {
        this.mob = mob;
        this.type = type;
        this.interval = interval;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (interval > 0 && mob.getRandom().nextInt(interval) != 0) return false;
        if (!(mob.level() instanceof ServerLevel sl)) return false;
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        target = null;
        double best = range * range;
        for (T e : mob.level().getEntitiesOfClass(type, mob.getBoundingBox().inflate(range, 4, range))) {
            if (e == mob || !e.isAlive() || e.isSpectator()) continue;
            if (e instanceof net.minecraft.world.entity.player.Player p && p.isCreative()) continue;
            if (selector != null && !selector.test(e, sl)) continue;
            double d = e.distanceToSqr(mob);
            if (d < best) { best = d; target = e; }
        }
        return target != null;
    }

    @Override public boolean canContinueToUse() { return mob.getTarget() != null && mob.getTarget().isAlive(); }
    @Override public void start() { mob.setTarget(target); }
    @Override public void stop() { mob.setTarget(null); }
}
