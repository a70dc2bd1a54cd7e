// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client;

/** How far the frame is between two ticks. */
public class DeltaTracker {
    private float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
    public void setPartialTick(float t) { partialTick = t; }
}
