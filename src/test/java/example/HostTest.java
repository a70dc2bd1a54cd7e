/*
 * Boots one shared Host with both mods and drives it through text steps and commands as a player
 * would. The tests check registration, commands, placement, weapons, caravans, squads, ships,
 * aircraft, saving and client behaviour. The static helpers player, near, launch, target and
 * hitWith are used by the other test classes through static imports. Each test joins its players
 * at its own coordinates, and the BeforeEach logs out the previous test's players first. Land lies
 * west of x 0 and sea to the east, and launch picks its heading from that.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.seas.AosoSeas;
import com.torrolor.vessels.VRegistry;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Starts both mods as the example does and runs each job as a player would. */
class HostTest {
    /** One host for every test class: the mods register once per run, as in the game. */
    static final Host host = new Host(true);

    /** Each test starts with nobody online: the players of earlier tests log out, so nothing more comes to them. */
    @BeforeEach
    void everyoneLeaves() { leaveAll(); }

    /**
     * Discards each online player entity and then empties the list the host returned, so later
     * lookups find nobody online.
     */
    static void leaveAll() {
        var online = host.server.getPlayerList().getPlayers();
        online.forEach(Entity::discard);
        online.clear();
    }

    /**
     * Every player joins under the name P at height 64; yaw -90 turns him east, toward the sea.
     */
    static ServerPlayer player(double x, double z) {
        ServerPlayer p = host.server.getPlayerList().join("P", x, 64, z);
        p.setYRot(-90);
        return p;
    }

    /**
     * The box is a cube reaching r blocks along each axis, not a sphere; the player himself is
     * left out through getEntities' first argument, and part entities are skipped so a multi-part
     * entity is counted once.
     */
    static List<Entity> near(ServerPlayer p, String type, double r) {
        return host.server.overworld().getEntities(p, new AABB(p.position(), p.position()).inflate(r),
                e -> !(e instanceof net.neoforged.neoforge.entity.PartEntity) && e.getType().toShortString().equals(type));
    }

    /** Gives the player the kind's item and uses it ahead, on the sea (east) or the land (west) as the kind needs; returns the placed vehicle. */
    static Entity launch(ServerPlayer p, String kind) {
        // The kind's id is upper-cased to find its enum constant, so an id that matches no
        // constant throws before anything is given.
        boolean water = com.torrolor.vessels.vehicle.VehicleKind.valueOf(kind.toUpperCase()).medium == com.torrolor.vessels.vehicle.VehicleKind.Medium.WATER;
        host.step(p, "give aoso_vessels:" + kind);
        host.step(p, water ? "look -90 40" : "look 90 40");
        // Entities of that kind already nearby are recorded first, so the entity returned is the
        // one this use placed and not an older hull in range.
        List<Entity> before = near(p, kind, 40);
        // A use that reports anything other than SUCCESS fails the test, with the kind as the
        // message.
        assertEquals("use -> SUCCESS", host.step(p, "use"), kind);
        return near(p, kind, 40).stream().filter(e -> !before.contains(e)).findFirst().orElseThrow();
    }

    @Test
    void everyEntityTypeItemAndTabOfBothModsIsRegistered() {
        // Each deferred holder must resolve to the very instance the built-in registry holds under
        // its id, not an equal copy.
        for (var h : AosoSeas.ENTITIES.getEntries()) assertSame(h.get(), BuiltInRegistries.ENTITY_TYPE.getValue(h.getId()));
        for (var h : VRegistry.ENTITIES.getEntries()) assertSame(h.get(), BuiltInRegistries.ENTITY_TYPE.getValue(h.getId()));
        for (var h : AosoSeas.ITEMS.getEntries()) assertSame(h.get(), BuiltInRegistries.ITEM.getValue(h.getId()));
        for (var h : VRegistry.ITEMS.getEntries()) assertSame(h.get(), BuiltInRegistries.ITEM.getValue(h.getId()));
        for (String tab : List.of("aoso_seas:seas", "aoso_vessels:vessels", "aoso_vessels:arms"))
            assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(tab)), tab);
        // The cog is registered as an item as well, and that item is the one launch gives.
        assertTrue(BuiltInRegistries.ITEM.containsKey(Identifier.parse("aoso_vessels:cog")));
    }

    @Test
    void pirateCommandLaunchesACrewedGalleonOnTheSeaAhead() {
        ServerPlayer p = player(-1.5, 200.5);
        // The command returns 1 on success, and its last chat message starts by saying where the
        // galleon went.
        assertEquals(1, host.run(p, "aoso_seas pirate"));
        assertTrue(p.messages().get(p.messages().size() - 1).getString().startsWith("a pirate galleon at"));
        Entity ship = near(p, "galleon", 120).get(0);
        // From a player at x -1.5, any positive x is out on the sea side.
        assertTrue(ship.getX() > 0, "on the sea side");
        assertEquals(1, near(p, "pirate_captain", 120).size());
        assertFalse(near(p, "pirate", 120).isEmpty());
    }

    @Test
    void commandsAreForGamemastersOnly() {
        ServerPlayer p = player(-1.5, 400.5);
        // Permission level 0 is a plain player, and the host must throw IllegalArgumentException
        // for both gamemaster commands.
        var guest = CommandSourceStack.of(p, 0);
        assertThrows(IllegalArgumentException.class, () -> host.commands.execute("aoso_seas merchant", guest));
        assertThrows(IllegalArgumentException.class, () -> host.commands.execute("aoso_vessels squad", guest));
    }

    @Test
    void aCogIsPlacedOnlyWhereTheViewEndsInWater() {
        ServerPlayer p = player(-10.5, 600.5);
        assertTrue(host.step(p, "give aoso_vessels:cog").startsWith("holding 1"));
        // From x -10.5, the view west at pitch 40 ends on land, so use fails; from x -1.5 looking
        // east, it ends in water and the cog is placed.
        p.setYRot(90);
        host.step(p, "look 90 40");
        assertTrue(host.step(p, "use").contains("FAIL"));
        host.step(p, "tp -1.5 64 600.5");
        host.step(p, "look -90 40");
        assertEquals("use -> SUCCESS", host.step(p, "use"));
        // Exactly one cog lies within 16 blocks, so the failed use placed nothing.
        assertEquals(1, near(p, "cog", 16).size());
    }

    @Test
    void caravanAndSquadCommandsPutTheirPartiesOnLand() {
        ServerPlayer p = player(-40.5, 800.5);
        // The carriage must come down at negative x, on land, carrying one passenger.
        assertEquals(1, host.run(p, "aoso_vessels caravan"));
        Entity carriage = near(p, "carriage", 40).get(0);
        assertTrue(carriage.getX() < 0);
        assertEquals(1, carriage.getPassengers().size());
        assertEquals(1, host.run(p, "aoso_vessels squad"));
        // A squad counts as spawned when at least three soldiers are within 40 blocks.
        assertTrue(near(p, "soldier", 40).size() >= 3);
    }

    @Test
    void scoutsCommandSpawnsACaptainWithTwoToFourScoutsWhoFollowHimAndHuntHostileMobs() {
        ServerPlayer p = player(-40.5, 1000.5);
        // The command spawns one captain, and the scouts counted here must number between 2 and 4.
        assertEquals(1, host.run(p, "aoso_seas scouts"));
        assertEquals(1, near(p, "scout_captain", 40).size());
        int scouts = near(p, "scout", 40).size();
        assertTrue(scouts >= 2 && scouts <= 4, "scouts " + scouts);
        Entity captain = near(p, "scout_captain", 40).get(0);
        // Moving the captain 12 blocks west must draw the scouts' mean x more than 4 blocks west
        // within 100 ticks.
        captain.teleportTo(captain.getX() - 12, captain.getY(), captain.getZ());
        double east = near(p, "scout", 60).stream().mapToDouble(Entity::getX).average().orElseThrow();
        host.tick(100);
        double after = near(p, "scout", 60).stream().mapToDouble(Entity::getX).average().orElseThrow();
        assertTrue(after < east - 4, "they go west after their captain: " + east + " -> " + after);
        // A pirate is created from its registry id and set 8 blocks west of the captain; within 20
        // ticks at least one scout must target it.
        var pirate = (net.minecraft.world.entity.Mob) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("aoso_seas:pirate")).create(host.server.overworld());
        pirate.snapTo(captain.getX() - 8, captain.getY(), captain.getZ(), 0, 0);
        host.server.overworld().addFreshEntity(pirate);
        host.tick(20);
        assertTrue(near(p, "scout", 60).stream().anyMatch(s -> ((net.minecraft.world.entity.Mob) s).getTarget() == pirate), "the scouts go for a hostile mob in sight");
        pirate.discard();
        // the fight's hurt time and shots in flight run out before the player strikes
        host.tick(40);
        // All targets are cleared, so the check after two ticks sees only what the player's blow
        // caused: every scout, the struck one included, must then target the player.
        near(p, "scout", 60).forEach(s -> ((net.minecraft.world.entity.Mob) s).setTarget(null));
        p.attack(near(p, "scout", 60).get(0));
        host.tick(2);
        assertEquals(scouts, near(p, "scout", 60).stream().filter(s -> ((net.minecraft.world.entity.Mob) s).getTarget() == p).count(), "a struck scout calls his fellows");
    }

    @Test
    void aPlayerWhoBoardsTheCogDrivesItWithTheThrottlePayload() {
        ServerPlayer p = player(-1.5, 1200.5);
        Entity cog = launch(p, "cog");
        // One world tick passes before boarding; boarding must consume the action and make the
        // player the controlling passenger.
        host.server.overworld().tick();
        assertTrue(p.interactOn(cog, net.minecraft.world.InteractionHand.MAIN_HAND).consumesAction());
        assertSame(p, ((com.torrolor.vessels.vehicle.Vehicle) cog).getControllingPassenger());
        double x = cog.getX();
        // Throttle 1.0 held for 20 ticks must move the cog more than half a block toward positive
        // x.
        host.step(p, "send throttle " + cog.getId() + " 1.0");
        host.tick(20);
        assertTrue(cog.getX() > x + 0.5, "sailed from " + x + " to " + cog.getX());
    }

    @Test
    void theCartMerchantShowsTwoBuysAndSixOffersFromItsPool() {
        ServerPlayer p = player(-40.5, 1400.5);
        host.run(p, "aoso_vessels caravan");
        Entity merchant = near(p, "cart_merchant", 40).get(0);
        int before = p.messages().size();
        // The interaction must add nine chat lines: one line plus eight trades, two buys and six
        // offers.
        assertEquals(net.minecraft.world.InteractionResult.SUCCESS_SERVER, p.interactOn(merchant, net.minecraft.world.InteractionHand.MAIN_HAND));
        assertEquals(1 + 8, p.messages().size() - before);
    }

    /** A fresh cart merchant as the target, facing south (+z), with the armour given. */
    static net.minecraft.world.entity.LivingEntity target(ServerPlayer p, double armour) {
        var t = com.torrolor.vessels.caravan.Caravans.MERCHANT.get().create(host.server.overworld());
        t.snapTo(p.getX(), p.getY(), p.getZ() + 1, 0, 0);
        t.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR).setBaseValue(armour);
        host.server.overworld().addFreshEntity(t);
        return t;
    }

    static float hitWith(ServerPlayer p, com.torrolor.vessels.arms.Arms.Weapon w, net.minecraft.world.entity.LivingEntity t) {
        // The weapon replaces whatever the player held; the damage is read as the health lost, so
        // a blow that is blocked or cancelled gives 0.
        p.setItemInHand(new net.minecraft.world.item.ItemStack(com.torrolor.vessels.arms.Arms.WEAPONS.get(w).get()));
        float before = t.getHealth();
        p.attack(t);
        return before - t.getHealth();
    }

    @Test
    void weaponKindsChangeTheDamageOfAHit() {
        ServerPlayer p = player(-40.5, 1600.5);
        // Against no armour, the longsword deals 8 and the falchion 9.5.
        assertEquals(8.0F, hitWith(p, com.torrolor.vessels.arms.Arms.Weapon.LONGSWORD, target(p, 0)), 1e-4);
        assertEquals(9.5F, hitWith(p, com.torrolor.vessels.arms.Arms.Weapon.FALCHION, target(p, 0)), 1e-4);
        // armour 10 takes 40% off: the hammer's 9.5 + 3.5 becomes 7.8, the falchion's 7.5 gets no bonus
        assertEquals(7.8F, hitWith(p, com.torrolor.vessels.arms.Arms.Weapon.WAR_HAMMER, target(p, 10)), 1e-4);
        // Worked through: 7.5 × 0.6 = 4.5 for the falchion, just as 13 × 0.6 = 7.8 for the hammer
        // above.
        assertEquals(4.5F, hitWith(p, com.torrolor.vessels.arms.Arms.Weapon.FALCHION, target(p, 10)), 1e-4);
        // the target faces +z away from the player standing north of it: a dagger in the back doubles
        var back = target(p, 0);
        // At yaw 0 the target faces +z, and the player moves one block north of it, behind its
        // back; the expected 9.0 is a base of 4.5 doubled.
        back.setYRot(0);
        p.teleportTo(back.getX(), back.getY(), back.getZ() - 1);
        assertEquals(9.0F, hitWith(p, com.torrolor.vessels.arms.Arms.Weapon.DAGGER, back), 1e-4);
    }

    @Test
    void theSeasTabListsTheDoubloonAndSixSpawnEggsEachSpawningItsMob() {
        ServerPlayer p = player(-40.5, 1800.5);
        // The tab's items are turned into registry id strings, so they can be compared with the
        // expected names.
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse("aoso_seas:seas")).getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList();
        assertTrue(tab.contains("aoso_seas:doubloon"), tab.toString());
        for (String mob : List.of("sailor", "pirate", "pirate_captain", "merchant_captain", "scout", "scout_captain")) {
            assertTrue(tab.contains("aoso_seas:" + mob + "_spawn_egg"), mob);
            host.step(p, "give aoso_seas:" + mob + "_spawn_egg");
            // Each egg is used on the ground ahead to the west, the host reports CONSUME, and
            // exactly one mob of that type must appear within 4 blocks.
            host.step(p, "look 90 60");
            assertEquals("use -> CONSUME", host.step(p, "use"), mob);
            assertEquals(1, near(p, mob, 4).size(), mob);
            boolean armed = !((net.minecraft.world.entity.LivingEntity) near(p, mob, 4).get(0)).getMainHandItem().isEmpty();
            assertEquals(!mob.equals("merchant_captain"), armed, mob + ": all but the trader are armed on spawn");
            // The mob is discarded and one world tick is run, so it has been removed before the
            // next egg spawns near the same spot.
            near(p, mob, 4).forEach(Entity::discard);
            host.server.overworld().tick();
        }
    }

    @Test
    void theMerchantCaptainOffersEmeraldAndDoubloonTrades() {
        ServerPlayer p = player(-1.5, 2000.5);
        host.run(p, "aoso_seas merchant");
        Entity captain = near(p, "merchant_captain", 120).get(0);
        int before = p.messages().size();
        assertTrue(p.interactOn(captain, net.minecraft.world.InteractionHand.MAIN_HAND).consumesAction());
        // The offers are the chat lines added by the interaction, joined together; the doubloon
        // may show as its raw key or as its translated name.
        String offers = String.join("\n", p.messages().subList(before, p.messages().size()).stream().map(c -> c.getString()).toList());
        assertTrue(offers.contains("item.aoso_seas.doubloon") || offers.contains("Doubloon"), offers);
        assertTrue(offers.contains("emerald"), offers);
    }

    @Test
    void aFieldCannonIsPlacedOnABlockTopMannedAndFiresTheBallInTheGunnersHand() {
        ServerPlayer p = player(-10.5, 2200.5);
        host.step(p, "give aoso_vessels:cannon");
        host.step(p, "look 90 60");
        // Pitch 60 to the west aims at the top of the block ahead, which is where the cannon has
        // to be placed.
        assertEquals("use -> CONSUME", host.step(p, "use"));
        Entity cannon = near(p, "field_cannon", 6).get(0);
        p.interactOn(cannon, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertSame(cannon, p.getVehicle());
        host.step(p, "give aoso_vessels:cannonball 4");
        // Using the mounted cannon while holding 4 balls fires one: exactly one cannonball is
        // within 8 blocks and 3 are left in hand.
        assertEquals(net.minecraft.world.InteractionResult.SUCCESS, p.interactOn(cannon, net.minecraft.world.InteractionHand.MAIN_HAND));
        assertEquals(1, near(p, "cannonball", 8).size());
        assertEquals(3, p.getMainHandItem().getCount());
    }

    @Test
    void aGunStationFiresItsSidesCannonsWithBallsFromTheGunner() {
        ServerPlayer p = player(-1.5, 2400.5);
        // manAGunPort seats the player at the station of the first gun port, so the fire 1 message
        // must draw balls from his hand.
        var ship = manAGunPort(p);
        host.step(p, "give aoso_vessels:cannonball 16");
        assertTrue(host.step(p, "send fire 1").startsWith("sent"));
        assertTrue(p.getMainHandItem().getCount() < 16, "balls taken");
        assertFalse(near(p, "cannonball", 60).isEmpty());
    }

    @Test
    void knockbackIsCutForAPlayerStandingOnADeck() {
        ServerPlayer p = player(-1.5, 2600.5);
        Entity cog = launch(p, "cog");
        p.setOnGround(true);
        // This is the reference knockback on land, strength 0.4 from direction (-1, 0), with the
        // player marked on the ground.
        p.knockback(0.4, -1, 0);
        double onLand = p.getDeltaMovement().x;
        p.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        // On the top of the cog's box, deckUnder must find the hull, and the same knockback must
        // give 0.45 of the land value along x.
        p.teleportTo(cog.getX(), cog.getBoundingBox().maxY, cog.getZ());
        assertNotNull(com.torrolor.vessels.vehicle.Vehicle.deckUnder(p));
        p.knockback(0.4, -1, 0);
        assertEquals(onLand * 0.45, p.getDeltaMovement().x, 1e-6);
    }

    @Test
    void eachSquadOrderIsArmedWithItsHealthAndTheLeaderHasSixMore() {
        // Each order gets its own spot, 200 blocks further along z than the last.
        double z = 2800.5;
        for (var o : com.torrolor.vessels.army.Soldier.Order.values()) {
            ServerPlayer p = player(-60.5, z += 200);
            assertEquals(1, host.run(p, "aoso_vessels squad " + o.id()), o.id());
            var healths = near(p, "soldier", 40).stream().map(e -> ((net.minecraft.world.entity.LivingEntity) e).getMaxHealth()).sorted().toList();
            assertTrue(healths.size() >= 3, o.id());
            // The lowest max health is the order's own, and the highest, the leader's, is 6 more.
            assertEquals(o.health, healths.get(0), 1e-6, o.id());
            assertEquals(o.health + 6, healths.get(healths.size() - 1), 1e-6, o.id());
        }
    }

    @Test
    void aCaravanDrivesOffAlongItsRoad() {
        ServerPlayer p = player(-60.5, 4000.5);
        host.run(p, "aoso_vessels caravan");
        Entity carriage = near(p, "carriage", 40).get(0);
        var start = carriage.position();
        // In 100 ticks of driving, the carriage must cover more than 2 blocks and stay west of x
        // 0.
        host.tick(100);
        assertTrue(carriage.position().distanceTo(start) > 2, "moved " + carriage.position().distanceTo(start));
        assertTrue(carriage.getX() < 0, "stays on land");
    }

    @Test
    void theFireKeyOnAClientTickSendsFireAndTheServerShoots() {
        ServerPlayer p = player(-1.5, 4400.5);
        var ship = manAGunPort(p);
        host.step(p, "give aoso_vessels:cannonball 16");
        // The client tick reports what the player rides, which confirms the client sees him on the
        // galleon before the key is pressed.
        assertTrue(host.step(p, "clienttick").contains("riding galleon"));
        // key fire presses the binding, and the next client tick reads it, sends fire to the
        // server and the shot is made there.
        host.step(p, "key fire");
        host.step(p, "clienttick");
        assertFalse(near(p, "cannonball", 60).isEmpty());
        assertTrue(host.step(p, "hud").contains("Galleon"));
        // the third-person camera stands off further for a big hull than the host's 4 blocks
        assertTrue(host.step(p, "camera").endsWith("distance " + String.format("%.1f", com.torrolor.vessels.vehicle.VehicleKind.GALLEON.camera)));
    }

    @Test
    void aRenderFrameDrawsEveryEntityThroughItsRenderer() {
        ServerPlayer p = player(-40.5, 4600.5);
        host.run(p, "aoso_vessels caravan");
        String out = host.step(p, "render");
        assertTrue(out.startsWith("rendered "), out);
        // The leading space keeps counts such as 10 or 20 from matching a frame with no
        // submissions.
        assertFalse(out.contains(" 0 submissions"), out);
    }

    @Test
    void linesHookTheNearestHullAndCutThemAgain() {
        ServerPlayer p = player(-1.5, 4800.5);
        var cogs = twoCogs(p);
        assertEquals(2, cogs.size());
        var mine = (com.torrolor.vessels.vehicle.Vehicle) cogs.get(0);
        p.interactOn(mine, net.minecraft.world.InteractionHand.MAIN_HAND);
        // The first lines message hooks the other cog, the nearest hull; a second one reports that
        // she is already hooked, and false cuts the line so grappled returns null.
        assertTrue(host.step(p, "send lines true").contains("Grapple Hooked"));
        assertSame(cogs.get(1), mine.grappled());
        assertTrue(host.step(p, "send lines true").contains("Grapple Already"));
        assertTrue(host.step(p, "send lines false").contains("Grapple Cut"));
        assertNull(mine.grappled());
    }

    @Test
    void everyKindIsPlacedFromItsItemWaterKindsOnlyOnWater() {
        double z = 5000.5;
        for (var k : com.torrolor.vessels.vehicle.VehicleKind.values()) {
            boolean water = k.medium == com.torrolor.vessels.vehicle.VehicleKind.Medium.WATER;
            // Water kinds start at x -1.5 by the shore and land kinds at -30.5, each kind 60
            // blocks further along z.
            ServerPlayer p = player(water ? -1.5 : -30.5, z += 60);
            launch(p, k.id());
            assertEquals(1, near(p, k.id(), 40).size(), k.id());
            // Placing a vehicle uses up the single item in hand.
            assertTrue(p.getMainHandItem().isEmpty(), k.id());
            if (water) {
                // A second item aimed west, at land, must fail for a water kind.
                host.step(p, "give aoso_vessels:" + k.id());
                host.step(p, "look 90 40");
                assertTrue(host.step(p, "use").contains("FAIL"), k.id() + " on land");
            }
        }
        // A second cog aimed from the same spot with the same heading would come down where the
        // first already lies, so use reports No room and the item stays in hand.
        ServerPlayer p = player(-1.5, z + 60);
        launch(p, "cog");
        host.step(p, "give aoso_vessels:cog");
        host.step(p, "look -90 40");
        assertTrue(host.step(p, "use").contains("No room"), "her box meets the first cog's decks");
        assertEquals(1, p.getMainHandItem().getCount(), "the item is kept");
    }

    @Test
    void aHullBeatenToNothingSinksOnWaterAndBreaksApartOnLandDroppingHerItemAndHold() {
        ServerPlayer p = player(-1.5, 5800.5);
        var cog = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "cog");
        double afloat = cog.getY();
        assertFalse(cog.sinking());
        // Each 200-point hit is followed by a world tick, up to 40 times, until the hull reports
        // that she is sinking.
        for (int i = 0; i < 40 && !cog.sinking(); i++) {
            cog.hurtOrSimulate(p.damageSources().playerAttack(p), 200);
            host.server.overworld().tick();
        }
        assertTrue(cog.sinking());
        host.tick(200);
        // After 200 ticks she must either be removed or lie more than a block below her floating
        // height.
        assertTrue(cog.isRemoved() || cog.getY() < afloat - 1, "at " + cog.getY());
        var cart = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "carriage");
        // Five emeralds go into the carriage's hold, and it is hit for 50 at a time until removed;
        // the items within 2 blocks of its box must then include the emeralds and the carriage's
        // own item.
        cart.hold().addItem(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EMERALD, 5));
        for (int i = 0; i < 40 && !cart.isRemoved(); i++) cart.hurtOrSimulate(p.damageSources().playerAttack(p), 50);
        assertTrue(cart.isRemoved());
        var drops = host.server.overworld().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, cart.getBoundingBox().inflate(2)).stream().map(e -> e.getItem().getItem()).toList();
        assertTrue(drops.contains(net.minecraft.world.item.Items.EMERALD) && drops.contains(com.torrolor.vessels.vehicle.Vehicles.ITEMS.get(cart.kind).get()), drops.toString());
    }

    @Test
    void loopsPlayNearAVesselAndEverySoundEventHasAnEntry() throws Exception {
        ServerPlayer p = player(-1.5, 6000.5);
        p.interactOn(launch(p, "cog"), net.minecraft.world.InteractionHand.MAIN_HAND);
        // Twenty client ticks aboard must end the report with a sound count other than 0.
        String out = host.step(p, "clienttick 20");
        assertFalse(out.endsWith("sounds 0"), out);
        try (var in = HostTest.class.getResourceAsStream("/assets/aoso_vessels/sounds.json")) {
            var json = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in)).getAsJsonObject();
            // Every registered sound event needs a top-level entry in sounds.json, keyed by its
            // id's path.
            for (var h : com.torrolor.vessels.VSounds.SOUNDS.getEntries()) assertTrue(json.has(h.getId().getPath()), h.getId().toString());
        }
    }

    @Test
    void crewsStayAboardTheirShipWhileItSails() {
        ServerPlayer p = player(-1.5, 6200.5);
        host.run(p, "aoso_seas merchant");
        Entity cog = near(p, "cog", 120).get(0);
        var start = cog.position();
        host.tick(200);
        // Over 200 ticks the ship's brain sails her more than a block, and each sailor within 200
        // blocks must stay within 8 blocks of her and above her origin.
        assertTrue(cog.position().distanceTo(start) > 1, "the brain sails her");
        for (Entity m : near(p, "sailor", 200)) {
            assertTrue(m.distanceTo(cog) < 8, "sailor " + m.position() + " ship " + cog.position());
            assertTrue(m.getY() > cog.getY(), "on deck");
        }
    }

    @Test
    void whenTheLeaderFallsTheLowestIdFollowerTakesCommand() {
        ServerPlayer p = player(-60.5, 6400.5);
        host.run(p, "aoso_vessels squad");
        var squad = near(p, "soldier", 40).stream().map(e -> (com.torrolor.vessels.army.Soldier) e).toList();
        var leaders = squad.stream().filter(com.torrolor.vessels.army.Soldier::leads).toList();
        assertEquals(1, leaders.size());
        // After the leader is discarded and 200 ticks pass, exactly one soldier must lead, and he
        // must be the living one with the lowest entity id.
        leaders.get(0).discard();
        host.tick(200);
        var left = squad.stream().filter(Entity::isAlive).toList();
        var now = left.stream().filter(com.torrolor.vessels.army.Soldier::leads).toList();
        assertEquals(1, now.size());
        assertEquals(left.stream().mapToInt(Entity::getId).min().getAsInt(), now.get(0).getId());
    }

    @Test
    void theOpenPayloadOpensTheHoldWithTheKindsRowsOnlyWithinReach() {
        ServerPlayer p = player(-1.5, 6600.5);
        Entity ship = launch(p, "galleon");
        // From the shore the player is out of reach and no menu opens; 5 blocks above the hull
        // origin, box 0 opens with GALLEON.rows rows, and box 99, which does not exist, opens
        // nothing.
        assertFalse(host.step(p, "send open " + ship.getId() + " 0").contains("menu:"), "too far");
        p.teleportTo(ship.getX(), ship.getY() + 5, ship.getZ());
        assertTrue(host.step(p, "send open " + ship.getId() + " 0").contains(com.torrolor.vessels.vehicle.VehicleKind.GALLEON.rows + " rows"));
        assertFalse(host.step(p, "send open " + ship.getId() + " 99").contains("menu:"), "no such box");
        // the steam plane's hopper opens her fuel box instead
        p.teleportTo(-20.5, 64, 6600.5);
        // On the steam plane, box 0 is her fuel box, one row deep.
        String hopper = host.step(p, "send open " + launch(p, "steam_plane").getId() + " 0");
        assertTrue(hopper.contains("menu: Fuelbox Title Steam Plane, 1 rows"), hopper);
    }

    @Test
    void theScoutCaptainReportsTheNearestVillageAndTheRealmWorksSite() {
        ServerPlayer p = player(-300.5, 100.5);
        host.run(p, "aoso_seas scouts");
        Entity captain = near(p, "scout_captain", 40).get(0);
        // The captain is asked after 101 ticks and must answer in three lines: the second gives a
        // village distance with South, and the third says no site was found.
        host.tick(101);
        int before = p.messages().size();
        p.interactOn(captain, net.minecraft.world.InteractionHand.MAIN_HAND);
        var said = p.messages().subList(before, p.messages().size()).stream().map(c -> c.getString()).toList();
        assertEquals(3, said.size(), said.toString());
        assertTrue(said.get(1).matches("Scout Village \\d+ South.*"), said.get(1));
        assertEquals("Scout Site None", said.get(2));
    }

    @Test
    void noShipSailsFarInlandNorAPirateInAPeacefulWorld() {
        ServerPlayer inland = player(-400.5, 7000.5);
        // From x -400.5 there is no open sea within reach, so the merchant command fails with 0
        // and says why.
        assertEquals(0, host.run(inland, "aoso_seas merchant"));
        assertTrue(inland.messages().get(inland.messages().size() - 1).getString().startsWith("no open sea near enough here"));
        ServerPlayer shore = player(-1.5, 7200.5);
        var level = host.server.overworld();
        // Peaceful difficulty stops the pirate command but not the merchant; the finally sets
        // NORMAL again for the tests that follow.
        level.setDifficulty(net.minecraft.world.Difficulty.PEACEFUL);
        try {
            assertEquals(0, host.run(shore, "aoso_seas pirate"));
            assertEquals("no pirates sail in a peaceful world", shore.messages().get(shore.messages().size() - 1).getString());
            assertEquals(1, host.run(shore, "aoso_seas merchant"));
        } finally {
            level.setDifficulty(net.minecraft.world.Difficulty.NORMAL);
        }
    }

    @Test
    void followersKeepTheirPlacesInTheColumnBehindTheLeader() {
        ServerPlayer p = player(-80.5, 7400.5);
        host.run(p, "aoso_vessels squad knight");
        var squad = near(p, "soldier", 40).stream().map(e -> (com.torrolor.vessels.army.Soldier) e).toList();
        var lead = squad.stream().filter(com.torrolor.vessels.army.Soldier::leads).findFirst().orElseThrow();
        host.tick(200);
        for (var s : squad) {
            if (s == lead) continue;
            // two files 2.6 apart, rows 1.7 apart: a squad of up to eight stays within about 7 blocks
            assertTrue(s.distanceTo(lead) < 9, "follower " + s.position() + " leader " + lead.position());
        }
    }

    @Test
    void theSteamPlaneFiresBulletsWithIronNuggetsAsRounds() {
        ServerPlayer p = player(-20.5, 7600.5);
        Entity plane = launch(p, "steam_plane");
        p.interactOn(plane, net.minecraft.world.InteractionHand.MAIN_HAND);
        // With no nuggets, fire reports No rounds; after 11 ticks, one of 8 nuggets makes one
        // bullet and leaves 7.
        assertTrue(host.step(p, "send fire 0").contains("No rounds"));
        host.tick(11);
        host.step(p, "give minecraft:iron_nugget 8");
        host.step(p, "send fire 0");
        assertEquals(1, near(p, "plane_bullet", 16).size());
        assertEquals(7, p.getMainHandItem().getCount());
    }

    @Test
    void theWarAirshipDropsABombForEachBallAndOnlyAfterItsCooldown() {
        ServerPlayer p = player(-20.5, 7800.5);
        p.interactOn(launch(p, "war_airship"), net.minecraft.world.InteractionHand.MAIN_HAND);
        host.step(p, "give aoso_vessels:cannonball 8");
        // The first drop uses a ball, a second drop straight after does nothing during the
        // cooldown, and after 25 ticks the next drop uses another.
        host.step(p, "send fire 2");
        assertEquals(7, p.getMainHandItem().getCount());
        host.step(p, "send fire 2");
        assertEquals(7, p.getMainHandItem().getCount(), "cooling down");
        host.tick(25);
        host.step(p, "send fire 2");
        assertEquals(6, p.getMainHandItem().getCount());
    }

    @Test
    void aPlayerStandingOnADeckIsCarriedAlongWithTheHullByHisClient() {
        ServerPlayer helm = player(-1.5, 8000.5);
        Entity cog = launch(helm, "cog");
        helm.interactOn(cog, net.minecraft.world.InteractionHand.MAIN_HAND);
        ServerPlayer deck = player(-1.5, 8000.5);
        host.step(deck, "clienttick");
        // The second player is put on top of the cog's box and given five ticks to settle before
        // the start positions are taken.
        host.step(deck, "tp " + cog.getX() + " " + cog.getBoundingBox().maxY + " " + cog.getZ());
        for (int i = 0; i < 5; i++) { host.tick(1); host.step(deck, "clienttick"); }
        var hullStart = cog.position();
        var standStart = deck.position();
        host.step(helm, "send throttle " + cog.getId() + " 1.0");
        for (int i = 0; i < 40; i++) { host.tick(1); host.step(deck, "clienttick"); }
        var hullMoved = cog.position().subtract(hullStart);
        var standMoved = deck.position().subtract(standStart);
        assertTrue(hullMoved.horizontalDistance() > 2, "hull moved " + hullMoved);
        // His x and z must follow the hull's within half a block, carried only by his own client
        // ticks.
        assertEquals(hullMoved.x, standMoved.x, 0.5);
        assertEquals(hullMoved.z, standMoved.z, 0.5);
    }

    @Test
    void theClientKeepsAPlayerOutOfAHullHeWalksInto() {
        ServerPlayer p = player(-1.5, 8200.5);
        Entity cog = launch(p, "cog");
        host.tick(2);
        host.step(p, "clienttick");
        // Placed 0.3 above the hull origin he is inside the hull, and one client tick must push
        // him more than 0.3 away.
        host.step(p, "tp " + cog.getX() + " " + (cog.getY() + 0.3) + " " + cog.getZ());
        var inside = p.position();
        host.step(p, "clienttick");
        assertTrue(p.position().distanceTo(inside) > 0.3, "pushed from " + inside + " to " + p.position());
    }

    @Test
    void anAirshipWithCoalInItsFuelBoxClimbsWhenItsDriverHoldsJump() {
        ServerPlayer p = player(-40.5, 8400.5);
        host.step(p, "clienttick");
        host.step(p, "tp -40.5 64 8400.5");
        Entity ship = launch(p, "airship");
        host.step(p, "tp " + ship.getX() + " " + (ship.getY() + 1) + " " + ship.getZ());
        // Opening box 1 shows the fuel box, and put moves the held coal into it before the player
        // boards.
        host.step(p, "send open " + ship.getId() + " 1");
        host.step(p, "give minecraft:coal 16");
        host.step(p, "put");
        p.interactOn(ship, net.minecraft.world.InteractionHand.MAIN_HAND);
        double ground = ship.getY();
        host.step(p, "play 40");
        // Fuelled and driven but without jump she must stay within half a block of where she was;
        // after 60 ticks with jump she must be more than 3 blocks higher.
        assertEquals(ground, ship.getY(), 0.5, "idles without the jump key");
        host.step(p, "move jump");
        host.step(p, "play 60");
        host.step(p, "move");
        assertTrue(ship.getY() > ground + 3, "climbed to " + ship.getY());
    }

    @Test
    void knightsAreDrawnWithTheirHarnessPieces() {
        ServerPlayer p = player(-400.5, 9000.5);
        // The render count is taken before the knights spawn, so only their own submissions are
        // compared.
        int before = submissions(host.step(p, "render"));
        host.run(p, "aoso_vessels squad knight");
        int knights = near(p, "soldier", 40).size();
        // With three knights, for example, the frame must add more than 9 submissions.
        String out = host.step(p, "render");
        // the model and the armour layer make two per soldier; the harness adds a piece per limb and slot
        assertTrue(submissions(out) - before > 3 * knights, out);
    }

    /**
     * Takes the number just before " submissions" at the end of the render report; a report in any
     * other form is left unchanged and parseInt throws.
     */
    private static int submissions(String rendered) { return Integer.parseInt(rendered.replaceAll(".*, (\\d+) submissions", "$1")); }

    @Test
    void anAirshipFeedsCoalFromItsFuelBoxAndBurnsATickAtATimeWhileDriven() {
        ServerPlayer p = player(-40.5, 9200.5);
        var ship = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "airship");
        host.step(p, "tp " + ship.getX() + " " + (ship.getY() + 1) + " " + ship.getZ());
        host.step(p, "send open " + ship.getId() + " 1");
        host.step(p, "give minecraft:coal 4");
        host.step(p, "put");
        // Without a driver, 20 ticks must move coal from the box into fuel; once driven, 10 ticks
        // may burn at most one unit per tick, so fuel falls by 1 to 10.
        host.tick(20);
        int fed = ship.fuel();
        assertTrue(fed > 0, "fed from the box");
        p.interactOn(ship, net.minecraft.world.InteractionHand.MAIN_HAND);
        host.tick(10);
        assertTrue(ship.fuel() < fed && ship.fuel() >= fed - 10, fed + " -> " + ship.fuel());
    }

    @Test
    void aMerchantmanCruisesStopsForAFriendlyPlayerCloseByAndSailsOnOnceHeStrikesHerCrew() {
        ServerPlayer p = player(-1.5, 9400.5);
        var cog = merchantman(p);
        host.tick(40);
        assertTrue(cog.throttle() > 0, "cruising");
        float cruising = cog.throttle();
        // a player treading water beside her
        p.setNoGravity(true);
        // Without gravity he stays level with her, 6 blocks to the east, through the 200 ticks.
        p.teleportTo(cog.getX() + 6, cog.getY(), cog.getZ());
        host.tick(200);
        // She must slow below her cruising throttle and below 0.05.
        assertTrue(cog.throttle() < cruising && cog.throttle() < 0.05f, cruising + " -> " + cog.throttle());
        // Striking one sailor must turn more than one sailor and the captain on the player, and
        // she must then sail on above 0.3 throttle.
        p.attack(near(p, "sailor", 30).get(0));
        host.tick(100);
        assertTrue(cog.throttle() > 0.3f, "no stopping for a foe: " + cog.throttle());
        assertTrue(near(p, "sailor", 30).stream().filter(m -> ((net.minecraft.world.entity.Mob) m).getTarget() == p).count() > 1, "the struck one rallies the others");
        assertTrue(near(p, "merchant_captain", 30).stream().anyMatch(m -> ((net.minecraft.world.entity.Mob) m).getTarget() == p), "and her captain");
    }

    @Test
    void aPirateRunsDownAPlayerAfloatAndHeavesToWhenHeStandsOnHerDeck() {
        ServerPlayer p = player(-1.5, 14800.5);
        // he lives through her shot and crossbows, so she keeps after him and his cog
        p.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(1024);
        Entity cog = launch(p, "cog");
        p.interactOn(cog, net.minecraft.world.InteractionHand.MAIN_HAND);
        List<Entity> before = near(p, "galleon", 150);
        host.run(p, "aoso_seas pirate");
        var galleon = (com.torrolor.vessels.vehicle.Vehicle) near(p, "galleon", 150).stream().filter(e -> !before.contains(e)).findFirst().orElseThrow();
        double far = galleon.distanceTo(cog);
        boolean lashed = false, boarded = false, leapt = false;
        double closest = far;
        // Up to 400 ticks: the loop records the closest approach, whether she ever grappled the
        // cog, whether any pirate leapt, and stops once a pirate stands on the cog.
        for (int i = 0; i < 400 && !boarded; i++) {
            host.tick(1);
            // Health is refilled every tick, so the player lives through the whole chase.
            p.setHealth(p.getMaxHealth());
            closest = Math.min(closest, galleon.distanceTo(cog));
            lashed |= galleon.grappled() == cog;
            List<Entity> pirates = near(p, "pirate", 40);
            for (Entity m : pirates) {
                var c = (com.torrolor.seas.entity.Crewman) m;
                leapt |= c.walk().leaping();
                // A pirate in mid-leap must not at the same time report a synced ship.
                assertFalse(c.walk().leaping() && c.syncedShip() >= 0, "a leaping boarder is drawn on no deck");
            }
            boarded |= pirates.stream().anyMatch(m -> com.torrolor.seas.ship.DeckWalk.standsOn(host.server.overworld(), m) == cog);
        }
        assertTrue(closest < far - 5, "she closes in: " + far + " -> " + closest);
        assertTrue(lashed, "she lashes on");
        assertTrue(boarded && leapt, "boarders leapt across");
        ServerPlayer q = player(-1.5, 14800.5); // a fresh man climbs aboard her
        // The main deck height at the galleon's centre, in her own frame, is turned into world
        // coordinates.
        var deck = galleon.toWorld(0, com.torrolor.seas.ship.DeckMap.of(galleon.kind).mainDeck(), 0);
        host.step(q, "tp " + deck.x + " " + (deck.y + 0.1) + " " + deck.z);
        host.step(q, "play 60"); // his client carries him on the moving deck
        assertTrue(galleon.throttle() <= 0.06f, "hove to within the brake's dead band: " + galleon.throttle());
        assertTrue(near(q, "pirate", 30).stream().anyMatch(m -> ((net.minecraft.world.entity.Mob) m).getTarget() == q), "the hands turn on him");
    }

    @Test
    void aWorldSavedAndLoadedKeepsTheHoldTheDriverAndTheCrewAtTheirPosts() {
        ServerPlayer p = player(-1.5, 12000.5);
        var merchantman = merchantman(p);
        // The hold's item count, the start position and the crew size are recorded before the
        // reload for comparison.
        int cargo = cargo(merchantman);
        var start = merchantman.position();
        int crew = com.torrolor.seas.ship.ShipBrain.crewOf(host.server.overworld(), merchantman).size();
        host.step(p, "tp -1.5 64 12300.5");
        Entity cog = launch(p, "cog");
        p.interactOn(cog, net.minecraft.world.InteractionHand.MAIN_HAND);
        // The reload replaces every entity: the old cog is removed, the player rides the new one
        // and still controls it.
        assertTrue(host.step(p, "reload").startsWith("reloaded"));
        assertTrue(cog.isRemoved());
        assertNotSame(cog, p.getVehicle());
        assertSame(p, p.getVehicle().getControllingPassenger(), "he drives the loaded cog");
        // The merchantman is found again by UUID; she must keep her cargo count, sail more than a
        // block on, and keep her crew size.
        var loaded = (com.torrolor.vessels.vehicle.Vehicle) host.server.overworld().getEntity(merchantman.getUUID());
        assertEquals(cargo, cargo(loaded));
        host.tick(200);
        assertTrue(loaded.position().distanceTo(start) > 1, "she sails on");
        assertEquals(crew, com.torrolor.seas.ship.ShipBrain.crewOf(host.server.overworld(), loaded).size(), "each man at his post");
    }

    @Test
    void lashedHullsSailAsOneWithTheGangwayLaidAndTheFacingRailsOpen() {
        ServerPlayer p = player(-1.5, 12800.5);
        var cogs = twoCogs(p);
        var lead = (com.torrolor.vessels.vehicle.Vehicle) cogs.get(0);
        var held = (com.torrolor.vessels.vehicle.Vehicle) cogs.get(1);
        p.interactOn(lead, net.minecraft.world.InteractionHand.MAIN_HAND);
        host.step(p, "send lines true");
        host.step(p, "send throttle " + lead.getId() + " 1.0");
        double x = held.getX();
        host.step(p, "play 60");
        // With the lines laid and full throttle on the leader, the held cog must be towed more
        // than 3 blocks east and kept level in x within half a block.
        assertTrue(held.getX() > x + 3, "towed from " + x + " to " + held.getX());
        assertEquals(lead.getX(), held.getX(), 0.5, "alongside");
        // The leader's first gangway is active and the held cog's is not, and the leader's plank
        // lies in z between the two hulls.
        assertTrue(lead.gangway()[0].active && !held.gangway()[0].active, "the leader lays the planks");
        double plank = lead.gangway()[0].getZ();
        assertTrue(plank > lead.getZ() && plank < held.getZ(), "between the hulls: " + plank);
        var seen = (com.torrolor.vessels.vehicle.Vehicle) net.minecraft.client.Minecraft.getInstance().level.getEntity(lead.getId());
        // The client copy of the leader must show some rails open, but not all of them.
        long open = java.util.Arrays.stream(seen.rails()).filter(r -> com.torrolor.vessels.vehicle.Grapple.railOpen(seen, r)).count();
        assertTrue(open > 0 && open < seen.rails().length, open + " rails open");
    }

    @Test
    void theSeatPayloadMovesACarriageRiderAndTheClientReadsTheSameRoster() {
        ServerPlayer p = player(-1.5, 13200.5);
        var cart = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "carriage");
        p.interactOn(cart, net.minecraft.world.InteractionHand.MAIN_HAND);
        // Clicking amidships seats him in the cab, seat 2, which has no controlling passenger.
        assertEquals(2, cart.seatOf(p), "a click amidships takes the cab");
        assertNull(cart.getControllingPassenger(), "the cab does not steer");
        // The seat message moves him to seat 0, the driver's seat, and a second player clicking
        // amidships then gets seat 2.
        host.step(p, "send seat " + cart.getId());
        assertEquals(0, cart.seatOf(p));
        assertSame(p, cart.getControllingPassenger());
        ServerPlayer q = player(-1.5, 13200.5);
        q.interactOn(cart, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertEquals(2, cart.seatOf(q), "the seat he left is free again");
        host.step(p, "clienttick");
        var mc = net.minecraft.client.Minecraft.getInstance();
        var seen = (com.torrolor.vessels.vehicle.Vehicle) mc.level.getEntity(cart.getId());
        assertEquals(0, seen.seatOf(mc.player));
        assertSame(mc.player, seen.getControllingPassenger());
    }

    @Test
    void onlyTheDriverSetsTheThrottleClampedToOneAndTheHullStaysUnderHerMaxSpeed() {
        ServerPlayer p = player(-1.5, 13600.5);
        var cog = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "cog");
        ServerPlayer q = player(-1.5, 13600.5);
        // A throttle message from a player not aboard leaves the throttle at 0.
        host.step(q, "send throttle " + cog.getId() + " 1.0");
        assertEquals(0F, cog.throttle(), "not aboard");
        p.interactOn(cog, net.minecraft.world.InteractionHand.MAIN_HAND);
        // From the driver, 5.0 is clamped to 1, and NaN leaves the throttle at its last value.
        host.step(p, "send throttle " + cog.getId() + " 5.0");
        assertEquals(1F, cog.throttle());
        host.step(p, "send throttle " + cog.getId() + " NaN");
        assertEquals(1F, cog.throttle(), "NaN is dropped");
        double top = 0;
        // Over 200 ticks the highest horizontal speed must stay above 0 and within the kind's
        // maxSpeed.
        for (int i = 0; i < 200; i++) { host.tick(1); top = Math.max(top, cog.getDeltaMovement().horizontalDistance()); }
        assertTrue(top > 0 && top <= cog.kind.maxSpeed + 1e-6, "top speed " + top + " of " + cog.kind.maxSpeed);
    }

    @Test
    void theSteamPlaneTakesOffOnFuelClimbsOnJumpAndLandsSoftlyWithTheThrottleCut() {
        ServerPlayer p = player(-1.5, 14000.5);
        var plane = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "steam_plane");
        host.step(p, "give minecraft:coal 10");
        p.interactOn(plane, net.minecraft.world.InteractionHand.MAIN_HAND);
        host.step(p, "give minecraft:coal 0");
        // After give coal 0, the second click must leave the player driving the plane.
        p.interactOn(plane, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertSame(p, plane.getControllingPassenger());
        host.step(p, "move forward jump");
        host.step(p, "play 200");
        // Two hundred ticks of forward and jump must carry her above y 75 and west of x -100.
        assertTrue(plane.getY() > 75 && plane.getX() < -100, "aloft at " + plane.position());
        host.step(p, "move back");
        host.step(p, "play 300");
        host.step(p, "move");
        // With move back cutting the throttle, 300 ticks must bring her to the ground below y 65
        // with her health untouched.
        assertTrue(plane.onGround() && plane.getY() < 65, "down at " + plane.position());
        assertEquals(plane.kind.maxHealth, plane.health(), "a soft landing");
    }

    @Test
    void aPlaneFallingWithoutLiftLandsHardAndIsDamaged() {
        ServerPlayer p = player(-1.5, 14400.5);
        var plane = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "steam_plane");
        plane.setPos(plane.getX(), 74.3, plane.getZ()); // her last step before touching is short
        // Forty ticks are enough for her to land, and she must come down with less than her
        // maximum health.
        host.tick(40);
        assertTrue(plane.onGround());
        assertTrue(plane.health() < plane.kind.maxHealth, "health " + plane.health());
    }

    @Test
    void crewmenKeepTheirPlacesInTheShipsFrameWhenSheTurns() {
        ServerPlayer p = player(-1.5, 15200.5);
        var cog = merchantman(p);
        host.tick(20);
        // local turns a world point into the ship's frame: toWorld(1.5, 2, -3) must come back as x
        // 1.5 and z -3.
        var local = com.torrolor.seas.ship.DeckWalk.local(cog, cog.toWorld(1.5, 2, -3));
        assertEquals(1.5, local.x, 1e-6);
        assertEquals(-3, local.z, 1e-6);
        var crew = com.torrolor.seas.ship.ShipBrain.crewOf(host.server.overworld(), cog);
        var before = crew.stream().map(m -> com.torrolor.seas.ship.DeckWalk.local(cog, m.position())).toList();
        // A 90 degree turn and one tick must leave each crewman within 0.5 of his former place in
        // her frame.
        cog.setYRot(cog.getYRot() + 90);
        host.tick(1);
        for (int i = 0; i < crew.size(); i++) {
            var now = com.torrolor.seas.ship.DeckWalk.local(cog, crew.get(i).position());
            assertTrue(now.distanceTo(before.get(i)) < 0.5, before.get(i) + " -> " + now);
        }
    }

    @Test
    void theSeaIsFoundOnTheNearestRingWithTheRoomEachShipNeeds() {
        var level = host.server.overworld();
        var shore = new net.minecraft.core.BlockPos(-1, 63, 16000);
        // From a shore point at x -1, the search within 96 must put a merchant 24 blocks east and
        // a pirate 32 blocks east.
        var merchant = com.torrolor.seas.ship.Fleet.findSea(level, shore, 96, false);
        assertEquals(-1 + 24, merchant.getX(), "18 blocks of water around her");
        assertEquals(-1 + 32, com.torrolor.seas.ship.Fleet.findSea(level, shore, 96, true).getX(), "a pirate needs 28");
        // From 200 blocks further west there is no sea within 96, so the search returns null.
        assertNull(com.torrolor.seas.ship.Fleet.findSea(level, shore.offset(-200, 0, 0), 96, false), "inland");
        // A stone placed near the found spot must make the search pick a different one.
        level.setBlockAndUpdate(merchant.offset(2, 1, 2), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        assertNotEquals(merchant, com.torrolor.seas.ship.Fleet.findSea(level, shore, 96, false), "a rock in the way");
    }

    @Test
    void aSailorOffHisPostInTheWaterSwimsAndLeapsBackAboard() {
        ServerPlayer p = player(-1.5, 15600.5);
        var cog = merchantman(p);
        host.step(p, "tp -1.5 64 15800.5");
        var sailor = (com.torrolor.seas.entity.Sailor) host.server.overworld().getEntitiesOfClass(com.torrolor.seas.entity.Sailor.class, cog.getBoundingBox().inflate(20)).get(0);
        sailor.post().leave(sailor); // as when he goes to fight
        sailor.walk().stepOff(sailor);
        // Half her width plus 3 to her side and 1.5 below her origin is open water off her beam.
        var water = cog.toWorld(cog.kind.width / 2 + 3, -1.5, 0);
        sailor.teleportTo(water.x, water.y, water.z);
        host.tick(5);
        // After five ticks he must be off the deck and in the water; within 80 more he must stand
        // on the cog again, above her origin.
        assertFalse(sailor.walk().onDeck());
        assertTrue(sailor.isInWater());
        host.tick(80);
        assertSame(cog, com.torrolor.seas.ship.DeckWalk.standsOn(host.server.overworld(), sailor));
        assertTrue(sailor.getY() > cog.getY(), "on deck");
    }

    @Test
    void aPlayerRidingEachKindSeesItsHudAndEveryKindIsDrawn() {
        double z = 16400.5;
        for (var k : com.torrolor.vessels.vehicle.VehicleKind.values()) {
            ServerPlayer p = player(k.medium == com.torrolor.vessels.vehicle.VehicleKind.Medium.WATER ? -1.5 : -30.5, z += 60);
            Entity v = launch(p, k.id());
            p.interactOn(v, net.minecraft.world.InteractionHand.MAIN_HAND);
            assertSame(v, p.getVehicle(), k.id());
            assertTrue(host.step(p, "clienttick").contains("riding " + k.id()));
            // The HUD must start with the kind's translated entity name.
            String name = net.minecraft.network.chat.Component.translatable("entity.aoso_vessels." + k.id()).getString();
            assertTrue(host.step(p, "hud").startsWith("hud: " + name + " | "), k.id());
            // Each kind's renderer draws into a fresh collector at partial tick 0.5 and must
            // submit something.
            var frame = new net.minecraft.client.renderer.SubmitNodeCollector();
            @SuppressWarnings("unchecked") var drawn = (net.minecraft.client.renderer.entity.EntityRenderer<Entity, ?>) host.renderers.get(v.getType());
            drawn.render(v, 0.5F, new com.mojang.blaze3d.vertex.PoseStack(), frame);
            assertTrue(frame.submitted() > 0, k.id());
        }
    }

    @Test
    void inTimeAMerchantmanSailsUpToAPlayerOnTheShoreAndScoutsComeToPlayersInland() {
        ServerPlayer p = player(-1.5, 17400.5);
        List<ServerPlayer> inland = new java.util.ArrayList<>();
        // Ten players at x -600.5 and beyond stand inland, each one block further west than the
        // last.
        for (int i = 0; i < 10; i++) inland.add(player(-600.5 - i, 17400.5));
        var level = host.server.overworld();
        java.util.function.Supplier<List<com.torrolor.seas.entity.ScoutCaptain>> scouts = () -> level.getEntitiesOfClass(com.torrolor.seas.entity.ScoutCaptain.class, inland.get(0).getBoundingBox().inflate(120));
        // A vehicle within 200 blocks with a non-empty pilot counts as a ship that has sailed up.
        java.util.function.BooleanSupplier ship = () -> !level.getEntitiesOfClass(com.torrolor.vessels.vehicle.Vehicle.class, p.getBoundingBox().inflate(200), v -> !v.pilot().isEmpty()).isEmpty();
        // a player's first sighting comes 1200 to 2400 ticks after he arrives (a try that finds no
        // water is tried again 600 to 1000 later), his first scouts 2400 to 6000
        boolean sailed = false;
        // Waits up to 6000 ticks in steps of 100 and stops once a ship has come and a scout
        // captain is near the first inland player.
        for (int t = 0; t < 6000 && !(sailed && !scouts.get().isEmpty()); t += 100) {
            host.tick(100);
            sailed |= ship.getAsBoolean();
        }
        assertTrue(sailed, "a merchantman came");
        assertFalse(scouts.get().isEmpty(), "four in ten players get a party at their first try");
    }

    /** Launches a galleon and has the player click her first gun port, which seats him at that station. */
    private static com.torrolor.vessels.vehicle.Vehicle manAGunPort(ServerPlayer p) {
        var ship = (com.torrolor.vessels.vehicle.Vehicle) launch(p, "galleon");
        // The first cargo part whose type is 2 is clicked, after one tick; the assertion then
        // checks that he mans the station with that part's index.
        var port = java.util.Arrays.stream(ship.cargo()).filter(c -> c.type == 2).findFirst().orElseThrow();
        host.tick(1);
        p.interactOn(port, net.minecraft.world.InteractionHand.MAIN_HAND);
        assertEquals(port.index, ship.stationOf(p), "he mans the station whose port he clicked");
        return ship;
    }

    /** Two cogs launched side by side, nine blocks apart, from the shore where the player stands. */
    private static List<Entity> twoCogs(ServerPlayer p) {
        host.step(p, "give aoso_vessels:cog 2");
        host.step(p, "look -90 40");
        host.step(p, "use");
        // The second cog is placed from 9 blocks further south, so the two lie side by side.
        host.step(p, "tp " + p.getX() + " 64 " + (p.getZ() + 9));
        host.step(p, "use");
        // Every cog within 30 blocks is returned; tests at this spot expect exactly the two just
        // placed.
        return near(p, "cog", 30);
    }

    /** The merchant cog the command sends out for the player. */
    private static com.torrolor.vessels.vehicle.Vehicle merchantman(ServerPlayer p) {
        host.run(p, "aoso_seas merchant");
        // The first cog within 120 blocks is taken as the one the command sent.
        return (com.torrolor.vessels.vehicle.Vehicle) near(p, "cog", 120).get(0);
    }

    private static int cargo(com.torrolor.vessels.vehicle.Vehicle v) {
        // Sums the item counts over every slot of the hold, a figure compared before and after a
        // reload.
        return java.util.stream.IntStream.range(0, v.hold().getContainerSize()).map(i -> v.hold().getItem(i).getCount()).sum();
    }
}
