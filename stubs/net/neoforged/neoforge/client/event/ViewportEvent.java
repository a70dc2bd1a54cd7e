// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

public abstract class ViewportEvent extends net.neoforged.bus.api.Event {
}
