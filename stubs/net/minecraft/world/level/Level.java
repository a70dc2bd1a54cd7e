// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level;

/** A world of blocks and entities. */
public abstract class Level {
    public abstract boolean isClientSide();
}
