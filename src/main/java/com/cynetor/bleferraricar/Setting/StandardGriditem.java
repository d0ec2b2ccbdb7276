/*
 * Builds one settings grid cell with an icon, a title and two buttons. btn_basic applies an "on"
 * choice and btn_advanced the "off" choice for the setting selected by the view's integer tag: 0
 * sound, 1 vibration, 2 control mode (gesture or joystick), 4 curve (default or customize). Both
 * constructors call init, which inflates the layout and scales it. On release, onTouch highlights
 * the pressed button through updateOn or updateOff, then calls the matching ConfigHelper setter
 * for the tag.
 */
package com.cynetor.bleferraricar.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

/**
 * Handles its own buttons' touches, so each cell reacts on its own according to its tag.
 */
public class StandardGriditem extends RelativeLayout implements View.OnTouchListener{
    LayoutInflater mInflater;
    Context c;

    TextView lblTitle;
    ImageView ivIcon;
    Button btnOn, btnOff;

    public StandardGriditem(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.c = context;
        init();
    }

    /**
     * The layout inflater uses this constructor when the cell is declared in XML.
     */
    public StandardGriditem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        this.c = context;
        init();

    }

    public void init(){
        // attachToRoot true makes the inflated views children of this cell, so the findViewById
        // calls below search them.
        mInflater.inflate(R.layout.griditem_standard, this, true);

        ivIcon = (ImageView)findViewById(R.id.iv_icon);
        // Sizes are design pixels multiplied by ConfigHelper.ratio.
        ivIcon.getLayoutParams().width = (int)(116*ConfigHelper.ratio);ivIcon.getLayoutParams().height = (int)(116*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivIcon.getLayoutParams()).topMargin = (int)(32*ConfigHelper.ratio);

        lblTitle = (TextView)findViewById(R.id.lbl_title);
        lblTitle.setTypeface(ConfigHelper.font3);
        lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,60*ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblTitle.getLayoutParams()).topMargin = (int)(20*ConfigHelper.ratio);

        // btn_basic is kept as btnOn and btn_advanced as btnOff; the rest of the class refers to
        // them by those roles.
        btnOn = (Button)findViewById(R.id.btn_basic);
        btnOn.getLayoutParams().width = (int)(340*ConfigHelper.ratio);btnOn.getLayoutParams().height = (int)(132*ConfigHelper.ratio);
        btnOn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60*ConfigHelper.ratio);
        btnOn.setTypeface(ConfigHelper.font3);

        btnOff = (Button)findViewById(R.id.btn_advanced);
        btnOff.getLayoutParams().width = (int)(340*ConfigHelper.ratio);btnOff.getLayoutParams().height = (int)(132*ConfigHelper.ratio);
        btnOff.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60*ConfigHelper.ratio);
        btnOff.setTypeface(ConfigHelper.font3);

        btnOn.setOnTouchListener(this);
        btnOff.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (v.getId()==R.id.btn_basic) {
                    // Tag 0 uses the NoCheck press sound, tags 2 and 4 use the normal one, and tag
                    // 1 plays nothing on press.
                    switch((int)this.getTag())
                    {
                        case 0:
                            ConfigHelper.playSoundNoCheckPress();
                            break;
                        case 2:
                        case 4:
                            ConfigHelper.playSoundPress();
                            break;
                        default:
                            break;
                    }
                } else if (v.getId()==R.id.btn_advanced
                        && (Integer.valueOf(2).equals(this.getTag()) || Integer.valueOf(4).equals(this.getTag()))) {
                    ConfigHelper.playSoundPress();
                }
                break;
            case MotionEvent.ACTION_UP:
                ConfigHelper.playSoundRelease();
                switch(v.getId())
                {
                    case R.id.btn_basic:
                        // The highlight is applied first, and it happens even for a tag with no
                        // case below, such as 3.
                        updateOn();
                        switch((int)this.getTag())
                        {
                            case 0:
                                ConfigHelper.playSoundNoCheckRelease();
                                soundOn();
                                break;
                            case 1:
                                // Triggers ConfigHelper.playVibrator as feedback before saving the
                                // vibration flag.
                                ConfigHelper.playVibrator();
                                vibrationOn();
                                break;
                            case 2:
                                // Gesture mode shows a 216x126 icon and joystick mode a 189x126
                                // one. After the mode is stored, the sensitivity item on the
                                // settings screen is told to refresh, which needs
                                // SettingActivity.getInstance() to return that screen.
                                ivIcon.setImageResource(ConfigHelper.getImage("icon_setting_control_gesture"));
                                ivIcon.getLayoutParams().width = (int)(216*ConfigHelper.ratio); ivIcon.getLayoutParams().height = (int)(126*ConfigHelper.ratio);

                                switchToGestureMode();
                                ConfigHelper.playSoundRelease();
                                SettingActivity.getInstance().agiSensitivity.updateUI();
                                break;
                            case 4:
                                curveDefault();
                                ConfigHelper.playSoundRelease();
                                break;
                        }
                        break;
                    case R.id.btn_advanced:
                        updateOff();
                        switch((int)this.getTag())
                        {
                            case 0:
                                soundOff();
                                break;
                            case 1:
                                vibrationOff();
                                break;
                            case 2:
                                ivIcon.setImageResource(ConfigHelper.getImage("icon_setting_control_joystick"));
                                ivIcon.getLayoutParams().width = (int)(189*ConfigHelper.ratio); ivIcon.getLayoutParams().height = (int)(126*ConfigHelper.ratio);
                                switchToJoystickMode();
                                ConfigHelper.playSoundRelease();
                                SettingActivity.getInstance().agiSensitivity.updateUI();
                                break;
                            case 4:
                                curveCustomize();
                                ConfigHelper.playSoundRelease();
                                break;
                        }
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Marks btnOn as selected and btnOff as not; updateOff is the mirror image, so exactly one of
     * the pair is red after any release.
     */
    public void updateOn(){
        this.toRed(btnOn);
        this.toBlack(btnOff);
    }

    public void updateOff(){
        this.toRed(btnOff);
        this.toBlack(btnOn);
    }

    public void soundOn (){
        ConfigHelper.sound(true);
    }

    public void  soundOff(){
        ConfigHelper.sound(false);
    }

    public void vibrationOn(){
        ConfigHelper.vibration(true);
    }

    public void vibrationOff(){
        ConfigHelper.vibration(false);
    }

    public void switchToGestureMode(){

        ConfigHelper.control(CarAttribute.CONTROLGESTURE);
    }

    public void switchToJoystickMode(){

        ConfigHelper.control(CarAttribute.CONTROLJOYSTICK);
    }

    public void curveDefault(){
        ConfigHelper.curve(CarAttribute.CURVEDEFAULT);
    }

    /**
     * Stores the customize mode at once and opens SettingCurveActivity from the settings screen.
     * The curve number itself is saved only when that screen's confirm is released.
     */
    public void curveCustomize(){
        ConfigHelper.curve(CarAttribute.CURVECUSTOMIZE);

        Intent intent = new Intent(SettingActivity.getInstance(), SettingCurveActivity.class);
        SettingActivity.getInstance().startActivity(intent);
    }

    /**
     * Selected look: solid red background with white text.
     */
    public void toRed(Button btn){
        btn.setBackgroundColor(Color.parseColor("#aa1313"));
        btn.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Unselected look: fully transparent background (alpha 00) with dark grey text.
     */
    public void toBlack(Button btn){
        btn.setBackgroundColor(Color.parseColor("#00000000"));
        btn.setTextColor(Color.parseColor("#3f3a3a"));
    }
}
