/*
 * Acts as the mod entry point: the loader constructs Vessels with the mod event bus, and the
 * constructor loads each content class, then attaches the shared registers and the creative-tab
 * register to that bus. Mod-bus listeners handle setup events such as packet registration and
 * entity attributes. Game-bus listeners on NeoForge.EVENT_BUS react to entity interaction,
 * incoming damage, knockback and shield blocks, and run the Caravans and Squads tick handlers. The
 * two creative tabs list items by iterating holders that the content classes fill during their
 * static setup. Client wiring is added only on the client dist.
 */
package com.torrolor.vessels;

import com.torrolor.vessels.arms.Arms;
import com.torrolor.vessels.army.Squads;
import com.torrolor.vessels.caravan.Caravans;
import com.torrolor.vessels.client.VClient;
import com.torrolor.vessels.net.VNet;
import com.torrolor.vessels.vehicle.FieldCannon;
import com.torrolor.vessels.vehicle.Vehicle;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.torrolor.vessels.vehicle.Vehicles;
import com.mojang.logging.LogUtils;
import com.torrolor.vessels.army.Soldier;
import com.torrolor.vessels.caravan.CartMerchant;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Vessels.MODID)
public final class Vessels {

    public static final String MODID = "aoso_vessels";
    public static final Logger LOG = LogUtils.getLogger();

    /**
     * Prefixes the path with the mod namespace, so id("steel_ore") gives aoso_vessels:steel_ore.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The icon and item-list lambdas run when the tab is built or shown, which is after
     * registration, so calling get() on the holders inside them is valid where calling it at class
     * load would not be.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB_VESSELS =
            TABS.register("vessels", () -> CreativeModeTab.builder()
                    .title(Component.translatable(
                            "itemGroup." + MODID + ".vessels"))
                    .icon(() -> new ItemStack(
                            Vehicles.ITEMS.get(VehicleKind.GALLEON).get()))
                    .displayItems((p, out) -> {
                        // Every vehicle kind is listed first, in enum order, then each part holder
                        // in list order.
                        for (VehicleKind k : VehicleKind.values())
                            out.accept(Vehicles.ITEMS.get(k).get());
                        Vehicles.PARTS.forEach(h -> out.accept(h.get()));
                    }).build());

    /**
     * withTabsBefore places this tab after the vessels tab in the creative menu; its contents are
     * exactly Arms.TAB, in the order Arms registered them.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB_ARMS =
            TABS.register("arms", () -> CreativeModeTab.builder()
                    .title(Component.translatable(
                            "itemGroup." + MODID + ".arms"))
                    .icon(() -> new ItemStack(
                            Arms.WEAPONS.get(Arms.Weapon.LONGSWORD).get()))
                    .withTabsBefore(TAB_VESSELS.getKey())
                    .displayItems((p, out) -> Arms.TAB.forEach(h -> out.accept(h.get())))
                    .build());

    /**
     * The loader calls this once with the mod event bus. Calling each init loads that content
     * class, so its static fields add their entries to the shared registers before those registers
     * are attached below.
     */
    public Vessels(IEventBus modBus, ModContainer container) {
        // Force static initialization of every content registry first.
        Arms.init();
        Vehicles.init();
        Caravans.init();
        Squads.init();

        VRegistry.BLOCKS.register(modBus);
        VSounds.SOUNDS.register(modBus);
        VRegistry.ITEMS.register(modBus);
        VRegistry.ENTITIES.register(modBus);
        VRegistry.MENUS.register(modBus);
        TABS.register(modBus);

        modBus.addListener(VNet::register);  // packet channels

        // Riding a field cannon with a cannonball in hand fires it.
        NeoForge.EVENT_BUS.addListener(
                (PlayerInteractEvent
                                .EntityInteract e) -> {
            // getVehicle() is null when the player rides nothing, and instanceof is false for
            // null, so an unmounted player passes through both checks untouched.
            Entity mount = e.getEntity().getVehicle();
            if (mount instanceof FieldCannon c
                    && e.getItemStack().is(Vehicles.CANNONBALL.get())) {
                // Only the server fires; the client still cancels with SUCCESS, so neither side
                // goes on with the normal entity interaction for this click.
                if (!e.getLevel().isClientSide()) c.tryFire(e.getEntity());
                e.setCancellationResult(
                        InteractionResult.SUCCESS);
                e.setCanceled(true);
            }
            // Crew seated at a vehicle station fire with a cannonball in hand.
            // The player counts as crew when stationOf gives zero or more; fire is then called
            // with 0 as its second argument.
            if (e.getEntity().getVehicle() instanceof Vehicle v && v.stationOf(e.getEntity()) >= 0
                    && e.getItemStack().is(Vehicles.CANNONBALL.get())) {
                if (!e.getLevel().isClientSide()) v.fire(e.getEntity(), 0);
                e.setCancellationResult(
                        InteractionResult.SUCCESS);
                e.setCanceled(true);
            }
        });
        NeoForge.EVENT_BUS.addListener(
                (PlayerInteractEvent
                                .EntityInteract e) -> {
            Entity mount = e.getEntity().getVehicle();
            if (mount instanceof FieldCannon c
                    && e.getItemStack().is(Vehicles.CANNONBALL.get())) {
                if (!e.getLevel().isClientSide()) c.tryFire(e.getEntity());
                e.setCancellationResult(
                        InteractionResult.SUCCESS);
                e.setCanceled(true);
            }
        });
        NeoForge.EVENT_BUS.addListener(Arms::onHurt);

        // Merchants: attributes + the travelling caravan system.
        modBus.addListener((net.neoforged.neoforge.event.entity
                .EntityAttributeCreationEvent e) -> e.put(Caravans.MERCHANT.get(),
                CartMerchant.attributes().build()));
        NeoForge.EVENT_BUS.addListener(Caravans::tick);
        modBus.addListener((net.neoforged.neoforge.event.entity
                .EntityAttributeCreationEvent e) -> e.put(Squads.SOLDIER.get(),
                Soldier.attributes().build()));
        NeoForge.EVENT_BUS.addListener(Squads::tick);
        // Players standing on a vehicle deck take less knockback.
        NeoForge.EVENT_BUS.addListener(
                (LivingKnockBackEvent e) -> {
            // Applies on the server only, and only while Vehicle.deckUnder finds something under
            // the player; for example a strength of 0.4 drops to 0.18.
            if (e.getEntity() instanceof Player pl
                    && !pl.level().isClientSide()
                    && Vehicle.deckUnder(pl) != null) {
                e.setStrength(e.getStrength() * 0.45F);
            }
        });
        // Flails go through raised shields.
        NeoForge.EVENT_BUS.addListener(Arms::onShield);

        // This branch runs only on the physical client, so VClient is never loaded on a dedicated
        // server.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            VClient.init(modBus);
        }
    }
}
