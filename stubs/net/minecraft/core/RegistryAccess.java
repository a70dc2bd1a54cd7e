// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Hands out the running host's registries. */
public class RegistryAccess {
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        @SuppressWarnings("unchecked")
        ResourceKey<? extends Registry<T>> k = (ResourceKey<? extends Registry<T>>) key;
        return BuiltInRegistries.of(k);
    }
}
