// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.phys.shapes.Shapes;

/** The host's own blocks that the mods name, plus air, water and ground for the world. */
public final class Blocks {
    public static final Block AIR = new Block(Properties.of().air());
    public static final Block WATER = new Block(Properties.of().liquid());
    public static final Block STONE = new Block(Properties.of());
    public static final Block COBBLESTONE = new Block(Properties.of());
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block(Properties.of());
    public static final Block DIAMOND_ORE = new Block(Properties.of());
    public static final Block DIRT_PATH = new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 0.9375, 1)));
    public static final Block END_STONE = new Block(Properties.of());
    public static final Block GRAVEL = new Block(Properties.of());
    public static final Block LILY_PAD = new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 0.09375, 1)).noOcclusion());
    public static final Block MUD = new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 0.875, 1)));
    public static final Block NETHER_GOLD_ORE = new Block(Properties.of());
    /**
     * No entity collides with powder snow here; in the host, collision depends on the entity, such
     * as one wearing leather boots.
     */
    public static final Block POWDER_SNOW = new Block(Properties.of().noCollision());
    public static final Block SOUL_SAND = new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 0.875, 1)));
    public static final Block SOUL_SOIL = new Block(Properties.of());
    public static final Block BARREL = new Block(Properties.of());
    public static final Block DARK_OAK_PLANKS = new Block(Properties.of());
    /**
     * A full-block shape here, not the host's stair shape.
     */
    public static final Block DARK_OAK_STAIRS = new Block(Properties.of().noOcclusion());
    public static final Block FURNACE = new FurnaceBlock(Properties.of().strength(3.5F));
    public static final Block SPRUCE_SLAB = new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 0.5, 1)).noOcclusion());
    public static final Block GRASS_BLOCK = new Block(Properties.of());
    public static final Block DIRT = new Block(Properties.of());
    public static final Block SAND = new Block(Properties.of());
    public static final Block OAK_LEAVES = new Block(Properties.of().noOcclusion());

    private Blocks() {}
}
