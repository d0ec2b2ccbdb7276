/*
 * Lets the user pick a curve number from -2 to +2, previews it on a CurveSurfaceView and saves it
 * only when confirm is released. onCreate scales every view from fixed design pixel sizes by
 * ConfigHelper.ratio, loads the stored number and wires the touch listeners. After that, curveNum
 * changes only through numUp and numDown, which are reached from the arrow containers and from
 * vertical swipes on the curve view. Both push the new value to the curve view and then relabel it
 * through updateNumber, so the preview and the label stay in step.
 */
package com.cynetor.bleferraricar.Setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

/**
 * Acts as its own touch listener, so one onTouch serves the back icon and the three button
 * containers.
 */
public class SettingCurveActivity extends Activity implements View.OnTouchListener{
    TextView lblCurveNum;
    CurveSurfaceView svCurve;
    /**
     * Main-thread handler used only to clear the back icon's press tint after a short delay.
     */
    Handler mHandler = new Handler();

    /**
     * Selected curve number; numUp and numDown keep it within -2..2, while the value loaded in
     * onCreate is used as stored.
     */
    int curveNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_curve);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Sizes below are design pixels multiplied by ConfigHelper.ratio; for example, a ratio of
        // 0.5 turns the 2272x1440 background into 1136x720.
        ImageView bg = (ImageView)findViewById(R.id.iv_bg);
        bg.getLayoutParams().width = (int)(2272*ConfigHelper.ratio); bg.getLayoutParams().height = (int)(1440*ConfigHelper.ratio);

        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.getLayoutParams().width = (int)(180*ConfigHelper.ratio); ivBack.getLayoutParams().height = (int)(180*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).topMargin = (int)(52*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).rightMargin = (int)(48*ConfigHelper.ratio);

        TextView lblTitle = (TextView)findViewById(R.id.lbl_title);
        lblTitle.setTypeface(ConfigHelper.font3);
        lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblTitle.getLayoutParams()).topMargin = (int)(52*ConfigHelper.ratio);

        TextView lblSubTitle = (TextView)findViewById(R.id.lbl_subtitle);
        lblSubTitle.setTypeface(ConfigHelper.font3);
        lblSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblSubTitle.getLayoutParams()).topMargin = (int)(52*ConfigHelper.ratio);

        svCurve = (CurveSurfaceView)findViewById(R.id.sv_curve);
        svCurve.getLayoutParams().width = (int)(1212*ConfigHelper.ratio); svCurve.getLayoutParams().height = (int)(796*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)svCurve.getLayoutParams()).leftMargin = (int)(400*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)svCurve.getLayoutParams()).bottomMargin = (int)(120*ConfigHelper.ratio);

        TextView lblPower = (TextView)findViewById(R.id.lbl_power);
        lblPower.setTypeface(ConfigHelper.font3);
        lblPower.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblPower.getLayoutParams()).topMargin = (int)(360*ConfigHelper.ratio);

        TextView lblGas = (TextView)findViewById(R.id.lbl_gas_pedal);
        lblGas.setTypeface(ConfigHelper.font3);
        lblGas.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblGas.getLayoutParams()).leftMargin = (int)(500*ConfigHelper.ratio);

        // The curve label starts at leftMargin 560 for the bare "0"; updateNumber moves it to 480
        // whenever a sign is shown.
        lblCurveNum = (TextView)findViewById(R.id.lbl_curve_num);
        lblCurveNum.setTypeface(ConfigHelper.font3);
        lblCurveNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 272*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblCurveNum.getLayoutParams()).topMargin = (int)(200*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblCurveNum.getLayoutParams()).leftMargin = (int)(560*ConfigHelper.ratio);


        RelativeLayout rlArrowUpContainer = (RelativeLayout)findViewById(R.id.rl_arrow_up_container);
        rlArrowUpContainer.getLayoutParams().width = (int)(320*ConfigHelper.ratio); rlArrowUpContainer.getLayoutParams().height = (int)(140*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)rlArrowUpContainer.getLayoutParams()).topMargin = (int)(116*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)rlArrowUpContainer.getLayoutParams()).leftMargin = (int)(120*ConfigHelper.ratio);

        RelativeLayout rlArrowDownContainer = (RelativeLayout)findViewById(R.id.rl_arrow_down_container);
        rlArrowDownContainer.getLayoutParams().width = (int)(320*ConfigHelper.ratio); rlArrowDownContainer.getLayoutParams().height = (int)(140*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)rlArrowDownContainer.getLayoutParams()).topMargin = (int)(100*ConfigHelper.ratio);

        RelativeLayout rlConfirmContainer = (RelativeLayout)findViewById(R.id.rl_confirm_container);
        rlConfirmContainer.getLayoutParams().width = (int)(320*ConfigHelper.ratio); rlConfirmContainer.getLayoutParams().height = (int)(140*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)rlConfirmContainer.getLayoutParams()).bottomMargin = (int)(72*ConfigHelper.ratio);


        ImageView ivArrowUp = (ImageView)findViewById(R.id.iv_arrow_up);
        ivArrowUp.getLayoutParams().width = (int)(88*ConfigHelper.ratio); ivArrowUp.getLayoutParams().height = (int)(52*ConfigHelper.ratio);


        ImageView ivArrowDown = (ImageView)findViewById(R.id.iv_arrow_down);
        ivArrowDown.getLayoutParams().width = (int)(88*ConfigHelper.ratio); ivArrowDown.getLayoutParams().height = (int)(52*ConfigHelper.ratio);

        TextView lblConfirm = (TextView)findViewById(R.id.lbl_confirm);
        lblConfirm.setTypeface(ConfigHelper.font3);
        lblConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60*ConfigHelper.ratio);


        // The containers take the touches rather than the arrow images inside them, so the whole
        // 320x140 area reacts.
        rlArrowUpContainer.setOnTouchListener(this);
        rlArrowDownContainer.setOnTouchListener(this);
        rlConfirmContainer.setOnTouchListener(this);
        ivBack.setOnTouchListener(this);

        // Loads the stored value and pushes it to both the curve view and the label before any
        // touch can change it.
        curveNum = ConfigHelper.curveNum();
        svCurve.setCurveNumber(curveNum);
        updateNumber();

        // Vertical swipes on the curve step the number up or down; horizontal swipes are ignored.
        svCurve.setOnTouchListener(new OnSwipeTouchListener(SettingCurveActivity.this) {
            public void onSwipeRight() {}
            public void onSwipeLeft() {}
            public void onSwipeTop() {
                numUp();
            }
            public void onSwipeBottom() {
                numDown();
            }
        });
    }

    @Override
    public boolean onTouch(View v,  MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ConfigHelper.playSoundPress();
                // Only the back icon gets visual press feedback: a semi-transparent black filter
                // drawn over its drawable.
                if (v.getId()==R.id.iv_back) {
                    final ImageView view = (ImageView)v;
                    view.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
                    view.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                ConfigHelper.playSoundRelease();
                switch (v.getId()) {
                    case R.id.iv_back:
                        final ImageView view = (ImageView)v;
                        // The tint is removed 150 ms later on the handler while finish() runs at
                        // once; the view is captured as a final local so the Runnable can reach
                        // it.
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                view.getDrawable().clearColorFilter();
                                view.invalidate();
                            }
                        }, 150);
                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;
                    case R.id.rl_arrow_up_container:
                        numUp();
                        break;
                    case R.id.rl_arrow_down_container:
                        numDown();
                        break;
                    case R.id.rl_confirm_container:
                        // Confirm is the only path that persists curveNum. It stores the number,
                        // calls setUpLUT with it, notifies local receivers with the
                        // update_setting_notification action and then closes with the usual fade.
                        ConfigHelper.curveNum(curveNum);
                        ConfigHelper.setUpLUT(curveNum);

                        Intent intent = new Intent("update_setting_notification");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                        finish();
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    /**
     * Raises curveNum by one, stopping at 2: 1 becomes 2, and a further call leaves 2 and the
     * curve unchanged. The label is refreshed either way.
     */
    public void numUp(){
        if(curveNum<2){
            curveNum++;
            svCurve.setCurveNumber(curveNum);
        }
        updateNumber();
    }

    /**
     * Lowers curveNum by one, stopping at -2: -1 becomes -2, and a further call leaves -2 and the
     * curve unchanged. The label is refreshed either way.
     */
    public void numDown(){
        if(curveNum>-2){
            curveNum--;
            svCurve.setCurveNumber(curveNum);
        }
        updateNumber();
    }

    /**
     * Positive values get an explicit plus, negatives already carry their minus from the
     * int-to-string conversion, and zero shows bare: 2 gives "+2", -1 gives "-1", 0 gives "0".
     * Every non-zero text is two characters, so the label shifts left from 560 to 480 design
     * pixels.
     */
    public void updateNumber(){
        String numbeSymbol = "";
        if(curveNum>0) numbeSymbol = "+";

        lblCurveNum.setText(numbeSymbol+curveNum);
        if (curveNum != 0) ((ViewGroup.MarginLayoutParams)lblCurveNum.getLayoutParams()).leftMargin = (int)(480*ConfigHelper.ratio);
        else ((ViewGroup.MarginLayoutParams)lblCurveNum.getLayoutParams()).leftMargin = (int)(560*ConfigHelper.ratio);
    }
    /**
     * The back key leaves with the same fade animation as the back icon and confirm.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
