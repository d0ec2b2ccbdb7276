/*
 * Loops an animated help demo of the five acceleration curves, -2 through +2, using a chart, a
 * large curve number and a car image. Each cycle runs a curve method that moves the car in one or
 * two helpTool legs. nextMotion then advances curveNum, and resetToCurrentMotion fades the
 * subtitle, chart and labels to the new value and puts the car back before dispatching the next
 * curve method. Steps are chained through delayed posts on handler and callbacks from helpTool,
 * and onDestroy clears both queues to stop the loop.
 */
package com.cynetor.bleferraricar.Help;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Helper.Layout;
import com.cynetor.bleferraricar.R;
import com.cynetor.bleferraricar.Setting.CurveSurfaceView;

public class AccelerationActivity extends Activity implements View.OnTouchListener{
    /**
     * Created in onCreate on the main thread, so the runnables posted to it can touch the views
     * directly.
     */
    Handler handler;
    /**
     * Receives the car moves, subtitle fades and car resets.
     */
    HelpTool helpTool;

    TextView lblPower, lblGas, lblCurveNum;
    TextView subtitle;
    CurveSurfaceView svCurve;

    ImageView car;
    /**
     * The car's left and top margins, captured at the end of initUI. resetToCurrentMotion passes
     * them so each curve starts from the same spot.
     */
    private PointF carOriginPos;

    /**
     * Kept in -2..2 by nextMotion. The subtitle switch and the curve dispatch only handle these
     * five values.
     */
    int curveNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_accleration);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // play acceleration demo, cycling the curve number from -2 to +2
        curveNum = -2;
        handler = new Handler();
        helpTool = new HelpTool();

        // Must run after curveNum is set, because it passes curveNum to the chart and to
        // updateNumber.
        initUI();

        // The first curve starts 2000 ms after launch. Later curves are started from nextMotion's
        // chain.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                curveNagative2();
            }
        },2000);
    }

    /**
     * Waits delayTime ms, fades the chart and three labels out over 250 ms, then fades them back
     * in over 250 ms. The number and curve are swapped as the fade-in starts, while the views are
     * transparent. A non-null callback runs 250 ms later, when the fade-in ends. With delayTime
     * 1000 that is 1000 + 250 + 250 = 1500 ms after the call.
     */
    public void hideAndShowChart(int delayTime, final Callback callback){
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(svCurve, "alpha",1f,0f);
                objectAnimator.setDuration(250);
                objectAnimator.start();

                objectAnimator = ObjectAnimator.ofFloat(lblCurveNum, "alpha",1f,0f);
                objectAnimator.setDuration(250);
                objectAnimator.start();

                objectAnimator = ObjectAnimator.ofFloat(lblGas, "alpha",1f,0f);
                objectAnimator.setDuration(250);
                objectAnimator.start();

                objectAnimator = ObjectAnimator.ofFloat(lblPower, "alpha",1f,0f);
                objectAnimator.setDuration(250);
                objectAnimator.start();

                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(svCurve, "alpha",0f,1f);
                        objectAnimator.setDuration(250);
                        objectAnimator.start();

                        objectAnimator = ObjectAnimator.ofFloat(lblCurveNum, "alpha",0f,1f);
                        objectAnimator.setDuration(250);
                        objectAnimator.start();

                        objectAnimator = ObjectAnimator.ofFloat(lblGas, "alpha",0f,1f);
                        objectAnimator.setDuration(250);
                        objectAnimator.start();

                        objectAnimator = ObjectAnimator.ofFloat(lblPower, "alpha",0f,1f);
                        objectAnimator.setDuration(250);
                        objectAnimator.start();

                        updateNumber();
                        svCurve.setCurveNumber(curveNum);
                        if(callback != null){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.call();
                                }
                            },250);

                        }
                    }
                }, 250);


            }
        }, delayTime);
    }

    /**
     * After 1000 ms, starts the subtitle change, the chart fade and the car reset together, each
     * with its own 1000 ms delay. It calls callback 2000 ms after that, so the next curve begins
     * 3000 ms after this call, after the chart fade-in ends at 2500 ms. callback is called without
     * a null check.
     */
    public void resetToCurrentMotion(final Callback callback){

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                String subTitleText = "";
                // Reads curveNum after nextMotion has advanced it, so the subtitle names the curve
                // about to run. A value outside -2..2 leaves the text empty.
                switch (curveNum){
                    case -2:
                        subTitleText ="Acceleration Curve:-2";
                        break;
                    case -1:
                        subTitleText ="Acceleration Curve:-1";
                        break;
                    case 0:
                        subTitleText ="Acceleration Curve:0";
                        break;
                    case 1:
                        subTitleText ="Acceleration Curve:+1";
                        break;
                    case 2:
                        subTitleText ="Acceleration Curve:+2";
                        break;
                }
                helpTool.hideAndShowSubtitle(subtitle, subTitleText, 1000, null);
                hideAndShowChart(1000, null);
                helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 1000, null);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.call();
                    }
                }, 2000);
            }
        }, 1000);

    }

    /**
     * Curve -2: shows the motion image, moves the car 0,-50 in 2000 ms and another 0,-50 in 1000
     * ms, then restores the resting image and calls nextMotion. The other curves differ only in
     * timing: -1 uses 1500 + 1000, 0 a single 0,-100 in 2000, +1 500 + 1000, and +2 250 + 500. A
     * higher curve therefore covers the first half faster.
     */
    public void curveNagative2(){

        // Posted, so the image swap lands 100 ms after the first move is started.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
            }
        }, 100);
        helpTool.moveCar(car, 0, -50, 2000, new Callback() {
            @Override
            public void call() {
                helpTool.moveCar(car, 0, -50, 1000, new Callback() {
                    @Override
                    public void call() {
                        car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
                        nextMotion();
                    }
                });
            }
        });
    }

    public void curveNagative1(){

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
            }
        }, 100);
        helpTool.moveCar(car, 0, -50, 1500, new Callback() {
            @Override
            public void call() {
                helpTool.moveCar(car, 0, -50, 1000, new Callback() {
                    @Override
                    public void call() {
                        car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
                        nextMotion();
                    }
                });
            }
        });
    }

    public void curveZero(){

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
            }
        }, 100);
        helpTool.moveCar(car, 0, -100, 2000, new Callback() {
            @Override
            public void call() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
                nextMotion();
            }
        });
    }

    public void curvePositive1(){

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
            }
        }, 100);

        helpTool.moveCar(car, 0, -50, 500, new Callback() {
            @Override
            public void call() {
                helpTool.moveCar(car, 0, -50, 1000, new Callback() {
                    @Override
                    public void call() {
                        car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
                        nextMotion();
                    }
                });
            }
        });
    }

    public void curvePositive2(){

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
            }
        }, 100);
        helpTool.moveCar(car, 0, -50, 250, new Callback() {
            @Override
            public void call() {
                helpTool.moveCar(car, 0, -50, 500, new Callback() {
                    @Override
                    public void call() {
                        car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
                        nextMotion();
                    }
                });
            }
        });
    }

    /**
     * Reapplies the curve just shown to the chart, then advances curveNum by one and wraps 2 back
     * to -2, giving -2, -1, 0, 1, 2, -2. The chart and label switch to the new value later, inside
     * hideAndShowChart.
     */
    public void nextMotion(){
        svCurve.setCurveNumber(curveNum);
        if(curveNum < 2){
            curveNum++;
        } else {
            curveNum = -2;
        }

        resetToCurrentMotion(new Callback() {
            @Override
            public void call() {
                // Runs 3000 ms later. Only nextMotion and onCreate write curveNum, so it still
                // holds the value set above.
                switch (curveNum){
                    case -2:
                        curveNagative2();
                        break;
                    case -1:
                        curveNagative1();
                        break;
                    case 0:
                        curveZero();
                        break;
                    case 1:
                        curvePositive1();
                        break;
                    case 2:
                        curvePositive2();
                        break;
                }
            }
        });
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
     * Sizes are design pixels times ConfigHelper.ratio. For example, with ratio 0.5 the background
     * becomes 1136 by 720 and the back button 90 by 90.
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
        Layout.setLeftTop(subtitle, 29, 52);

        svCurve = (CurveSurfaceView) findViewById(R.id.sv_curve);
        svCurve.setCurveNumber(curveNum);
        Layout.setFrame(svCurve, 29, 90, 303, 199);

        lblPower = (TextView)findViewById(R.id.lbl_power);
        lblPower.setTypeface(ConfigHelper.font3);
        lblPower.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigHelper.ratio * 48);
        ((ViewGroup.MarginLayoutParams) lblPower.getLayoutParams()).topMargin = (int)(ConfigHelper.ratio * 360);

        lblGas = (TextView)findViewById(R.id.lbl_gas_pedal);
        lblGas.setTypeface(ConfigHelper.font3);
        lblGas.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigHelper.ratio * 48);
        ((ViewGroup.MarginLayoutParams) lblGas.getLayoutParams()).leftMargin = (int)(ConfigHelper.ratio * 500);

        lblCurveNum = (TextView)findViewById(R.id.lbl_curve_num);
        lblCurveNum.setTypeface(ConfigHelper.font3);
        lblCurveNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigHelper.ratio * 272);
        ((ViewGroup.MarginLayoutParams) lblCurveNum.getLayoutParams()).topMargin = (int)(ConfigHelper.ratio * 200);
        ((ViewGroup.MarginLayoutParams) lblCurveNum.getLayoutParams()).leftMargin = (int)(ConfigHelper.ratio * 560);

        updateNumber();

        car = (ImageView) findViewById(R.id.car);
        Layout.setFrame(car, 331, 157, 163, 163);

        ivBack.setOnTouchListener(this);
        // Captured after the car's frame is set, so it holds the car's starting margins.
        carOriginPos = new PointF(((ViewGroup.MarginLayoutParams) car.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams) car.getLayoutParams()).topMargin);
    }

    /**
     * Adds a plus sign only for positive values, since a negative int already prints its minus: 2
     * gives +2, -1 gives -1 and 0 gives 0. Signed values get a left margin of 480 design pixels
     * instead of 560, so the wider text starts further left.
     */
    public void updateNumber(){
        String numbeSymbol = "";
        if(curveNum > 0){
            numbeSymbol = "+";
        }
        lblCurveNum.setText(numbeSymbol + curveNum);

        if(curveNum != 0){
            ((ViewGroup.MarginLayoutParams) lblCurveNum.getLayoutParams()).leftMargin = (int)(ConfigHelper.ratio * 480);
        } else {
            ((ViewGroup.MarginLayoutParams) lblCurveNum.getLayoutParams()).leftMargin = (int)(ConfigHelper.ratio * 560);
        }
    }
}
