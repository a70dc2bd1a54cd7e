// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** Names a baked model layer. */
public record ModelLayerLocation(Identifier model, String layer) {}
