// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** Base value plus modifiers of one attribute on one entity. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute, double base) {
        this.attribute = attribute;
        this.baseValue = base;
    }
    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double v) { baseValue = v; }
    public void addOrReplacePermanentModifier(AttributeModifier m) { modifiers.put(m.id(), m); }
    /**
     * Replaces a modifier with the same id here, unlike Minecraft, which throws when that id is
     * already present.
     */
    public void addTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); }
    public boolean removeModifier(Identifier id) { return modifiers.remove(id) != null; }
    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }
    public double getValue() {
        double v = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double r = v;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) r += v * m.amount();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) r *= 1 + m.amount();
        return attribute.value().sanitizeValue(r);
    }
}
