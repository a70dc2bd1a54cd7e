// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model;

public class HumanoidModel<S extends net.minecraft.client.renderer.entity.state.HumanoidRenderState> extends EntityModel<S> {
}
