// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, float range, boolean variableRange) {
    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id, 16F, true); }
    public static SoundEvent createFixedRangeEvent(Identifier id, float range) { return new SoundEvent(id, range, false); }
    /** How far a sound played at this volume is heard. */
    public float getRange(float volume) { return variableRange ? (volume > 1F ? 16F * volume : 16F) : range; }
}
