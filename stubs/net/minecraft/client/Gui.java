// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client;

import org.jspecify.annotations.Nullable;

/** The client's screens and overlay. */
public class Gui {
    public final Hud hud = new Hud();
    private @Nullable Object screen;

    public @Nullable Object screen() { return screen; }
    public void setScreen(@Nullable Object s) { screen = s; }

    /** The in-game overlay, which F1 hides. */
    public static class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }
        public void setHidden(boolean h) { hidden = h; }
    }
}
