// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.brigadier.context;

/** The source a command runs for. */
public record CommandContext<S>(S getSource) {}
