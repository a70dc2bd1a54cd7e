// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

/** One item per dye colour, such as the banners or the wools. */
public final class ColorSet {
    private final Item white, blue;

    ColorSet(String name) {
        white = Items.make("white_" + name);
        blue = Items.make("blue_" + name);
    }

    public Item white() { return white; }
    public Item blue() { return blue; }
}
