// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A command word, who may use it, what follows it and what it runs. */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private Predicate<S> requirement = s -> true;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public LiteralArgumentBuilder<S> requires(Predicate<S> p) { requirement = p; return this; }
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) { children.put(child.literal, child); return this; }
    public LiteralArgumentBuilder<S> executes(Command<S> c) { command = c; return this; }

    public String getLiteral() { return literal; }
    public Predicate<S> getRequirement() { return requirement; }
    public Map<String, LiteralArgumentBuilder<S>> getChildren() { return children; }
    public Command<S> getCommand() { return command; }
}
