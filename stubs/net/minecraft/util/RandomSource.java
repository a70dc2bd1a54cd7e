// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers, backed by java.util.Random. */
public interface RandomSource {
    static RandomSource create() {
        // Minecraft mixes a changing value into nanoTime here so sources made together differ;
        // this stub uses nanoTime alone.
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt() { return r.nextInt(); }
            public int nextInt(int bound) { return r.nextInt(bound); }
            public long nextLong() { return r.nextLong(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
            public double nextGaussian() { return r.nextGaussian(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    boolean nextBoolean();

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }
}
