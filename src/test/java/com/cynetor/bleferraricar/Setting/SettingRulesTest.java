/*
 * Checks settings rules beyond storing a choice: how the sensitivity sliders snap and clamp when
 * dragged, and how a row's tag decides what its buttons do. drag() turns a count of stops into a
 * real touch sequence on the window's root view, using the slider's own spacing.
 */
package com.cynetor.bleferraricar.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class SettingRulesTest extends AppTest {

    /** Drawn with the phone's fonts, so the Advanced box is laid out as the user sees it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSliderTakesTheStopNearestTheDragAndClampsToOneAndTen() {
        start(HomeActivity.class);
        SettingActivity settings = start(SettingActivity.class);
        ScrollBarView bar1 = settings.findViewById(R.id.scroll_bar1);
        // A drag of two stops must store 7, and the slider's label must show the same number.
        drag(bar1, 2);
        assertEquals(7, ConfigHelper.sensitivityBasic());
        assertEquals("7", bar1._m_trackNum.getText().toString());
        // Twenty stops either way overshoots the range, so the value clamps to 10 and then to 1.
        drag(bar1, 20);
        assertEquals(10, ConfigHelper.sensitivityBasic());
        drag(bar1, -20);
        assertEquals(1, ConfigHelper.sensitivityBasic());

        // After Advanced is chosen, bar1 changes the advanced steering value and bar2 the
        // forward-or-backward value, giving 6 and 4. The basic value stays at 1; idle(1) lets the
        // new layout settle first.
        tap(SettingsTest.choice(settings, R.id.gsi_sensitivity, R.id.btn_advanced));
        idle(1);
        drag(bar1, 1);
        drag((ScrollBarView) settings.findViewById(R.id.scroll_bar2), -1);
        assertEquals(1, ConfigHelper.sensitivityBasic());
        assertEquals(6, ConfigHelper.sensitivityAdvancedSteering());
        assertEquals(4, ConfigHelper.sensitivityAdvancedForwardOrBackward());
    }

    @Test
    public void eachRowsTagChoosesWhatItsButtonsDo() {
        start(HomeActivity.class);
        SettingActivity settings = start(SettingActivity.class);
        // Sound is turned off first, so the basic button has something to turn on. Its press sound
        // still plays while sound is off.
        ConfigHelper.sound(false);
        silence();
        press(SettingsTest.choice(settings, R.id.gsi_sound, R.id.btn_basic));
        assertTrue(ConfigHelper.player.isPlaying());
        release(SettingsTest.choice(settings, R.id.gsi_sound, R.id.btn_basic));
        assertTrue(ConfigHelper.sound());

        Vibrator vibrator = (Vibrator) phone.getSystemService(Context.VIBRATOR_SERVICE);
        tap(SettingsTest.choice(settings, R.id.gsi_vibration, R.id.btn_basic));
        assertTrue(shadowOf(vibrator).isVibrating());

        // A row built in code with tag 3 turns its off button red, yet none of the checked
        // settings change and no screen opens.
        StandardGriditem other = new StandardGriditem(settings);
        other.setTag(3);
        tap(other.btnOff);
        assertEquals(SettingsTest.RED, SettingsTest.color(other.btnOff));
        assertTrue(ConfigHelper.sound());
        assertTrue(ConfigHelper.vibration());
        assertEquals(CarAttribute.CONTROLGESTURE, ConfigHelper.control());
        assertEquals(CarAttribute.CURVEDEFAULT, ConfigHelper.curve());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** Grabs the slider's square where the screen shows it and drags it by whole stops, then lets go. */
    static void drag(ScrollBarView bar, int stops) {
        RelativeLayout square = bar._m_trackSquare;
        int[] place = new int[2];
        bar.getLocationInWindow(place);
        // x is the square's center in window coordinates, because the touches go to the root view
        // rather than to the bar.
        float x = place[0] + square.getLeft() + square.getWidth() / 2f;
        float y = place[1] + bar.getHeight() / 2f;
        View screen = bar.getRootView();
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        // Moving by stops times m_barMargin puts the finger exactly on a later stop. Lifting at
        // the same point ends the drag, and idle(1) lets the result settle.
        touch(screen, MotionEvent.ACTION_MOVE, x + stops * bar.m_barMargin, y);
        touch(screen, MotionEvent.ACTION_UP, x + stops * bar.m_barMargin, y);
        idle(1);
    }
}
