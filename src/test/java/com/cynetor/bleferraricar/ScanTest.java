/*
 * Checks the car scan screen. It checks which of three car icons are lit for the exact names that
 * advertise, and the hint text counting them. It checks that a found car stays the same object
 * across a refresh, and that scanning waits while airplane mode is on. It also checks how a
 * refused location permission or a phone without BLE is handled. assertSeen is the shared check: a
 * seen icon must be enabled and fully opaque, an unseen one disabled and half transparent.
 */
package com.cynetor.bleferraricar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.CarAttribute;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInCar;

public class ScanTest extends AppTest {

    @Test
    public void carsThatAdvertiseAreBrightAndTheOthersGrey() throws Exception {
        // Only cars 2 and 3 advertise, so the hint counts two and car 1 stays grey.
        StandInCar enzo = new StandInCar(CarAttribute.CAR2BLUETOOTHNAME, "00:11:22:33:44:02", 1, 80);
        StandInCar laFerrari = new StandInCar(CarAttribute.CAR3BLUETOOTHNAME, "00:11:22:33:44:03", 1, 70);
        enzo.advertise();
        laFerrari.advertise();
        start(HomeActivity.class);
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        TextView hint = scan.findViewById(R.id.lbl_hints);

        waitFor(() -> hint.getText().toString().equals("2 model is detected"));
        assertSeen(scan, false, true, true);

        // When both stop advertising, the hint and icons must go back to none seen, so found cars
        // are dropped once no longer heard.
        enzo.stopAdvertising();
        laFerrari.stopAdvertising();
        waitFor(() -> hint.getText().toString().startsWith("No any ferrari vehicle"));
        assertSeen(scan, false, false, false);
    }

    @Test
    public void onlyTheThreeNamesExactlyAreCars() throws Exception {
        // Two other names advertise next to the exact CAR1 name; a count of 1 shows only the three
        // exact names are taken as cars.
        new StandInCar("enzo ferrari", "00:11:22:33:44:04", 1, 80).advertise();
        new StandInCar("Testarossa 2", "00:11:22:33:44:05", 1, 80).advertise();
        new StandInCar(CarAttribute.CAR1BLUETOOTHNAME, "00:11:22:33:44:01", 1, 90).advertise();
        start(HomeActivity.class);
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        TextView hint = scan.findViewById(R.id.lbl_hints);
        waitFor(() -> hint.getText().toString().equals("1 model is detected"));
        assertSeen(scan, true, false, false);
    }

    @Test
    public void theRefreshTouchesTheCarListOnlyOnTheUiThread() throws Exception {
        new StandInCar(CarAttribute.CAR1BLUETOOTHNAME, "00:11:22:33:44:01", 1, 90).advertise();
        DeviceScanActivity scan = scanUntilSeen(R.id.iv_car1);
        MyBluetoothDevice seen = scan.m_car1Peripheral;
        assertNotNull(seen);
        // Real time passes while the main looper is not run, so nothing posted to the UI thread
        // can run meanwhile. The field must then still hold the same object.
        Thread.sleep(2100);
        assertSame(seen, scan.m_car1Peripheral);
    }

    @Test
    public void bluetoothThatIsNotOnYetIsScannedOnceItIs() throws Exception {
        new StandInCar(CarAttribute.CAR3BLUETOOTHNAME, "00:11:22:33:44:03", 1, 70).advertise();
        // Bluetooth starts off and airplane mode on. Even after the adapter reports enabled, no
        // car may be shown until airplane mode is cleared; car 3 is then found.
        BluetoothAdapter.getDefaultAdapter().disable();
        Settings.Global.putInt(phone.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        start(HomeActivity.class);
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        TextView hint = scan.findViewById(R.id.lbl_hints);
        waitFor(BluetoothAdapter.getDefaultAdapter()::isEnabled);
        idle(100);
        assertSeen(scan, false, false, false);

        Settings.Global.putInt(phone.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        waitFor(() -> hint.getText().toString().equals("1 model is detected"));
        assertSeen(scan, false, false, true);
    }

    @Test
    public void aRefusedOrCancelledLocationPermissionLeadsToTheAppSettings() {
        shadowOf(phone).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start(HomeActivity.class);
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        // Without the permission, opening the scan screen asks for coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);

        // Two results are replayed with request code 1: an explicit denial and empty arrays, which
        // Android gives when the request is cancelled. Both must show the same dialog.
        String[][] asked = {{Manifest.permission.ACCESS_COARSE_LOCATION}, {}};
        int[][] answers = {{PackageManager.PERMISSION_DENIED}, {}};
        for (int i = 0; i < answers.length; i++) {
            scan.onRequestPermissionsResult(1, asked[i], answers[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Aplication Permission", shadowOf(dialog).getTitle().toString());
            // Dismissing the dialog and idling once must start the app details settings for this
            // package.
            dialog.dismiss();
            idle(1);
            Intent settings = shadowOf(scan).getNextStartedActivity();
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
            assertEquals("package:com.cynetor.bleferraricar", settings.getDataString());
        }
    }

    @Test
    public void aPhoneWithoutBleIsToldSoAndLeaves() {
        // With the BLE feature turned off, the scan screen shows a toast and finishes at once.
        shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        start(HomeActivity.class);
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        assertEquals("BLE is not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    /**
     * Takes one flag per car, in the order of cars 1 to 3; passing fewer than three throws
     * ArrayIndexOutOfBoundsException. Alpha is compared with a delta of 0, so it must be exactly 1
     * or 0.5.
     */
    static void assertSeen(DeviceScanActivity scan, boolean... seen) {
        int[] cars = {R.id.iv_car1, R.id.iv_car2, R.id.iv_car3};
        for (int i = 0; i < cars.length; i++) {
            ImageView car = scan.findViewById(cars[i]);
            assertEquals(seen[i], car.isEnabled());
            assertEquals(seen[i] ? 1f : 0.5f, car.getAlpha(), 0f);
        }
    }
}
