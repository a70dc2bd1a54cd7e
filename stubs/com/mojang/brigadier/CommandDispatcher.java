// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the registered command trees and runs a typed command line against them. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> root) { roots.put(root.getLiteral(), root); }

    /** Walks the words down the tree, checking each node's requirement, and runs the last node. */
    public int execute(String line, S source) {
        Map<String, LiteralArgumentBuilder<S>> level = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : line.trim().split("\\s+")) {
            node = level.get(word);
            if (node == null || !node.getRequirement().test(source)) throw new IllegalArgumentException("Unknown or incomplete command: " + line);
            level = node.getChildren();
        }
        if (node == null || node.getCommand() == null) throw new IllegalArgumentException("Unknown or incomplete command: " + line);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
