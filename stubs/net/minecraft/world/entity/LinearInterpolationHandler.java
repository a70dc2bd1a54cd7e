// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.util.Mth;

/** Moves an entity a fixed share of the way to the received pose each tick. */
public class LinearInterpolationHandler extends AbstractInterpolationHandler {
    private final PositionAndRotation.Mutable data = new PositionAndRotation.Mutable();
    private int left;

    protected LinearInterpolationHandler(Entity entity, int steps) { super(entity, steps); }

    public static LinearInterpolationHandler create(Entity entity, int steps) { return new LinearInterpolationHandler(entity, steps); }

    @Override protected PositionAndRotation.Mutable interpolationData() { return data; }

    @Override
    protected void startInterpolating(PositionPath path, float yRot, float xRot) {
        data.set(path.endPosition(), yRot, xRot);
        left = steps;
    }

    @Override
    protected void doInterpolate() {
        double t = 1.0 / left;
        entity.setPos(entity.position().lerp(data.position(), t));
        entity.setYRot(entity.getYRot() + (float) (Mth.wrapDegrees(data.yRot() - entity.getYRot()) * t));
        entity.setXRot(entity.getXRot() + (float) ((data.xRot() - entity.getXRot()) * t));
        left--;
    }

    @Override public boolean hasActiveInterpolation() { return left > 0; }
    @Override public void cancel() { left = 0; }
}
