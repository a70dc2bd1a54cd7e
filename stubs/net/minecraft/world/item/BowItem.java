// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties p) { super(p); }
}
