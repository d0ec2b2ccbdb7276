/*
 * Checks the acceleration curve editor, whose number runs from -2 to +2. Up and down arrows step
 * the number and clamp at the ends, and swipes on the curve view step it too. Confirm stores the
 * number in ConfigHelper and rebuilds the table, while back leaves the stored value as it was. The
 * label and CurveSurfaceView.curveNumber must stay in step.
 */
package com.cynetor.bleferraricar.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

import org.junit.Test;

public class CurveEditorTest extends AppTest {

    @Test
    public void arrowsAndSwipesStepTheNumberAndConfirmStoresIt() {
        start(HomeActivity.class);
        SettingCurveActivity editor = start(SettingCurveActivity.class);
        TextView number = editor.findViewById(R.id.lbl_curve_num);
        CurveSurfaceView curve = editor.findViewById(R.id.sv_curve);
        View up = editor.findViewById(R.id.rl_arrow_up_container);
        View down = editor.findViewById(R.id.rl_arrow_down_container);
        assertEquals("0", number.getText().toString());

        tap(up);
        assertEquals("+1", number.getText().toString());
        // Three taps up from 0 end at +2, so the third tap is clamped at the top.
        tap(up);
        tap(up);
        assertEquals("+2", number.getText().toString());
        assertEquals(2, curve.curveNumber);
        // A swipe with direction 1 lowers the number and -1 raises it.
        swipe(curve, 1);
        assertEquals("+1", number.getText().toString());
        swipe(curve, -1);
        assertEquals("+2", number.getText().toString());
        // Five taps down from +2 pass through 0 and stop at -2, so the fifth tap is clamped at the
        // bottom.
        for (int i = 0; i < 5; i++) {
            tap(down);
        }
        assertEquals("-2", number.getText().toString());
        assertEquals(-2, curve.curveNumber);

        // Clearing the table first proves that confirm rebuilds it, with 201 points for curve -2.
        ConfigHelper.setLUT(null);
        tap(editor.findViewById(R.id.rl_confirm_container));
        assertEquals(-2, ConfigHelper.curveNum());
        assertEquals(201, ConfigHelper.getLUT().size());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backLeavesTheStoredValueAlone() {
        // Stored value 1 must open as "+1". The up tap changes only the screen, so back must keep
        // 1 stored rather than 2.
        ConfigHelper.curveNum(1);
        start(HomeActivity.class);
        SettingCurveActivity editor = start(SettingCurveActivity.class);
        assertEquals("+1", ((TextView) editor.findViewById(R.id.lbl_curve_num)).getText().toString());
        tap(editor.findViewById(R.id.rl_arrow_up_container));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
        assertEquals(1, ConfigHelper.curveNum());
    }
}
