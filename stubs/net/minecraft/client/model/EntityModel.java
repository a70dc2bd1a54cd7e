// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model;

public abstract class EntityModel<S extends net.minecraft.client.renderer.entity.state.EntityRenderState> {
}
