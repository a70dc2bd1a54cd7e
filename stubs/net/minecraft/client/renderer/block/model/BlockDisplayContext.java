// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.block.model;

/** How a block model is shown. */
public record BlockDisplayContext(String name) {
    public static BlockDisplayContext create() { return new BlockDisplayContext("entity"); }
}
