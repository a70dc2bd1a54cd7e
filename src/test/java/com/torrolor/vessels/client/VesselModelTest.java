/*
 * Loads the model of each vehicle kind by its id and checks that it has a hull group and at least
 * one group whose name starts with wheel, prop or sail. It also checks that an unknown id throws
 * IllegalStateException and that the dhow's sail is classed fore-and-aft.
 */
package com.torrolor.vessels.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.vessels.vehicle.VehicleKind;
import org.junit.jupiter.api.Test;

class VesselModelTest {
    @Test
    void everyKindHasAModelWithAHullAndTheBonesItsRendererTurns() {
        for (VehicleKind k : VehicleKind.values()) {
            VesselModel m = VesselModel.load(k.id());
            assertTrue(m.groups.containsKey("hull"), k.id());
            boolean turns = m.groups.keySet().stream().anyMatch(g -> g.startsWith("wheel") || g.startsWith("prop") || g.startsWith("sail"));
            assertTrue(turns, k.id());
        }
        assertThrows(IllegalStateException.class, () -> VesselModel.load("raft"));
    }

    @Test
    void sailsLongerFromBowToSternThanAcrossAreForeAndAft() {
        VesselModel dhow = VesselModel.load("dhow");
        assertTrue(dhow.foreAft.contains("sail"));
    }
}
