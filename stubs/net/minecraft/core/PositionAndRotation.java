// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** A position with yaw and pitch. */
public record PositionAndRotation(Vec3 position, float yRot, float xRot) {
    /** A pose that can be overwritten in place. */
    public static final class Mutable {
        private Vec3 position = Vec3.ZERO;
        private float yRot, xRot;

        public void set(Vec3 p, float y, float x) { position = p; yRot = y; xRot = x; }
        public void set(PositionAndRotation p) { set(p.position(), p.yRot(), p.xRot()); }
        public Vec3 position() { return position; }
        public float yRot() { return yRot; }
        public float xRot() { return xRot; }
        public PositionAndRotation immutable() { return new PositionAndRotation(position, yRot, xRot); }
    }
}
