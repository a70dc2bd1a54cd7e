// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block;

public class FurnaceBlock extends Block {
    public FurnaceBlock(Properties p) { super(p); }
}
