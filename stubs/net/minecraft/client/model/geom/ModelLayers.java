// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = of("player");
    public static final ModelLayerLocation PLAYER_ARMOR = of("player_armor");
    public static final ModelLayerLocation HORSE = of("horse");
    public static final ModelLayerLocation HORSE_SADDLE = of("horse_saddle");

    private static ModelLayerLocation of(String name) { return new ModelLayerLocation(Identifier.withDefaultNamespace(name), "main"); }

    private ModelLayers() {}
}
