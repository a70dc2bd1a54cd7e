// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();
        public Builder add(Holder<Attribute> a, AttributeModifier m, EquipmentSlotGroup slot) {
            // Replaces an entry with the same attribute and modifier id; Minecraft's builder just
            // appends.
            entries.removeIf(e -> e.attribute().equals(a) && e.modifier().id().equals(m.id()));
            entries.add(new Entry(a, m, slot));
            return this;
        }
        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }
}
