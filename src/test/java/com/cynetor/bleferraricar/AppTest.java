package com.cynetor.bleferraricar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynetor.bleferraricar.Helper.ConfigHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PhoneHost;

/**
 * The phone of PhoneHost, and a user's touches on it. The app's statics outlive a test, so each
 * test starts from the home screen, which sets the screen values, fonts and throttle table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PhoneHost.SCREEN)
public abstract class AppTest {
    protected Application phone;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpPhone() {
        phone = PhoneHost.setUpPhone();
    }

    /** Closes what the test left open, as the system does, so no scan timer outlives it. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    /** Checks that the screen opened `screen` and opens it as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Opens the scan screen from home and waits until the car's button shows it as seen. */
    protected DeviceScanActivity scanUntilSeen(int car) throws InterruptedException {
        start(HomeActivity.class);
        DeviceScanActivity scan = start(DeviceScanActivity.class);
        waitFor(scan.findViewById(car)::isEnabled);
        return scan;
    }

    protected static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A second finger goes down while the first is held. */
    protected static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** An event with two fingers on the view, finger 0 at (x0, y0) and finger 1 at (x1, y1). */
    protected static void fingers(View v, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] places = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[1].id = 1;
        places[0].x = x0;
        places[0].y = y0;
        places[1].x = x1;
        places[1].y = y1;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void press(View v) {
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    protected static void release(View v) {
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    protected static void tap(View v) {
        press(v);
        release(v);
    }

    /** A quick vertical fling of 200 px on the view: direction 1 is down, -1 up. */
    protected static void swipe(View v, int direction) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        MotionEvent[] events = {
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + direction * 100, 0),
                MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + direction * 200, 0)};
        for (MotionEvent event : events) {
            v.dispatchTouchEvent(event);
        }
    }

    /** The button clips outlive a test, so any still running is paused. */
    protected static void silence() {
        for (MediaPlayer clip : new MediaPlayer[] {ConfigHelper.player, ConfigHelper.player1, ConfigHelper.player2}) {
            if (clip.isPlaying()) {
                clip.pause();
            }
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets real threads (the scan timer, the controller) and the UI thread run until done holds,
     * with the UI thread's clock kept in step with the real one.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", last < end);
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            idle(now - last);
            last = now;
        }
    }
}
