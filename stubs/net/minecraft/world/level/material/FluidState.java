// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/** The fluid in a block: none, or water at a height from 0 to 1. */
public record FluidState(boolean water, float height) {
    public static final FluidState EMPTY = new FluidState(false, 0);
    public static final FluidState WATER_SOURCE = new FluidState(true, 8 / 9F);

    public boolean isEmpty() { return !water; }
    public boolean isSource() { return water; }
    public boolean is(TagKey<?> tag) { return water && tag.equals(FluidTags.WATER); }
    public float getHeight(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) { return height; }
}
