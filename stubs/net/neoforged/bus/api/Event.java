// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.bus.api;

public abstract class Event {
    private boolean canceled;

    boolean canceledFlag() { return canceled; }
    void canceledFlag(boolean c) { canceled = c; }
}
