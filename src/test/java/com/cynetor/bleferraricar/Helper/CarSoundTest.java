/*
 * Checks that the horn follows the connected car. For each of the three car names,
 * playSoundByModel("Horn") must start that car's player among player6, player12 and player18, and
 * leave the other two stopped.
 */
package com.cynetor.bleferraricar.Helper;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.MyBluetoothDevice;

import org.junit.Test;

public class CarSoundTest extends AppTest {

    @Test
    public void eachCarsHornStartsItsOwnHornClip() {
        start(HomeActivity.class);
        ConfigHelper.initSound();
        String[] cars = {CarAttribute.CAR1BLUETOOTHNAME, CarAttribute.CAR2BLUETOOTHNAME, CarAttribute.CAR3BLUETOOTHNAME};
        MediaPlayer[] horns = {ConfigHelper.player6, ConfigHelper.player12, ConfigHelper.player18};
        for (int car = 0; car < cars.length; car++) {
            // Every horn is paused first, so a clip still playing from the previous car is not
            // taken as this car's.
            for (MediaPlayer horn : horns) {
                if (horn.isPlaying()) {
                    horn.pause();
                }
            }
            // Only the device name varies between cars, so the name alone must pick the horn.
            ConfigHelper.setPeripheral(new MyBluetoothDevice("", cars[car]));
            ConfigHelper.playSoundByModel("Horn");
            for (int other = 0; other < horns.length; other++) {
                // The car name is the failure message, showing which car's horn went wrong.
                assertEquals(cars[car], other == car, horns[other].isPlaying());
            }
        }
    }
}
