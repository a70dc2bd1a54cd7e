/*
 * A shared contract for mobs that stand a ship's deck. SeasClient reads variant, syncedShip and
 * walk from it, while MerchantCaptain backs the ship, spot and facing values with synced entity
 * data and keeps its own DeckPost and DeckWalk.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.ship.DeckPost;
import com.torrolor.seas.ship.DeckWalk;
import com.torrolor.vessels.vehicle.DeckWalker;

import org.joml.Vector3fc;

/**
 * Folk that stand a ship's deck. Each holds a {@link DeckPost} and a
 * {@link DeckWalk}, and carries its ship, deck spot and facing as
 * synced data.
 */
public interface Crewman extends DeckWalker {
    DeckPost post();

    DeckWalk walk();

    /** The skin this one wears. */
    int variant();

    /** -1 when not on a ship. Reads synced data. */
    int syncedShip();

    /** Where it stands on that ship's deck. */
    Vector3fc syncedSpot();

    /** Which way it faces on the deck. */
    float syncedFace();

    /** Sets the synced ship, deck spot and facing. */
    void shipSync(int shipId, Vector3fc spot, float face);
}
