/*
 * Four deferred registers collect this mod's blocks, items, entity types and menus under its
 * namespace; content classes add entries while they load, and the entries are only created once
 * Vessels attaches each register to the mod bus.
 */
package com.torrolor.vessels;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Shared deferred registers for the mod's blocks, items, entity types and
 * menus; Vessels hooks them to the mod bus.
 */
public final class VRegistry {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(Vessels.MODID);
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(Vessels.MODID);
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, Vessels.MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, Vessels.MODID);

    private VRegistry() {}
}
