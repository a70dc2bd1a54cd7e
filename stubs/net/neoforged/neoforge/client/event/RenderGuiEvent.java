// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.Event;

/** The in-game overlay being drawn. */
public abstract class RenderGuiEvent extends Event {
    private final GuiGraphicsExtractor graphics;
    private final DeltaTracker partialTick;

    protected RenderGuiEvent(GuiGraphicsExtractor graphics, DeltaTracker partialTick) {
        this.graphics = graphics;
        this.partialTick = partialTick;
    }

    public GuiGraphicsExtractor getGuiGraphics() { return graphics; }
    public DeltaTracker getPartialTick() { return partialTick; }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphicsExtractor graphics, DeltaTracker partialTick) { super(graphics, partialTick); }
    }
}
