// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core.component;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/**
 * Each type here holds only a name, with no codec and no registry entry, unlike the host's
 * component types.
 */
public final class DataComponents {
    public static final DataComponentType<net.minecraft.world.item.equipment.Equippable> EQUIPPABLE = new DataComponentType<>("equippable");
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
    public static final DataComponentType<Rarity> RARITY = new DataComponentType<>("rarity");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>("attribute_modifiers");
    public static final DataComponentType<Weapon> WEAPON = new DataComponentType<>("weapon");
    public static final DataComponentType<DyeColor> BASE_COLOR = new DataComponentType<>("base_color");
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = new DataComponentType<>("banner_patterns");
    private DataComponents() {}
}
