// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world;

public record SimpleMenuProvider(net.minecraft.world.inventory.MenuConstructor menu, net.minecraft.network.chat.Component title) {
}
