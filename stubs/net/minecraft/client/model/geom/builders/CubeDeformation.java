// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom.builders;

/** How much a cube grows on each side. */
public record CubeDeformation(float grow) {
    public static final CubeDeformation NONE = new CubeDeformation(0);
}
