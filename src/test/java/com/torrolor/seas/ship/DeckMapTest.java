/*
 * Checks the deck map of every vehicle kind as a walking graph. From the cell nearest the middle
 * at main deck height, each cell must be reachable by a route whose steps are linked and rise or
 * fall at most STEP, ending on that cell. A second test checks flat walks on the galleon's deck
 * and the path edge cases: an index of -1 gives null and a path to the start cell is empty.
 */
package com.torrolor.seas.ship;

import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.vessels.vehicle.VehicleKind;
import org.junit.jupiter.api.Test;

/** Routing over each kind's deck cells, as crews walk them. */
class DeckMapTest {
    @Test
    void fromTheMainDeckEveryPlaceOnDeckIsReachedByLinkedStepsNoHigherThanAStep() {
        for (VehicleKind k : VehicleKind.values()) {
            DeckMap m = DeckMap.of(k);
            int start = m.nearest(0, 0, m.mainDeck());
            for (float[] cell : m.cells) {
                int to = m.nearest(cell[0], cell[1], cell[2]);
                int[] route = m.path(start, to);
                assertNotNull(route, k + " to " + to);
                int at = start;
                for (int n : route) {
                    assertTrue(m.linked(at, n), k + ": " + at + " -> " + n);
                    // The small margin lets a rise of exactly STEP pass despite float rounding.
                    assertTrue(Math.abs(m.cells[n][2] - m.cells[at][2]) <= DeckMap.STEP + 1e-6, k + ": a wall between " + at + " and " + n);
                    at = n;
                }
                assertEquals(to, at);
            }
        }
    }

    @Test
    void aWalkAlongTheMainDeckIsFlatAndOneOverTheSideIsNot() {
        DeckMap m = DeckMap.of(VehicleKind.GALLEON);
        int from = m.nearest(0, 0, m.mainDeck());
        assertTrue(m.flat(from, m.cells[from][0], m.cells[from][1], m.cells[from][0], m.cells[from][1] + 1.5));
        assertFalse(m.flat(from, m.cells[from][0], m.cells[from][1], m.cells[from][0] + m.reach + 2, m.cells[from][1]));
        assertNull(m.path(from, -1));
        assertEquals(0, m.path(from, from).length);
    }
}
