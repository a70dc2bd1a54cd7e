/*
 * Checks ladder geometry in two ways: how one ladder turns a position along it into a standing
 * height, and that the castled hull kinds each get one ladder from the main deck up to the castle
 * while the cog gets none.
 */
package com.torrolor.vessels.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.vessels.vehicle.VehicleKind;
import org.junit.jupiter.api.Test;

class LaddersTest {
    @Test
    void standingHeightTakesTheHighestStepUnderfootThenTheHeadLevel() {
        // The assertions read this ladder against three step entries: a position before all of
        // them expects 0.0, at 0.5 it expects 0.4, the highest entry not above it, and past the
        // last entry it expects 0.8.
        var l = new Ladders.Ladder(0, 0, 1, 0.6, new double[] {0.2, 0.4, 0.6}, 0.0, 0.8);
        assertEquals(0.0, l.height(-1.0), 1e-9);
        assertEquals(0.4, l.height(0.5), 1e-9);
        assertEquals(0.8, l.height(1.5), 1e-9);
    }

    @Test
    void aCastledHullHasOneLadderRisingFromItsMainDeckToTheCastleAndAFlatHullNone() {
        for (VehicleKind k : new VehicleKind[] {VehicleKind.GALLEON, VehicleKind.BRIGANTINE}) {
            var ls = Ladders.of(k);
            assertEquals(1, ls.size(), k.name());
            var l = ls.get(0);
            // The expected foot is read from the kind's DeckMap, so the ladder and the deck map
            // must agree on the main deck height to within 1e-5.
            float main = com.torrolor.seas.ship.DeckMap.of(k).mainDeck();
            assertEquals(3, l.steps(), k.name());
            assertEquals(-1, l.dir(), k.name()); // rises astern, to the stern castle
            assertEquals(0.6, l.tread(), 1e-6, k.name());
            assertEquals(main, l.foot(), 1e-5, k.name());
            assertEquals(main + 2, l.head(), 1e-5, k.name());
            assertEquals(main + 2, k.seats[0].y, 1e-5, k.name()); // the helm is on the castle
        }
        // A flat hull such as the cog yields an empty list rather than null.
        assertTrue(Ladders.of(VehicleKind.COG).isEmpty());
    }
}
