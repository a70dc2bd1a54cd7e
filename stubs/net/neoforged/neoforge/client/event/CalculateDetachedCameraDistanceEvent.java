// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** How far the third-person camera sits from the player; listeners may change it. */
public class CalculateDetachedCameraDistanceEvent extends Event {
    private float distance;

    public CalculateDetachedCameraDistanceEvent(float distance) { this.distance = distance; }

    public float getDistance() { return distance; }
    public void setDistance(float d) { distance = d; }
}
