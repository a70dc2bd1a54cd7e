// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.phys;

/** Where a ray or projectile hit, if anything. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 getLocation() { return location; }
    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
