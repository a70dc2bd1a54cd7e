// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/** A world of blocks and entities that ticks. Unset blocks come from the terrain it was made with. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    /** What stands at a place before anything is set there, and which biome it lies in. */
    public interface Terrain {
        BlockState block(int x, int y, int z);
        Holder<Biome> biome(int x, int z);
    }

    private final Terrain terrain;
    private final Map<Long, BlockState> placed = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<Integer, Entity> byId = new HashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();
    private final RandomSource random = RandomSource.create(0);
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime, dayTime = 1000;

    protected Level(Terrain terrain) { this.terrain = terrain; }

    public abstract boolean isClientSide();

    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public boolean isDarkOutside() { long t = dayTime % 24000; return t > 13000 && t < 23000; }
    public GameRules getGameRules() { return gameRules; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty d) { difficulty = d; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(difficulty, gameTime); }
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }
    public int getSeaLevel() { return 63; }
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= getMinY() && pos.getY() <= getMaxY(); }
    public boolean hasChunkAt(BlockPos pos) { return true; }

    // ----------------------------------------------------------------- blocks

    public BlockState getBlockState(BlockPos pos) {
        if (!isLoaded(pos)) return Blocks.AIR.defaultBlockState();
        BlockState s = placed.get(pos.asLong());
        return s != null ? s : terrain.block(pos.getX(), pos.getY(), pos.getZ());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        placed.put(pos.asLong(), state);
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity by) {
        if (getBlockState(pos).isAir()) return false;
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public Holder<Biome> getBiome(BlockPos pos) { return terrain.biome(pos.getX(), pos.getZ()); }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= getMaxY(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }

    /** One above the highest block that blocks motion (water counts; leaves too unless excluded). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            if (s.isAir()) continue;
            if (type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES && s.is(net.minecraft.tags.BlockTags.LEAVES)) continue;
            if (!s.getCollisionShape(this, null).isEmpty() || !s.getFluidState().isEmpty()) return y + 1;
        }
        return getMinY();
    }

    private List<AABB> blockBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (int x = (int) Math.floor(area.minX); x < Math.ceil(area.maxX); x++)
            for (int y = (int) Math.floor(area.minY) - 1; y < Math.ceil(area.maxY); y++)
                for (int z = (int) Math.floor(area.minZ); z < Math.ceil(area.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    VoxelShape s = getBlockState(p).getCollisionShape(this, p);
                    if (!s.isEmpty()) out.add(s.box().move(x, y, z));
                }
        return out;
    }

    /** How far a box can go along d before solid blocks or collidable entities stop it, axis by axis. */
    public Vec3 collide(@Nullable Entity mover, AABB box, Vec3 d) {
        List<AABB> solids = blockBoxes(box.expandTowards(d).inflate(1.0E-7));
        for (Entity e : getEntities(mover, box.expandTowards(d).inflate(1.0E-7), e -> mover != null && mover.canCollideWith(e)))
            solids.add(e.getBoundingBox());
        double dy = d.y;
        for (AABB s : solids) dy = clip(s, box, dy, 1);
        box = box.move(0, dy, 0);
        double dx = d.x;
        for (AABB s : solids) dx = clip(s, box, dx, 0);
        box = box.move(dx, 0, 0);
        double dz = d.z;
        for (AABB s : solids) dz = clip(s, box, dz, 2);
        return new Vec3(dx, dy, dz);
    }

    private static double clip(AABB s, AABB b, double d, int axis) {
        boolean overlapX = s.maxX > b.minX && s.minX < b.maxX, overlapY = s.maxY > b.minY && s.minY < b.maxY, overlapZ = s.maxZ > b.minZ && s.minZ < b.maxZ;
        double lo, hi, slo, shi;
        if (axis == 0) { if (!overlapY || !overlapZ) return d; lo = b.minX; hi = b.maxX; slo = s.minX; shi = s.maxX; }
        else if (axis == 1) { if (!overlapX || !overlapZ) return d; lo = b.minY; hi = b.maxY; slo = s.minY; shi = s.maxY; }
        else { if (!overlapX || !overlapY) return d; lo = b.minZ; hi = b.maxZ; slo = s.minZ; shi = s.maxZ; }
        if (d > 0 && hi <= slo) return Math.min(d, slo - hi);
        if (d < 0 && lo >= shi) return Math.max(d, shi - lo);
        return d;
    }

    public boolean noBlockCollision(@Nullable Entity e, AABB box) {
        for (AABB s : blockBoxes(box)) if (s.intersects(box)) return false;
        return true;
    }

    public boolean noCollision(@Nullable Entity e, AABB box) {
        if (!noBlockCollision(e, box)) return false;
        return getEntities(e, box, o -> e != null && o.canBeCollidedWith(e)).isEmpty();
    }

    /** Walks the segment in small steps and reports the first block it enters. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.from(), to = ctx.to();
        double len = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        BlockPos last = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.lerp(to, (double) i / steps);
            BlockPos p = BlockPos.containing(at);
            BlockState s = getBlockState(p);
            VoxelShape shape = s.getCollisionShape(this, p);
            boolean hit = !shape.isEmpty() && shape.box().move(p.getX(), p.getY(), p.getZ()).contains(at)
                    || ctx.fluid() == ClipContext.Fluid.ANY && !s.getFluidState().isEmpty();
            if (hit) {
                Vec3 from2 = from.lerp(to, Math.max(0, i - 1.0) / steps);
                Vec3 exact = shape.isEmpty() ? at : shape.box().move(p.getX(), p.getY(), p.getZ()).clip(from2, at).orElse(at);
                return new BlockHitResult(exact, faceBetween(last, p), p, false);
            }
            last = p;
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    private static Direction faceBetween(BlockPos from, BlockPos into) {
        if (from.getY() > into.getY()) return Direction.UP;
        if (from.getY() < into.getY()) return Direction.DOWN;
        if (from.getX() < into.getX()) return Direction.WEST;
        if (from.getX() > into.getX()) return Direction.EAST;
        return from.getZ() < into.getZ() ? Direction.NORTH : Direction.SOUTH;
    }

    // ----------------------------------------------------------------- entities

    public boolean addFreshEntity(Entity e) {
        if (e.isRemoved() || byId.containsKey(e.getId())) return false;
        e.setLevel(this);
        entities.add(e);
        byId.put(e.getId(), e);
        byUuid.put(e.getUUID(), e);
        return true;
    }

    public @Nullable Entity getEntity(int id) { return byId.get(id); }
    public @Nullable Entity getEntity(@Nullable UUID id) { return id == null ? null : byUuid.get(id); }
    public List<Entity> getAllEntities() { return List.copyOf(entities); }
    public abstract List<? extends Player> players();

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && test.test(e)) out.add(e);
            var parts = e.getParts();
            if (parts != null) for (Entity p : parts) if (p != except && p.getBoundingBox().intersects(box) && test.test(p)) out.add(p);
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box, type::isInstance)) if (test.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public @Nullable Player getNearestPlayer(double x, double y, double z, double range, boolean creativeToo) {
        Player best = null;
        double bestD = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player p : players()) {
            if (p.isSpectator() || !p.isAlive() || !creativeToo && p.isCreative()) continue;
            double d = p.distanceToSqr(x, y, z);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    public @Nullable Player getNearestPlayer(Entity e, double range) { return getNearestPlayer(e.getX(), e.getY(), e.getZ(), range, true); }

    public @Nullable Player getPlayerByUUID(@Nullable UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** One game tick: every entity not riding ticks, then carries its passengers. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved() || e.isPassenger()) continue;
            tickEntity(e);
        }
        entities.removeIf(e -> {
            if (!e.isRemoved()) return false;
            byId.remove(e.getId());
            byUuid.remove(e.getUUID(), e);
            return true;
        });
    }

    /** An entity's tick between the tick events, then its passengers' ride ticks. */
    protected void tickEntity(Entity e) {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Pre(e));
        e.setOldPosAndRot();
        e.tickCount++;
        e.tick();
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Post(e));
        for (Entity p : e.getPassengers()) tickPassenger(p);
    }

    private void tickPassenger(Entity p) {
        p.setOldPosAndRot();
        p.tickCount++;
        p.rideTick();
        for (Entity q : p.getPassengers()) tickPassenger(q);
    }

    // ----------------------------------------------------------------- effects

    /** Hurts and pushes living entities around the centre; breaks blocks unless interaction is NONE. */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Vec3 c = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(c, c).inflate(reach))) {
            double d = Math.sqrt(e.distanceToSqr(c)) / reach;
            if (d > 1) continue;
            double hit = 1 - d;
            e.hurtOrSimulate(e.damageSources().explosion(source, source), (float) ((hit * hit + hit) / 2 * 7 * reach + 1));
            Vec3 push = e.position().subtract(c).normalize().scale(hit);
            e.setDeltaMovement(e.getDeltaMovement().add(push));
        }
        if (interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    BlockPos p = BlockPos.containing(x + dx, y + dy, z + dz);
                    if (getBlockState(p).getFluidState().isEmpty()) destroyBlock(p, false, source);
                }
    }

    public void playSound(@Nullable Entity by, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Entity by, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(by, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(@Nullable Entity by, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void addParticle(ParticleOptions particle, boolean force, boolean always, double x, double y, double z, double dx, double dy, double dz) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
