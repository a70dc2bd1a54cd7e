/*
 * Records a mob's assignment to a ship: the ship's UUID, a standing position and yaw, a role code
 * and an aboard flag. set fills every field from a vehicle, vessel resolves the UUID to a live
 * loaded entity on each call, and save and load persist the fields under a DeckPost child.
 */
package com.torrolor.seas.ship;

import com.torrolor.vessels.vehicle.Vehicle;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A mob's post on a ship: which ship, where and facing which way, in which role, and whether it is aboard.
 */
public final class DeckPost {
    /** The ship the post is on. */
    public @Nullable UUID ship;

    /**
     * Position is stored as float; set narrows the doubles it is given.
     */
    public float x, y, z, yaw;

    public int role;      // one of HAND, GUNNER, HELM
    public boolean aboard; // cleared when the mob leaves the ship

    public static final int HAND = 0, GUNNER = 1, HELM = 2;

    /**
     * Always marks the mob as aboard, whatever it was before.
     */
    public void set(Vehicle v, double x, double y, double z, float yaw, int role) {
        this.ship = v.getUUID();
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        this.yaw = yaw;
        this.role = role;
        this.aboard = true;
    }

    /** The ship this points at, if it is loaded and alive. */
    public @Nullable Vehicle vessel(ServerLevel level) {
        if (ship == null) return null;
        Entity e = level.getEntity(ship);
        // Null when the entity is not loaded, is dead, or is not a Vehicle.
        return e instanceof Vehicle v && v.isAlive() ? v : null;
    }

    public void leave(Mob m) {
        // Only the flag changes; ship and position stay, so vessel can still find the ship.
        aboard = false;
    }

    public void save(ValueOutput out) {
        // With no ship nothing is written, so a later load finds no child and leaves every field
        // untouched.
        if (ship == null) return; // no ship, nothing to save
        ValueOutput o = out.child("DeckPost");
        o.putString("Ship", ship.toString());
        o.putFloat("X", x);
        o.putFloat("Y", y);
        o.putFloat("Z", z);
        o.putFloat("Yaw", yaw);
        o.putInt("Role", role);
        o.putBoolean("Aboard", aboard);
    }

    public void load(ValueInput in) {
        in.child("DeckPost").ifPresent(o -> {
            // A missing or malformed Ship string makes fromString throw, which leaves ship null
            // while the other fields still load.
            try { ship = UUID.fromString(o.getStringOr("Ship", "")); }
            catch (IllegalArgumentException e) { ship = null; }
            x = o.getFloatOr("X", 0F);
            y = o.getFloatOr("Y", 0F);
            z = o.getFloatOr("Z", 0F);
            yaw = o.getFloatOr("Yaw", 0F);
            role = o.getIntOr("Role", 0);
            // Missing values fall back to zero or false; role 0 is HAND.
            aboard = o.getBooleanOr("Aboard", false);
        });
    }
}
