// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named set of registry values; the host fills the members when it loads data. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Binding a tag again (a data reload) replaces its members. */
    public void clear() { MEMBERS.remove(this); }

    public void add(T value) { MEMBERS.computeIfAbsent(this, k -> new HashSet<>()).add(value); }

    public boolean contains(Object value) { return MEMBERS.getOrDefault(this, Set.of()).contains(value); }
}
