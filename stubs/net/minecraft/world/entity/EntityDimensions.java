// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, float eyeHeight) {
    public net.minecraft.world.phys.AABB makeBoundingBox(net.minecraft.world.phys.Vec3 at) {
        return new net.minecraft.world.phys.AABB(at.x - width / 2, at.y, at.z - width / 2, at.x + width / 2, at.y + height, at.z + width / 2);
    }

    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F); }
}
