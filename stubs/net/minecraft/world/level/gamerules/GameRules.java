// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** The world's switches, each with its default. */
public class GameRules {
    public static final Key<Boolean> SPAWN_MOBS = new Key<>("spawnMobs", true);
    public static final Key<Boolean> MOB_GRIEFING = new Key<>("mobGriefing", true);
    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) { return (T) values.getOrDefault(key, key.def()); }
    public <T> void set(Key<T> key, T value) { values.put(key, value); }

    public record Key<T>(String name, T def) {}
}
