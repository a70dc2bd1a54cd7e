// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static Dist dist = Dist.DEDICATED_SERVER;

    public static Dist getDist() { return dist; }
    /** Set by the host before it loads mods. */
    public static void setDist(Dist d) { dist = d; }

    private FMLEnvironment() {}
}
