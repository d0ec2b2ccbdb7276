/*
 * Loops a four-step help demo of gesture driving, where each step tilts a phone image down, up,
 * left or right and moves a car image to match. A motion method waits, sets the phone image and
 * starts a car method, which moves the car through helpTool and calls nextMotion. nextMotion
 * advances currentMontion and txtSubTitle. reset then restores the phone and car, fades in the new
 * subtitle and dispatches the next motion. All timing is chained delayed posts on handler and
 * helpTool callbacks, which onDestroy clears.
 */
package com.cynetor.bleferraricar.Help;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Helper.Layout;
import com.cynetor.bleferraricar.R;

public class GestureModeActivity extends Activity implements View.OnTouchListener{
    private ImageView phone;
    private ImageView car;
    private TextView subtitle;
    private Handler handler;
    /**
     * Step number 1..4 (down, up, left, right). Both reset's car handling and the dispatch read it
     * after nextMotion has advanced it.
     */
    private int currentMontion;
    private PointF carOriginPos;
    /**
     * Label for the next step. It is set in nextMotion before reset shows it.
     */
    private String txtSubTitle;
    private HelpTool helpTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_gesture_mode);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        handler = new Handler();
        helpTool = new HelpTool();

        initUI();

        // Must follow initUI, which gives the car its frame. Most steps return the car to these
        // saved margins.
        carOriginPos = new PointF(((ViewGroup.MarginLayoutParams) car.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams) car.getLayoutParams()).topMargin);

        currentMontion = 1;
        // The first step has no reset before it. Later steps come through nextMotion.
        motion1tiltDown();
    }

    /**
     * Advances 1, 2, 3, 4, 1 and sets the new step's label, then hands off to reset. The step
     * method runs in reset's callback, 1750 ms after reset is called (1000 + 250 + 250 + 250).
     */
    public void nextMotion(){
        if(currentMontion < 4){
            currentMontion++;
        } else {
            currentMontion = 1;
        }

        switch (currentMontion){
            case 1:
                txtSubTitle = "Tilt Down";
                break;
            case 2:
                txtSubTitle = "Tilt Up";
                break;
            case 3:
                txtSubTitle = "Tilt Left";
                break;
            case 4:
                txtSubTitle = "Tilt Right";
                break;
        }
        reset(new Callback() {
            @Override
            public void call() {
                switch (currentMontion) {
                    case 1:
                        motion1tiltDown();
                        break;
                    case 2:
                        motion2TiltUp();
                        break;
                    case 3:
                        motion3TiltLeft();
                        break;
                    case 4:
                        motion4TiltRight();
                        break;
                }
            }
        });
    }

    /**
     * Runs after currentMontion has advanced, so each case prepares the step about to run. Steps
     * 1, 3 and 4 put the car back at carOriginPos with the resting down image and no delay.
     */
    public void recoveryToOriginPositionOfCar(){
        switch (currentMontion){
            case 1:
                helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 0, null);
                break;
            case 2:
                // keep the car where it currently is
                PointF carPos = new PointF(((ViewGroup.MarginLayoutParams) car.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams) car.getLayoutParams()).topMargin);
                // Tilt Up's move of 0,+100 mirrors Tilt Down's 0,-100, so the car is not returned
                // to carOriginPos first.
                helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carPos, 0, null);
                break;
            case 3:
                helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 0, null);
                break;
            case 4:
                helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 0, null);
                break;

        }
    }

    /**
     * Step 1 waits 2000 ms before the phone image changes and the car starts. The other steps wait
     * 1000 ms.
     */
    public void motion1tiltDown(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phone.setImageResource(ConfigHelper.getImage("help_gesture_phone_down"));
                carGoForward();
            }
        }, 2000);
    }

    /**
     * The motion image is posted 100 ms after the move starts. The four car methods differ only in
     * image names and offsets: forward 0,-100, back 0,+100, left -50,-100 and right 50,-100.
     */
    public void carGoForward(){
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
            }
        }, 100);

        helpTool.moveCar(car, 0, -100, 1000, new Callback() {
            @Override
            public void call() {
                    car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
                    nextMotion();
            }
        });
    }

    public void motion2TiltUp(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phone.setImageResource(ConfigHelper.getImage("help_gesture_phone_up"));
                carGoBack();
            }
        }, 1000);
    }

    public void carGoBack(){
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_up_motion"));
            }
        }, 100);
        helpTool.moveCar(car, 0, 100, 1000, new Callback() {
            @Override
            public void call() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_up"));
                nextMotion();
            }
        });
    }

    public void motion3TiltLeft(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phone.setImageResource(ConfigHelper.getImage("help_gesture_phone_left"));
                carGoLeft();
            }
        }, 1000);
    }

    public void carGoLeft(){
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_left_motion"));
            }
        }, 100);
        helpTool.moveCar(car, -50, -100, 1000, new Callback() {
            @Override
            public void call() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_left"));
                nextMotion();
            }
        });
    }

    public void motion4TiltRight(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phone.setImageResource(ConfigHelper.getImage("help_gesture_phone_right"));
                carGoRight();
            }
        }, 1000);
    }

    public void carGoRight(){
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_right_motion"));
            }
        }, 100);
        helpTool.moveCar(car, 50, -100, 1000, new Callback() {
            @Override
            public void call() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_right"));
                nextMotion();
            }
        });
    }

    /**
     * After 1000 ms, sets the neutral phone image and resets the car at once. The subtitle fades
     * out 250 ms later, receives txtSubTitle and fades in, and callback runs 250 ms after that.
     * callback is called without a null check.
     */
    public void reset(final Callback callback){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phone.setImageResource(ConfigHelper.getImage("help_gesture_phone_post0"));
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(subtitle, "alpha",1f,0f);
                        objectAnimator.setDuration(250);
                        objectAnimator.start();

                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                subtitle.setText(txtSubTitle);
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(subtitle, "alpha",0f,1f);
                                objectAnimator.setDuration(250);
                                objectAnimator.start();

                                handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                       callback.call();
                                    }
                                }, 250);

                            }
                        }, 250);
                    }
                }, 250);
                // Runs in the same pass as the phone change, before any of the subtitle steps
                // queued above.
                GestureModeActivity.this.recoveryToOriginPositionOfCar();

            }
        }, 1000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                ConfigHelper.playSoundPress();
            }
            break;
            case MotionEvent.ACTION_UP:
                ConfigHelper.playSoundRelease();

                if (v.getId() == R.id.iv_back) {
                    back();
                }

                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * overridePendingTransition follows finish so the fade applies to this screen closing.
     */
    public void back(){
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the demo loop, whose steps are all posted on these two handlers.
        handler.removeCallbacksAndMessages(null);
        helpTool.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sizes are design pixels times ConfigHelper.ratio. The car must be placed here before
     * onCreate captures carOriginPos.
     */
    public void initUI(){
        ImageView bg = (ImageView)findViewById(R.id.iv_bg);
        bg.getLayoutParams().width = (int)(2272f * ConfigHelper.ratio);
        bg.getLayoutParams().height = (int)(1440f  * ConfigHelper.ratio);

        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.getLayoutParams().width = (int)(180f * ConfigHelper.ratio);
        ivBack.getLayoutParams().height = (int)(180f  * ConfigHelper.ratio);

        ((ViewGroup.MarginLayoutParams) ivBack.getLayoutParams()).topMargin = (int)(52f * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams) ivBack.getLayoutParams()).rightMargin = (int)(48f * ConfigHelper.ratio);

        TextView title = (TextView)findViewById(R.id.title);
        Layout.setFont(title, ConfigHelper.font1, 20);
        Layout.setTop(title, 20);

        subtitle = (TextView)findViewById(R.id.subtitle);
        Layout.setFont(subtitle, ConfigHelper.font1, 17);
        Layout.setTop(subtitle, 5);

        phone = (ImageView) findViewById(R.id.phone);
        Layout.setFrame(phone, 40, 98, 232, 177);

        car = (ImageView) findViewById(R.id.car);
        Layout.setFrame(car, 333, 157, 163, 163);

        ivBack.setOnTouchListener(this);
    }
}
