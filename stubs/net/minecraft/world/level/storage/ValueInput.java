// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

/** Where an entity reads its saved values back, with a fallback for each missing one. */
public interface ValueInput {
    boolean getBooleanOr(String key, boolean def);
    int getIntOr(String key, int def);
    long getLongOr(String key, long def);
    float getFloatOr(String key, float def);
    double getDoubleOr(String key, double def);
    String getStringOr(String key, String def);
    <T> Optional<T> read(String key, Codec<T> codec);
    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);
}
