// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

/** What every block kind shares: the properties it was made with. */
public abstract class BlockBehaviour {
    public final Properties properties;

    protected BlockBehaviour(Properties p) { this.properties = p; }

    public String getDescriptionId() { return properties.descriptionId == null ? "block.unknown" : properties.descriptionId; }

    public static class Properties {
        public float hardness, resistance;
        public boolean requiresCorrectTool;
        public String descriptionId;

        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour b) {
            Properties p = new Properties();
            p.hardness = b.properties.hardness;
            p.resistance = b.properties.resistance;
            p.requiresCorrectTool = b.properties.requiresCorrectTool;
            return p;
        }
        public Properties requiresCorrectToolForDrops() { requiresCorrectTool = true; return this; }
        public Properties strength(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }
        public Properties strength(float both) { return strength(both, both); }
        public Properties setId(ResourceKey<Block> key) {
            descriptionId = "block." + key.location().getNamespace() + "." + key.location().getPath().replace('/', '.');
            return this;
        }
    }
}
