// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Where an entity writes its saved values. */
public interface ValueOutput {
    void putBoolean(String key, boolean v);
    void putInt(String key, int v);
    void putLong(String key, long v);
    void putFloat(String key, float v);
    void putDouble(String key, double v);
    void putString(String key, String v);
    <T> void store(String key, Codec<T> codec, T value);
    ValueOutput child(String key);
}
