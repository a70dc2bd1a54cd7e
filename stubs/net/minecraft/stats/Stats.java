// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final Identifier TALKED_TO_VILLAGER = Identifier.withDefaultNamespace("talked_to_villager");

    private Stats() {}
}
