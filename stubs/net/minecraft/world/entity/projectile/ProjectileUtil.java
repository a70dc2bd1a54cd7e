// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Hit tests and arrow making for projectiles. */
public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The first block or entity (passing the test) on the path of this tick's motion. */
    public static HitResult getHitResultOnMoveVector(Entity e, Predicate<Entity> canHit) {
        Vec3 from = e.position(), to = from.add(e.getDeltaMovement());
        HitResult hit = e.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        double best = Double.MAX_VALUE;
        EntityHitResult near = null;
        var area = e.getBoundingBox().expandTowards(e.getDeltaMovement()).inflate(1.0);
        for (Entity o : e.level().getEntities(e, area, canHit)) {
            var at = o.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isEmpty()) continue;
            double d = from.distanceToSqr(at.get());
            if (d < best) { best = d; near = new EntityHitResult(o, at.get()); }
        }
        return near != null ? near : hit;
    }

    public static InteractionHand getWeaponHoldingHand(LivingEntity e, Predicate<Item> isWeapon) {
        return isWeapon.test(e.getMainHandItem().getItem()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }

    /** An arrow leaving the mob's eyes, owned by it. */
    public static AbstractArrow getMobArrow(LivingEntity shooter, ItemStack arrow, float velocity, ItemStack weapon) {
        // This stub always makes a plain arrow and ignores the arrow and weapon stacks; Minecraft
        // builds the arrow from the given arrow item, so tipped or spectral arrows come out as
        // such.
        Arrow a = new Arrow(Arrow.TYPE, shooter.level());
        a.setPos(shooter.getX(), shooter.getEyePosition().y - 0.1, shooter.getZ());
        a.setOwner(shooter);
        a.setBaseDamage(2.0 + velocity);
        return a;
    }
}
