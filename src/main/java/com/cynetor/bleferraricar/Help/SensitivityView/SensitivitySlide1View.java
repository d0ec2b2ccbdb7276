/*
 * Plays a two-stage help demo on one slide. At setting 1, a downward phone gesture is followed by
 * a forward car move. The scene then switches to setting 10 and repeats both moves, then resets to
 * the first stage and notifies a listener. Each step is started from the previous HelpTool call's
 * Callback or from this view's postDelayed, so the stages run one after another. isRunning is true
 * from motion1() until the final step. carOriginPos is captured once in initUI and is where both
 * resets return the car.
 */
package com.cynetor.bleferraricar.Help.SensitivityView;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Help.Callback;
import com.cynetor.bleferraricar.Help.HelpTool;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Helper.Layout;
import com.cynetor.bleferraricar.R;

public class SensitivitySlide1View extends RelativeLayout {
    TextView title, subtitle;
    ImageView guide, phone, car;
    HelpTool helpTool;
    LayoutInflater mInflater;
    /**
     * Set true by motion1() and cleared when the motion2() chain finishes or by setRunning();
     * callers poll it through isRunning().
     */
    boolean isRunning;
    /**
     * Must be set before a run reaches the end of motion2(), which calls it with no null check.
     */
    OnAnimationEndListener onAnimationEndListener;
    /**
     * Car's left and top margins as they stand at the end of initUI; both reset methods send the
     * car back to this point.
     */
    private PointF carOriginPos;

    public SensitivitySlide1View(Context context) {
        super(context);
        this.init();
        this.initUI(context);
    }

    public SensitivitySlide1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
        this.initUI(context);
    }

    /**
     * Creates the HelpTool used by every motion and reset step; the constructors call this before
     * initUI.
     */
    public void init(){
        helpTool = new HelpTool();
        isRunning = false;
    }

    /**
     * Starts the demo at setting 1. The gesture's callback starts the car move, and the car move's
     * callback switches to setting 10 and calls motion2() one second later.
     */
    public void motion1() {
        this.isRunning = true;
        helpTool.phoneGestureDown(phone, 1, 1000, new Callback() {
            @Override
            public void call() {
                helpTool.carGoForward(car, 500, new Callback() {
                    @Override
                    public void call() {
                        // Switches subtitle and guide to setting 10 and returns the phone image
                        // and the car before the pause, so motion2 starts from carOriginPos.
                        resetToMotion2();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                motion2();
                            }
                        }, 1000L);
                    }
                });
            }
        });
    }

    /**
     * Second stage, reached from motion1(): the same gesture and car move with argument 10 instead
     * of 1, then a one-second pause before the wrap-up.
     */
    public void motion2() {
        helpTool.phoneGestureDown(phone, 10, 1000, new Callback() {
            @Override
            public void call() {
                helpTool.carGoForward(car, 500, new Callback() {
                    @Override
                    public void call() {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A zero delay still goes through the message queue, so the reset
                                // and listener call run on a later pass, not inside the outer
                                // runnable.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetToMotion1();
                                        isRunning = false;
                                        // Runs after isRunning is cleared, so a listener that
                                        // checks isRunning() sees the view as idle; throws
                                        // NullPointerException if no listener was set.
                                        onAnimationEndListener.onAnimationEnd();
                                    }
                                }, 0);
                            }
                        }, 1000L);
                    }
                });
            }
        });
    }

    /**
     * Restores the first-stage scene: subtitle "Set to 1", its guide image, the default phone
     * image and the car at carOriginPos, each passed no completion callback.
     */
    public void resetToMotion1() {
        this.helpTool.hideAndShowSubtitle(subtitle, "Set to 1", 1000, null);
        this.helpTool.hideAndShowImage(guide, "help_sen_basic_01", 1000, null);
        this.helpTool.hideAndShowImage(phone, "help_sen_phone_post0", 1000, null);
        this.helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 1000, null);
    }

    /**
     * Same as resetToMotion1() except for the setting-10 subtitle and guide image.
     */
    public void resetToMotion2() {
        this.helpTool.hideAndShowSubtitle(subtitle, "Set to 10", 1000, null);
        this.helpTool.hideAndShowImage(guide, "help_sen_basic_10", 1000, null);
        this.helpTool.hideAndShowImage(phone, "help_sen_phone_post0", 1000, null);
        this.helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 1000, null);
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    /**
     * Inflates the slide layout into this view, then finds and places the children through Layout.
     * It must finish before any motion call, since those use phone, car and carOriginPos.
     */
    public void initUI(Context context) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_help_sensitivity_slide1, this, true);
        title = (TextView) findViewById(R.id.title);
        Layout.setFont(title, ConfigHelper.font3, 20);
        Layout.setTop(title, 20);
        subtitle = (TextView) findViewById(R.id.subtitle);
        Layout.setFont(subtitle, ConfigHelper.font3, 17);
        Layout.setLeftTop(subtitle, 24, 55);
        guide = (ImageView) findViewById(R.id.guide);
        Layout.setFrame(guide, 24, 86, 200, 66);
        phone = (ImageView) findViewById(R.id.phone);
        Layout.setFrame(phone, 28, 155, 193, 147);
        car = (ImageView) findViewById(R.id.car);
        Layout.setFrame(car, 333, 157, 163, 163);
        // Read after Layout.setFrame so the saved origin reflects that call; the cast requires
        // margin-based params on the car, otherwise it throws ClassCastException.
        ViewGroup.LayoutParams params = car.getLayoutParams();
        carOriginPos = new PointF(((ViewGroup.MarginLayoutParams) params).leftMargin, ((ViewGroup.MarginLayoutParams) params).topMargin);
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Only overwrites the flag; it does not cancel runnables or callbacks already posted.
     */
    public void setRunning(boolean running) {
        this.isRunning = running;
    }

}
