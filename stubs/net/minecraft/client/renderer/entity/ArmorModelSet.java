// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

import java.util.function.Function;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

/** One model per armour slot. */
public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
    public static <T> ArmorModelSet<T> bake(ModelLayerLocation at, EntityModelSet models, Function<ModelPart, T> make) {
        return new ArmorModelSet<>(make.apply(models.bakeLayer(at)), make.apply(models.bakeLayer(at)), make.apply(models.bakeLayer(at)), make.apply(models.bakeLayer(at)));
    }
}
