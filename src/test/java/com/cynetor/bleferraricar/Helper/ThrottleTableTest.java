/*
 * Pins down the throttle table that ConfigHelper.setUpLUT builds for a curve number and that
 * getPower reads. Curve 0 leaves no table, and getPower then returns its input. Each other tested
 * curve gives a 201-point table that reshapes speeds 11 to 30, while 7 passes through unchanged.
 * It runs on the Robolectric runner without AppTest.
 */
package com.cynetor.bleferraricar.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTableTest {

    @Test
    public void curveZeroClearsTheTableAndTheEdgesNeedNone() {
        // Building curve 2 first makes sure a table exists, so the null that follows proves curve
        // 0 clears it rather than never building one.
        ConfigHelper.setUpLUT(2);
        ConfigHelper.setUpLUT(0);
        assertNull(ConfigHelper.getLUT());
        assertEquals(0, ConfigHelper.getPower(0));
        assertEquals(10, ConfigHelper.getPower(10));
        assertEquals(31, ConfigHelper.getPower(31));
    }

    @Test
    public void eachCurveShapesThePowerBetweenTheEdges() {
        int[] curves = {-2, -1, 1, 2, 3};
        // Expected powers per curve, read by index: for example, curve 2 maps 11 to 16 and 20 to
        // 30, while curve -2 keeps 11 at 10 and lowers 20 to 13.
        int[] atEleven = {10, 10, 12, 16, 11};
        int[] atTwenty = {13, 15, 26, 30, 21};
        for (int i = 0; i < curves.length; i++) {
            ConfigHelper.setUpLUT(curves[i]);
            assertEquals(201, ConfigHelper.getLUT().size());
            assertEquals(atEleven[i], ConfigHelper.getPower(11));
            assertEquals(atTwenty[i], ConfigHelper.getPower(20));
            assertEquals(31, ConfigHelper.getPower(30));
            assertEquals(7, ConfigHelper.getPower(7));
            // For every tested curve, no speed from 11 to 30 gets less than 10 power.
            for (int speed = 11; speed <= 30; speed++) {
                assertTrue(ConfigHelper.getPower(speed) >= 10);
            }
        }
        ConfigHelper.setUpLUT(2);
        // With curve 2, speed 29 already reaches the top value 31.
        assertEquals(31, ConfigHelper.getPower(29));
    }
}
