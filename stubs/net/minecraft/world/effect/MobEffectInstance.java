// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect running on an entity for a number of ticks. */
public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
}
