// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Anything that lives in a level and ticks. */
public abstract class Entity {
    private final EntityType<?> type;
    private Level level;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
}
