// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The host's model layers, baked on request. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();

    public void define(ModelLayerLocation at, Supplier<LayerDefinition> def) { layers.put(at, def); }

    public ModelPart bakeLayer(ModelLayerLocation at) {
        var def = layers.get(at);
        if (def == null) throw new IllegalArgumentException("No model for layer " + at);
        return def.get().bakeRoot();
    }
}
