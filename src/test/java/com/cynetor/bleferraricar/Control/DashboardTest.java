/*
 * Checks that for the second car the dashboard loads P, D and R gear images that differ, by
 * comparing one pixel sampled from each bitmap.
 */
package com.cynetor.bleferraricar.Control;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.MyBluetoothDevice;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics makes the decoded bitmaps carry real pixels, so the colours can be compared.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest extends AppTest {

    @Test
    public void theSecondCarShowsItsOwnGearImageForPDAndR() {
        HomeActivity home = start(HomeActivity.class);
        // The empty address is enough here, because the dashboard only uses the car's name and
        // makes no connection.
        ConfigHelper.setPeripheral(new MyBluetoothDevice("", CarAttribute.CAR2BLUETOOTHNAME));
        MySurfaceView dashboard = new MySurfaceView(home);
        int p = colour(dashboard.mGearP);
        int d = colour(dashboard.mGearD);
        int r = colour(dashboard.mGearR);
        assertNotEquals(p, d);
        assertNotEquals(p, r);
        assertNotEquals(d, r);
    }

    /** A point of the gear's disc above its letter. */
    static int colour(Bitmap gear) {
        return gear.getPixel(gear.getWidth() / 2, gear.getHeight() / 6);
    }
}
