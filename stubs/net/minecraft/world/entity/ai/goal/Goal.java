// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One thing a mob may do; the selector starts, ticks and stops it. */
public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() {}
    public void stop() {}
    public void tick() {}
    public boolean requiresUpdateEveryTick() { return false; }
    public void setFlags(EnumSet<Flag> f) { flags = EnumSet.copyOf(f); }
    public EnumSet<Flag> getFlags() { return flags; }
    protected int adjustedTickDelay(int ticks) { return ticks; }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
