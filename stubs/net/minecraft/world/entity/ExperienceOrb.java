// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A drop of experience worth some points. */
public class ExperienceOrb extends Entity {
    public static final EntityType<ExperienceOrb> TYPE = EntityType.Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("experience_orb")));
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(TYPE, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }
}
