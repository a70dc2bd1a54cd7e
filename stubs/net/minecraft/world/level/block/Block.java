// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A block kind; its item is the one a BlockItem registered for it. */
public class Block extends BlockBehaviour implements ItemLike {
    public Item item;

    private final net.minecraft.world.level.block.state.BlockState defaultState = new net.minecraft.world.level.block.state.BlockState(this);

    public Block(BlockBehaviour.Properties p) { super(p); }

    public net.minecraft.world.level.block.state.BlockState defaultBlockState() { return defaultState; }

    public Item asItem() { return item; }
}
