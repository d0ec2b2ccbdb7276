/*
 * Checks the help menu screen: each of three top rows starts its own page, and the sensitivity row
 * shows or hides a submenu. Each of that submenu's three entries starts SensitivityActivity with a
 * "page" extra of 1 to 3. Home is started before the help screen.
 */
package com.cynetor.bleferraricar.Help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.R;

import org.junit.Test;

public class HelpMenuTest extends AppTest {

    @Test
    public void rowsOpenTheirPagesAndSensitivityTogglesItsSubmenu() {
        start(HomeActivity.class);
        HelpActivity help = start(HelpActivity.class);
        // rows and pages are parallel arrays, matched by index. menu2 is left out because it
        // toggles the submenu instead of opening a page.
        int[] rows = {R.id.menu0_container, R.id.menu1_container, R.id.menu3_container};
        Class<?>[] pages = {JoystickModeActivity.class, GestureModeActivity.class, AccelerationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(help.findViewById(rows[i]));
            // getNextStartedActivity takes the recorded intent off the queue, so each tap is
            // checked against its own intent.
            assertEquals(pages[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        }

        View submenu = help.findViewById(R.id.submenu_container);
        assertEquals(View.GONE, submenu.getVisibility());
        tap(help.findViewById(R.id.menu2_container));
        assertEquals(View.VISIBLE, submenu.getVisibility());
        int[] entries = {R.id.submenu1_container, R.id.submenu2_container, R.id.submenu3_container};
        for (int page = 1; page <= 3; page++) {
            tap(help.findViewById(entries[page - 1]));
            Intent opened = shadowOf(help).getNextStartedActivity();
            assertEquals(SensitivityActivity.class.getName(), opened.getComponent().getClassName());
            // The extra is read with a default of 0, so a missing "page" fails rather than passing
            // as any of pages 1 to 3.
            assertEquals(page, opened.getIntExtra("page", 0));
        }
        // A second tap on the same row hides the submenu again.
        tap(help.findViewById(R.id.menu2_container));
        assertEquals(View.GONE, submenu.getVisibility());
    }
}
