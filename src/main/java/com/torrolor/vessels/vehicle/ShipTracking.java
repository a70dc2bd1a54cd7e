/*
 * Smooths a vehicle's position and yaw on the client between network updates that carry a pose but
 * no velocity. startInterpolating stores each received pose in told and raises fresh. The next
 * doInterpolate uses the distance and tick count since the previous update to estimate per-tick
 * velocity and yaw rate. Each tick the entity then coasts along that estimate while being pulled
 * 30% of the way toward a point projected ahead of the received pose. vel, yawRate, lastNews and
 * sinceNews carry this state across ticks, and cancel or a far jump clears the history.
 */
package com.torrolor.vessels.vehicle;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AbstractInterpolationHandler;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.phys.Vec3;

/** 载具的客户端插值：网络包只带位置和朝向，没有速度。两包之间用估出的速度和转速往前推一段，再往收到的位置收拢。 */
final class ShipTracking extends AbstractInterpolationHandler {
    private final PositionAndRotation.Mutable told = new PositionAndRotation.Mutable();
    private Vec3 vel = Vec3.ZERO;
    private float yawRate;
    private Vec3 lastNews;
    private float lastNewsYaw;
    private int sinceNews;
    private float gap = 1;
    private boolean fresh;
    private boolean active;

    ShipTracking(Entity e) { super(e, 3); }

    @Override
    protected PositionAndRotation.Mutable interpolationData() { return told; }

    @Override
    protected void startInterpolating(PositionPath p, float yaw, float pitch) {
        Vec3 pos = p.endPosition();
        told.set(pos, yaw, pitch);
        fresh = true;
        active = true;
        // Beyond 32 blocks the entity is snapped to the new pose and the estimate is dropped, so
        // the next update does not derive a huge velocity from the old position.
        if (entity.position().distanceToSqr(pos) > 32 * 32) {
            entity.setPos(pos);
            entity.setYRot(yaw);
            entity.setXRot(pitch);
            vel = Vec3.ZERO;
            yawRate = 0;
            lastNews = null;
        }
    }

    @Override
    protected void doInterpolate() {
        if (fresh) {
            fresh = false;
            Vec3 in = told.position();
            int span = Math.max(1, sinceNews);
            // Example: updates 3 ticks apart that move 3 blocks on x give v = (1,0,0), vel moves
            // 60% toward it, and gap goes from 1 to 1.6. Samples 40 or more ticks apart are not
            // used.
            if (lastNews != null && sinceNews < 40) {
                Vec3 v = in.subtract(lastNews).scale(1.0 / span);
                float yawRatePerTick = Mth.wrapDegrees(told.yRot() - lastNewsYaw) / span;
                // A speed of 3 blocks per tick or more, or a turn of 30 degrees per tick or more,
                // counts as a jump and leaves vel and yawRate unchanged.
                if (v.lengthSqr() < 9 && Math.abs(yawRatePerTick) < 30) {
                    vel = vel.lerp(v, 0.6);
                    yawRate = Mth.lerp(0.6f, yawRate, yawRatePerTick);
                }
                gap = Mth.lerp(0.3f, gap, span);
            }
            lastNews = in;
            lastNewsYaw = told.yRot();
            sinceNews = 0;
        }
        sinceNews++;
        // 太久没包，速度慢慢衰减，别一直冲
        if (sinceNews > gap * 1.5f + 2) {
            vel = vel.scale(0.5);
            yawRate *= 0.5f;
        }
        float ahead = Math.min(sinceNews, gap + 1); // 别推测到很远的地方
        Vec3 aim = told.position().add(vel.scale(ahead));
        Vec3 coast = entity.position().add(vel);
        Vec3 next = coast.add(aim.subtract(coast).scale(0.3));
        float yaw = entity.getYRot() + yawRate;
        float aimYaw = told.yRot() + yawRate * ahead;
        yaw += Mth.wrapDegrees(aimYaw - yaw) * 0.3f;
        float pitch = Mth.lerp(0.3f, entity.getXRot(), told.xRot());
        entity.setPos(next);
        entity.setYRot(yaw);
        entity.setXRot(pitch);
        // Stops only after more than 60 ticks without an update, and only once the entity sits
        // within 0.001 block of the received position.
        if (sinceNews > 60 && next.distanceToSqr(told.position()) < 1e-6) active = false;
    }

    @Override
    public boolean hasActiveInterpolation() { return active; }

    @Override
    public void cancel() {
        active = false;
        vel = Vec3.ZERO;
        yawRate = 0;
        lastNews = null;
    }
}
