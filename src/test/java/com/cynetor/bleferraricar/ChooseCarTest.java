/*
 * Covers choosing a car on the scan screen against simulated advertising cars. A car that is still
 * advertising is connected and opens the driving screen once, with ConfigHelper.peripheral holding
 * its name and address. A car that has stopped advertising gives the "Device not available" dialog
 * after exactly 10 s, and the scan picks the car up again once it advertises.
 */
package com.cynetor.bleferraricar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynetor.bleferraricar.Control.ControlActivity;
import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInCar;

public class ChooseCarTest extends AppTest {

    @Test
    public void tappingASeenCarOpensTheDrivingScreenForIt() throws Exception {
        new StandInCar(CarAttribute.CAR1BLUETOOTHNAME, "00:11:22:33:44:01", 1, 90).advertise();
        DeviceScanActivity scan = scanUntilSeen(R.id.iv_car1);
        tap(scan.findViewById(R.id.iv_car1));
        // The progress bar shows while the connection to the car is being made.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.progressBar).getVisibility());
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent driving = shadowOf(scan).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), driving.getComponent().getClassName());
        assertEquals(CarAttribute.CAR1BLUETOOTHNAME, ConfigHelper.peripheral.getName());
        assertEquals("00:11:22:33:44:01", ConfigHelper.peripheral.getAddress());
        // Half a second later no second driving screen has been started, so a single tap opens it
        // once.
        idle(500);
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aCarThatStopsAdvertisingIsNotAvailableAndScanningResumes() throws Exception {
        StandInCar enzo = new StandInCar(CarAttribute.CAR2BLUETOOTHNAME, "00:11:22:33:44:02", 1, 80);
        enzo.advertise();
        DeviceScanActivity scan = scanUntilSeen(R.id.iv_car2);
        View car = scan.findViewById(R.id.iv_car2);

        enzo.stopAdvertising();
        tap(car);
        // At 9.9 s after the tap there is still no dialog, and it appears at the 10 s mark, with
        // the progress bar hidden and no screen started.
        idle(9900);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Device not available", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, scan.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // After the dialog is dismissed the scan continues, so the car that advertises again gets
        // its button enabled and is counted in the hint.
        dialog.dismiss();
        enzo.advertise();
        waitFor(car::isEnabled);
        assertEquals("1 model is detected", ((TextView) scan.findViewById(R.id.lbl_hints)).getText().toString());
    }
}
