// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the registered command trees and runs a typed command line against them. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** A second tree under the same word is merged into the first. */
    public void register(LiteralArgumentBuilder<S> root) {
        LiteralArgumentBuilder<S> old = roots.get(root.getLiteral());
        if (old == null) roots.put(root.getLiteral(), root);
        else merge(old, root);
    }

    private void merge(LiteralArgumentBuilder<S> into, LiteralArgumentBuilder<S> from) {
        if (from.getCommand() != null) into.executes(from.getCommand());
        for (var child : from.getChildren().values()) {
            var same = into.getChildren().get(child.getLiteral());
            if (same == null) into.then(child);
            else merge(same, child);
        }
    }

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
