/*
 * Drives the chosen car over Bluetooth LE: onCreate reads the settings, sizes the speed bar,
 * starts the controller loop and the accelerometer, and opens a GATT connection to
 * ConfigHelper.peripheral's address. The GATT callbacks run in a chain: connect, then discover
 * services, then enable notifications on the car's characteristic, and each notification fills the
 * rec fields. A Handler loop on the UI thread writes [hover, roll] pairs taken from
 * SurfaceController, but only once it is connected, the characteristic has been found and
 * settingUp has been cleared. Accelerometer readings become accDataX/accDataY only while
 * acc_sensor_flag is set, and back() undoes the setup in reverse before finishing.
 */
package com.cynetor.bleferraricar.Control;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

import java.util.Arrays;
import java.util.UUID;

/**
 * Driving screen for the car chosen on the scan screen (ConfigHelper.peripheral). It connects to
 * the car over GATT, sends [hover, roll] every 50 ms once Start is pressed, and shows the car's
 * [hover, roll, light, battery] reports.
 */
public class ControlActivity extends Activity implements SensorEventListener {

    /**
     * The car uses one characteristic under this service for both directions: the pairs are
     * written to it, and its reports arrive as notifications enabled on it.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * The descriptor written with ENABLE_NOTIFICATION_VALUE; setCharacteristicNotification alone
     * only turns on local delivery, so the car also has to be told through this descriptor.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set before setContentView, because MySurfaceView and SurfaceController read it in their
     * constructors. Like SettingActivity.me, it keeps the last screen after finish().
     */
    private static ControlActivity instance;

    public MySurfaceView mySurfaceView;
    public EngineStartView rlEngineStart;
    public RelativeLayout rlSpeedCursorContainer;
    SurfaceController surfaceController;

    /**
     * These start at the pads' rest pair 10 and 3, so the readout shows a car at rest until the
     * first report arrives. The bytes are signed, so a reported value above 127 reads as negative
     * here.
     */
    public int recHover = 10, recRoll = 3, recLightState, recBattery;
    /**
     * The tilt measured from the calibrated centre and already multiplied by the sensitivity;
     * onSensorChanged writes these.
     */
    public float accDataX, accDataY;
    public boolean setVibratorOn;

    /**
     * Written from the GATT callback thread and read by sendRunnable on the UI thread.
     */
    private boolean mConnected;
    /**
     * While true, sendRunnable writes nothing and touches are neither forwarded to the surface nor
     * counted as the gyro finger.
     */
    private boolean settingUp = true;
    private boolean acc_sensor_flag;
    /**
     * The calibration readings, subtracted from each accelerometer sample; they stay 0 until
     * setCenterValueX/Y are called.
     */
    private float centerValueX, centerValueY;
    private float sensitivityX, sensitivityY;
    private boolean customCurve;

    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    /**
     * Null until the first write, and Arrays.equals(data, null) is false, so the first pair after
     * connecting is always written.
     */
    private byte[] lastSent;

    private SensorManager sensorManager;
    /**
     * It is created while the activity is constructed on the main thread, so sendRunnable runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();

    public static ControlActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_control);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // The settings are read once here, so a change made in the settings only takes effect when
        // this screen is opened again.
        setVibratorOn = ConfigHelper.vibration();
        customCurve = ConfigHelper.curve() == CarAttribute.CURVECUSTOMIZE;
        // The tilt is scaled by the setting over 5, so the default setting 5 leaves it as it is.
        if (ConfigHelper.sensitivityMode() == CarAttribute.SENSITIVITYBASIC) {
            // Example: a setting of 10 gives a factor of 2.0, so a reading 4 away from the centre
            // becomes 8.
            sensitivityX = ConfigHelper.sensitivityBasic() / 5f;
            sensitivityY = sensitivityX;
        } else {
            sensitivityX = ConfigHelper.sensitivityAdvancedForwardOrBackward() / 5f;
            sensitivityY = ConfigHelper.sensitivityAdvancedSteering() / 5f;
        }

        mySurfaceView = (MySurfaceView) findViewById(R.id.sv_control);
        surfaceController = (SurfaceController) findViewById(R.id.surface_controller);
        rlEngineStart = (EngineStartView) findViewById(R.id.rl_engine_start);

        RelativeLayout rlSpeedBar = (RelativeLayout) findViewById(R.id.rl_speed_bar);
        // The sizes are in design units scaled by ConfigHelper.ratio; with a ratio of 0.5 the bar
        // becomes 30 x 360 px with a 40 px margin.
        rlSpeedBar.getLayoutParams().width = (int) (60 * ConfigHelper.ratio);
        rlSpeedBar.getLayoutParams().height = (int) (720 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams) rlSpeedBar.getLayoutParams()).leftMargin = (int) (80 * ConfigHelper.ratio);
        rlSpeedBar.setVisibility(ConfigHelper.control() == CarAttribute.CONTROLGESTURE ? View.VISIBLE : View.GONE);
        rlSpeedCursorContainer = (RelativeLayout) findViewById(R.id.rl_speed_cursor);
        rlSpeedCursorContainer.getLayoutParams().height = (int) (20 * ConfigHelper.ratio);

        rlEngineStart.updateUI();
        mySurfaceView.setCanTouch(true);
        // Starts the controller's own loop; surfaceController.clear() in back() is its
        // counterpart.
        surfaceController.startThread();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The listener is registered straight away, but onSensorChanged ignores every sample until
        // acc_sensor_flag is set.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // ConfigHelper.peripheral must be set before this screen opens. With autoConnect false, a
        // direct connection is tried now, and the results arrive on gattCallback.
        mBluetoothGatt = adapter.getRemoteDevice(ConfigHelper.peripheral.getAddress()).connectGatt(this, false, gattCallback);

        // One post is enough, because run() posts itself again every time until back() removes it.
        handler.postDelayed(sendRunnable, 50);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                // Sends still wait for onServicesDiscovered, because the characteristic is only
                // known after it.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Sends stop, but mCharacteristic is kept and nothing here reconnects.
                mConnected = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service == null) {
                // Without the service, mCharacteristic stays null and sendRunnable never writes.
                return;
            }
            mCharacteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
            gatt.setCharacteristicNotification(mCharacteristic, true);
            BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The car reports [hover, roll, light, battery].
            byte[] value = characteristic.getValue();
            // A report shorter than four bytes is dropped, and the fields keep their last values.
            if (value != null && value.length >= 4) {
                recHover = value[0];
                recRoll = value[1];
                recLightState = value[2];
                recBattery = value[3];
            }
        }
    };

    /**
     * Runs on the UI thread every 50 ms. A pair is written while the controller asks to send, and
     * whenever it differs from the last pair written, so the rest values go out once on release.
     */
    private final Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnected && !settingUp && mCharacteristic != null) {
                byte hover = surfaceController.getSendRemoteHover();
                // Only the hover is passed through the custom curve; the roll is always sent raw,
                // and with no table the hover is sent unchanged.
                if (customCurve && ConfigHelper.getLUT() != null) {
                    hover = (byte) ConfigHelper.getPower(hover);
                }
                byte[] data = {hover, surfaceController.getSendRemoteRoll()};
                // Example: while a pad is held at 28, {28, 3} is written every tick. On release
                // the flag drops and {10, 3} differs from {28, 3}, so it is written once, and the
                // ticks after that stay silent.
                if (surfaceController.isSend_data_flag() || !Arrays.equals(data, lastSent)) {
                    mCharacteristic.setValue(data);
                    mBluetoothGatt.writeCharacteristic(mCharacteristic);
                    lastSent = data;
                }
            }
            // It posts again even when a gate fails, so the loop keeps polling until the
            // connection and Start allow sending.
            handler.postDelayed(this, 50);
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (acc_sensor_flag) {
            // Example: with a centre of 0 and a factor of 2, a reading of -4 gives -8.
            accDataX = (event.values[0] - centerValueX) * sensitivityX;
            accDataY = (event.values[1] - centerValueY) * sensitivityY;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Once driving, every touch also reaches the surface (the horn), and a finger held anywhere is
     * the gyro finger that lets the tilt drive, until the last finger lifts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During setup the event still reaches super below, which is how the Start button receives
        // its tap.
        if (!settingUp) {
            int action = ev.getActionMasked();
            // ACTION_DOWN is only the first finger and ACTION_UP only the last, so extra fingers
            // going down or up leave the gyro finger held.
            if (action == MotionEvent.ACTION_DOWN) {
                surfaceController.setTouchingGyroFinger(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                surfaceController.setTouchingGyroFinger(false);
            }
            // The surface gets every touch, whichever view lies under the finger, and the normal
            // dispatch to the views follows as well.
            mySurfaceView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void back() {
        // Sending stops first, so no write is queued after the connection is closed; disconnect is
        // followed by close, which releases the GATT client.
        handler.removeCallbacks(sendRunnable);
        surfaceController.clear();
        sensorManager.unregisterListener(this);
        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    public boolean ismConnected() {
        return mConnected;
    }

    public boolean isSettingUp() {
        return settingUp;
    }

    public void setSettingUp(boolean settingUp) {
        this.settingUp = settingUp;
    }

    public boolean isAcc_sensor_flag() {
        return acc_sensor_flag;
    }

    public void setAcc_sensor_flag(boolean acc_sensor_flag) {
        this.acc_sensor_flag = acc_sensor_flag;
    }

    /**
     * The calibration point; onSensorChanged subtracts it from the x reading.
     */
    public void setCenterValueX(float centerValueX) {
        this.centerValueX = centerValueX;
    }

    public void setCenterValueY(float centerValueY) {
        this.centerValueY = centerValueY;
    }
}
