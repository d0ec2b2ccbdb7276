/*
 * Checks the launch path: the launcher intent resolves to HomeActivity. Starting it must set the
 * application context, load four fonts, build the throttle table for the stored curve and show the
 * four home labels. The shared font and table fields are cleared first, so the checks prove the
 * launch fills them.
 */
package com.cynetor.bleferraricar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.PointF;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Helper.MyApplication;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeWithFontsTableAndItsFourLabels() {
        // Curve 2 is stored and the table cleared, so a table found afterwards was built during
        // launch.
        ConfigHelper.curveNum(2);
        ConfigHelper.setLUT(null);
        ConfigHelper.font1 = ConfigHelper.font2 = ConfigHelper.font3 = ConfigHelper.font4 = null;

        Intent launcher = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        HomeActivity home = start(HomeActivity.class, launcher);

        assertSame(phone, MyApplication.getContext());
        assertNotNull(ConfigHelper.font1);
        assertNotNull(ConfigHelper.font2);
        assertNotNull(ConfigHelper.font3);
        assertNotNull(ConfigHelper.font4);
        assertEquals(201, ConfigHelper.getLUT().size());
        // For curve 2, the last of the 201 points is (100, 21).
        PointF end = ConfigHelper.getLUT().get(200);
        assertEquals(100f, end.x, 0.001f);
        assertEquals(21f, end.y, 0.001f);
        // ConfigHelper.width must be set to 960 on the test screen.
        assertEquals(960f, ConfigHelper.width, 0f);
        assertEquals("Play", ((TextView) home.findViewById(R.id.lbl_play)).getText().toString());
        assertEquals("Option", ((TextView) home.findViewById(R.id.lbl_option)).getText().toString());
        assertEquals("Help", ((TextView) home.findViewById(R.id.lbl_help)).getText().toString());
        assertEquals("About", ((TextView) home.findViewById(R.id.lbl_setting)).getText().toString());
    }
}
