// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {
}
