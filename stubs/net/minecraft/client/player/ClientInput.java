// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

/** What the player's movement keys ask for. */
public class ClientInput {
    public boolean jumping, shiftKeyDown;
    public Input keyPresses = Input.EMPTY;

    /** Which movement keys are held. */
    public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift, boolean sprint) {
        public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
    }

    /** Sideways (left positive) and forward, from the movement keys held. */
    public Vec2 getMoveVector() {
        return new Vec2((keyPresses.left() ? 1 : 0) - (keyPresses.right() ? 1 : 0), (keyPresses.forward() ? 1 : 0) - (keyPresses.backward() ? 1 : 0));
    }
}
