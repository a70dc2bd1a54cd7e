// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

/** The plain arrow. */
public class Arrow extends AbstractArrow {
    public static final EntityType<Arrow> TYPE = EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC)
            .sized(0.5F, 0.5F).build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("arrow")));

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }
}
