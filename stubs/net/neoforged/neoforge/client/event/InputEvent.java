// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Player input. */
public abstract class InputEvent extends Event {
    /** A use, attack or pick click about to be handled; cancel to stop it. */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private final InteractionHand hand;

        public InteractionKeyMappingTriggered(int button, KeyMapping key, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public boolean isUseItem() { return button == 1; }
        public InteractionHand getHand() { return hand; }
        /** This host swings no arms, so the choice changes nothing. */
        public void setSwingHand(boolean s) {}
    }
}
