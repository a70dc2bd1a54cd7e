// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
}
