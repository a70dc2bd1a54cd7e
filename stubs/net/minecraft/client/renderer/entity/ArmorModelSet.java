// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
}
