// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client;

import org.jspecify.annotations.Nullable;

/** The client's screens and overlay; this host opens no screen and never hides the overlay. */
public class Gui {
    public final Hud hud = new Hud();

    public @Nullable Object screen() { return null; }

    /** The in-game overlay. */
    public static class Hud {
        public boolean isHidden() { return false; }
    }
}
