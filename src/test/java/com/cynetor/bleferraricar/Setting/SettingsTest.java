/*
 * Checks that each of the five settings rows stores its Advanced choice in ConfigHelper. Leaving
 * the screen must send exactly one "update_setting_notification" local broadcast, and reopening it
 * must show every stored choice as the chosen button again. choice() finds a row's button and
 * color() reads its background; other setting tests share both, and RED is the background of a
 * chosen button.
 */
package com.cynetor.bleferraricar.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTest {
    static final int RED = 0xffaa1313;

    @Test
    public void eachRowIsStoredAndShownAgainWhenTheScreenReopens() {
        start(HomeActivity.class);
        List<String> heard = new ArrayList<>();
        // The receiver is registered before the settings screen opens, so every broadcast the
        // screen sends is counted.
        LocalBroadcastManager.getInstance(phone).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("update_setting_notification"));

        SettingActivity settings = start(SettingActivity.class);
        tap(choice(settings, R.id.gsi_sound, R.id.btn_advanced));
        tap(choice(settings, R.id.gsi_vibration, R.id.btn_advanced));
        tap(choice(settings, R.id.gsi_sensitivity, R.id.btn_advanced));
        tap(choice(settings, R.id.gsi_control, R.id.btn_advanced));
        // Advanced on the curve row both stores CURVECUSTOMIZE and opens the curve editor.
        tap(choice(settings, R.id.gsi_acceleration_curve, R.id.btn_advanced));
        assertEquals(SettingCurveActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        assertEquals(false, ConfigHelper.sound());
        assertEquals(false, ConfigHelper.vibration());
        assertEquals(CarAttribute.SENSITIVITYADVANCED, ConfigHelper.sensitivityMode());
        assertEquals(CarAttribute.CONTROLJOYSTICK, ConfigHelper.control());
        assertEquals(CarAttribute.CURVECUSTOMIZE, ConfigHelper.curve());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_mask).getVisibility());

        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // A local broadcast is delivered through the main looper, so the count is read only after
        // idle(1).
        idle(1);
        assertEquals(1, heard.size());

        SettingActivity again = start(SettingActivity.class);
        for (int row : new int[] {R.id.gsi_sound, R.id.gsi_vibration, R.id.gsi_sensitivity, R.id.gsi_control, R.id.gsi_acceleration_curve}) {
            assertEquals(RED, color(choice(again, row, R.id.btn_advanced)));
            // The unchosen button's ColorDrawable has color 0.
            assertEquals(0, color(choice(again, row, R.id.btn_basic)));
        }
        // The mask stays shown after reopening with joystick control stored, and choosing basic
        // control hides it.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_mask).getVisibility());
        tap(choice(again, R.id.gsi_control, R.id.btn_basic));
        assertEquals(View.GONE, again.findViewById(R.id.rl_mask).getVisibility());
    }

    static Button choice(SettingActivity settings, int row, int button) {
        return settings.findViewById(row).findViewById(button);
    }

    static int color(Button button) {
        // Casts the background to ColorDrawable, so a button with any other background throws
        // ClassCastException.
        return ((ColorDrawable) button.getBackground()).getColor();
    }
}
