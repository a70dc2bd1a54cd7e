// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core;

public record PositionAndRotation(net.minecraft.world.phys.Vec3 position, float yRot, float xRot) {
}
