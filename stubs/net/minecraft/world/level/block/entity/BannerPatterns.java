// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BannerPatterns {
    public static final ResourceKey<BannerPattern> BORDER = key("border");
    public static final ResourceKey<BannerPattern> CROSS = key("cross");
    public static final ResourceKey<BannerPattern> HALF_HORIZONTAL = key("half_horizontal");
    public static final ResourceKey<BannerPattern> STRAIGHT_CROSS = key("straight_cross");
    public static final ResourceKey<BannerPattern> STRIPE_CENTER = key("stripe_center");
    public static final ResourceKey<BannerPattern> STRIPE_DOWNRIGHT = key("stripe_downright");
    public static final ResourceKey<BannerPattern> TRIANGLE_BOTTOM = key("triangle_bottom");
    private static ResourceKey<BannerPattern> key(String name) {
        return ResourceKey.create(Registries.BANNER_PATTERN, Identifier.withDefaultNamespace(name));
    }
    private BannerPatterns() {}
}
