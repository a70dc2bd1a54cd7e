// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired before a living entity is knocked back; listeners may change the strength or cancel. */
public class LivingKnockBackEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private float strength;
    private final double ratioX, ratioZ;

    public LivingKnockBackEvent(LivingEntity entity, float strength, double ratioX, double ratioZ) {
        this.entity = entity;
        this.strength = strength;
        this.ratioX = ratioX;
        this.ratioZ = ratioZ;
    }

    public LivingEntity getEntity() { return entity; }
    public float getStrength() { return strength; }
    public void setStrength(float s) { strength = s; }
    public double getRatioX() { return ratioX; }
    public double getRatioZ() { return ratioZ; }
}
