// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** What a command node does when it is the last word typed. */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
