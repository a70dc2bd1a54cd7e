// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A named table of values; the host fills it while it fires registration. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * This stub never freezes, so registering works at any time, while the host rejects new
     * entries once a registry is frozen.
     */
    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    /**
     * Unknown ids give null here, while the host's defaulted registries, such as blocks and items,
     * return their default entry.
     */
    public T getValue(Identifier id) { return byId.get(id); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Identifier getKey(T value) { return ids.get(value); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public Stream<T> stream() { return byId.values().stream(); }
    public Iterator<T> iterator() { return byId.values().iterator(); }

    /** The value registered under the key, or an error naming the key. */
    public Holder<T> getOrThrow(ResourceKey<T> id) {
        T v = byId.get(id.location());
        if (v == null) throw new IllegalStateException("Missing key in " + key.location() + ": " + id.location());
        return Holder.direct(v);
    }

    public void bindTag(TagKey<T> tag, List<T> values) {
        tags.put(tag, new ArrayList<>(values));
        tag.clear();
        values.forEach(tag::add);
    }
    public boolean isInTag(TagKey<T> tag, T value) { return tags.getOrDefault(tag, List.of()).contains(value); }

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        List<T> values = tags.get(tag);
        if (values == null) return Optional.empty();
        List<Holder<T>> holders = new ArrayList<>();
        for (T v : values) holders.add(Holder.direct(v));
        return Optional.of(new HolderSet.Named<>(tag, holders));
    }
}
