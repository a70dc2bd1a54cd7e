// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Fired before damage is applied; listeners may change the amount. */
public class LivingIncomingDamageEvent extends net.neoforged.bus.api.Event {
    private final LivingEntity entity;
    private final DamageSource source;
    private float amount;
    public LivingIncomingDamageEvent(LivingEntity entity, DamageSource source, float amount) {
        this.entity = entity; this.source = source; this.amount = amount;
    }
    public LivingEntity getEntity() { return entity; }
    public DamageSource getSource() { return source; }
    public float getAmount() { return amount; }
    public void setAmount(float a) { amount = a; }
}
