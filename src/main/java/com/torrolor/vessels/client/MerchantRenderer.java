/*
 * Draws CartMerchant with the player model and one of SKINS textures, chosen by the merchant's
 * synced variant copied into the render state each frame.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.caravan.CartMerchant;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

public class MerchantRenderer extends HumanoidMobRenderer<CartMerchant, MerchantRenderer.State, HumanoidModel<MerchantRenderer.State>> {
    public static class State extends HumanoidRenderState {
        int variant;
    }

    private final Identifier[] skins = new Identifier[CartMerchant.SKINS];

    public MerchantRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
        // One texture path per index, from cart_merchant_0.png up to SKINS - 1.
        for (int i = 0; i < skins.length; i++)
            skins[i] = Identifier.fromNamespaceAndPath("aoso_vessels",
                    "textures/entity/cart_merchant/cart_merchant_" + i + ".png");
    }

    @Override
    public State createRenderState() {
        return new State();
    }
    @Override
    public void extractRenderState(CartMerchant entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.variant = entity.variant();
    }
    @Override
    public Identifier getTextureLocation(State state) {
        // floorMod keeps any variant in range: with three skins, 4 picks skin 1 and -1 picks skin
        // 2.
        return skins[Math.floorMod(state.variant, skins.length)];
    }
}
