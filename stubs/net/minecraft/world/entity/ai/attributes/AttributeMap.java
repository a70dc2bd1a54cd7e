// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/** The attribute instances of one entity, created from its supplier's base values. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();
    public AttributeMap(AttributeSupplier supplier) {
        for (var e : supplier.values().entrySet()) instances.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
    }
    /** Each attribute's base value under its name. */
    public void save(net.minecraft.world.level.storage.ValueOutput out) {
        for (AttributeInstance i : instances.values()) out.putDouble(i.getAttribute().value().getDescriptionId(), i.getBaseValue());
    }
    public void load(net.minecraft.world.level.storage.ValueInput in) {
        for (AttributeInstance i : instances.values()) i.setBaseValue(in.getDoubleOr(i.getAttribute().value().getDescriptionId(), i.getBaseValue()));
    }
    public AttributeInstance getInstance(Holder<Attribute> a) { return instances.get(a); }
    public boolean hasAttribute(Holder<Attribute> a) { return instances.containsKey(a); }
    public double getValue(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        return i == null ? a.value().getDefaultValue() : i.getValue();
    }
}
