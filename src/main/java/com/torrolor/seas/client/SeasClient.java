/*
 * Hooks the sailor entities into the client. When renderers are registered, each of six entity
 * types gets a FolkRenderer keyed by its kind name. After every client-side tick of a Vehicle, the
 * ship is passed to DeckWalk.afterShipTick. When the aoso.test.script system property is set to a
 * non-empty value, a client tick probe also samples how far on-deck crewmen are drawn from their
 * deck spots and logs the worst value. Each frame, FolkRenderer fills a FolkState from the mob,
 * picks the skin by variant and picks the arm pose by the held weapon.
 */
package com.torrolor.seas.client;

import com.torrolor.seas.AosoSeas;
import com.torrolor.seas.entity.Crewman;
import com.torrolor.seas.entity.Pirate;
import com.torrolor.seas.ship.DeckWalk;
import com.torrolor.vessels.vehicle.Vehicle;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.slf4j.Logger;

/** Client-side wiring for the sailors: their renderers and deck movement. */
public final class SeasClient {
    private SeasClient() {}

    /** Registers the renderers, the deck follow-up after each ship tick and, in test runs, the drift probe. */
    public static void init(IEventBus modBus) {
        // Renderer registration is a mod-bus event, while the tick listeners below go on the game
        // bus, NeoForge.EVENT_BUS.
        modBus.addListener(SeasClient::renderers);
        // After the ship has ticked, moves its folk along with the deck.
        // Client side only.
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post e) -> {
            // This event also fires for server-side vehicles, and the isClientSide check limits
            // deck following to the client copies.
            if (e.getEntity() instanceof Vehicle v && v.level().isClientSide()) {
                DeckWalk.afterShipTick(v);
            }
        });
        // The probe is registered only when DEBUG is true, so normal runs never add this listener.
        if (DEBUG) NeoForge.EVENT_BUS.addListener(SeasClient::drift);
    }

    private static final Logger LOG = LogUtils.getLogger();
    /** Only set during scripted test runs. */
    private static final boolean DEBUG = !System.getProperty("aoso.test.script", "").isEmpty();
    /**
     * Probe state is shared across client ticks: worst is the largest drift since the last log
     * line, seen is the count of crewmen sampled, and ticks is the count of client ticks so far.
     */
    private static double worst;
    private static int seen;
    private static int ticks;

    /**
     * Measures how far each folk standing aboard a ship nearby is drawn
     * from his spot on the deck, and logs the worst drift every 40 ticks.
     */
    private static void drift(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level or player, for example on menus or while loading, nothing is sampled.
        if (mc.level == null || mc.player == null) return;
        // Only crewmen within 48 blocks of the player's box whose synced ship id is not -1 are
        // checked.
        for (var m : mc.level.getEntitiesOfClass(
                Mob.class,
                mc.player.getBoundingBox().inflate(48.0),
                x -> x instanceof Crewman c
                        && c.syncedShip() >= 0)) {
            // The ship id may name an entity that is not loaded on this client or is not a
            // Vehicle, and then the crewman is skipped.
            if (!(mc.level.getEntity(((Crewman) m).syncedShip()) instanceof Vehicle v)) continue;
            // Sample three partial ticks, not one.
            for (float pt : new float[] {0f, 0.5f, 1f})
                worst = Math.max(worst, ((Crewman) m).walk().driftAt(m, v, pt));
            // seen counts crewmen per tick, not samples, so 3 crewmen watched for 40 ticks give
            // 120 looks.
            seen++;
        }
        // A line is logged on ticks 40, 80 and so on, and only if some crewman was sampled. While
        // seen is 0, worst has not risen either, so nothing needs resetting.
        if (++ticks % 40 == 0 && seen > 0) {
            LOG.info("[seas] drawn on deck: {} looks, worst drift {} blocks",
                    seen, String.format("%.4f", worst));
            worst = 0;
            seen = 0;
        }
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        reg(e, AosoSeas.SAILOR.get(), "sailor");
        reg(e, AosoSeas.MERCHANT_CAPTAIN.get(), "merchant_captain");
        reg(e, AosoSeas.PIRATE.get(), "pirate");
        reg(e, AosoSeas.PIRATE_CAPTAIN.get(), "pirate_captain");
        reg(e, AosoSeas.SCOUT.get(), "scout");
        reg(e, AosoSeas.SCOUT_CAPTAIN.get(), "scout_captain");
    }

    @SuppressWarnings("unchecked")
    private static void reg(EntityRenderersEvent.RegisterRenderers e,
                            EntityType<?> type, String kind) {
        // registerEntityRenderer needs a Mob-typed EntityType for FolkRenderer, so the wildcard
        // type is cast without a check, and each type passed in must create Mob entities.
        e.registerEntityRenderer((EntityType<Mob>) type, ctx -> new FolkRenderer(ctx, kind));
    }

    /** State carries which skin this particular one wears. */
    public static class FolkState extends HumanoidRenderState {
        /**
         * Filled from Crewman.variant in extractRenderState, and any non-crewman gets 0.
         */
        int variant;
        /** Crossbow mid-draw, reloading. */
        boolean charging;
    }

    /** Draws folk with the player model, armor, and one skin per variant. */
    public static class FolkRenderer
            extends HumanoidMobRenderer<Mob, FolkState, HumanoidModel<FolkState>> {
        private final Identifier[] skins;

        public FolkRenderer(EntityRendererProvider.Context ctx, String kind) {
            // Uses the player model layer with a 0.5 shadow radius, then adds the player armor
            // models as a layer so worn equipment is drawn.
            super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
            addLayer(new HumanoidArmorLayer<>(this,
                    ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, ctx.getModelSet(), HumanoidModel::new),
                    ctx.getEquipmentRenderer()));
            // One texture per variant: kind "pirate" with 3 variants gives pirate_0.png to
            // pirate_2.png under textures/entity/pirate/, in the namespace that AosoSeas.id
            // applies.
            int n = AosoSeas.VARIANTS.get(kind);
            skins = new Identifier[n];
            for (int i = 0; i < n; i++)
                skins[i] = AosoSeas.id("textures/entity/" + kind + "/" + kind + "_" + i + ".png");
        }

        @Override public FolkState createRenderState() { return new FolkState(); }

        @Override
        public void extractRenderState(Mob entity, FolkState state, float partialTicks) {
            super.extractRenderState(entity, state, partialTicks);
            // Runs each frame after the base has filled the humanoid fields, and charging is true
            // only for a Pirate drawing its crossbow.
            state.variant = entity instanceof Crewman c ? c.variant() : 0;
            state.charging = entity instanceof Pirate p && p.isChargingCrossbow();
        }

        /** Crossbow and bow poses, which the base doesn't give mobs. */
        @Override
        protected HumanoidModel.ArmPose getArmPose(Mob mob, HumanoidArm arm) {
            if (mob.getItemHeldByArm(arm).getItem() instanceof CrossbowItem) {
                // Mid-reload.
                if (mob instanceof Pirate p && p.isChargingCrossbow())
                    return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
                // A crossbow held while neither charging nor aggressive skips the bow check and
                // gets the base pose.
                if (mob.isAggressive()) return HumanoidModel.ArmPose.CROSSBOW_HOLD;
            }
            // A bow is drawn only while aggressive.
            if (mob.getItemHeldByArm(arm).is(Items.BOW) && mob.isAggressive())
                return HumanoidModel.ArmPose.BOW_AND_ARROW;
            return super.getArmPose(mob, arm);
        }

        @Override
        public Identifier getTextureLocation(FolkState state) {
            // floorMod keeps any variant in range, so with 3 skins variant 4 maps to 1 and variant
            // -1 maps to 2. Each kind needs at least one variant, because a zero length makes
            // floorMod divide by zero.
            return skins[Math.floorMod(state.variant, skins.length)];
        }
    }
}
