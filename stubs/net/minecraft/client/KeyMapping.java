// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A key binding: held state and a count of clicks not yet consumed. */
public class KeyMapping {
    private final String name;
    private final Category category;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.category = category;
    }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public boolean isDown() { return down; }
    public boolean consumeClick() { if (clicks == 0) return false; clicks--; return true; }
    public Component getTranslatedKeyMessage() { return Component.translatable(name); }

    /** The host presses or releases the key; a press counts one click. */
    public void setDown(boolean d) { if (d && !down) clicks++; down = d; }

    /** A group of bindings in the controls screen. */
    public record Category(Identifier id) {}
}
