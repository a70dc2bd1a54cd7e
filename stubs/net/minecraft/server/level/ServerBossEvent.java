// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar the server shows to the players added to it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { super(id, name, color, overlay); }

    public void addPlayer(ServerPlayer p) { players.add(p); }
    public void removeAllPlayers() { players.clear(); }
    public Set<ServerPlayer> getPlayers() { return Set.copyOf(players); }
}
