// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

/** The attribute defaults per entity type, filled from EntityAttributeCreationEvent. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final AttributeSupplier BASE = AttributeSupplier.builder().build();

    private DefaultAttributes() {}

    public static void put(EntityType<?> type, AttributeSupplier s) { SUPPLIERS.put(type, s); }
    public static AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.getOrDefault(type, BASE); }
}
