// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.util.function.Predicate;

/** Helpers for building the server's commands. */
public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static Predicate<CommandSourceStack> hasPermission(int level) { return s -> s.hasPermission(level); }
}
