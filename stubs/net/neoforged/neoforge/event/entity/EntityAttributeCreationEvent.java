// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent extends net.neoforged.bus.api.Event {
}
