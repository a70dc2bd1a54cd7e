// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Names an entry that the register creates later; get() looks it up once it exists. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private final ResourceKey<? extends Registry<R>> registryKey;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceKey<R> key) {
        this.registryKey = registryKey;
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(registryKey, ResourceKey.create(registryKey, id));
    }

    public ResourceKey<R> getKey() { return key; }
    public Identifier getId() { return key.location(); }
    public boolean isBound() { return BuiltInRegistries.of(registryKey).containsKey(key.location()); }

    /**
     * Looks the entry up again on every call and throws IllegalStateException when it is missing,
     * whereas NeoForge's holder binds once and throws NullPointerException for an unbound value.
     */
    @SuppressWarnings("unchecked")
    public T get() {
        R v = BuiltInRegistries.of(registryKey).getValue(key.location());
        if (v == null) throw new IllegalStateException("Registry entry not present: " + key.location());
        return (T) v;
    }

    public R value() { return get(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
