// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core.component;

/** A typed key for a stack component. */
public final class DataComponentType<T> {
    private final String name;
    public DataComponentType(String name) { this.name = name; }
    public String toString() { return name; }
}
