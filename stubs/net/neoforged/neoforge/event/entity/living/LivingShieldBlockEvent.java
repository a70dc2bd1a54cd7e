// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Fired when a shield would block; listeners may change whether it blocks. */
public class LivingShieldBlockEvent extends net.neoforged.bus.api.Event {
    private final LivingEntity entity;
    private final DamageSource source;
    private final float blockedDamage;
    private boolean blocked;
    public LivingShieldBlockEvent(LivingEntity entity, DamageSource source, float blockedDamage, boolean blocked) {
        this.entity = entity; this.source = source; this.blockedDamage = blockedDamage; this.blocked = blocked;
    }
    public LivingEntity getEntity() { return entity; }
    public DamageSource getDamageSource() { return source; }
    public float getBlockedDamage() { return blockedDamage; }
    public boolean getBlocked() { return blocked; }
    public void setBlocked(boolean b) { blocked = b; }
}
