// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** A whole number drawn evenly from min to max inclusive. */
public record UniformInt(int min, int max) {
    public static UniformInt of(int min, int max) { return new UniformInt(min, max); }

    public int sample(RandomSource r) { return r.nextIntBetweenInclusive(min, max); }
}
