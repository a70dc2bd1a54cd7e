// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

/** Makes a renderer from the client's shared pieces. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context ctx);

    /** Models, equipment, block and item resolvers the renderers share. */
    class Context {
        private final EntityModelSet models;
        private final EquipmentLayerRenderer equipment = new EquipmentLayerRenderer();
        private final BlockModelResolver blocks = new BlockModelResolver();
        private final ItemModelResolver items = new ItemModelResolver();

        public Context(EntityModelSet models) { this.models = models; }

        public ModelPart bakeLayer(ModelLayerLocation at) { return models.bakeLayer(at); }
        public EntityModelSet getModelSet() { return models; }
        public EquipmentLayerRenderer getEquipmentRenderer() { return equipment; }
        public BlockModelResolver getBlockModelResolver() { return blocks; }
        public ItemModelResolver getItemModelResolver() { return items; }
    }
}
