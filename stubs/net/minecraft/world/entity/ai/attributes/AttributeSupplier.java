// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/** Default base values per attribute for an entity type. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;
    AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = Map.copyOf(values); }
    public boolean hasAttribute(Holder<Attribute> a) { return values.containsKey(a); }
    public double getBaseValue(Holder<Attribute> a) {
        Double v = values.get(a);
        // An attribute missing from the map gives its default value here, unlike Minecraft, which
        // throws.
        return v == null ? a.value().getDefaultValue() : v;
    }
    public Map<Holder<Attribute>, Double> values() { return values; }
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new HashMap<>();
        public Builder add(Holder<Attribute> a) { return add(a, a.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> a, double v) { values.put(a, v); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
