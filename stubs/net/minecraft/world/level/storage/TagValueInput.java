// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Reads saved values from a tree of maps written by TagValueOutput. */
public final class TagValueInput implements ValueInput {
    private final Map<String, Object> values;

    public TagValueInput(Map<String, Object> values) { this.values = values; }

    /**
     * A value stored as another type yields def here, even another number type such as a Long read
     * by getIntOr; Minecraft's reader converts any numeric tag instead.
     */
    private <T> T get(String key, Class<T> type, T def) {
        Object v = values.get(key);
        return type.isInstance(v) ? type.cast(v) : def;
    }

    @Override public boolean getBooleanOr(String key, boolean def) { return get(key, Boolean.class, def); }
    @Override public int getIntOr(String key, int def) { return get(key, Integer.class, def); }
    @Override public long getLongOr(String key, long def) { return get(key, Long.class, def); }
    @Override public float getFloatOr(String key, float def) { return get(key, Float.class, def); }
    @Override public double getDoubleOr(String key, double def) { return get(key, Double.class, def); }
    @Override public String getStringOr(String key, String def) { return get(key, String.class, def); }
    @Override public <T> Optional<T> read(String key, Codec<T> codec) { return Optional.ofNullable(values.get(key)).map(codec::decode); }

    @Override
    @SuppressWarnings("unchecked")
    public Optional<ValueInput> child(String key) {
        return values.get(key) instanceof Map<?, ?> m ? Optional.of(new TagValueInput((Map<String, Object>) m)) : Optional.empty();
    }

    @Override public ValueInput childOrEmpty(String key) { return child(key).orElseGet(() -> new TagValueInput(new LinkedHashMap<>())); }
}
