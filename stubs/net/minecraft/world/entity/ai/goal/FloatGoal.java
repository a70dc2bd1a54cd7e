// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

/** Keeps a mob swimming up in water until his head is out, his feet still in. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean canUse() { return mob.isInWater(); }
    @Override public void tick() {
        mob.setJumping(mob.level().getFluidState(net.minecraft.core.BlockPos.containing(mob.getX(), mob.getY() + 0.4, mob.getZ())).isSource());
    }
    @Override public void stop() { mob.setJumping(false); }
}
