// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** The positions an entity passed through between two updates; the last one is where it ended. */
public record PositionPath(java.util.List<Vec3> points) {
    public PositionPath(Vec3 end) { this(java.util.List.of(end)); }

    public Vec3 endPosition() { return points.get(points.size() - 1); }
}
