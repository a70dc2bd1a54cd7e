// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A furnace; it is lit while it burns. */
public class FurnaceBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public FurnaceBlock(Properties p) { super(p); }
}
