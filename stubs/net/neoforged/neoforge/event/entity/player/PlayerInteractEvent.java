// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerInteractEvent extends net.neoforged.bus.api.Event {
}
