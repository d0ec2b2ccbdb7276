/*
 * Drives SurfaceController on its own, built on the home screen, by sending touches to it and then
 * reading the pair it would send. The hover pad moves from rest 10 up to 31 and down to 0, and the
 * roll pad from rest 3 to between 0 and 6, clamping at the edges. Lifting a finger or cancelling
 * returns the pads to rest. The tilt table checks the mapping from accDataX/accDataY to hover and
 * roll, which only applies while the gyro finger is held.
 */
package com.cynetor.bleferraricar.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;

import org.junit.Test;

/** The pads and the tilt on the 960 x 607 phone screen: hover pad x 199..439, roll pad x 495..735. */
public class ControllerRulesTest extends AppTest {

    @Test
    public void padsRestAtTenAndThreeAndClampToTheirLimits() {
        SurfaceController pads = new SurfaceController(start(HomeActivity.class));
        assertSent(pads, 10, 3);

        // Pressing inside the hover pad sets the send flag. y 300 gives 28, a move past the top
        // clamps to 31, and a move past the bottom clamps to 0.
        touch(pads, MotionEvent.ACTION_DOWN, 318, 300);
        assertTrue(pads.isSend_data_flag());
        assertSent(pads, 28, 3);
        touch(pads, MotionEvent.ACTION_MOVE, 318, 0);
        assertSent(pads, 31, 3);
        touch(pads, MotionEvent.ACTION_MOVE, 318, 540);
        assertSent(pads, 0, 3);
        touch(pads, MotionEvent.ACTION_UP, 318, 540);
        assertFalse(pads.isSend_data_flag());
        assertSent(pads, 10, 3);

        // On the roll pad x 680 gives 5, and moves past the right and left edges clamp to 6 and 0.
        touch(pads, MotionEvent.ACTION_DOWN, 680, 360);
        assertSent(pads, 10, 5);
        touch(pads, MotionEvent.ACTION_MOVE, 960, 360);
        assertSent(pads, 10, 6);
        touch(pads, MotionEvent.ACTION_MOVE, 0, 360);
        assertSent(pads, 10, 0);
        touch(pads, MotionEvent.ACTION_UP, 0, 360);
        assertSent(pads, 10, 3);

        // A touch outside both pads does not set the send flag.
        touch(pads, MotionEvent.ACTION_DOWN, 60, 60);
        assertFalse(pads.isSend_data_flag());
        touch(pads, MotionEvent.ACTION_UP, 60, 60);

        // With the tilt flag set, the down still places the roll at 5, but the move to the edge no
        // longer pushes it to 6.
        pads.acc_sensor_flag = true;
        touch(pads, MotionEvent.ACTION_DOWN, 680, 360);
        touch(pads, MotionEvent.ACTION_MOVE, 960, 360);
        assertSent(pads, 10, 5);
    }

    @Test
    public void aCancelledGestureReturnsEveryTrackedPadToRest() {
        SurfaceController pads = new SurfaceController(start(HomeActivity.class));
        touch(pads, MotionEvent.ACTION_DOWN, 318, 300);
        // The second finger lands on the roll pad while the first holds the hover pad, so both
        // values move at once.
        fingers(pads, SECOND_DOWN, 318, 300, 680, 360);
        assertSent(pads, 28, 5);
        fingers(pads, MotionEvent.ACTION_CANCEL, 318, 300, 680, 360);
        assertFalse(pads.isSend_data_flag());
        assertSent(pads, 10, 3);
    }

    @Test
    public void tiltDrivesOnlyWhileTheGyroFingerIsHeldAndIsClampedAtEight() {
        SurfaceController pads = new SurfaceController(start(HomeActivity.class));
        // The arrays are read column by column. A forward reading of -8 or below gives hover 31, a
        // reading of 8 or above gives 0, and 0.5 and 1 stay at rest 10. A sideways reading of -8
        // or below gives roll 0, and 8 or above gives 6.
        float[] forward = {-1, -4.5f, -8, -20, 0.5f, 1, 4, 8, 20};
        int[] hover = {10, 20, 31, 31, 10, 10, 5, 0, 0};
        float[] sideways = {-20, -8, -5, -2, 0, 2, 5, 8, 20};
        int[] roll = {0, 0, 1, 3, 3, 3, 4, 6, 6};
        pads.setTouchingGyroFinger(true);
        for (int i = 0; i < forward.length; i++) {
            pads.accDataX = forward[i];
            pads.accDataY = sideways[i];
            pads.handleGesture();
            assertEquals(hover[i], (int) pads.getSendRemoteHover());
            assertEquals(roll[i], (int) pads.getSendRemoteRoll());
        }
        // Once the gyro finger lifts, handleGesture returns both values to rest whatever the tilt
        // is.
        pads.setTouchingGyroFinger(false);
        pads.handleGesture();
        assertEquals(10, (int) pads.getSendRemoteHover());
        assertEquals(3, (int) pads.getSendRemoteRoll());
    }

    static void assertSent(SurfaceController pads, int hover, int roll) {
        // handleJoystick turns the current pad state into the send values, so it has to run before
        // they are read.
        pads.handleJoystick();
        assertEquals(hover, (int) pads.getSendRemoteHover());
        assertEquals(roll, (int) pads.getSendRemoteRoll());
    }
}
