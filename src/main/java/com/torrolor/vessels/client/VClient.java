/*
 * Sets up the client side of the vessels. It registers renderers and key mappings, listens for
 * ticks, player steps, camera, HUD and use events, and fills Vehicle's static hooks (FIRED_CLIENT,
 * CARRY, SEND_THROTTLE, INPUT) with client code. Each client tick turns key clicks into fire,
 * lines and seat packets for the server, and draws an aim arc when the player rides a field cannon
 * or mans a gun station. carry moves a player who stands on a moving hull along with her. It
 * shares clientTicks, playerStepAt and the owed deltas with the player-step listener, so motion
 * put on him before his own step is taken back out of his previous position. The camera is pulled
 * in before it would dip under a fluid surface, and the HUD names cargo and shows riding readouts.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.army.Squads;
import com.torrolor.vessels.caravan.Caravans;
import com.torrolor.vessels.client.armor.HarnessLayer;
import com.torrolor.vessels.net.VNet;
import com.torrolor.vessels.vehicle.CargoPart;
import com.torrolor.vessels.vehicle.FieldCannon;
import com.torrolor.vessels.vehicle.Grapple;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.torrolor.vessels.vehicle.Vehicles;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/** Client-side setup: renderers, key mappings, riding on decks, aim marks and the HUD. */
public final class VClient {
    private VClient() {}

    /**
     * All six keys are grouped under this category, which must be registered in
     * RegisterKeyMappingsEvent along with them, as init does.
     */
    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("aoso_vessels", "aoso_vessels"));
    /**
     * Read by Vehicle.INPUT as the descend flag, which the sprint key also sets.
     */
    public static final KeyMapping DESCEND =
            new KeyMapping("key.aoso_vessels.descend", InputConstants.Type.KEYBOARD, 27, CATEGORY);
    /**
     * Consumed once a tick for single shots, but also polled with isDown so a winged craft can
     * keep firing while it is held.
     */
    public static final KeyMapping FIRE =
            new KeyMapping("key.aoso_vessels.fire", InputConstants.Type.KEYBOARD, 5, CATEGORY);
    /**
     * Only sends a bomb shot, Fire(2), when the ridden kind bombs().
     */
    public static final KeyMapping BOMB =
            new KeyMapping("key.aoso_vessels.bomb", InputConstants.Type.KEYBOARD, 10, CATEGORY);
    /** Sends a seat request to the carriage being ridden. */
    public static final KeyMapping SEAT =
            new KeyMapping("key.aoso_vessels.seat", InputConstants.Type.KEYBOARD, 11, CATEGORY);
    /** Lash the lines of the ship ridden or stood on. */
    public static final KeyMapping LASH =
            new KeyMapping("key.aoso_vessels.lash", InputConstants.Type.KEYBOARD, 16, CATEGORY);
    /** Cast off the lines of the ship ridden or stood on. */
    public static final KeyMapping CAST_OFF =
            new KeyMapping("key.aoso_vessels.cast_off", InputConstants.Type.KEYBOARD, 17, CATEGORY);

    /** Dust along the predicted arc of a shot. */
    private static final DustParticleOptions ARC =
            new DustParticleOptions(ARGB.colorFromFloat(1f, 1f, 0.86f, 0.45f), 0.55f);
    /** Dust ring where the shot is going to land. */
    private static final DustParticleOptions FALL =
            new DustParticleOptions(ARGB.colorFromFloat(1f, 1f, 0.20f, 0.12f), 1.3f);

    /**
     * Must run once on the client, because each call adds every listener again. The mod-bus
     * listeners handle registration, the game-bus listeners handle play, and the Vehicle hooks are
     * assigned here.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> {
            // Each VehicleKind has its own entity type in Vehicles.TYPES, and VehicleRenderer
            // draws every one of them.
            for (var k : VehicleKind.values())
                e.registerEntityRenderer(Vehicles.TYPES.get(k).get(), VehicleRenderer::new);
            // Cannonballs are drawn as a thrown item scaled 2.2 times.
            e.registerEntityRenderer(Vehicles.CANNONBALL_ENTITY.get(),
                    ctx -> new ThrownItemRenderer<>(ctx, 2.2f, false));
            // Plane bullets get a renderer that draws nothing.
            e.registerEntityRenderer(Vehicles.PLANE_BULLET.get(), NoopRenderer::new);
            e.registerEntityRenderer(Vehicles.FIELD_CANNON.get(), CannonRenderer::new);
            e.registerEntityRenderer(Caravans.MERCHANT.get(), MerchantRenderer::new);
            e.registerEntityRenderer(Squads.SOLDIER.get(), SoldierRenderer::new);
        });
        modBus.addListener((EntityRenderersEvent.AddLayers e) ->
                HarnessLayer.addLayers(e));
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            e.registerCategory(CATEGORY);
            e.register(DESCEND);
            e.register(SEAT);
            e.register(LASH);
            e.register(CAST_OFF);
            e.register(FIRE);
            e.register(BOMB);
        });

        // tick listens on ClientTickEvent.Post, after beforeTick has raised clientTicks on Pre, so
        // within tick the count already names the current tick.
        NeoForge.EVENT_BUS.addListener(VClient::tick);
        // Count client ticks and note when the player's own step ran, so the carry knows
        // whether it moves him before or after that step.
        NeoForge.EVENT_BUS.addListener(VClient::beforeTick);
        // playerStep stamps the tick on which the local player's step began, which carry reads to
        // decide whether to owe its movement back.
        NeoForge.EVENT_BUS.addListener(VClient::playerStep);
        // Keep the player out of the vessels' solids once his tick is done.
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
            // Only the local player is pushed out of solids; other players' copies ticked on this
            // client are left alone.
            if (e.getEntity() == Minecraft.getInstance().player) Solids.keepOut(Minecraft.getInstance().player);
        });
        // VLoops is cleared on logout so nothing it holds outlives the world that was left.
        NeoForge.EVENT_BUS.addListener(
                (ClientPlayerNetworkEvent.LoggingOut e) -> VLoops.clear());
        // Raises the shake to at least 2.2 when the vessel the local player rides fires, and never
        // lowers a larger shake.
        Vehicle.FIRED_CLIENT = v -> {
            var mc = Minecraft.getInstance();
            if (mc.player != null && v.hasPassenger(mc.player)) Vehicle.shake = Math.max(Vehicle.shake, 2.2f);
        };
        // Shake the view after a gun fires from the vessel the player rides.
        NeoForge.EVENT_BUS.addListener((ViewportEvent.ComputeCameraAngles e) -> {
            // Below 0.05 the shake counts as over. Since tick multiplies it by 0.82 each tick, a
            // shake of 2.2 lasts about 20 ticks, because 2.2 × 0.82^20 is about 0.04.
            if (Vehicle.shake <= 0.05f) return;
            // Adding the partial tick to tickCount moves the wobble smoothly between ticks. The
            // two frequencies keep pitch and roll out of step, and at a shake of 2.2 pitch swings
            // up to 1.32 degrees and roll up to 1.1.
            float t = e.getPartialTick() + (Minecraft.getInstance().player != null
                    ? Minecraft.getInstance().player.tickCount : 0);
            e.setPitch(e.getPitch() + Mth.sin(t * 2.7f) * Vehicle.shake * 0.6f);
            e.setRoll(e.getRoll() + Mth.sin(t * 2.1f + 1f) * Vehicle.shake * 0.5f);
        });
        // Vessels hand carry the pose they had before moving, so it can move a rider on deck by
        // the difference.
        Vehicle.CARRY = VClient::carry;
        // Throttle changes are sent to the server as a VNet.Throttle for the vessel id.
        Vehicle.SEND_THROTTLE = (id, th) ->
                ClientPacketDistributor.sendToServer(new VNet.Throttle(id, th));
        NeoForge.EVENT_BUS.addListener(VClient::camera);
        NeoForge.EVENT_BUS.addListener(VClient::hud);
        NeoForge.EVENT_BUS.addListener(VClient::use);
        // Six flags in the order forward, backward, left, right, jump and descend. All are false
        // when there is no player or any screen is open, so a menu never steers a vessel.
        Vehicle.INPUT = () -> {
            var mc = Minecraft.getInstance();
            if (mc.player == null || mc.gui.screen() != null) return new boolean[6];
            var in = mc.player.input;
            return new boolean[] { in.keyPresses.forward(), in.keyPresses.backward(),
                    in.keyPresses.left(), in.keyPresses.right(),
                    in.keyPresses.jump(),
                    DESCEND.isDown() || mc.options.keySprint.isDown() };
        };
    }

    /**
     * The shake decay and VLoops.tick run even without a player. Everything after that needs one.
     */
    private static void tick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        VLoops.tick();
        // Let the recoil shake die away.
        Vehicle.shake *= 0.82f;
        if (mc.player == null) return;
        Ladders.walk(mc.player);
        // All four clicks are consumed here every tick, so a press that nothing below uses, such
        // as FIRE while on foot, is dropped and not kept for a later tick.
        boolean fire = FIRE.consumeClick();
        boolean bomb = BOMB.consumeClick();
        boolean lash = LASH.consumeClick();
        boolean cast = CAST_OFF.consumeClick();
        // If both keys are clicked on the same tick, the packet carries true and the lines are
        // lashed. True asks to lash and false to cast off.
        if ((lash || cast) && mc.gui.screen() == null) {
            // The ship he rides, or else the one whose deck is under him.
            Vehicle ship = mc.player.getVehicle() instanceof Vehicle pv ? pv : Vehicle.deckUnder(mc.player);
            // Lines are only asked for on water vessels, whether he rides her or stands on her
            // deck.
            if (ship != null && ship.kind.medium == VehicleKind.Medium.WATER)
                ClientPacketDistributor.sendToServer(new VNet.Lines(lash));
        }
        // consumeClick comes first, so a SEAT click is used up even when he is not in a carriage.
        if (SEAT.consumeClick() && mc.player.getVehicle() instanceof Vehicle sv
                && sv.kind == VehicleKind.CARRIAGE)
            ClientPacketDistributor.sendToServer(new VNet.Seat(sv.getId()));
        // On a field cannon, a fire click sends Fire(0), and the arc is redrawn every third tick
        // unless the game is paused.
        if (mc.player.getVehicle() instanceof FieldCannon c) {
            if (fire) ClientPacketDistributor.sendToServer(new VNet.Fire(0));
            if (mc.player.tickCount % 3 == 0 && !mc.isPaused()) mark(c);
        } else if (mc.player.getVehicle() instanceof Vehicle v) {
            // A negative station means he is not at a gun station, so the shot depends on the
            // craft kind.
            int st = v.stationOf(mc.player);
            if (st >= 0) {
                // Gunners mark the arc so the shot can be read before it leaves.
                if (fire) ClientPacketDistributor.sendToServer(new VNet.Fire(0));
                if (mc.player.tickCount % 3 == 0 && !mc.isPaused()) markStation(v, st);
            } else {
                // A winged craft fires every other tick while the key is held; other armed
                // craft fire to the side the pilot looks, or ahead.
                if (v.kind.winged() && v.kind.armed() && FIRE.isDown()
                        && !mc.isPaused() && clientTicks % 2 == 0) {
                    // clientTicks must be even, so held fire sends one packet every two client
                    // ticks.
                    ClientPacketDistributor.sendToServer(new VNet.Fire(0));
                } else if (fire && v.kind.armed() && !v.kind.winged()) {
                    // His yaw relative to the hull, wrapped to -180..180, picks the broadside.
                    // Example: hull yaw 90 and player yaw 10 give rel -80, so side -1. Within 45
                    // degrees either way, side is 0, ahead.
                    float rel = Mth.wrapDegrees(mc.player.getYRot() - v.getYRot());
                    int side = v.kind.winged() ? 0 : rel < -45 ? -1 : rel > 45 ? 1 : 0;
                    ClientPacketDistributor.sendToServer(new VNet.Fire(side));
                }
                // A bomb click is handled apart from fire, so one tick can send both packets.
                if (bomb && v.kind.bombs()) ClientPacketDistributor.sendToServer(new VNet.Fire(2));
            }
        }
    }

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * True when the system property aoso.test.script is set to any non-empty value. It gates the
     * carry logging.
     */
    private static final boolean DEBUG = !System.getProperty("aoso.test.script", "").isEmpty();

    /**
     * Raised at the start of every client tick. When playerStepAt equals it, the player's step has
     * already run this tick.
     */
    private static long clientTicks = 0;
    /**
     * Starts at -1, so no tick matches until the first step has run.
     */
    private static long playerStepAt = -1;
    /** Carry applied before the player's step, taken back from his previous position when he steps. */
    private static double owedX, owedY, owedZ;
    /**
     * The yaw counterpart of the owed offsets. It is taken off yRotO at his next step.
     */
    private static float owedYaw;
    /** The hull we think he's on, and for how many ticks he has only been above her. */
    private static int carriedBy = -1, offDeck = 0;

    /**
     * Counts the carry calls that were logged only because they fell within the first 80. The
     * check short-circuits, so it only rises when the other log conditions are false.
     */
    private static int debugTicks = 0;
    /**
     * Listens on Pre, so the count goes up before any player step of the same tick.
     */
    private static void beforeTick(ClientTickEvent.Pre e) { clientTicks++; }

    // ---- Carrying the rider ----

    private static void playerStep(PlayerTickEvent.Pre e) {
        // Only the local player is tracked. Stamping playerStepAt tells a carry later in this tick
        // that his step is done and nothing more is owed.
        var mc = Minecraft.getInstance();
        if (e.getEntity() != mc.player) return;
        playerStepAt = clientTicks;
        var p = mc.player;
        // Movement the carry put on him before this step is taken out of his previous
        // position, so it isn't drawn as motion of his own.
        if (owedX != 0 || owedY != 0 || owedZ != 0) {
            p.xo -= owedX; p.yo -= owedY; p.zo -= owedZ;
            p.xOld -= owedX; p.yOld -= owedY; p.zOld -= owedZ;
        }
        // Yaw is handled apart from position, since a pure turn leaves the offsets at zero.
        if (owedYaw != 0) p.yRotO -= owedYaw;
        // Reset after use, so each carry offset is taken back exactly once.
        owedZ = 0; owedY = 0; owedX = 0; owedYaw = 0;
    }

    /**
     * Moves the player who stands on, or is just above, a vessel along with her, by how far she
     * moved and turned since the pose (ox, oy, oz, oyaw).
     */
    private static void carry(Vehicle v, double ox, double oy, double oz, float oyaw) {
        var mc = Minecraft.getInstance();
        var p = mc.player;
        // Only a local player on foot in her level is carried. Riding, flying or spectating
        // players are not.
        if (p == null || p.isPassenger() || p.level() != v.level() || p.getAbilities().flying
                || p.isSpectator()) return;
        // dyaw is wrapped, so a turn from 179 to -179 counts as 2 degrees and not -358.
        double dx = v.getX() - ox, dy = v.getY() - oy, dz = v.getZ() - oz;
        float dyaw = Mth.wrapDegrees(v.getYRot() - oyaw);
        // A horizontal move over 8 blocks (squared, over 64) is not carried. For example, dx 6 and
        // dz 6 give 72.
        if (dx * dx + dz * dz > 8 * 8) return;
        // He must be within kind.drawn plus 4 blocks of her.
        if (p.distanceToSqr(v) > (v.kind.drawn + 4.0) * (v.kind.drawn + 4.0)) return;

        // Find the highest deck top under his feet, with the deck shifted back by the hull's move.
        var pb = p.getBoundingBox();
        // NaN means no footing has been found yet.
        double top = Double.NaN;
        boolean above = false;
        for (var part : v.deck()) {
            // He stood on the deck where it was before her move, so each part's box is shifted
            // back by the deltas before comparing.
            var b = part.getBoundingBox().move(-dx, -dy, -dz);
            // Horizontal overlap with a 0.02 margin. A box that only touches his edge is skipped.
            if (b.maxX <= pb.minX + 0.02 || b.minX >= pb.maxX - 0.02
                    || b.maxZ <= pb.minZ + 0.02 || b.minZ >= pb.maxZ - 0.02) continue;
            // Feet a little below or above the top count as standing; higher up is only above.
            if (pb.minY >= b.maxY - 0.45 && pb.minY <= b.maxY + 0.3 + Math.abs(dy)) {
                // The highest qualifying top wins. Example: a top of 64.0 with dy -0.2 lets feet
                // from 63.55 to 64.5 count, so a hull that dropped fast this tick keeps him.
                if (Double.isNaN(top) || b.maxY > top) top = b.maxY;
            } else if (pb.minY > b.maxY && pb.minY < b.maxY + 8) above = true;
        }
        // Solid blocks on her count as footing too.
        boolean[] over = { false };
        // Solids.footing returns a top or NaN, and sets over[0] through the one-element array when
        // he is above her solids.
        double solid = Solids.footing(v, p, ox, oy, oz, oyaw, dy, over);
        if (!Double.isNaN(solid) && (Double.isNaN(top) || solid > top)) top = solid;
        if (over[0]) above = true;
        boolean standing = !Double.isNaN(top);
        // Standing resets the off-deck count. Above the same hull, out of water and for under 100
        // ticks, he falls through and is still carried sideways, though not up or down. Otherwise
        // he is left alone.
        if (standing) {
            carriedBy = v.getId();
            offDeck = 0;
        }
        else if (above && carriedBy == v.getId() && !p.isInWater() && offDeck < 100) offDeck++;
        else {
            // Log what was under him when he left her.
            if (DEBUG && carriedBy == v.getId()) {
                // The nearest deck part is found by the horizontal distance between part centres
                // and his position.
                double best = Double.NaN, bestTop = Double.NaN;
                for (var part : v.deck()) {
                    var b = part.getBoundingBox();
                    double d = Math.hypot(b.getCenter().x - p.getX(), b.getCenter().z - p.getZ());
                    if (Double.isNaN(best) || d < best) { best = d; bestTop = b.maxY; }
                }
                LOG.info("[vessels] off the deck of #{}: feet {} nearest part {} away, top {}; above {} in water {} vel {}; ship at {} yaw {} moved {} {} {}; player at {}",
                        v.getId(), String.format("%.3f", pb.minY), String.format("%.2f", best),
                        String.format("%.3f", bestTop), above, p.isInWater(),
                        p.getDeltaMovement(), v.position(), v.getYRot(),
                        String.format("%.3f", dx), String.format("%.3f", dy), String.format("%.3f", dz),
                        p.position());
            }
            // Forget the hull only once nothing of her is below him.
            if (carriedBy == v.getId() && !above) carriedBy = -1;
            // He is not moved in this case. If he is still above her, for example after 100 ticks
            // or in water, carriedBy keeps her.
            return;
        }

        // Rising faster than 0.1 a tick counts as a jump, so snapping him back to the deck top
        // won't cancel it.
        boolean jumping = p.getDeltaMovement().y > 0.1;
        // Turn his offset from the old pose into hull-local coordinates, then place it by
        // the hull's new pose.
        double s0 = Mth.sin(oyaw * Mth.DEG_TO_RAD), c0 = Mth.cos(oyaw * Mth.DEG_TO_RAD);
        // His horizontal offset from her old position.
        double rx = p.getX() - ox, rz = p.getZ() - oz;
        // Rotating by the old yaw puts the offset in hull axes. With oyaw 0, s0 is 0 and c0 is 1,
        // so lz = rz and lx = -rx.
        double lz = rx * -s0 + rz * c0, lx = rx * -c0 + rz * -s0;
        // Height is left at 0 here because vertical movement is handled separately below.
        Vec3 now = v.toWorld(lx, 0, lz);
        // The horizontal shift includes both her move and the swing of his spot about her as she
        // turns.
        double mx = now.x - p.getX(), mz = now.z - p.getZ();
        double ny = p.getY();
        boolean sunk = false;
        // Only standing changes his height. In the air above her he keeps his own fall.
        if (standing) {
            // Follow the hull up, but drop with her at most half a block a tick.
            ny += Math.max(dy, -0.5);
            // Never below the deck top: unless jumping, put him back on it.
            sunk = !jumping && pb.minY < top - 1.0e-4;
            // top was measured on the deck shifted back by dy, so top + dy is her top now.
            // Example: top 64.0, dy 0.1 and feet at 63.9 while not jumping give ny 64.1.
            if (sunk) ny = top + dy;
        }
        // Taken after the clamp and the snap, so the owed Y is exactly the height change applied.
        double my = ny - p.getY();
        p.setPos(p.getX() + mx, ny, p.getZ() + mz);
        // Movement put on him before his step this tick is owed back when he steps.
        boolean stepped = playerStepAt == clientTicks;
        // Once his step has run this tick, the move stands as his own position and nothing is
        // owed.
        if (!stepped) { owedX += mx; owedY += my; owedZ += mz; }
        if (sunk) {
            // Stand him on the deck and stop his fall.
            p.setOnGround(true);
            // Only downward speed is stopped. Sideways speed is kept.
            if (p.getDeltaMovement().y < 0) p.setDeltaMovement(p.getDeltaMovement().x, 0, p.getDeltaMovement().z);
        }
        // Push him back inboard out of any closed rail he overlaps.
        float yr = v.getYRot() * Mth.DEG_TO_RAD;
        // Sine and cosine of her current yaw turn each rail's inboard direction (inX, inZ) into
        // world axes.
        double ys = Mth.sin(yr), yc = Mth.cos(yr);
        for (var r : v.rails()) {
            // Open rails let him through.
            if (Grapple.railOpen(v, r)) continue;
            var rb = r.getBoundingBox();
            var qb = p.getBoundingBox().deflate(0.02, 0, 0.02);
            // A rail is skipped when it does not overlap his slightly narrowed box, or when his
            // feet are within 0.15 of its top, as when stepping over it.
            if (!rb.intersects(qb) || qb.minY >= rb.maxY - 0.15) continue;
            // The rail's inboard vector in world axes, using the same rotation as the hull-local
            // offsets.
            double wx = r.inZ * -ys + r.inX * -yc, wz = r.inZ * yc + r.inX * -ys;
            // Up to 10 nudges of 0.08, at most 0.8 blocks, stopping once he is clear. Each nudge
            // is owed back like the carry itself.
            for (int k = 0; k < 10
                    && r.getBoundingBox().intersects(p.getBoundingBox().deflate(0.02, 0, 0.02)); k++) {
                p.setPos(p.getX() + wx * 0.08, p.getY(), p.getZ() + wz * 0.08);
                if (!stepped) { owedX += wx * 0.08; owedZ += wz * 0.08; }
            }
            if (DEBUG) LOG.info("[vessels] put back on the deck of #{} from her rail", v.getId());
        }
        // No fall damage while standing or while only sinking slowly.
        if (standing || p.getDeltaMovement().y > -0.6) p.fallDistance = 0;
        // Turning him by her turn keeps his facing fixed relative to the hull. Before his step,
        // the turn is owed back like position.
        if (dyaw != 0) {
            p.setYRot(p.getYRot() + dyaw);
            if (!stepped) owedYaw += dyaw;
        }
        // Logs every 20 ticks, while he is only above her, or during the first calls counted by
        // debugTicks.
        if (DEBUG && (p.tickCount % 20 == 0 || offDeck > 0 || ++debugTicks < 80)) {
            // Shows his offset in hull axes using her current yaw, with the same rotation as the
            // carry.
            double s1 = Mth.sin(v.getYRot() * Mth.DEG_TO_RAD), c1 = Mth.cos(v.getYRot() * Mth.DEG_TO_RAD);
            double qx = p.getX() - v.getX(), qz = p.getZ() - v.getZ();
            LOG.info("[vessels] aboard #{} {}: local {} {} {} ship moved {} {} {} turn {} ({}) ship y {} top {} feet {}",
                    v.getId(), standing ? "standing" : "in the air",
                    String.format("%.3f", qx * -c1 + qz * -s1), String.format("%.3f", p.getY() - v.getY()),
                    String.format("%.3f", qx * -s1 + qz * c1),
                    String.format("%.3f", dx), String.format("%.3f", dy), String.format("%.3f", dz), String.format("%.2f", dyaw),
                    stepped ? "after his step" : "before his step",
                    String.format("%.3f", v.getY()), String.format("%.3f", top),
                    String.format("%.3f", p.getY()));
        }
    }

    private static void camera(CalculateDetachedCameraDistanceEvent e) {
        // Only acts while he rides a Vehicle. Other third-person distances are left as they are.
        var mc = Minecraft.getInstance();
        if (mc.player == null || !(mc.player.getVehicle() instanceof Vehicle v)) return;
        // The longer of the default distance and the kind's camera distance.
        float limit = Math.max(e.getDistance(), v.kind.camera);
        // The frame's partial tick keeps the eye and look direction in step with what is drawn.
        float pt = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        Vec3 eye = mc.player.getEyePosition(pt);
        // Behind the player, unless the camera faces him from the front.
        Vec3 look = mc.player.getViewVector(pt);
        // A mirrored, front-facing camera sits along his look. Otherwise it sits behind him.
        Vec3 dir = mc.options.getCameraType().isMirrored() ? look : look.reverse();

        // Pull the camera in before it would pass under a fluid surface.
        float reach = limit;
        var at = new BlockPos.MutableBlockPos();
        // Probes every 0.25 from 0.5 out to limit + 0.6. At the first point under a fluid surface
        // plus 0.35, the camera stops 0.6 short, but never nearer than 1. Example: limit 8 and a
        // hit at 3.0 give a reach of 2.4.
        for (float t = 0.5f; t <= limit + 0.6f; t += 0.25f) {
            Vec3 q = eye.add(dir.scale(t));
            at.set(q.x, q.y, q.z);
            var fs = mc.level.getFluidState(at);
            // getHeight gives the fluid's fill of that block, so at.getY() plus it is the surface
            // height.
            if (!fs.isEmpty() && q.y < at.getY() + fs.getHeight(mc.level, at) + 0.35) {
                reach = Math.max(1f, t - 0.6f);
                break;
            }
        }
        // Shortened when fluid is found, never longer than limit. Since limit can exceed the
        // event's distance, the camera can end up farther out than the default.
        e.setDistance(Math.min(limit, reach));
    }

    /** Draw the predicted flight of the field cannon's shot and a ring where it lands. */
    private static void mark(FieldCannon c) {
        Level level = c.level();
        // Three degrees above the barrel's pitch at partial tick 1.
        float pitch = c.barrel(1f) + 3f;
        Vec3 dir = FieldCannon.dir(c.getYRot(), pitch);
        // The shot starts 0.75 above the cannon and 1.65 out along the aim.
        Vec3 pos = c.position().add(0, 0.75, 0).add(dir.scale(1.65));
        Vec3 v = dir.scale(3.2);
        // At most 300 steps. Each step clips against block colliders and any fluid, so water ends
        // the arc as well as ground.
        for (int i = 0; i < 300; i++) {
            Vec3 next = pos.add(v);
            var hit = level.clip(new ClipContext(pos, next,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.ANY, c));
            // The landing ring has 16 points on a radius of 1.4, plus one in the centre.
            if (hit.getType() != HitResult.Type.MISS) {
                Vec3 at = hit.getLocation();
                for (int k = 0; k < 16; k++) {
                    double a = k / 16.0 * Math.PI * 2;
                    level.addParticle(FALL, at.x + Math.cos(a) * 1.4, at.y + 0.15, at.z + Math.sin(a) * 1.4, 0, 0, 0);
                }
                level.addParticle(FALL, at.x, at.y + 0.2, at.z, 0, 0, 0);
                return;
            }
            // Dust falls on steps 4, 7 and so on up to 88, 29 puffs in all, so the arc is not
            // drawn right at the muzzle or far beyond.
            if (i % 3 == 1 && i > 1 && i < 90) level.addParticle(ARC, next.x, next.y, next.z, 0, 0, 0);
            pos = next;
            // Drag and gravity.
            v = v.scale(0.995).add(0, -0.03, 0);
            // The flight stops once it falls below the world's lowest height.
            if (pos.y < level.getMinY()) return;
        }
    }

    /** The cargo part under the crosshair, nearer than any block hit, or null. */
    static CargoPart lookedBox() {
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return null;
        Vec3 eye = mc.player.getEyePosition();
        Vec3 look = mc.player.getLookAngle();
        // The ray runs his entity interaction range from the eye along his look.
        double reach = mc.player.entityInteractionRange();
        Vec3 end = eye.add(look.scale(reach));
        double best = reach;
        // A nearer block hit caps the distance, so cargo behind a block is never picked.
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK)
            best = Math.min(best, mc.hitResult.getLocation().distanceTo(eye));
        CargoPart found = null;
        // Every vessel within 48 blocks of him is searched, and each cargo box is clipped against
        // the ray.
        for (var v : mc.level.getEntitiesOfClass(Vehicle.class,
                mc.player.getBoundingBox().inflate(48))) {
            for (var c : v.cargo()) {
                var hit = c.getBoundingBox().clip(eye, end);
                if (hit.isPresent()) {
                    // Strictly nearer only, so a tie with the block hit favours the block, and
                    // between equal boxes the first found stays.
                    double d = hit.get().distanceTo(eye);
                    if (d < best) { best = d; found = c; }
                }
            }
        }
        return found;
    }

    /** Using a cargo part asks the server to open it. */
    private static void use(InputEvent.InteractionKeyMappingTriggered e) {
        var mc = Minecraft.getInstance();
        // Only the use key counts, and only on foot.
        if (!e.isUseItem() || mc.player == null || mc.player.isPassenger()) return;
        var c = lookedBox();
        if (c == null) return;
        var v = c.getParent();
        // The server is sent the part's index in cargo() with the vessel id. A part not found
        // there gives -1, and nothing is sent.
        int i = Arrays.asList(v.cargo()).indexOf(c);
        if (i < 0) return;
        ClientPacketDistributor.sendToServer(new VNet.Open(v.getId(), i));
        // Swinging and cancelling stops the normal use action from also running.
        e.setSwingHand(true);
        e.setCanceled(true);
    }

    /** Draw the predicted shot of a station's first gun and a ring where it lands. */
    private static void markStation(Vehicle v, int st) {
        var mc = Minecraft.getInstance();
        // firstGun is negative when the station has no gun, and then no arc is drawn.
        int gi = v.firstGun(st);
        if (gi < 0) return;
        var c = v.kind.cannons[gi];
        // The aim comes from her yaw, his yaw and pitch, the station's side and kind.lowest().
        Vec3 dir = Vehicle.aimDir(v.getYRot(), mc.player.getYRot(), mc.player.getXRot(),
                v.kind.stations[st].side(), v.kind.lowest());
        // The gun's offset is placed by her pose, then the start moves one block out along the
        // aim.
        Vec3 pos = v.toWorld(c.at().x, c.at().y, c.at().z).add(dir.scale(1.0));
        // Carry the platform's motion so the arc drawn in the air is the arc that lands.
        Vec3 vel = dir.scale(3.2).add(v.getX() - v.xo, v.getY() - v.yo, v.getZ() - v.zo);
        Level level = v.level();
        for (int i = 0; i < 300; i++) {
            Vec3 next = pos.add(vel);
            // The player is the clip entity here, not the hull.
            var hit = level.clip(new ClipContext(pos, next,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.ANY, mc.player));
            if (hit.getType() != HitResult.Type.MISS) {
                Vec3 at = hit.getLocation();
                // The landing ring has a radius of 1.6, wider than the field cannon's.
                for (int k = 0; k < 16; k++) {
                    double a = k / 16.0 * Math.PI * 2;
                    level.addParticle(FALL, at.x + Math.cos(a) * 1.6, at.y + 0.15, at.z + Math.sin(a) * 1.6, 0, 0, 0);
                }
                level.addParticle(FALL, at.x, at.y + 0.2, at.z, 0, 0, 0);
                return;
            }
            if (i % 3 == 1 && i > 1 && i < 90) level.addParticle(ARC, next.x, next.y, next.z, 0, 0, 0);
            pos = next;
            vel = vel.scale(0.995).add(0, -0.03, 0);
            if (pos.y < level.getMinY()) return;
        }
    }

    // ---- Heads-up display ----

    private static void hud(RenderGuiEvent.Post event) {
        // Three parts: the cargo name on foot, the carriage box-or-coach hint, and the panels
        // while riding.
        var mc = Minecraft.getInstance();
        // Name the cargo under the crosshair, never over a menu or while riding.
        var cp = mc.player == null || mc.gui.hud.isHidden() || mc.gui.screen() != null
                || mc.player.isPassenger() ? null : lookedBox();
        if (cp != null) {
            var gg = event.getGuiGraphics();
            // Types 1 and 6 show stock as minutes and seconds at 20 ticks a second, so 3000 gives
            // 2 and 30. Type 2 is a gun, type 3 a carriage team, and any other type a hold of rows
            // × 9 slots.
            var what = cp.type == 1 || cp.type == CargoPart.HOPPER
                    ? Component.translatable("aoso_vessels.fuelbox.look",
                        cp.getParent().stock() / 1200,
                        cp.getParent().stock() / 20 % 60)
                    : cp.type == 2
                    ? Component.translatable("aoso_vessels.gun.look")
                    : cp.type == CargoPart.TEAM
                    ? Component.translatable("aoso_vessels.carriage.look_team")
                    : Component.translatable("aoso_vessels.hold.look",
                        cp.getParent().kind.rows * 9);
            gg.centeredText(mc.font, what, gg.guiWidth() / 2,
                    gg.guiHeight() / 2 + 12, 0xFFFFD27A);
        }
        // Only runs when no cargo was named, on an entity hit of a carriage.
        if (cp == null && mc.player != null && !mc.player.isPassenger() && !mc.gui.hud.isHidden()
                && mc.gui.screen() == null
                && mc.hitResult instanceof EntityHitResult eh
                && eh.getEntity() instanceof Vehicle cv && cv.kind == VehicleKind.CARRIAGE) {
            // The front, and the high front, of a carriage is the box; the rest is the coach.
            var rel = eh.getLocation().subtract(cv.position());
            float yaw = cv.getYRot() * Mth.DEG_TO_RAD;
            // lz is how far forward of her origin the hit lies along her heading. Example: lz 0.5
            // at height 2.5 counts as the box, while lz 0.5 lower down is the coach.
            double lz = rel.x * -Mth.sin(yaw) + rel.z * Mth.cos(yaw);
            boolean box = lz > 0.75 || (rel.y > 2.3 && lz > 0.2);
            var gg = event.getGuiGraphics();
            gg.centeredText(mc.font, Component.translatable(box
                    ? "aoso_vessels.carriage.look_box" : "aoso_vessels.carriage.look_coach"),
                    gg.guiWidth() / 2, gg.guiHeight() / 2 + 12, 0xFFFFD27A);
        }
        // The field cannon panel is drawn 58 pixels up from the bottom-left corner.
        if (mc.player != null && mc.player.getVehicle() instanceof FieldCannon c && !mc.gui.hud.isHidden()) {
            GuiGraphicsExtractor g = event.getGuiGraphics();
            int x = 8, y = g.guiHeight() - 58;
            g.text(mc.font, Component.translatable("entity.aoso_vessels.field_cannon"), x, y, 0xFFE8D8B0, true);
            // The barrel angle at the frame's partial tick, rounded to whole degrees.
            g.text(mc.font, Component.translatable("aoso_vessels.cannon.hud.elev",
                            Math.round(c.barrel(event.getPartialTick().getGameTimeDeltaPartialTick(false)))),
                    x, y + 11, 0xFFFFD27A, true);
            int balls = mc.player.getInventory().countItem(Vehicles.CANNONBALL.get());
            // The range appears only when there is a target, measured as the horizontal distance.
            if (c.target() != null) {
                double dist = Math.hypot(c.target().x - c.getX(), c.target().z - c.getZ());
                g.text(mc.font, Component.translatable("aoso_vessels.cannon.hud.range", Math.round(dist)),
                        x + 92, y + 11, 0xFFE0C090, true);
            }
            // Creative players (instabuild) see an infinity sign in place of the count.
            g.text(mc.font, Component.translatable("aoso_vessels.cannon.hud.balls",
                            mc.player.getAbilities().instabuild ? "∞" : String.valueOf(balls)),
                    x, y + 21, 0xFFCCCCCC, true);
            // Cooldown is read against 40. Cooldown 10 gives ready 0.75 and a bar 61 of 82 pixels
            // wide. The bar is orange until full, then green.
            float ready = 1f - c.cooldown() / 40f;
            g.fill(x, y + 32, x + 82, y + 35, 0xAA000000);
            g.fill(x, y + 32, x + (int) (82 * ready), y + 35,
                    ready >= 1f ? 0xFF6AB04A : 0xFFD8A030);
            g.text(mc.font, Component.translatable("aoso_vessels.cannon.hud.keys", FIRE.getTranslatedKeyMessage()),
                    x, y + 39, 0xFFA0A0A0, true);
        } else if (mc.player != null && mc.player.getVehicle() instanceof Vehicle v && !mc.gui.hud.isHidden()) {
            GuiGraphicsExtractor g = event.getGuiGraphics();
            // A gunner's panel: the vessel name, the broadside with its gun count, cannonballs and
            // the fire key.
            int st = v.stationOf(mc.player);
            if (st >= 0) {
                int x = 8, y = g.guiHeight() - 58;
                int guns = 0;
                // Guns are counted by matching their station index. Exactly one gun picks the
                // ".one" wording.
                for (int gs : v.kind.gunStation) if (gs == st) guns++;
                g.text(mc.font, Component.translatable("entity.aoso_vessels." + v.kind.id()), x, y, 0xFFE8D8B0, true);
                g.text(mc.font, Component.translatable((v.kind.stations[st].side() < 0
                                ? "aoso_vessels.gun.port" : "aoso_vessels.gun.starboard")
                                + (guns == 1 ? ".one" : ""), guns), x, y + 11, 0xFFFFD27A, true);
                int balls = mc.player.getInventory().countItem(Vehicles.CANNONBALL.get());
                g.text(mc.font, Component.translatable("aoso_vessels.cannon.hud.balls",
                                mc.player.getAbilities().instabuild ? "∞" : String.valueOf(balls)),
                        x, y + 21, 0xFFCCCCCC, true);
                g.text(mc.font, Component.translatable("aoso_vessels.cannon.hud.keys", FIRE.getTranslatedKeyMessage()),
                        x, y + 32, 0xFFA0A0A0, true);
            } else {
                // The helm panel starts 76 pixels up for air vessels and 56 for others, to make
                // room for the extra fuel, key and airspeed lines.
                int x = 8, y = g.guiHeight() - (v.kind.medium == VehicleKind.Medium.AIR ? 76 : 56);
                // The health fraction sets bar length and colour: above 0.5 green, above 0.25
                // orange, otherwise red. Example: 30 of 100 gives 0.3, orange, 24 pixels.
                float hp = v.health() / v.kind.maxHealth;
                g.text(mc.font, Component.translatable("entity.aoso_vessels." + v.kind.id()), x, y, 0xFFE8D8B0, true);
                g.fill(x, y + 11, x + 82, y + 15, 0xAA000000);
                g.fill(x, y + 11, x + (int) (82 * hp), y + 15,
                        hp > 0.5f ? 0xFF6AB04A : hp > 0.25f ? 0xFFD8A030 : 0xFFC03030);
                // Throttle is worded by medium and shown as a rounded percentage.
                String th = v.kind.medium == VehicleKind.Medium.WATER ? "aoso_vessels.hud.sail"
                        : v.kind.medium == VehicleKind.Medium.GROUND ? "aoso_vessels.hud.reins" : "aoso_vessels.hud.engine";
                g.text(mc.font, Component.translatable(th, Math.round(v.throttle() * 100)), x, y + 18, 0xFFCCCCCC, true);
                int line = y + 28;
                if (v.kind.medium == VehicleKind.Medium.AIR) {
                    // Fuel is in ticks, shown as minutes and seconds like stock, and turns red at
                    // zero.
                    g.text(mc.font, Component.translatable("aoso_vessels.hud.fuel",
                                    v.fuel() / 1200, v.fuel() / 20 % 60),
                            x, line, v.fuel() > 0 ? 0xFFFFB050 : 0xFFFF5050, true);
                    line += 10;
                    g.text(mc.font, Component.translatable("aoso_vessels.hud.stock",
                                    v.stock() / 1200, v.stock() / 20 % 60),
                            x, line, v.stock() > 0 ? 0xFFD8B070 : 0xFF9A7060, true);
                    line += 10;
                    // The climb and descend keys, worded for wings or for an engine.
                    g.text(mc.font, Component.translatable(v.kind.winged()
                                    ? "aoso_vessels.hud.wings" : "aoso_vessels.hud.climb",
                                    mc.options.keyJump.getTranslatedKeyMessage(),
                                    DESCEND.getTranslatedKeyMessage(),
                                    mc.options.keySprint.getTranslatedKeyMessage()),
                            x, line, 0xFFA0A0A0, true);
                    line += 10;
                    // Airspeed from actual motion; stalled when airborne and too slow.
                    if (v.kind.winged()) {
                        // Horizontal distance moved since the last tick. The display shows it
                        // times 72, rounded.
                        double spd = Math.hypot(v.getX() - v.xo, v.getZ() - v.zo);
                        // Only counts as a stall while off the ground.
                        boolean stalled = !v.onGround() && spd < v.stallSpeed();
                        g.text(mc.font, Component.translatable(stalled ? "aoso_vessels.hud.stall"
                                        : "aoso_vessels.hud.airspeed", Math.round(spd * 72.0)),
                                x, line, stalled ? 0xFFFF5050 : 0xFFCCCCCC, true);
                        line += 10;
                    }
                }
                if (v.kind.armed()) {
                    // Winged craft count iron nuggets and others count cannonballs, with infinity
                    // shown in creative.
                    int balls = v.kind.winged()
                            ? mc.player.getInventory().countItem(Items.IRON_NUGGET)
                            : mc.player.getInventory().countItem(Vehicles.CANNONBALL.get());
                    g.text(mc.font, Component.translatable(v.kind.winged()
                                    ? "aoso_vessels.hud.gun_ahead" : "aoso_vessels.hud.guns2",
                                    FIRE.getTranslatedKeyMessage(),
                                    mc.player.getAbilities().instabuild ? "∞" : String.valueOf(balls)),
                            x, line, 0xFFB0B0B0, true);
                }
            }
        }
    }
}
