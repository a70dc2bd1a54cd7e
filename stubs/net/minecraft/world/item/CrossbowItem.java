// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties p) { super(p); }
}
