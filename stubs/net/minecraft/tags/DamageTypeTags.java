// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_explosion"));

    static {
        IS_EXPLOSION.add(new DamageType("explosion"));
    }

    private DamageTypeTags() {}
}
