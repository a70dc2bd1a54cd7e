// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Smooths an entity toward poses received from the server. */
public interface InterpolationHandler {
    InterpolationHandler NO_OP = new InterpolationHandler() {
        @Override public PositionAndRotation target() { return new PositionAndRotation(Vec3.ZERO, 0, 0); }
        @Override public boolean interpolateTo(@Nullable PositionPath p, float yRot, float xRot, boolean hasRotation) { return false; }
        @Override public void interpolate() {}
        @Override public void applyPredictedMovement(Vec3 delta) {}
        @Override public boolean hasActiveInterpolation() { return false; }
        @Override public void cancel() {}
    };

    PositionAndRotation target();
    boolean interpolateTo(@Nullable PositionPath position, float yRot, float xRot, boolean hasRotation);
    void interpolate();
    void applyPredictedMovement(Vec3 delta);
    boolean hasActiveInterpolation();
    void cancel();
}
