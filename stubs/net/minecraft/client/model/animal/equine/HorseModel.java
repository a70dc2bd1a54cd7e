// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.animal.equine;

public class HorseModel extends net.minecraft.client.model.EntityModel<net.minecraft.client.renderer.entity.state.EquineRenderState> {
}
