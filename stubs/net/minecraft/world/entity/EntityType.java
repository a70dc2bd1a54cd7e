// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its size and its tracking settings. */
public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height, eyeHeight;
    private final int trackingRange, updateInterval;
    private final boolean lootTable;
    private final String descriptionId, path;

    private EntityType(Builder<T> b, ResourceKey<EntityType<?>> key) {
        factory = b.factory;
        category = b.category;
        width = b.width;
        height = b.height;
        eyeHeight = b.eyeHeight < 0 ? b.height * 0.85f : b.eyeHeight;
        trackingRange = b.trackingRange;
        updateInterval = b.updateInterval;
        lootTable = b.lootTable;
        path = key.location().getPath();
        // Slashes in the path stay as they are here, while Minecraft builds description ids with
        // its own helper, which turns each slash of the path into a dot.
        descriptionId = "entity." + key.location().getNamespace() + "." + key.location().getPath();
    }

    public T create(Level level) { return factory.create(this, level); }
    public T create(Level level, EntitySpawnReason reason) { return create(level); }
    public String toShortString() { return path; }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return new EntityDimensions(width, height, eyeHeight); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public int clientTrackingRange() { return trackingRange; }
    public int updateInterval() { return updateInterval; }
    public boolean hasLootTable() { return lootTable; }
    public String getDescriptionId() { return descriptionId; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f, eyeHeight = -1;
        private int trackingRange = 5, updateInterval = 3;
        private boolean lootTable = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
        public Builder<T> eyeHeight(float e) { eyeHeight = e; return this; }
        public Builder<T> clientTrackingRange(int r) { trackingRange = r; return this; }
        public Builder<T> updateInterval(int i) { updateInterval = i; return this; }
        public Builder<T> noLootTable() { lootTable = false; return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(this, key); }
    }
}
