// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/** Fired on a mod's bus to collect its key bindings. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keys = new ArrayList<>();
    private final List<KeyMapping.Category> categories = new ArrayList<>();

    public void register(KeyMapping key) { keys.add(key); }
    public void registerCategory(KeyMapping.Category c) { categories.add(c); }
    public List<KeyMapping> keys() { return keys; }
}
