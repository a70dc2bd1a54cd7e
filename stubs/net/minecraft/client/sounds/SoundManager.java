// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;

/** Plays sounds: here it keeps the ticking ones and ticks them until they stop. */
public class SoundManager {
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void play(AbstractTickableSoundInstance s) { playing.add(s); }
    public List<AbstractTickableSoundInstance> playing() { return playing; }

    public void tick() {
        for (AbstractTickableSoundInstance s : List.copyOf(playing)) s.tick();
        playing.removeIf(AbstractTickableSoundInstance::isStopped);
    }
}
