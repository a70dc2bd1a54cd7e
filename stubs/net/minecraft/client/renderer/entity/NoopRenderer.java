// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

public class NoopRenderer<T extends net.minecraft.world.entity.Entity> extends EntityRenderer<T, net.minecraft.client.renderer.entity.state.EntityRenderState> {
}
