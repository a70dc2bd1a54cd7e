// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_iron_tool"));
    public static final TagKey<Block> LEAVES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("leaves"));
    public static final TagKey<Block> PLANKS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("planks"));
    public static final TagKey<Block> SAND = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("sand"));
    public static final TagKey<Block> SNOW = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("snow"));
    public static final TagKey<Block> STONE_BRICKS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("stone_bricks"));
    private BlockTags() {}
}
