// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(MutableComponent.Kind.LITERAL, text, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(MutableComponent.Kind.TRANSLATABLE, key, args); }
    static MutableComponent keybind(String key) { return new MutableComponent(MutableComponent.Kind.KEYBIND, key, new Object[0]); }
    static MutableComponent empty() { return literal(""); }
}
