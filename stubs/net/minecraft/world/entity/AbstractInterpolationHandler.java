// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Keeps the received pose and leaves the stepping to subclasses. */
public abstract class AbstractInterpolationHandler implements InterpolationHandler {
    protected final Entity entity;
    protected final int steps;

    protected AbstractInterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = steps;
    }

    protected abstract PositionAndRotation.Mutable interpolationData();
    protected abstract void startInterpolating(PositionPath path, float yRot, float xRot);
    protected abstract void doInterpolate();

    @Override public PositionAndRotation target() { return interpolationData().immutable(); }

    @Override
    public boolean interpolateTo(@Nullable PositionPath position, float yRot, float xRot, boolean hasRotation) {
        if (position == null) return false;
        startInterpolating(position, hasRotation ? yRot : entity.getYRot(), hasRotation ? xRot : entity.getXRot());
        return true;
    }

    @Override public void interpolate() { if (hasActiveInterpolation()) doInterpolate(); }
    @Override public void applyPredictedMovement(Vec3 delta) { entity.setPos(entity.position().add(delta)); }
}
