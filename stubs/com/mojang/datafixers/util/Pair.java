// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.datafixers.util;

public record Pair<F, S>(F getFirst, S getSecond) {
}
