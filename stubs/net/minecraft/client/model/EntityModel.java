// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

/** A model over a render state: a root part, posed per frame. */
public abstract class EntityModel<S> {
    protected final ModelPart root;

    protected EntityModel(ModelPart root) { this.root = root; }

    public ModelPart root() { return root; }
    public void setupAnim(S state) { root.resetPose(); }
}
