/*
 * Eleven sound events are declared through one deferred register that Vessels attaches to the mod
 * bus; each holder is made while the class loads and yields its SoundEvent only after registration
 * has run.
 */
package com.torrolor.vessels;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's sound events, registered under the mod namespace.
 */
public final class VSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, Vessels.MODID);

    /**
     * SOUNDS must stay declared above these holders: static fields initialize top to bottom, so
     * reg would otherwise call register on a null field.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HULL        = reg("vessel.hull");
    public static final DeferredHolder<SoundEvent, SoundEvent> WAKE        = reg("vessel.wake");
    public static final DeferredHolder<SoundEvent, SoundEvent> BURNER      = reg("vessel.burner");
    public static final DeferredHolder<SoundEvent, SoundEvent> PROP        = reg("vessel.prop");
    public static final DeferredHolder<SoundEvent, SoundEvent> WIND        = reg("vessel.wind");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHEELS      = reg("vessel.wheels");
    public static final DeferredHolder<SoundEvent, SoundEvent> CANNON      = reg("vessel.cannon");
    public static final DeferredHolder<SoundEvent, SoundEvent> HULL_HIT    = reg("vessel.hull_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> BELL        = reg("vessel.bell");
    public static final DeferredHolder<SoundEvent, SoundEvent> STEAM       = reg("vessel.steam");
    public static final DeferredHolder<SoundEvent, SoundEvent> PLANE_GUN   = reg("vessel.plane_gun");

    private VSounds() {}

    /**
     * The same name serves as both the registry path and the event id, so "vessel.hull" yields
     * aoso_vessels:vessel.hull for both; a variable-range event's hearing distance grows with the
     * volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> reg(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(Vessels.id(name)));
    }
}
