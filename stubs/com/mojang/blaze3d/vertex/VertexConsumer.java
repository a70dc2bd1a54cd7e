// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.blaze3d.vertex;

/** Takes the vertices a renderer draws; this host keeps none. */
public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() {};
}
