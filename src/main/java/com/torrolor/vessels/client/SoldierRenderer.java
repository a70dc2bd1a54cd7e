/*
 * Renders soldiers as humanoids on the player model, with an armour layer drawn over them. Each
 * frame extractRenderState copies the soldier's skin number into the render state.
 * getTextureLocation then turns that number into one of eight texture paths built once in the
 * constructor.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.army.Soldier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

/** Draws a soldier with the player model and armour, using one of eight skins picked by the soldier's skin index. */
public class SoldierRenderer extends HumanoidMobRenderer<Soldier, SoldierRenderer.State, HumanoidModel<SoldierRenderer.State>> {

    /**
     * Carries the skin number from entity to draw call, filled in extractRenderState before
     * getTextureLocation reads it.
     */
    public static class State extends HumanoidRenderState { int skin; }

    private final Identifier[] skins = new Identifier[Soldier.SKINS];

    public SoldierRenderer(EntityRendererProvider.Context ctx) {
        // The last argument, 0.5, is the shadow radius.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
        addLayer(new HumanoidArmorLayer<>(this,
                ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, ctx.getModelSet(), HumanoidModel::new),
                ctx.getEquipmentRenderer()));
        // Builds soldier_0.png to soldier_7.png once, so each frame's texture lookup is only an
        // array index.
        for (int i = 0; i < skins.length; i++)
            skins[i] = Identifier.fromNamespaceAndPath("aoso_vessels", "textures/entity/soldier/soldier_" + i + ".png");
    }

    @Override public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(Soldier entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.skin = entity.skin();
    }

    @Override public Identifier getTextureLocation(State state) {
        // floorMod keeps any int in 0 to 7, so a negative or large index still picks a skin: -1
        // gives 7, 9 gives 1.
        return skins[Math.floorMod(state.skin, skins.length)];
    }
}
