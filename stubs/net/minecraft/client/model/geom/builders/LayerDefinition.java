// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A model definition with its texture size. */
public record LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) {
    public static LayerDefinition create(MeshDefinition mesh, int w, int h) { return new LayerDefinition(mesh, w, h); }

    public ModelPart bakeRoot() { return mesh.getRoot().bake(); }
}
