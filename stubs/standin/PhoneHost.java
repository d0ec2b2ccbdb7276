package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.cynetor.bleferraricar.Helper.CarAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the phone that hosts the app here: a landscape phone screen with BLE, the location
 * permission given, Bluetooth on, an accelerometer and the clips decoded, with the three stand-in
 * cars advertising. It starts the manifest's launcher activity through the launcher intent and
 * saves what the screen shows as target/screens/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PhoneHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {
    /** 960 x 607 px, the proportions of the 2272 x 1440 design that every screen scales to its width. */
    public static final String SCREEN = "w640dp-h405dp-land-hdpi";

    @Test
    public void start() throws Exception {
        Application phone = setUpPhone();
        new StandInCar(CarAttribute.CAR1BLUETOOTHNAME, "00:11:22:33:44:01", 1, 90).advertise();
        new StandInCar(CarAttribute.CAR2BLUETOOTHNAME, "00:11:22:33:44:02", 1, 80).advertise();
        new StandInCar(CarAttribute.CAR3BLUETOOTHNAME, "00:11:22:33:44:03", 1, 70).advertise();

        Intent launcher = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(home, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(screen, new File("target/screens/home.png"));
    }

    /**
     * A phone with BLE, the location permission given, Bluetooth on, an accelerometer and a
     * decoder for the clips.
     */
    public static Application setUpPhone() {
        Application phone = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(200, 0));
        shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter.getDefaultAdapter().enable();
        SensorManager sensors = (SensorManager) phone.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return phone;
    }

    /** Draws the activity's window into a PNG file. */
    private static void save(Activity activity, File file) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
