// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Fired around each server tick. */
public abstract class ServerTickEvent extends Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public static class Pre extends ServerTickEvent {
        public Pre(MinecraftServer server) { super(server); }
    }

    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) { super(server); }
    }
}
