// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Turns a mob's head toward what it was told to look at. */
public class LookControl {
    private final Mob mob;
    private @Nullable Vec3 at;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(double x, double y, double z) { at = new Vec3(x, y, z); }
    public void setLookAt(Entity e) { setLookAt(e.getX(), e.getEyePosition().y, e.getZ()); }
    public void setLookAt(Entity e, float yawSpeed, float pitchSpeed) { setLookAt(e); }
    public boolean isLookingAtTarget() { return at != null; }

    public void tick() {
        if (at == null) return;
        float yaw = (float) (Mth.atan2(at.z - mob.getZ(), at.x - mob.getX()) * Mth.RAD_TO_DEG) - 90.0F;
        mob.setYHeadRot(yaw);
        at = null;
    }
}
