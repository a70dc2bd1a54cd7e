// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The server: one overworld and its players, ticked on demand. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList players;
    private int tickCount;

    public MinecraftServer(net.minecraft.world.level.Level.Terrain terrain) {
        overworld = new ServerLevel(this, terrain);
        players = new PlayerList(overworld);
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return players; }

    /** One server tick: the pre event, the world, the post event. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
