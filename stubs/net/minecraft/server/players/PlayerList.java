// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.jspecify.annotations.Nullable;

/** Who is online. */
public class PlayerList {
    private final ServerLevel level;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(ServerLevel level) { this.level = level; }

    /**
     * Minecraft adds players through a network login; this stub builds, places and spawns one
     * directly.
     */
    public ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(level, name);
        p.snapTo(x, y, z, 0, 0);
        players.add(p);
        level.addFreshEntity(p);
        return p;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public @Nullable ServerPlayer getPlayer(@Nullable UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
}
