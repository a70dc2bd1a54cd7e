// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.util.valueproviders;

public record UniformInt(int min, int max) {
}
