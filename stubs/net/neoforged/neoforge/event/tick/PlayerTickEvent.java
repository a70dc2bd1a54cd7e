// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.tick;

public abstract class PlayerTickEvent extends net.neoforged.bus.api.Event {
}
