/*
 * A clickable part entity attached to a Vehicle, built from a float array holding a local x/y/z
 * offset, a facing, and optional type, index and extra station height. It has no physics, blocks
 * nothing and is never saved, and its hitbox size depends on its type. Right-clicks go first to
 * the parent's caravanTrade, then on the server they open fuel or the hold, or mount a station or
 * the driver seat. Damage and pick results go to the parent.
 */
package com.torrolor.vessels.vehicle;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

import org.jspecify.annotations.Nullable;

/** A right-click target on a vehicle. type 1 and 6 open the fuel, 2 mounts station
 *  {@code index}, 3 mounts the driver seat, any other type opens the hold. */
public class CargoPart extends PartEntity<Vehicle> {
    public final double localX;
    public final double localY;
    public final double localZ;
    public final float face;
    public final int type;
    public final int index;
    private final EntityDimensions size;
    private static final EntityDimensions SIZE = EntityDimensions.scalable(1.3f, 1.25f);

    public static final int TEAM = 3;
    public static final int BOOT = 5;
    public static final int HOPPER = 6;

    public CargoPart(Vehicle parent, float[] c) {
        super(parent);
        localX = c[0];
        localY = c[1];
        localZ = c[2];
        face = c[3];
        // Missing entries default to 0, so a four-value array gives type 0, which opens the hold,
        // and index 0. The int cast truncates, so 2.9f becomes 2.
        type = c.length > 4 ? (int) c[4] : 0;
        index = c.length > 5 ? (int) c[5] : 0;
        // stations may be made taller by an optional seventh value
        size = type == 2 ? EntityDimensions.scalable(0.9f, 1.0f + (c.length > 6 ? c[6] : 0f))
                : type == 3 ? EntityDimensions.scalable(2.4f, 1.9f) : SIZE;
        // The dimensions are refreshed here because size was still unset when the superclass
        // constructor ran.
        refreshDimensions();
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // size is still null if this is called during the superclass constructor, so the shared
        // SIZE is used until then.
        return size == null ? SIZE : size;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity collidingWith) {
        // The part takes clicks but never blocks movement.
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 interactAt) {
        // A non-null trade result ends the interaction before any type dispatch, and this happens
        // on both sides.
        InteractionResult trade = getParent().caravanTrade(player, hand);
        if (trade != null) {
            return trade;
        }
        if (!level().isClientSide()) {
            if (getParent().sinking()) {
                // while sinking only the hold can still be opened
                if (type == 1 || type == HOPPER || type == 2 || type == 3) {
                    return InteractionResult.SUCCESS;
                }
                getParent().openHold(player);
            } else {
                if (type == 1 || type == HOPPER) {
                    getParent().openFuel(player);
                } else if (type == 2) {
                    getParent().mountStation(player, index);
                } else if (type == 3) {
                    getParent().mountDriver(player);
                } else {
                    getParent().openHold(player);
                }
            }
        }
        // SUCCESS is also returned on the client, where no action runs.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean hurtServer(ServerLevel hurtLevel, DamageSource source, float amount) {
        // damage goes to the vehicle
        return !isInvulnerableToBase(source) && getParent().hurtOrSimulate(source, amount);
    }

    @Override
    public boolean is(Entity other) {
        // The parent counts as the same entity, so any check with is() against the vehicle also
        // matches its parts.
        return this == other || getParent() == other;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return false;
    }

    @Override
    public void kill(ServerLevel killLevel) {
    }

    @Override
    public boolean shouldBeSaved() {
        // The part is never written to the world save.
        return false;
    }

    @Override
    public ItemStack getPickResult() {
        return getParent().getPickResult();
    }
}
