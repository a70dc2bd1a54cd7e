/*
 * Plays looping sounds for vessels near the player, at most one loop per vessel and sound event.
 * Every ten game ticks, tick scans rendered entities and keepFor asks keep for the loops that
 * vessel's medium calls for. keep skips any key that already has a live loop and any sound whose
 * level is at or below 0.01. Each Loop then reads its pitch and level functions every tick, eases
 * its volume toward that level, follows the vessel, and removes itself from the shared PLAYING map
 * once silent.
 */
package com.torrolor.vessels.client;

import com.torrolor.vessels.VSounds;
import com.torrolor.vessels.vehicle.Vehicle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Looping vessel sounds, one per vessel and sound, started from the client tick
 *  for vessels near the player and faded out when no longer wanted. */
public final class VLoops {
    private VLoops() {}

    /**
     * Keyed by entity id and sound event, so a vessel can carry several loops but only one of each
     * sound.
     */
    private record Key(int vessel, SoundEvent sound) {}

    private static final Map<Key, Loop> PLAYING = new HashMap<>();
    // Distance within which vessel loops are started.
    private static final double HEAR = 56;

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()) return;
        if (mc.level.getGameTime() % 10 != 0) return;   // checked every ten ticks
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof Vehicle v)) continue;
            // Loops start only within HEAR blocks, but Loop.tick fades them only beyond about 61
            // blocks (HEAR squared times 1.2), leaving a margin near the edge.
            if (v.distanceToSqr(mc.player) >= HEAR * HEAR) continue;
            keepFor(v);
        }
    }

    public static void clear() {
        PLAYING.values().forEach(Loop::end);
        PLAYING.clear();
    }

    private static double speed(Vehicle v) {
        // Horizontal distance moved since the last tick, as a share of the kind's maxSpeed,
        // clamped to 0..1. The 0.05 floor avoids dividing by a zero maxSpeed. Moving 0.3 with
        // maxSpeed 0.6 gives 0.5.
        double s = Math.hypot(v.getX() - v.xo, v.getZ() - v.zo);
        return Mth.clamp(s / Math.max(0.05, v.kind.maxSpeed), 0, 1);
    }

    private static boolean lit(Vehicle v) {
        // When this is false, engine loops get level 0, so keep does not start them and running
        // ones fade out.
        return v.fuel() > 0 || v.getControllingPassenger() != null;
    }

    private static void keepFor(Vehicle v) {
        switch (v.kind.medium) {
            case WATER -> {
                keep(v, VSounds.HULL.get(), x -> 0.6 + 0.4 * speed(x),
                     x -> 0.25 + 0.45 * speed(x) + Math.min(0.3, Math.abs(x.roll) / 20.0));
                keep(v, VSounds.WAKE.get(), x -> 0.85 + 0.3 * speed(x),
                     x -> 0.9 * Math.pow(speed(x), 0.8));
                keep(v, VSounds.WIND.get(), x -> 0.9,
                     x -> 0.35 * speed(x));
            }
            case AIR -> {
                if (v.kind.winged())
                    keep(v, VSounds.STEAM.get(), x -> 0.55 + 0.9 * Math.abs(x.throttle()),
                            x -> lit(x) ? 0.35 + 0.45 * Math.abs(x.throttle()) : 0);
                else
                    keep(v, VSounds.BURNER.get(), x -> 0.9 + 0.15 * Math.abs(x.throttle()),
                            x -> lit(x) ? 0.3 + 0.5 * Math.abs(x.throttle()) : 0);
                keep(v, VSounds.PROP.get(), x -> 0.6 + 0.7 * Math.abs(x.throttle()),
                        x -> lit(x) ? 0.15 + 0.6 * Math.abs(x.throttle()) : 0);
                keep(v, VSounds.WIND.get(), x -> 0.85 + 0.3 * speed(x),
                        x -> 0.12 + 0.55 * speed(x) + Mth.clamp((x.getY() - 100) / 300.0, 0, 0.2));
            }
            default -> keep(v, VSounds.WHEELS.get(), x -> 0.8 + 0.4 * speed(x),
                    x -> 0.85 * Math.pow(speed(x), 0.7));
        }
    }

    private static void keep(Vehicle v, SoundEvent sound, ToDoubleFunction<Vehicle> pitch, ToDoubleFunction<Vehicle> level) {
        Key k = new Key(v.getId(), sound);
        Loop l = PLAYING.get(k);
        // A stopped loop is replaced: put below overwrites its entry.
        if (l != null && !l.isStopped()) return;
        if (level.applyAsDouble(v) <= .01) return;

        l = new Loop(v, sound, pitch, level, k);
        PLAYING.put(k, l);
        Minecraft.getInstance().getSoundManager().play(l);
    }

    /** Fades in and out rather than cutting, and removes itself from PLAYING once
     *  it has faded to silence. */
    private static final class Loop extends AbstractTickableSoundInstance {
        private final Vehicle v;
        private final ToDoubleFunction<Vehicle> pitchOf, level;
        private final Key key;
        private float now;

        Loop(Vehicle v, SoundEvent s, ToDoubleFunction<Vehicle> pitch, ToDoubleFunction<Vehicle> level, Key key) {
            super(s, SoundSource.NEUTRAL, RandomSource.create());
            this.v = v;
            this.pitchOf = pitch;
            this.level = level;
            this.key = key;
            // Starts silent and fades in through tick.
            this.looping = true;
            this.delay = 0;
            this.volume = 0;
            this.pitch = (float) pitch.applyAsDouble(v);
            place();
        }

        private void place() {
            Vec3 c = v.getBoundingBox().getCenter();
            x = c.x; y = c.y; z = c.z;
        }

        void end() { stop(); }

        /**
         * Lets the sound engine accept the loop while its volume is still zero.
         */
        @Override public boolean canStartSilent() { return true; }

        @Override public void tick() {
            Minecraft mc = Minecraft.getInstance();
            boolean gone = v.isRemoved() || mc.player == null || v.distanceToSqr(mc.player) > HEAR * HEAR * 1.2;
            float want = gone ? 0 : (float) Mth.clamp(level.applyAsDouble(v), 0, 1);
            // Eases toward the wanted level, slightly faster rising than falling; going from 0
            // toward 1, the first tick gives 0.06.
            now += (want - now) * (want > now ? 0.06f : 0.05f);
            this.volume = now;
            // Pitch moves a tenth of the way to its target each tick.
            this.pitch += ((float) pitchOf.applyAsDouble(v) - pitch) * 0.1f;
            place();
            // remove(key, this) drops the entry only while it still maps to this loop, so a newer
            // loop under the same key stays.
            if (want <= 0 && now < .01f) { stop(); PLAYING.remove(key, this); }
        }
    }
}
