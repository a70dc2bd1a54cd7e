// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The registries of the running host, looked up by their key. */
public final class BuiltInRegistries {
    private static final Map<Identifier, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<SoundEvent> SOUND_EVENT = of(Registries.SOUND_EVENT);
    public static final Registry<Block> BLOCK = of(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = of(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = of(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = of(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = of(Registries.CREATIVE_MODE_TAB);

    /**
     * Any key gets a new empty registry on first use and the same one after that, while the host
     * has a fixed set instead.
     */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.location(), k -> new Registry<>(key));
    }

    private BuiltInRegistries() {}
}
