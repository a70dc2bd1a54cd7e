// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jspecify.annotations.Nullable;

/** Makes the kinds of damage the mods deal. */
public class DamageSources {
    public DamageSource generic() { return new DamageSource("generic"); }
    public DamageSource fall() { return new DamageSource("fall"); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource("explosion", direct, causing); }
    public DamageSource mobProjectile(Entity projectile, @Nullable LivingEntity shooter) { return new DamageSource("mob_projectile", projectile, shooter); }
    public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource("mob", attacker); }
    public DamageSource playerAttack(net.minecraft.world.entity.player.Player attacker) { return new DamageSource("player", attacker); }
}
