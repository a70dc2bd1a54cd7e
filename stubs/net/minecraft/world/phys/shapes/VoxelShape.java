// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

/** A block's collision shape: one box in block-local units, or nothing. */
public final class VoxelShape {
    private final @Nullable AABB box;

    VoxelShape(@Nullable AABB box) { this.box = box; }

    public boolean isEmpty() { return box == null; }
    public @Nullable AABB box() { return box; }

    public double max(Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return switch (axis) { case X -> box.maxX; case Y -> box.maxY; case Z -> box.maxZ; };
    }
}
