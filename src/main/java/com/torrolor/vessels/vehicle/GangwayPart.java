/*
 * Makes a deck part whose collision is switched by the public active flag and which ignores every
 * damage source.
 */
package com.torrolor.vessels.vehicle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * The boarding gangway: a {@link DeckPart} that only collides while extended.
 */
public class GangwayPart extends DeckPart {

    /** Whether the gangway is extended; only then does it collide. */
    public boolean active;

    public GangwayPart(Vehicle parent) {
        super(parent, 0.0, 0.0, 0.0, 1.2F, 0.25F);
    }

    /** Collides like a deck part, but only while extended. */
    @Override
    public boolean canBeCollidedWith(@Nullable Entity collidingWith) {
        // With active false this returns false without consulting the DeckPart rule.
        return active && super.canBeCollidedWith(collidingWith);
    }

    /** The gangway cannot be damaged. */
    @Override
    public boolean hurtServer(ServerLevel hurtLevel, DamageSource source, float amount) {
        // Refusing here means DeckPart's own damage handling never runs for this part.
        return false;
    }
}
