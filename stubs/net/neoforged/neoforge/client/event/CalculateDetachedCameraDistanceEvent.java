// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

public class CalculateDetachedCameraDistanceEvent extends net.neoforged.bus.api.Event {
}
