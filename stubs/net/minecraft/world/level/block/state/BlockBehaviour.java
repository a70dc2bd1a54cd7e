// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

/** What every block kind shares: the properties it was made with. */
public abstract class BlockBehaviour {
    public final Properties properties;

    protected BlockBehaviour(Properties p) { this.properties = p; }

    /**
     * Without setId this gives "block.unknown"; the host requires an id and fails when the block
     * is built without one.
     */
    public String getDescriptionId() { return properties.descriptionId == null ? "block.unknown" : properties.descriptionId; }

    public static class Properties {
        public float hardness, resistance;
        public boolean requiresCorrectTool;
        public String descriptionId;
        public boolean air, water, solidRender = true;
        public net.minecraft.world.phys.shapes.VoxelShape shape = net.minecraft.world.phys.shapes.Shapes.block();

        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour b) {
            Properties p = new Properties();
            p.hardness = b.properties.hardness;
            p.resistance = b.properties.resistance;
            p.requiresCorrectTool = b.properties.requiresCorrectTool;
            p.air = b.properties.air;
            p.water = b.properties.water;
            p.solidRender = b.properties.solidRender;
            p.shape = b.properties.shape;
            return p;
        }
        public Properties requiresCorrectToolForDrops() { requiresCorrectTool = true; return this; }
        public Properties strength(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }
        public Properties noCollision() { shape = net.minecraft.world.phys.shapes.Shapes.empty(); solidRender = false; return this; }
        /**
         * Air here also loses its collision shape; in the host air() only marks the block as air.
         */
        public Properties air() { air = true; return noCollision(); }
        public Properties liquid() { water = true; return noCollision(); }
        public Properties noOcclusion() { solidRender = false; return this; }
        public Properties shape(net.minecraft.world.phys.shapes.VoxelShape s) { shape = s; return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties setId(ResourceKey<Block> key) {
            descriptionId = "block." + key.location().getNamespace() + "." + key.location().getPath().replace('/', '.');
            return this;
        }
    }
}
