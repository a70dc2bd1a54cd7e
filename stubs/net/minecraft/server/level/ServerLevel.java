// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.jspecify.annotations.Nullable;

/** The server's world: it knows its server, its players and the structures placed in it. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunks = new ServerChunkCache();
    private final RegistryAccess registries = new RegistryAccess();
    private final Map<BlockPos, Holder<Structure>> structures = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, Terrain terrain) {
        super(terrain);
        this.server = server;
    }

    @Override public boolean isClientSide() { return false; }
    @Override public ServerLevel getLevel() { return this; }
    public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunks; }
    public RegistryAccess registryAccess() { return registries; }
    @Override public List<ServerPlayer> players() { return server.getPlayerList().getPlayers(); }

    public void placeStructure(BlockPos at, Holder<Structure> kind) { structures.put(at, kind); }
    /** The nearest placed structure that passes the test within radius chunks, or null. */
    public Map.@Nullable Entry<BlockPos, Holder<Structure>> nearestStructure(BlockPos from, int radius, java.util.function.Predicate<Holder<Structure>> wanted) {
        Map.Entry<BlockPos, Holder<Structure>> best = null;
        double bestD = Math.pow(radius * 16.0, 2);
        for (var e : structures.entrySet()) {
            double d = e.getKey().distSqr(from);
            if (wanted.test(e.getValue()) && d <= bestD) { bestD = d; best = e; }
        }
        return best;
    }

    /**
     * The skipKnown flag is ignored and only placeStructure entries count, while the host searches
     * the generator's structure placements.
     */
    public @Nullable BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) {
        var found = nearestStructure(from, radius, h -> h.is(tag));
        return found == null ? null : found.getKey();
    }

    /**
     * Nothing is sent and count is returned, while the host returns how many players it sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }
    /**
     * Nothing happens here, while the host sends the event to players tracking the entity.
     */
    public void broadcastEntityEvent(Entity e, byte event) {}
}
