// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.block;

public class BlockModelRenderState {
}
