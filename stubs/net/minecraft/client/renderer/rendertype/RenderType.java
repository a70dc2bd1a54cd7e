// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How geometry is drawn: a name and a texture. */
public record RenderType(String name, Identifier texture) {}
