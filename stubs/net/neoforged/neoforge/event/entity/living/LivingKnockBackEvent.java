// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.entity.living;

public class LivingKnockBackEvent extends net.neoforged.bus.api.Event {
}
