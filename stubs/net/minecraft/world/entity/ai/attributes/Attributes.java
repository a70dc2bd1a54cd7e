// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = make("armor", 0, 0, 30);
    public static final Holder<Attribute> ATTACK_DAMAGE = make("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = make("attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = make("entity_interaction_range", 3, 0, 64);
    public static final Holder<Attribute> FOLLOW_RANGE = make("follow_range", 32, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = make("knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> MAX_HEALTH = make("max_health", 20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = make("movement_speed", 0.7, 0, 1024);
    private static Holder<Attribute> make(String name, double def, double min, double max) {
        // These holders are direct, not registry entries as in Minecraft.
        return Holder.direct(new Attribute("attribute.name." + name, def, min, max));
    }
    private Attributes() {}
}
