// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** Draws worn armour over a humanoid. */
public class HumanoidArmorLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>, A extends HumanoidModel<S>> extends RenderLayer<S, M> {
    private final ArmorModelSet<A> models;

    public HumanoidArmorLayer(RenderLayerParent<S, M> parent, ArmorModelSet<A> models, EquipmentLayerRenderer equipment) {
        super(parent);
        this.models = models;
    }

    @Override
    public void submit(PoseStack ps, SubmitNodeCollector out, int light, S state, float yRot, float xRot) {
        // Submits only chest armour, with no render type, where Minecraft draws each armour slot
        // through the equipment renderer.
        if (!state.chestEquipment.isEmpty()) out.submitModelPart(models.chest().root(), ps, null, light, 0, null);
    }
}
