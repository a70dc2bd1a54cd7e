// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom.builders;

/** A whole model being defined, from its root part. */
public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(java.util.List.of(), net.minecraft.client.model.geom.PartPose.ZERO);

    public PartDefinition getRoot() { return root; }
}
