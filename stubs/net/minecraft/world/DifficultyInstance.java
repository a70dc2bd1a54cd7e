// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world;

/** How hard the game is at a place and time. */
public record DifficultyInstance(Difficulty difficulty, long gameTime) {
}
