package com.torrolor.vessels.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LaddersTest {
    @Test
    void standingHeightTakesTheHighestStepUnderfootThenTheHeadLevel() {
        var l = new Ladders.Ladder(0, 0, 1, 0.6, new double[] {0.2, 0.4, 0.6}, 0.0, 0.8);
        assertEquals(0.0, l.height(-1.0), 1e-9);
        assertEquals(0.4, l.height(0.5), 1e-9);
        assertEquals(0.8, l.height(1.5), 1e-9);
    }
}
