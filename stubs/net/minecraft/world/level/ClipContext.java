// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** A ray to trace through blocks, and whether fluids stop it. */
public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {

    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
