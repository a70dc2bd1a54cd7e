// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public final class FluidTags {
    public static final TagKey<net.minecraft.world.level.material.Fluid> WATER = TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace("water"));

    private FluidTags() {}
}
