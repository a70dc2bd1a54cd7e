// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.util;

/** Packs colours into one int, alpha highest. */
public final class ARGB {
    private ARGB() {}

    public static int color(int a, int r, int g, int b) { return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255); }

    public static int colorFromFloat(float a, float r, float g, float b) {
        return color(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }
}
