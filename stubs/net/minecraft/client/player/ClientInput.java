// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

/** What the player's movement keys ask for. */
public class ClientInput {
    private Vec2 move = Vec2.ZERO;
    public boolean jumping, shiftKeyDown;
    public Input keyPresses = Input.EMPTY;

    /** Which movement keys are held. */
    public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift, boolean sprint) {
        public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
    }

    public Vec2 getMoveVector() { return move; }
    public void setMoveVector(Vec2 v) { move = v; }
}
