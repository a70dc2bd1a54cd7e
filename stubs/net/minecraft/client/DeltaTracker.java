// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client;

/** How far the frame is between two ticks; this host draws its frames on the tick. */
public class DeltaTracker {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 0; }
}
