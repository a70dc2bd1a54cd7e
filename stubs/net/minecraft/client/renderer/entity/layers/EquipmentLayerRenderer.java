// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;
import org.jspecify.annotations.Nullable;

/** Draws worn equipment layers over a model. */
public class EquipmentLayerRenderer {
    public <S> void renderLayers(EquipmentClientInfo.LayerType type, ResourceKey<EquipmentAsset> asset, EntityModel<? super S> model, S state,
            ItemStack stack, PoseStack ps, SubmitNodeCollector out, int light, @Nullable Identifier texture, int outline, int order) {
        out.submitModel(model, state, ps, asset.location(), light, 0, outline);
    }
}
