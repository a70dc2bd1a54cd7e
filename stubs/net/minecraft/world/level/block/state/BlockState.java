// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block placed in the world; blocks here have a single state. */
public final class BlockState {
    private final Block block;
    private final java.util.Map<BooleanProperty, Boolean> values;

    public BlockState(Block block) { this(block, java.util.Map.of()); }

    private BlockState(Block block, java.util.Map<BooleanProperty, Boolean> values) {
        this.block = block;
        this.values = values;
    }

    /**
     * Any property can be set or read here, and an unset one reads false; the host throws for a
     * property the state does not have.
     */
    public BlockState setValue(BooleanProperty p, Boolean v) {
        var m = new java.util.HashMap<>(values);
        m.put(p, v);
        return new BlockState(block, java.util.Map.copyOf(m));
    }

    public boolean getValue(BooleanProperty p) { return values.getOrDefault(p, false); }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
    public boolean isAir() { return block.properties.air; }
    public FluidState getFluidState() { return block.properties.water ? FluidState.WATER_SOURCE : FluidState.EMPTY; }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return block.properties.shape; }
    public boolean isSolid() { return !block.properties.shape.isEmpty(); }
    public boolean isSolidRender() { return block.properties.shape.max(net.minecraft.core.Direction.Axis.Y) >= 1 && block.properties.solidRender; }
}
