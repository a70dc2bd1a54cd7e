// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;

public interface RenderLayerParent<S, M extends EntityModel<? super S>> {
    M getModel();
}
