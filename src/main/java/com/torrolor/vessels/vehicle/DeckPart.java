/*
 * A solid slab of a Vehicle's deck, placed by a local x/z offset with a top height and a square
 * footprint of the given width and thickness. It has no physics of its own and is never saved or
 * picked. It blocks entities other than players on the server and anything whose root vehicle is
 * the parent. Clicks go through the parent's caravanTrade before the default handling, and damage
 * and pick results go to the parent.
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

/** A solid collision part of a vehicle's deck. */
public class DeckPart extends PartEntity<Vehicle> {
    public final double localX;
    public final double localZ;
    /** top surface height in local space */
    public final double top;
    /**
     * Height is the slab thickness, the same value used as the vertical size of its dimensions.
     */
    public final double height;
    private final EntityDimensions size;

    public DeckPart(Vehicle parent, double localX, double localZ, double top, float width, float thick) {
        super(parent);
        this.localX = localX;
        this.localZ = localZ;
        this.top = top;
        this.height = thick;
        // A scalable width sets both horizontal sides, so the footprint is square.
        this.size = EntityDimensions.scalable(width, thick);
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
        return size;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity collidingWith) {
        // players collide only on the client; the vehicle's own riders never do
        if (collidingWith instanceof Player && !level().isClientSide()) {
            return false;
        }
        // getRootVehicle finds the bottom of the riding stack, so nested passengers of the parent
        // pass through too.
        if (collidingWith != null && collidingWith.getRootVehicle() == getParent()) {
            return false;
        }
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 at) {
        InteractionResult trade = getParent().caravanTrade(player, hand);
        // When caravanTrade returns null, the default PartEntity interaction is used.
        return trade != null ? trade : super.interact(player, hand, at);
    }

    @Override
    public boolean isPickable() {
        // Not pickable, so the crosshair cannot target the deck slab.
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel hurtLevel, DamageSource source, float amount) {
        // damage goes to the vehicle
        return !isInvulnerableToBase(source) && getParent().hurtOrSimulate(source, amount);
    }

    @Override
    public boolean is(Entity other) {
        // The parent counts as the same entity, as with cargo parts.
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
        return false;
    }

    @Override
    public ItemStack getPickResult() {
        return getParent().getPickResult();
    }
}
