// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.bus.api;

public interface ICancellableEvent {
    default void setCanceled(boolean canceled) { EventBus.cancel((Event) this, canceled); }
    default boolean isCanceled() { return ((Event) this).canceledFlag(); }
}
