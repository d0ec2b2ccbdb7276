/*
 * Drives the help demo pages by idling in small steps and watching what they show. For the
 * joystick, gesture and acceleration demos it checks the order their labels cycle through. It
 * checks that leaving a demo stops its car image from changing, and that HelpTool lays the car out
 * at a given position. For the sensitivity slides it checks the starting page, the automatic page
 * order, and flings that stop auto-play. subtitles() is the shared polling helper for the label
 * cycles.
 */
package com.cynetor.bleferraricar.Help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynetor.bleferraricar.AppTest;
import com.cynetor.bleferraricar.HomeActivity;
import com.cynetor.bleferraricar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class HelpPagesTest extends AppTest {

    @Test
    public void theJoystickDemoLoopsThroughItsFourMotions() {
        // Five texts are collected, so the fifth must equal the first; this shows the four motions
        // wrap around rather than stop.
        assertEquals(List.of("Forward And Accelerate", "Backward And Accelerate", "Forward Left", "Forward Right",
                "Forward And Accelerate"), subtitles(JoystickModeActivity.class, R.id.subtitle, 5));
    }

    @Test
    public void theGestureDemoLoopsThroughItsFourTilts() {
        assertEquals(List.of("Tilt Down", "Tilt Up", "Tilt Left", "Tilt Right", "Tilt Down"),
                subtitles(GestureModeActivity.class, R.id.subtitle, 5));
    }

    @Test
    public void theAccelerationDemoShowsEachCurveInTurn() {
        // Six texts for five curves: the sixth repeats -2, so the cycle restarts after +2.
        assertEquals(List.of("-2", "-1", "0", "+1", "+2", "-2"), subtitles(AccelerationActivity.class, R.id.lbl_curve_num, 6));
    }

    @Test
    public void leavingADemoEndsItsLoop() {
        start(HomeActivity.class);
        for (Class<? extends Activity> page : List.of(JoystickModeActivity.class, GestureModeActivity.class, AccelerationActivity.class)) {
            ActivityController<? extends Activity> demo = Robolectric.buildActivity(page).setup();
            ImageView car = demo.get().findViewById(R.id.car);
            Drawable shown = car.getDrawable();
            // Back must finish each demo. After destroy and 3000 ms of idling, the car still
            // holding the same Drawable shows the loop no longer swaps images.
            tap(demo.get().findViewById(R.id.iv_back));
            assertTrue(demo.get().isFinishing());
            // Moves the controller through pause, stop and destroy, so the loop has every chance
            // to see the page end.
            demo.pause().stop().destroy();
            idle(3000);
            assertSame(shown, car.getDrawable());
        }
    }

    @Test
    public void aCarPutBackIsLaidOutWhereItWasPut() {
        start(HomeActivity.class);
        ImageView car = start(GestureModeActivity.class).findViewById(R.id.car);
        int left = car.getLeft();
        int top = car.getTop();
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) car.getLayoutParams();
        // The target is the car's current margins offset by (40, 20). After 600 ms of idling, the
        // car's laid-out left and top must have moved by exactly those amounts.
        new HelpTool().recoveryToOriginPositionOfCar(car, "help_gesture_car_down",
                new PointF(margins.leftMargin + 40, margins.topMargin + 20), 0, null);
        idle(600);
        assertEquals(left + 40, car.getLeft());
        assertEquals(top + 20, car.getTop());
    }

    @Test
    public void sensitivitySlidesStartOnThePageAskedForAndPlayOnTheirOwn() {
        start(HomeActivity.class);
        SensitivityActivity slides = start(SensitivityActivity.class, new Intent().putExtra("page", 2));
        ViewFlipper flipper = slides.findViewById(R.id.viewflipper);
        // Extra page 2 shows child index 1: pages count from 1, ViewFlipper children from 0.
        assertEquals(1, flipper.getDisplayedChild());
        List<Integer> pages = new ArrayList<>();
        pages.add(flipper.getDisplayedChild() + 1);
        // Polls every 100 ms for at most 2000 steps and records each change of page until four are
        // seen. The expected 2, 3, 2, 1 shows auto-play turns back at the last page instead of
        // wrapping to the first.
        for (int step = 0; step < 2000 && pages.size() < 4; step++) {
            idle(100);
            // The Integer from the list is unboxed against the int on the right, so pages are
            // compared by value.
            if (pages.get(pages.size() - 1) != flipper.getDisplayedChild() + 1) {
                pages.add(flipper.getDisplayedChild() + 1);
            }
        }
        assertEquals(List.of(2, 3, 2, 1), pages);
    }

    @Test
    public void verticalFlingsTurnTheSlidesWithinTheirThreePagesAndStopAutoPlay() {
        start(HomeActivity.class);
        SensitivityActivity slides = start(SensitivityActivity.class, new Intent().putExtra("page", 3));
        ViewFlipper flipper = slides.findViewById(R.id.viewflipper);
        View screen = slides.getWindow().getDecorView();
        // Traced from page 3: -1 stays on 3, and each 1 steps down to 2 and then 1. A further 1
        // stays on 1, and the final -1 moves up to 2, so flings clamp at both ends.
        int[] directions = {-1, 1, 1, 1, -1};
        int[] shown = {3, 2, 1, 1, 2};
        for (int i = 0; i < directions.length; i++) {
            swipe(screen, directions[i]);
            assertEquals(shown[i], flipper.getDisplayedChild() + 1);
        }
        // A full minute of idling with page 2 still shown proves the flings stopped auto-play.
        idle(60000);
        assertEquals(2, flipper.getDisplayedChild() + 1);
    }

    /** Runs the page's loop and collects each new text of one of its labels. */
    private List<String> subtitles(Class<? extends Activity> page, int label, int count) {
        start(HomeActivity.class);
        TextView text = start(page).findViewById(label);
        List<String> seen = new ArrayList<>();
        seen.add(text.getText().toString());
        // The 2000-step cap bounds the wait if the label stops changing. The caller then gets a
        // shorter list and its equality check fails instead of hanging.
        for (int step = 0; step < 2000 && seen.size() < count; step++) {
            idle(100);
            // A text is added only when it differs from the last one seen, so each change is
            // counted once, not once per poll.
            if (!seen.get(seen.size() - 1).equals(text.getText().toString())) {
                seen.add(text.getText().toString());
            }
        }
        return seen;
    }
}
