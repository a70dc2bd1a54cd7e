// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** The overlay being drawn; this host keeps the text lines so they can be read. */
public class GuiGraphicsExtractor {
    private final int height;
    private final List<String> lines = new ArrayList<>();

    public GuiGraphicsExtractor(int height) { this.height = height; }

    public int guiHeight() { return height; }
    public int guiWidth() { return height * 16 / 9; }
    public void centeredText(Font font, Component text, int x, int y, int color) { lines.add(text.getString()); }
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { lines.add(text.getString()); }
    public List<String> lines() { return lines; }
}
