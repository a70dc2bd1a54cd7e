/*
 * Checks per-kind data of the vehicle package. It covers registry ids under a Turkish default
 * locale, which gun station each cannon is mapped to, whether every deck cell can be reached from
 * the helm, and whether the solid boxes give footing and, for water kinds, a hull box at the end.
 */
package com.torrolor.vessels.vehicle;

import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.seas.ship.DeckMap;
import org.junit.jupiter.api.Test;

class VesselShapesTest {
    @Test
    void registryIdsStayPlainUnderATurkishLocale() {
        java.util.Locale was = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("tr-TR"));
        try {
            for (VehicleKind k : VehicleKind.values()) assertTrue(k.id().matches("[a-z_]+"), k.id());
            for (var w : com.torrolor.vessels.arms.Arms.Weapon.values()) assertTrue(w.id().matches("[a-z_]+"), w.id());
            for (var h : com.torrolor.vessels.arms.Arms.Harness.values()) assertTrue(h.id().matches("[a-z_]+"), h.id());
        } finally {
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    void broadsideCannonsManTheirNearestStationAndBowGunsNone() {
        VehicleKind g = VehicleKind.GALLEON;
        // The galleon has seven cannons: the first six are broadside guns checked against their
        // station's side and z, and the seventh is a bow gun with no station (-1).
        assertEquals(7, g.cannons.length);
        for (int i = 0; i < 6; i++) {
            VehicleKind.Station s = g.stations[g.gunStation[i]];
            assertEquals(g.cannons[i].side(), s.side());
            assertEquals(g.cannons[i].at().z, s.at().z, 1e-9);
        }
        assertEquals(-1, g.gunStation[6]);
        // The war airship's side -1 cannon at z -3 goes to station 0, the nearer one.
        assertEquals(0, VehicleKind.WAR_AIRSHIP.gunStation[0]);
        assertFalse(VehicleKind.COG.armed());
    }

    @Test
    void everyDeckIsOneWalkableWholeFromTheHelm() {
        for (VehicleKind k : VehicleKind.values()) {
            DeckMap m = DeckMap.of(k);
            int helm = m.nearest(k.seats[0].x, k.seats[0].z, k.seats[0].y);
            assertTrue(helm >= 0, k.name());
            for (int c = 0; c < k.decks.length; c++) assertNotNull(m.path(helm, c), k + " cell " + c);
        }
    }

    @Test
    void solidsGiveFootingAtDeckTopAndShipsAHullBelow() {
        for (VehicleKind k : VehicleKind.values()) {
            float[][] s = VesselSolids.of(k);
            float[] c = k.decks[0];
            boolean standing = false;
            // A box counts as footing when its index 6 is 1, its index 4 equals the first deck
            // cell's index 2 exactly, and the cell's index 0 lies within the box's index 0 to 3
            // span.
            for (float[] b : s) standing |= b[6] == 1 && b[4] == c[2] && b[0] <= c[0] && b[3] >= c[0];
            assertTrue(standing, k.name());
            // The last box has flag 0 exactly when the kind moves on water, so land and air kinds
            // must not end their list with such a box.
            boolean hull = s[s.length - 1][6] == 0;
            assertEquals(k.medium == VehicleKind.Medium.WATER, hull, k.name());
        }
    }
}
