// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Writes saved values into a tree of maps. */
public final class TagValueOutput implements ValueOutput {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Map<String, Object> values() { return values; }

    @Override public void putBoolean(String key, boolean v) { values.put(key, v); }
    @Override public void putInt(String key, int v) { values.put(key, v); }
    @Override public void putLong(String key, long v) { values.put(key, v); }
    @Override public void putFloat(String key, float v) { values.put(key, v); }
    @Override public void putDouble(String key, double v) { values.put(key, v); }
    @Override public void putString(String key, String v) { values.put(key, v); }
    @Override public <T> void store(String key, Codec<T> codec, T value) { values.put(key, codec.encode(value)); }

    @Override
    public TagValueOutput child(String key) {
        TagValueOutput c = new TagValueOutput();
        values.put(key, c.values);
        return c;
    }
}
