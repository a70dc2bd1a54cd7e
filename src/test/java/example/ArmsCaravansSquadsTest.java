/*
 * Runs arms, caravans and squads on the shared host from HostTest, using its player, near and
 * hitWith helpers. The tests cover shields against weapons, the arms creative tab, caravan land
 * and random spawning, how long the cart merchant stays, squad spawning, retaliation, armour, and
 * what a reload keeps. Each test works at its own coordinates, and every test begins with no
 * player online.
 */
package example;

import static example.HostTest.host;
import static example.HostTest.hitWith;
import static example.HostTest.near;
import static example.HostTest.player;
import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.vessels.arms.Arms.Weapon;
import com.torrolor.vessels.army.Soldier;
import com.torrolor.vessels.caravan.Caravans;
import com.torrolor.vessels.caravan.CartMerchant;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Arms against a raised shield, caravans and their merchants, and squads, on the shared host. */
class ArmsCaravansSquadsTest {
    /**
     * HostTest's own BeforeEach does not apply to this class, so the players of earlier tests are
     * logged out here.
     */
    @org.junit.jupiter.api.BeforeEach
    void everyoneLeaves() { HostTest.leaveAll(); }


    @Test
    void aRaisedShieldStopsASwordButAFlailPassesIt() {
        // The guard stands two blocks south of the attacker; yaw 180 turns him north to face the
        // attacker.
        ServerPlayer attacker = player(-2000.5, 2000.5);
        ServerPlayer guard = player(-2000.5, 2002.5);
        host.step(guard, "give minecraft:shield");
        host.step(guard, "look 180 0");
        // The use command raises the shield, and the host reports this as CONSUME.
        assertEquals("use -> CONSUME", host.step(guard, "use"));
        // The longsword blow is stopped completely, while the flail's full 9 damage gets through
        // the same raised shield.
        assertEquals(0F, hitWith(attacker, Weapon.LONGSWORD, guard), 1e-4);
        assertEquals(9F, hitWith(attacker, Weapon.FLAIL, guard), 1e-4);
    }

    @Test
    void theArmsTabListsTheSteelOresEveryWeaponWithItsDamageAndSpeedAndEachHarnessWhole() {
        // Takes the arms tab straight from the registry and reduces its display stacks to items
        // for the containment checks.
        var tab = net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB.getValue(net.minecraft.resources.Identifier.parse("aoso_vessels:arms"));
        var listed = tab.getDisplayItems().stream().map(net.minecraft.world.item.ItemStack::getItem).toList();
        assertTrue(listed.contains(com.torrolor.vessels.arms.Arms.STEEL_ORE.get().asItem()));
        ServerPlayer p = player(-2000.5, 2400.5);
        for (Weapon w : Weapon.values()) {
            assertTrue(listed.contains(com.torrolor.vessels.arms.Arms.WEAPONS.get(w).get()), w.name());
            // After each give, the player's attack damage and speed attributes must equal that
            // weapon's own values, so the given weapon is the one held.
            host.step(p, "give " + com.torrolor.vessels.arms.Arms.WEAPONS.get(w).getId());
            assertEquals(w.damage, p.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE), 1e-4, w.name());
            assertEquals(w.speed, p.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED), 1e-4, w.name());
        }
        for (var set : com.torrolor.vessels.arms.Arms.ARMOUR.values()) {
            // Each harness set must have exactly four pieces, and every piece must appear in the
            // tab.
            assertEquals(4, set.size());
            set.values().forEach(piece -> assertTrue(listed.contains(piece.get())));
        }
    }

    @Test
    void caravansKeepToDryLandOfTheCaravanLandsTag() {
        var sl = host.server.overworld();
        // set down at the shore facing the sea, a caravan plans its legs over the land behind it
        var cart = Caravans.spawnAt(sl, new Vec3(-12.5, 64, 2900.5), -90);
        var start = cart.position();
        host.tick(400);
        assertTrue(cart.position().distanceTo(start) > 5, "drove " + cart.position().distanceTo(start));
        assertTrue(cart.getX() < 0, "on land at " + cart.position());
        // the same dry plains are no caravan land once the tag leaves them out
        ServerPlayer p = player(-2400.5, 2000.5);
        var biomes = BuiltInRegistries.of(Registries.BIOME);
        Biome plains = biomes.getValue(Identifier.withDefaultNamespace("plains"));
        // Binding the tag to an empty list takes plains out of caravan land, so the command
        // returns 0; the finally binds plains back, and after that the command succeeds with 1.
        biomes.bindTag(Caravans.LANDS, List.of());
        try {
            assertEquals(0, host.run(p, "aoso_vessels caravan"));
        } finally {
            biomes.bindTag(Caravans.LANDS, List.of(plains));
        }
        assertEquals(1, host.run(p, "aoso_vessels caravan"));
    }

    @SuppressWarnings("unchecked")
    private static Map<UUID, ?> roads() throws ReflectiveOperationException {
        var f = Caravans.class.getDeclaredField("ROADS");
        f.setAccessible(true);
        return (Map<UUID, ?>) f.get(null);
    }

    @Test
    void caravansSetOutNearPlayersOverTimeAndTheirRoadsAreForgottenOnceGone() throws ReflectiveOperationException {
        // a party of three: each player has an even chance at every roll, one caravan within 160 blocks
        List<ServerPlayer> party = List.of(player(-3000.5, 2000.5), player(-3000.5, 2002.5), player(-3002.5, 2000.5));
        ServerPlayer p = party.get(0);
        // The caravan spawn is random, so the test ticks in steps of 100, up to 4800 ticks, and
        // stops once a carriage is within 100 blocks.
        for (int t = 0; t < 4800 && near(p, "carriage", 100).isEmpty(); t += 100) host.tick(100);
        List<Entity> carts = near(p, "carriage", 100);
        assertEquals(1, carts.size());
        Entity cart = carts.get(0);
        // The carriage's first passenger must be the merchant, and its road must already be
        // registered under the carriage's UUID.
        assertInstanceOf(CartMerchant.class, cart.getPassengers().get(0));
        assertTrue(roads().containsKey(cart.getUUID()));
        // Both entities are discarded, and 200 ticks let Caravans drop the road of the carriage
        // that is gone.
        cart.getPassengers().get(0).discard();
        cart.discard();
        host.tick(200);
        assertFalse(roads().containsKey(cart.getUUID()));
    }

    /** Reloads the merchant as saved with only a few ticks of road left. */
    private static void nearlySpent(CartMerchant m) {
        // Only RoadLeft is changed, to 20; every other field is loaded back as saveWithoutId wrote
        // it.
        var saved = new TagValueOutput();
        m.saveWithoutId(saved);
        saved.values().put("RoadLeft", 20);
        m.load(new TagValueInput(saved.values()));
    }

    @Test
    void aCartMerchantStaysWhileTradedWithOrWatchedThenLeavesWithItsCarriage() {
        ServerPlayer p = player(-2000.5, 3000.5);
        host.run(p, "aoso_vessels caravan");
        Entity cart = near(p, "carriage", 40).get(0);
        var m = (CartMerchant) cart.getPassengers().get(0);
        nearlySpent(m);
        // Sixty ticks outlast the 20 that are left, yet both merchant and carriage must survive
        // because the player stands close by.
        host.tick(60);
        assertTrue(m.isAlive() && cart.isAlive(), "a player within 48 blocks");
        // a trade tops the stay up; walking off ends the trade
        p.interactOn(m, InteractionHand.MAIN_HAND);
        host.step(p, "tp -2000.5 64 3300.5");
        host.tick(60);
        assertFalse(m.isTrading());
        assertTrue(m.isAlive() && cart.isAlive(), "stay topped up");
        // With no player near and the road cut back to 20, 60 ticks must remove the merchant and
        // the carriage together.
        nearlySpent(m);
        host.tick(60);
        assertTrue(m.isRemoved() && cart.isRemoved(), "left with its carriage");
    }

    @Test
    void squadsMarchInNearPlayersOverTime() {
        // each player of a party of ten has a 15% chance at every roll
        ServerPlayer p = player(-3000.5, 3500.5);
        // Nine more players in a 3 by 3 grid, two to four blocks south of p, make a party of ten.
        for (int i = 0; i < 9; i++) player(-3000.5 + i % 3, 3502.5 + i / 3);
        // The squad spawn is random, so the test waits up to 6000 ticks in steps of 100 for
        // soldiers within 100 blocks of p.
        for (int t = 0; t < 6000 && near(p, "soldier", 100).isEmpty(); t += 100) host.tick(100);
        var squad = near(p, "soldier", 100);
        assertTrue(squad.size() >= 3, "soldiers " + squad.size());
        // A spawned squad has at least three soldiers, and one of them must lead.
        assertTrue(squad.stream().anyMatch(s -> ((Soldier) s).leads()));
    }

    @Test
    void theWholeSquadTurnsOnWhoeverStrikesOneOfThem() {
        ServerPlayer p = player(-2400.5, 3500.5);
        host.run(p, "aoso_vessels squad knight");
        var squad = near(p, "soldier", 40).stream().map(e -> (Soldier) e).toList();
        // Fresh soldiers have no target; striking the last one must make the player the target of
        // every other soldier.
        assertTrue(squad.stream().allMatch(s -> s.getTarget() == null));
        Soldier struck = squad.get(squad.size() - 1);
        assertTrue(p.attack(struck));
        for (Soldier s : squad) if (s != struck) assertSame(p, s.getTarget(), "soldier " + s.getId());
    }

    @Test
    void aKnightsHarnessTakesFourFifthsOfALongswordsBlow() {
        ServerPlayer p = player(-2400.5, 18000.5);
        host.run(p, "aoso_vessels squad knight");
        // A follower is picked rather than the leader, so the blow lands on an ordinary knight's
        // harness; of the longsword's 8 damage, one fifth, 1.6, gets through.
        var knight = (Soldier) near(p, "soldier", 40).stream().filter(s -> !((Soldier) s).leads()).findFirst().get();
        // boots 3, leggings 7, chestplate 8 and helmet 3: 21 armour, counted up to 20 of 25
        assertEquals(8F / 5, hitWith(p, Weapon.LONGSWORD, knight), 1e-4);
    }

    @Test
    void aReloadedSquadKeepsItsArmsHarnessAndHealth() {
        ServerPlayer p = player(-2400.5, 18400.5);
        host.run(p, "aoso_vessels squad knight");
        var squad = near(p, "soldier", 40);
        // The second soldier is wounded with a flail first, so his saved health is below full and
        // the reload has to restore that value.
        hitWith(p, Weapon.FLAIL, (Soldier) squad.get(1));
        // Describes a soldier by his held item, his head-slot item and his health over max health,
        // as a string that can be compared across the reload.
        java.util.function.Function<Entity, String> gear = e -> {
            var s = (Soldier) e;
            return s.getMainHandItem().getItem() + " " + s.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).getItem() + " " + s.getHealth() + "/" + s.getMaxHealth();
        };
        var before = squad.stream().map(gear).toList();
        assertTrue(host.step(p, "reload").startsWith("reloaded"));
        // The reload replaces the entities, so each one is looked up again by UUID before it is
        // described; the list order is kept, so soldier matches soldier.
        assertEquals(before, squad.stream().map(e -> gear.apply(host.server.overworld().getEntity(e.getUUID()))).toList());
    }
}
