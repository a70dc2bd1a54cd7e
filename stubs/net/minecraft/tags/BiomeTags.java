// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_BEACH = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_beach"));
    public static final TagKey<Biome> IS_DEEP_OCEAN = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_deep_ocean"));
    public static final TagKey<Biome> IS_OCEAN = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_ocean"));
    public static final TagKey<Biome> IS_OVERWORLD = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_overworld"));
    public static final TagKey<Biome> IS_RIVER = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_river"));
    private BiomeTags() {}
}
