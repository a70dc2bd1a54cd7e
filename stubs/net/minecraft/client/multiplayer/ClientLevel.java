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
    /** The particles added, in order, as the client's particle engine would take them. */
    public final List<Particle> particles = new ArrayList<>();

    public record Particle(net.minecraft.core.particles.ParticleOptions type, double x, double y, double z) {}

    /** How far from his player the server sends a client its entities. */
    public static final double TRACKED = 160;

    public ClientLevel(Terrain terrain) { super(terrain); }

    private static boolean tracked(Entity e, net.minecraft.world.entity.player.Player self) { return e.distanceToSqr(self) < TRACKED * TRACKED; }

    @Override public boolean isClientSide() { return true; }
    @Override public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(particle, x, y, z));
    }
    @Override public List<AbstractClientPlayer> players() { return players; }
    /**
     * What the server would send this client: a copy of each server entity within tracking range
     * (TRACKED blocks of his server self) under the same id, with
     * its pose and synced data, and the local player, under his server id, riding the copy of what his server self rides
     * and holding a copy of his inventory.
     * The local player's own place is the client's to keep once he has been placed.
     */
    public void mirror(net.minecraft.server.level.ServerLevel server, net.minecraft.world.entity.player.Player self, AbstractClientPlayer local) {
        if (local.getId() != self.getId()) { // the client's player goes by his id on the server
            forget(local);
            players.remove(local);
            local.setId(self.getId());
            addFreshEntity(local);
            local.stopRiding();
            local.snapTo(self.getX(), self.getY(), self.getZ(), self.getYRot(), self.getXRot());
        }
        for (Entity e : server.getAllEntities()) {
            if (e instanceof net.minecraft.world.entity.player.Player || !tracked(e, self)) continue;
            Entity c = getEntity(e.getId());
            if (c == null) {
                c = e.getType().create(this);
                c.setId(e.getId());
                c.setUUID(e.getUUID());
                addFreshEntity(c);
            }
            if (c.getControllingPassenger() != local) c.snapTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
            c.getEntityData().copyFrom(e.getEntityData());
        }
        for (Entity c : getAllEntities()) {
            Entity e = server.getEntity(c.getId());
            if (c != local && !(c instanceof AbstractClientPlayer) && (e == null || !tracked(e, self))) c.discard();
        }
        Entity v = self.getVehicle() == null ? null : getEntity(self.getVehicle().getId());
        if (v != local.getVehicle()) {
            local.stopRiding();
            if (v != null) local.startRiding(v, true, false);
        }
        for (int i = 0; i < self.getInventory().getContainerSize(); i++) local.getInventory().setItem(i, self.getInventory().getItem(i).copy());
        if (local.tickCount == 0) local.snapTo(self.getX(), self.getY(), self.getZ(), self.getYRot(), self.getXRot());
        local.setYRot(self.getYRot());
        local.setXRot(self.getXRot());
    }

    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    @Override
    public boolean addFreshEntity(Entity e) {
        if (e instanceof AbstractClientPlayer p) players.add(p);
        return super.addFreshEntity(e);
    }
}
