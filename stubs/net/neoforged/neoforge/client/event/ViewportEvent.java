// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** The camera being set up for a frame. */
public abstract class ViewportEvent extends Event {
    private final float partialTick;

    protected ViewportEvent(float partialTick) { this.partialTick = partialTick; }

    public float getPartialTick() { return partialTick; }

    /** Listeners may turn the camera. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;

        public ComputeCameraAngles(float partialTick, float yaw, float pitch, float roll) {
            super(partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() { return yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float v) { pitch = v; }
        public float getRoll() { return roll; }
        public void setRoll(float v) { roll = v; }
    }
}
