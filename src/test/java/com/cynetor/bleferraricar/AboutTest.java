/*
 * Checks the About screen after home has set up the app: the version label text, the VIEW intent
 * each of the three links starts with its address, and that both the back icon and the hardware
 * back key finish the screen.
 */
package com.cynetor.bleferraricar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

public class AboutTest extends AppTest {

    @Test
    public void aboutShowsTheVersionAndOpensEachAddress() {
        start(HomeActivity.class);
        AboutActivity about = start(AboutActivity.class);
        assertEquals("1:50 Ferrari V1.0", ((TextView) about.findViewById(R.id.lbl_version)).getText().toString());

        // links and addresses are matched by index, and getNextStartedActivity consumes each
        // intent it returns, so every pass checks only the intent its own tap started.
        int[] links = {R.id.website_container, R.id.img_yt, R.id.img_fb};
        String[] addresses = {"http://www.brand.example", "https://www.youtube.com/ExampleBrandChannel",
                "https://www.facebook.com/ExampleBrand"};
        for (int i = 0; i < links.length; i++) {
            tap(about.findViewById(links[i]));
            Intent opened = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(addresses[i], opened.getDataString());
        }

        tap(about.findViewById(R.id.iv_back));
        assertTrue(about.isFinishing());
    }

    @Test
    public void theBackKeyLeaves() {
        start(HomeActivity.class);
        AboutActivity about = start(AboutActivity.class);
        // Both the down and the up are sent, because the Activity only treats back as pressed on
        // key up.
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(about.isFinishing());
    }
}
