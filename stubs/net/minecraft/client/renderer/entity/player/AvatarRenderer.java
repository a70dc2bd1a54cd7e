// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.player;

public class AvatarRenderer<T extends net.minecraft.world.entity.player.Player> extends net.minecraft.client.renderer.entity.LivingEntityRenderer<T, net.minecraft.client.renderer.entity.state.HumanoidRenderState, net.minecraft.client.model.HumanoidModel<net.minecraft.client.renderer.entity.state.HumanoidRenderState>> {
}
