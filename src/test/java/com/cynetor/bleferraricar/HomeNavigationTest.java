/*
 * Checks the home screen's four buttons. Pressing tints the button and opens nothing; releasing
 * opens its screen, and the tint clears shortly after. Sounds are read from ConfigHelper's shared
 * MediaPlayer fields, with silence() called before each step that is checked.
 * ConfigHelper.sound(false) must keep every checked player stopped.
 */
package com.cynetor.bleferraricar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.cynetor.bleferraricar.Help.HelpActivity;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Setting.SettingActivity;

import org.junit.Test;

public class HomeNavigationTest extends AppTest {

    @Test
    public void eachButtonTintsWhilePressedAndOpensItsScreen() {
        HomeActivity home = start(HomeActivity.class);
        int[] buttons = {R.id.iv_home_play, R.id.iv_home_option, R.id.iv_home_help, R.id.iv_home_about};
        Class<?>[] screens = {DeviceScanActivity.class, SettingActivity.class, HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            ImageView button = home.findViewById(buttons[i]);
            press(button);
            assertNotNull(button.getDrawable().getColorFilter());
            // Press alone must not start any screen; the intent appears only on release.
            assertNull(shadowOf(home).getNextStartedActivity());
            release(button);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // After 150 ms of idling, the drawable's color filter must be back to null.
            idle(150);
            assertNull(button.getDrawable().getColorFilter());
        }
    }

    @Test
    public void buttonsPlayPressReleaseAndPlaySoundsUnlessSoundIsOff() {
        HomeActivity home = start(HomeActivity.class);
        ImageView option = home.findViewById(R.id.iv_home_option);
        ImageView play = home.findViewById(R.id.iv_home_play);
        silence();
        press(option);
        // player sounds on press and player1 on the option button's release. The play button plays
        // nothing on press and player2 on release.
        assertTrue(ConfigHelper.player.isPlaying());
        release(option);
        assertTrue(ConfigHelper.player1.isPlaying());
        silence();
        press(play);
        assertFalse(ConfigHelper.player.isPlaying());
        release(play);
        assertTrue(ConfigHelper.player2.isPlaying());

        // With sound off, taps on both buttons leave player, player1 and player2 all stopped.
        ConfigHelper.sound(false);
        silence();
        tap(option);
        tap(play);
        assertFalse(ConfigHelper.player.isPlaying());
        assertFalse(ConfigHelper.player1.isPlaying());
        assertFalse(ConfigHelper.player2.isPlaying());
    }
}
