// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.gui;

/** Text metrics; every glyph is six pixels wide here. */
public class Font {
    public int width(String s) { return s.length() * 6; }
}
