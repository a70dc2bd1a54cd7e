/*
 * Drives the client half of the shared host with HostTest's player and launch helpers together
 * with the clienttick, key, move and play steps. The tests cover climbing the galleon's ladder,
 * the ring that ends the aim arc, the field cannon's HUD, and footing on a moving hull. They also
 * check that a crewman keeps his deck place while the ship moves, and that every resource and lang
 * key named in the code exists.
 */
package example;

import static example.HostTest.host;
import static example.HostTest.launch;
import static example.HostTest.player;
import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.seas.AosoSeas;
import com.torrolor.vessels.VRegistry;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Language;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** The client's jobs on the shared host: ladders, aim arcs, footing on a moving hull, deck places, resources. */
class ClientJobsTest {
    /**
     * HostTest's BeforeEach is not inherited here, so the previous test's players are logged out
     * by this class itself.
     */
    @org.junit.jupiter.api.BeforeEach
    void everyoneLeaves() { HostTest.leaveAll(); }

    @Test
    void aPlayerWalkingOnToTheGalleonsLadderClimbsToHerSternCastle() {
        ServerPlayer p = player(-1.5, 10000.5);
        var ship = (Vehicle) launch(p, "galleon");
        // Two server ticks and one client tick let the client hold the new galleon before the
        // player is moved onto her deck.
        host.tick(2);
        host.step(p, "clienttick");
        // the ladder's foot: x 0, 0.6 before its lowest step at z -5.5, on the main deck (4.94)
        var foot = ship.toWorld(0, 4.94, -4.9);
        host.step(p, "tp " + foot.x + " " + foot.y + " " + foot.z);
        // Facing half round from the ship's heading points the player astern, the way the
        // galleon's ladder rises; fourteen client ticks of forward input carry him up before the
        // input is released.
        host.step(p, "look " + (ship.getYRot() + 180) + " 0");
        host.step(p, "move forward");
        host.step(p, "clienttick 14");
        host.step(p, "move");
        // The expected height is the main deck's 4.94 plus 2, the castle top where the ladder's
        // head lies.
        assertEquals(ship.getY() + 6.94, p.getY(), 0.01, "on the castle top");
    }

    /** Clears the client's particles, runs three client ticks and gives the radius of the ring that closes the arc drawn, or NaN. */
    static double arcRing(ServerPlayer p) {
        // Clearing the particles first means the list read afterwards holds only what these three
        // client ticks drew.
        host.clientLevel.particles.clear();
        host.step(p, "clienttick 3");
        var ps = host.clientLevel.particles;
        // The last particle is read as the ring's centre and the one 17 places before it as a
        // point on its edge; with fewer than 18 there is no such pair, so NaN is returned, and the
        // radius is measured in x and z only.
        if (ps.size() < 18) return Double.NaN;
        var c = ps.get(ps.size() - 1);
        var edge = ps.get(ps.size() - 17);
        return Math.hypot(edge.x() - c.x(), edge.z() - c.z());
    }

    /** Places a field cannon before the player and mans it. */
    static void manAFieldCannon(ServerPlayer p) {
        host.step(p, "give aoso_vessels:cannon");
        // Yaw 90 faces west, toward land, and pitch 60 looks down at the block ahead, where use
        // places the cannon before the player mounts it.
        host.step(p, "look 90 60");
        host.step(p, "use");
        p.interactOn(HostTest.near(p, "field_cannon", 6).get(0), net.minecraft.world.InteractionHand.MAIN_HAND);
    }

    @Test
    void theAimArcIsDrawnToARingWhereTheShotLandsFromAFieldCannonAndAGunStation() {
        ServerPlayer p = player(-10.5, 10200.5);
        manAFieldCannon(p);
        assertEquals(1.4, arcRing(p), 1e-6, "the field cannon's ring");
        // The player dismounts and moves back to the shore so the galleon can be launched east
        // onto the water.
        p.stopRiding();
        host.step(p, "tp -1.5 64 10200.5");
        // mountStation seats him at station 1 directly, without clicking a gun port, and that
        // station's arc must end in a ring of radius 1.6.
        var ship = launch(p, "galleon");
        ((Vehicle) ship).mountStation(p, 1);
        assertEquals(1.6, arcRing(p), 1e-6, "the gun station's ring");
    }

    @Test
    void theFieldCannonsHudCountsTheBallsThePlayerCarries() {
        ServerPlayer p = player(-10.5, 18800.5);
        manAFieldCannon(p);
        // The balls are given after he mounts, so the HUD has to pick up the count on the two
        // later client ticks.
        host.step(p, "give aoso_vessels:cannonball 5");
        host.step(p, "clienttick 2");
        assertTrue(host.step(p, "hud").contains("Cannon Hud Balls 5"));
    }

    @Test
    void footingGivesTheDeckTopUnderAPlayerOnAMovingHullAndNoneWellAboveIt() throws Exception {
        ServerPlayer helm = player(-1.5, 10600.5);
        Entity cog = launch(helm, "cog");
        helm.interactOn(cog, net.minecraft.world.InteractionHand.MAIN_HAND);
        ServerPlayer deck = player(-1.5, 10600.5);
        host.step(deck, "clienttick");
        host.step(deck, "tp " + cog.getX() + " " + (cog.getY() + 2.4) + " " + cog.getZ());
        var start = cog.position();
        // The helm sets full throttle, and 30 rounds of one server tick and one client tick keep
        // the client copies of the hull and the deck player in step.
        host.step(helm, "send throttle " + cog.getId() + " 1.0");
        for (int i = 0; i < 30; i++) { host.tick(1); host.step(deck, "clienttick"); }
        assertTrue(cog.position().distanceTo(start) > 1, "moving");
        var v = (Vehicle) host.clientLevel.getEntity(cog.getId());
        var me = net.minecraft.client.Minecraft.getInstance().player;
        // Solids.footing is not public, so it is called by reflection with the client hull, the
        // local player, the hull's x, y and z, its yaw, the hull's rise since the last tick, and a
        // one-element flag array.
        var footing = Class.forName("com.torrolor.vessels.client.Solids").getDeclaredMethod("footing", Vehicle.class,
                net.minecraft.client.player.LocalPlayer.class, double.class, double.class, double.class, float.class, double.class, boolean[].class);
        footing.setAccessible(true);
        boolean[] above = {false};
        // With the player at the deck, footing returns the deck top 2.4 above the hull origin, and
        // the player's own y agrees with it.
        assertEquals(v.getY() + 2.4, (double) footing.invoke(null, v, me, v.getX(), v.getY(), v.getZ(), v.getYRot(), v.getY() - v.yo, above), 1e-4);
        assertEquals(v.getY() + 2.4, me.getY(), 1e-3, "he stands on it");
        // Raised 3 blocks, he is too high for any footing: the call returns NaN and sets above[0]
        // to report that he is over the hull.
        me.setPos(me.getX(), me.getY() + 3, me.getZ());
        assertTrue(Double.isNaN((double) footing.invoke(null, v, me, v.getX(), v.getY(), v.getZ(), v.getYRot(), 0.0, above)));
        assertTrue(above[0], "above her");
    }

    @Test
    void aCrewmanOnAShipHisPlayerDrivesKeepsHisDeckPlaceAfterEachClientTickOfTheShip() {
        ServerPlayer p = player(-1.5, 10800.5);
        var level = host.server.overworld();
        var sailor = AosoSeas.SAILOR.get().create(level);
        sailor.setPos(12.5, 63, 10806.5);
        level.addFreshEntity(sailor);
        host.tick(1);
        host.step(p, "clienttick"); // his client copy ticks before the ship's, made later
        host.step(p, "tp -1.5 64 10800.5");
        Entity cog = launch(p, "cog");
        host.tick(2);
        // He is put at the cog's deck height, 2.4 above her origin, and given five ticks before he
        // must report the cog as his synced ship.
        sailor.teleportTo(cog.getX(), cog.getY() + 2.4, cog.getZ());
        host.tick(5);
        assertEquals(cog.getId(), ((com.torrolor.seas.entity.Crewman) sailor).syncedShip(), "aboard");
        p.interactOn(cog, net.minecraft.world.InteractionHand.MAIN_HAND);
        host.step(p, "move forward");
        // Forty played ticks of forward input drive the cog, and then the input is released.
        host.step(p, "play 40");
        host.step(p, "move");
        var v = (Vehicle) host.clientLevel.getEntity(cog.getId());
        var m = (net.minecraft.world.entity.Mob) host.clientLevel.getEntity(sailor.getId());
        assertTrue(Math.hypot(v.getX() - v.xo, v.getZ() - v.zo) > 0.05, "moving");
        // While the ship has moved more than 0.05 horizontally in her last tick, driftAt for the
        // client copy of the crewman must be 0, meaning he keeps his place on her deck.
        assertEquals(0, ((com.torrolor.seas.entity.Crewman) m).walk().driftAt(m, v, 1f), 1e-6);
    }

    @Test
    void everyTextureModelHarnessAndLangKeyTheCodeNamesIsInTheResources() throws Exception {
        List<String> keys = new ArrayList<>();
        // The host's key-mapping names are gathered first, so their lang entries are checked along
        // with everything else.
        for (var k : host.keys) keys.add(k.getName());
        // These are the textures and models the code names: one per variant of each seas mob kind,
        // one per merchant skin, eight soldier skins, a model and texture per harness, and a model
        // json per vehicle kind.
        List<String> files = new ArrayList<>(List.of("aoso_vessels/textures/entity/field_cannon.png", "aoso_vessels/textures/entity/vessel/vessels.png"));
        AosoSeas.VARIANTS.forEach((kind, n) -> { for (int i = 0; i < n; i++) files.add("aoso_seas/textures/entity/" + kind + "/" + kind + "_" + i + ".png"); });
        for (int i = 0; i < com.torrolor.vessels.caravan.CartMerchant.SKINS; i++) files.add("aoso_vessels/textures/entity/cart_merchant/cart_merchant_" + i + ".png");
        for (int i = 0; i < 8; i++) files.add("aoso_vessels/textures/entity/soldier/soldier_" + i + ".png");
        for (String h : List.of("knight", "crusader", "norman", "gambeson")) files.addAll(List.of("aoso_vessels/armor3d/" + h + ".json", "aoso_vessels/textures/entity/armor3d/" + h + ".png"));
        for (VehicleKind k : VehicleKind.values()) files.add("aoso_vessels/vessels/" + k.id() + ".json");
        List<String> missing = new ArrayList<>();
        // Each file is looked up on the test classpath under /assets, and a null resource counts
        // it as missing.
        for (String f : files) if (ClientJobsTest.class.getResource("/assets/" + f) == null) missing.add(f);

        // lang: the names and tooltips of every item, every entity, soldier order and key, and each whole key the code spells out
        for (var reg : List.of(AosoSeas.ITEMS, VRegistry.ITEMS)) for (var h : reg.getEntries()) {
            keys.add(h.get().getDescriptionId());
            // Tooltips are gathered by calling appendHoverText with a consumer that records each
            // line's translation key; the cast requires every line to be a MutableComponent.
            h.get().appendHoverText(new net.minecraft.world.item.ItemStack(h.get()), net.minecraft.world.item.Item.TooltipContext.EMPTY,
                    net.minecraft.world.item.component.TooltipDisplay.DEFAULT, c -> keys.add(((MutableComponent) c).getKey()), net.minecraft.world.item.TooltipFlag.NORMAL);
        }
        for (var reg : List.of(AosoSeas.ENTITIES, VRegistry.ENTITIES)) for (var h : reg.getEntries()) keys.add(h.get().getDescriptionId());
        for (var o : com.torrolor.vessels.army.Soldier.Order.values()) keys.add("entity.aoso_vessels.soldier." + o.id());
        // Matches quoted literals in the main sources that start with a mod or vanilla key prefix
        // and end in a letter, digit or underscore, so a prefix ending in a dot, left open for
        // concatenation, is not taken as a whole key.
        var literal = java.util.regex.Pattern.compile("\"((?:aoso_seas|aoso_vessels|entity|item|key|itemGroup)\\.[a-z0-9_.]*[a-z0-9_])\"");
        try (var src = Files.walk(Path.of("src/main/java"))) {
            for (Path f : (Iterable<Path>) src.filter(Files::isRegularFile)::iterator) literal.matcher(Files.readString(f)).results().forEach(m -> keys.add(m.group(1)));
        }
        for (String k : keys) if (!Language.has(k)) missing.add(k);
        // Comparing against an empty list shows every missing file and key in one failure message.
        assertEquals(List.of(), missing);
    }
}
