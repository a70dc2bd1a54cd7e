// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

import java.util.function.Consumer;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;

/** An item kind; holds the default components its properties set. */
public class Item implements ItemLike {
    public final Map<DataComponentType<?>, Object> components;
    private String descriptionId;

    public Item(Properties p) {
        this.components = new HashMap<>(p.components);
        this.descriptionId = p.descriptionId;
    }

    public Item asItem() { return this; }

    /**
     * Without setId this stub falls back to "item.unknown", whereas the real Item constructor
     * throws because no id was set.
     */
    public String getDescriptionId() { return descriptionId == null ? "item.unknown" : descriptionId; }

    public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext ctx) { return net.minecraft.world.InteractionResult.PASS; }

    /** What the player looks at within five blocks. */
    protected static net.minecraft.world.phys.BlockHitResult getPlayerPOVHitResult(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.level.ClipContext.Fluid fluid) {
        var eye = player.getEyePosition();
        // The reach is fixed at five blocks here, whereas the real method uses the player's block
        // interaction range.
        return level.clip(new net.minecraft.world.level.ClipContext(eye, eye.add(player.getLookAngle().scale(5.0)), net.minecraft.world.level.ClipContext.Block.OUTLINE, fluid, player));
    }

    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> tip, TooltipFlag flag) {}

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        public net.minecraft.world.entity.EntityType<?> spawnEgg;

        public Properties spawnEgg(net.minecraft.world.entity.EntityType<?> type) { spawnEgg = type; return this; }
        public final Map<DataComponentType<?>, Object> components = new HashMap<>();
        public String descriptionId;
        public ArmorMaterial armorMaterial;
        public ArmorType armorType;
        public ToolMaterial toolMaterial;

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
        public Properties attributes(ItemAttributeModifiers m) { return component(DataComponents.ATTRIBUTE_MODIFIERS, m); }
        public Properties rarity(Rarity r) { return component(DataComponents.RARITY, r); }
        public Properties stacksTo(int n) { return component(DataComponents.MAX_STACK_SIZE, n); }
        public Properties durability(int n) { return component(DataComponents.MAX_DAMAGE, n); }
        public Properties setId(net.minecraft.resources.ResourceKey<Item> key) {
            descriptionId = "item." + key.location().getNamespace() + "." + key.location().getPath().replace('/', '.');
            return this;
        }
        /**
         * Sword and axe set the same durability and attribute components here; the real ones also
         * add a tool component with their own mining rules.
         */
        public Properties sword(ToolMaterial m, float damage, float speed) { return tool(m, damage, speed); }
        public Properties axe(ToolMaterial m, float damage, float speed) { return tool(m, damage, speed); }
        private Properties tool(ToolMaterial m, float damage, float speed) {
            toolMaterial = m;
            durability(m.durability());
            return attributes(ItemAttributeModifiers.builder()
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE,
                            new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                                    net.minecraft.resources.Identifier.withDefaultNamespace("base_attack_damage"),
                                    damage + m.attackDamageBonus(),
                                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                            net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND)
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED,
                            new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                                    net.minecraft.resources.Identifier.withDefaultNamespace("base_attack_speed"),
                                    speed, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE),
                            net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND)
                    .build());
        }
        public Properties useBlockDescriptionPrefix() {
            // This only rewrites an id that setId has already set, so calling it before setId does
            // nothing, whereas the real flag works in either order.
            if (descriptionId != null) descriptionId = descriptionId.replaceFirst("^item\\.", "block.");
            return this;
        }
        public Properties humanoidArmor(ArmorMaterial m, ArmorType t) {
            armorMaterial = m;
            armorType = t;
            stacksTo(1);
            net.minecraft.world.entity.EquipmentSlot slot = switch (t) {
                case HELMET -> net.minecraft.world.entity.EquipmentSlot.HEAD;
                case LEGGINGS -> net.minecraft.world.entity.EquipmentSlot.LEGS;
                case BOOTS -> net.minecraft.world.entity.EquipmentSlot.FEET;
                default -> net.minecraft.world.entity.EquipmentSlot.CHEST;
            };
            component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new net.minecraft.world.item.equipment.Equippable(slot, java.util.Optional.of(m.assetId())));
            // the material's armour and knockback resistance, worn in that slot (the plain damage rule has no toughness)
            var id = net.minecraft.resources.Identifier.withDefaultNamespace("armor." + t.name().toLowerCase(java.util.Locale.ROOT));
            var group = net.minecraft.world.entity.EquipmentSlotGroup.valueOf(slot.name());
            var add = net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE;
            attributes(ItemAttributeModifiers.builder()
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR, new net.minecraft.world.entity.ai.attributes.AttributeModifier(id, m.defense().getOrDefault(t, 0), add), group)
                    .add(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE, new net.minecraft.world.entity.ai.attributes.AttributeModifier(id, m.knockbackResistance(), add), group)
                    .build());
            return durability(t.getDurability(m.durability()));
        }
    }
}
