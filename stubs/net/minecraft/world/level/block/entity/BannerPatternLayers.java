// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {}

    public static class Builder {
        private final List<Layer> layers = new ArrayList<>();
        public Builder add(Holder<BannerPattern> pattern, DyeColor color) { layers.add(new Layer(pattern, color)); return this; }
        public BannerPatternLayers build() { return new BannerPatternLayers(List.copyOf(layers)); }
    }
}
