// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.effect;

/** A status effect kind. */
public class MobEffect {
    private final String name;

    public MobEffect(String name) { this.name = name; }

    public String name() { return name; }
}
