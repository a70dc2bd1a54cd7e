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
        private final KeyMapping key;
        private final InteractionHand hand;
        private boolean swing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping key, InteractionHand hand) {
            this.button = button;
            this.key = key;
            this.hand = hand;
        }

        public boolean isUseItem() { return button == 1; }
        public boolean isAttack() { return button == 0; }
        public boolean isPickBlock() { return button == 2; }
        public KeyMapping getKeyMapping() { return key; }
        public InteractionHand getHand() { return hand; }
        public void setSwingHand(boolean s) { swing = s; }
        public boolean shouldSwingHand() { return swing; }
    }
}
