// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block.state.properties;

/** A named on/off value of a block state. */
public record BooleanProperty(String name) {
    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
}
