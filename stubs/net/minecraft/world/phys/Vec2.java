// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.phys;

/** A 2D vector of floats. */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0, 0);
    public final float x, y;

    public Vec2(float x, float y) { this.x = x; this.y = y; }

    public float lengthSquared() { return x * x + y * y; }
}
