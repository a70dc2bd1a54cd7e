// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of the world. */
public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(Terrain terrain) { super(terrain); }

    @Override public boolean isClientSide() { return true; }
    @Override public List<AbstractClientPlayer> players() { return players; }
    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    @Override
    public boolean addFreshEntity(Entity e) {
        if (e instanceof AbstractClientPlayer p) players.add(p);
        return super.addFreshEntity(e);
    }
}
