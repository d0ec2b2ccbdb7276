/*
 * Tests the driving screen end to end against a simulated car. The car is reached either through
 * the scan screen or by setting ConfigHelper.peripheral directly, and Start has to be pressed
 * before anything is sent. Each test then checks which [hover, roll] pair reaches the car for pad
 * touches, for a tilt with a finger held, or through a customized curve. The first test also
 * checks that the car's report comes back into the rec fields and the gear, and that back closes
 * the connection and the controller.
 */
package com.cynetor.bleferraricar.Control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.DeviceScanActivity;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.MyBluetoothDevice;
import com.cynetor.bleferraricar.R;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Arrays;

import standin.StandInCar;

/**
 * On the 960 x 607 phone screen the hover pad spans x 199..439 and y 248..488 (hover 31 at the
 * top, 10 at rest), and the horn sits at the centre.
 */
public class DriveTest extends AppTest {
    /**
     * An x inside the hover pad's span.
     */
    static final float HOVER_PAD_X = 318;

    @Test
    public void startThenAPadDrivesTheChosenCarAndItsReportsComeBack() throws Exception {
        // Joystick mode makes the pads drive instead of the tilt.
        ConfigHelper.control(CarAttribute.CONTROLJOYSTICK);
        // This car reports light 1 and battery 77, which the rec fields are checked against below.
        StandInCar enzo = new StandInCar(CarAttribute.CAR2BLUETOOTHNAME, "00:11:22:33:44:02", 1, 77);
        enzo.advertise();
        DeviceScanActivity scan = scanUntilSeen(R.id.iv_car2);
        tap(scan.findViewById(R.id.iv_car2));
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        ControlActivity control = follow(scan, ControlActivity.class);
        waitFor(control::ismConnected);
        // Even when connected, nothing reaches the car before Start, because settingUp is still
        // true.
        idle(200);
        assertNull(enzo.lastCommand());

        // Tapping Start hides the start view and clears settingUp, so sending begins.
        tap(control.rlEngineStart.findViewById(R.id.iv_engine_start));
        assertEquals(View.GONE, control.rlEngineStart.getVisibility());
        assertFalse(control.isSettingUp());
        screen(control, MotionEvent.ACTION_DOWN, HOVER_PAD_X, 300);
        // Moving up from y 300 to y 200 drives the hover to its top value 31, with the roll left
        // at rest.
        screen(control, MotionEvent.ACTION_MOVE, HOVER_PAD_X, 200);
        waitFor(() -> Arrays.equals(new byte[] {31, 3}, enzo.lastCommand()));
        // The car reports the new hover back, and the gear shown becomes D.
        waitFor(() -> control.recHover == 31 && "D".equals(control.surfaceController.getGearType()));
        assertEquals(3, control.recRoll);
        assertEquals(1, control.recLightState);
        assertEquals(77, control.recBattery);

        // Releasing sends the rest pair once and the gear returns to P.
        screen(control, MotionEvent.ACTION_UP, HOVER_PAD_X, 200);
        waitFor(() -> Arrays.equals(new byte[] {10, 3}, enzo.lastCommand()));
        waitFor(() -> "P".equals(control.surfaceController.getGearType()));

        control.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        control.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(control.isFinishing());
        // back closed the car's connection and stopped the controller's loop.
        assertTrue(enzo.isClosed());
        assertFalse(control.surfaceController.isFlag());
    }

    @Test
    public void inGestureModeATiltWithAFingerHeldDrivesScaledBySensitivity() throws Exception {
        // Sensitivity 10 doubles every tilt reading.
        ConfigHelper.sensitivityBasic(10);
        StandInCar enzo = new StandInCar(CarAttribute.CAR2BLUETOOTHNAME, "00:11:22:33:44:02", 1, 80);
        ControlActivity control = drive(enzo);
        // The default control mode is gesture, which turns the tilt on and shows the speed bar.
        assertTrue(control.isAcc_sensor_flag());
        assertEquals(View.VISIBLE, control.findViewById(R.id.rl_speed_bar).getVisibility());

        // The first pair written after Start is the rest pair, because nothing has been sent yet.
        waitFor(() -> Arrays.equals(new byte[] {10, 3}, enzo.lastCommand()));
        // The horn clip can still be playing from an earlier test, so it is paused before the
        // press below is checked.
        if (ConfigHelper.player12.isPlaying()) {
            ConfigHelper.player12.pause();
        }
        tilt(0, 0);
        // A first finger away from the centre becomes the gyro finger but does not press the horn.
        screen(control, MotionEvent.ACTION_DOWN, 150, 120);
        assertFalse(control.mySurfaceView.isHornPressed());
        // A second finger on the centre presses the horn and starts its clip.
        fingers(control.getWindow().getDecorView(), SECOND_DOWN, 150, 120, 480, 303);
        assertTrue(control.mySurfaceView.isHornPressed());
        assertTrue(ConfigHelper.player12.isPlaying());
        // Doubled by the sensitivity, the readings -4 and 4 reach the tilt limits of 8, so the
        // pair becomes 31 and 6.
        tilt(-4, 4);
        waitFor(() -> Arrays.equals(new byte[] {31, 6}, enzo.lastCommand()));
        // Lifting the held finger ends the tilt driving, and the rest pair goes out.
        screen(control, MotionEvent.ACTION_UP, 150, 120);
        waitFor(() -> Arrays.equals(new byte[] {10, 3}, enzo.lastCommand()));
        control.back();
    }

    @Test
    public void aCustomizedCurveChangesTheHoverSent() throws Exception {
        ConfigHelper.control(CarAttribute.CONTROLJOYSTICK);
        ConfigHelper.curve(CarAttribute.CURVECUSTOMIZE);
        // A curve of -2 lowers the hover sent for a given pad value.
        ConfigHelper.curveNum(-2);
        StandInCar enzo = new StandInCar(CarAttribute.CAR2BLUETOOTHNAME, "00:11:22:33:44:02", 1, 80);
        ControlActivity control = drive(enzo);

        screen(control, MotionEvent.ACTION_DOWN, HOVER_PAD_X, 300);
        // The test waits until a hover other than rest has been written, and then until the pad
        // has settled at 28, so lastCommand holds the curved value of 28.
        waitFor(() -> enzo.lastCommand() != null && enzo.lastCommand()[0] != 10);
        waitFor(() -> control.surfaceController.getSendRemoteHover() == 28);
        assertArrayEquals(new byte[] {(byte) ConfigHelper.getPower(28), 3}, enzo.lastCommand());
        assertTrue(enzo.lastCommand()[0] < 28);
        control.back();
    }

    /** Opens the driving screen for the car the scan screen chose, connected, and presses Start. */
    private ControlActivity drive(StandInCar car) throws Exception {
        start(HomeActivity.class);
        // Setting the peripheral directly skips the scan screen.
        ConfigHelper.setPeripheral(new MyBluetoothDevice(car.address, car.name));
        ControlActivity control = start(ControlActivity.class);
        waitFor(control::ismConnected);
        tap(control.rlEngineStart.findViewById(R.id.iv_engine_start));
        return control;
    }

    /** A touch on the phone's screen, which the system hands to the window's activity. */
    static void screen(ControlActivity control, int action, float x, float y) {
        // The touch is sent to the decor view, so it passes through
        // ControlActivity.dispatchTouchEvent as a real touch would.
        touch(control.getWindow().getDecorView(), action, x, y);
    }

    /** A second finger goes down at (x, y) while the first is held at (heldX, heldY). */
    void tilt(float x, float y) {
        // Delivers one accelerometer reading with the given x and y, and 9.8 for z, to the
        // registered listeners, including ControlActivity.onSensorChanged.
        SensorManager sensors = (SensorManager) phone.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, 9.8f}).build());
    }
}
