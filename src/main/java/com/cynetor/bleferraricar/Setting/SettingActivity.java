/*
 * Shows the settings screen in landscape, scales its layout to ConfigHelper.ratio and reflects the
 * stored sound, vibration, control, acceleration-curve and sensitivity settings in its grid items.
 * onCreate publishes the instance through the static me field, then initUI sizes and labels the
 * views and ends by calling updateUI. updateUI reads the current values from ConfigHelper and
 * switches each item's state. Leaving goes through back, from either the on-screen back icon or
 * the system back key; back sends a local broadcast with the action update_setting_notification
 * and then finishes with a fade.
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
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

public class SettingActivity extends Activity implements View.OnTouchListener{
	/**
	 * Assigned only in onCreate, so getInstance returns null before the first onCreate and the
	 * most recently created instance after it.
	 */
	public static SettingActivity me;

	/**
	 * These fields are filled in by initUI, and updateUI reads the grid items, so updateUI must
	 * run after initUI.
	 */
	RelativeLayout rlSensitivityContainer;
	StandardGriditem sgiSound;
	StandardGriditem sgiVibration;
	StandardGriditem sgiControl;
	AdvancedGridItem agiSensitivity;
	StandardGriditem sgiAccelerationCurve;

	public static SettingActivity getInstance() {
		return me;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Keeps the screen in landscape, allowing either landscape side as the user's rotation
		// setting permits.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		// Fade transition on entry; back uses the same pair of animations on exit.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		me = this;

		initUI();
	}

	/**
	 * Created together with the activity on the main thread, so the delayed tint reset below runs
	 * on the UI thread.
	 */
	Handler mHandler = new Handler();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched view is cast to ImageView, so this listener only suits image views; initUI
		// registers it on the back icon.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ConfigHelper.playSoundPress();
			ImageView ivIn = (ImageView) v;
			// Darkens the icon while it is pressed by drawing a translucent black layer over its
			// drawable; invalidate makes it redraw.
			ivIn.getDrawable().setColorFilter(0x50000000,PorterDuff.Mode.SRC_ATOP);
			ivIn.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			ConfigHelper.playSoundRelease();
			final ImageView ivOut = (ImageView) v;
			// The tint is cleared 150 ms after release rather than at once, so even a quick tap
			// shows the pressed look.
			mHandler.postDelayed(new Runnable(){
				public void run(){
					ivOut.getDrawable().clearColorFilter();
					ivOut.invalidate();
				}
			}, 150);
			
			// Only the back icon has an action; any other id just gets the press feedback.
			switch (v.getId()) {
			case R.id.iv_back:
				back();
				return true;
			}
			break;
		}
		// Returning true for ACTION_DOWN is what lets this listener receive the later ACTION_UP.
		return true;
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	public void back() {
		// Receivers registered with LocalBroadcastManager for this action string learn that the
		// settings may have changed. The intent carries no extras.
		Intent intent = new Intent("update_setting_notification");
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(SettingActivity.this);
		broadcastManager.sendBroadcast(intent);
		finish();
		// Called after finish so that the closing activity uses the fade animations.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	public void initUI() {
		ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
		// Sizes are design pixels times ConfigHelper.ratio; at ratio 0.5, for example, the
		// background becomes 1136 x 720. Because these layout params change before the first
		// layout pass, that pass picks them up.
		ivBg.getLayoutParams().width = (int) (2272*ConfigHelper.ratio);
		ivBg.getLayoutParams().height = (int) (1440*ConfigHelper.ratio);

		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.getLayoutParams().width = (int) (180*ConfigHelper.ratio);
		ivBack.getLayoutParams().height = (int) (180*ConfigHelper.ratio);
		((MarginLayoutParams) ivBack.getLayoutParams()).topMargin = (int) (52*ConfigHelper.ratio);
		((MarginLayoutParams) ivBack.getLayoutParams()).rightMargin = (int) (48*ConfigHelper.ratio);

		TextView lblSetting = (TextView) findViewById(R.id.lbl_setting);
		lblSetting.setTypeface(ConfigHelper.font3);
		lblSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100*ConfigHelper.ratio);
		((MarginLayoutParams) lblSetting.getLayoutParams()).topMargin = (int) (52*ConfigHelper.ratio);

		RelativeLayout rlSoundContainer = (RelativeLayout) findViewById(R.id.rl_sound_container);
		rlSoundContainer.getLayoutParams().width = (int) (680*ConfigHelper.ratio);
		rlSoundContainer.getLayoutParams().height = (int) (400*ConfigHelper.ratio);
		((MarginLayoutParams) rlSoundContainer.getLayoutParams()).topMargin = (int) (56*ConfigHelper.ratio);
		((MarginLayoutParams) rlSoundContainer.getLayoutParams()).leftMargin = (int) (56*ConfigHelper.ratio);

		RelativeLayout rlVibrationContainer = (RelativeLayout) findViewById(R.id.rl_vibration_container);
		// The vibration, control and acceleration-curve containers copy the sound container's
		// already-scaled size and margins, so they must be set after it.
		rlVibrationContainer.getLayoutParams().width = rlSoundContainer.getLayoutParams().width;
		rlVibrationContainer.getLayoutParams().height = rlSoundContainer.getLayoutParams().height;
		((MarginLayoutParams) rlVibrationContainer.getLayoutParams()).topMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).topMargin;
		((MarginLayoutParams) rlVibrationContainer.getLayoutParams()).leftMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).leftMargin;

		RelativeLayout rlControlContainer = (RelativeLayout) findViewById(R.id.rl_control_container);
		rlControlContainer.getLayoutParams().width = rlSoundContainer.getLayoutParams().width;
		rlControlContainer.getLayoutParams().height = rlSoundContainer.getLayoutParams().height;
		((MarginLayoutParams) rlControlContainer.getLayoutParams()).topMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).topMargin;
		((MarginLayoutParams) rlControlContainer.getLayoutParams()).leftMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).leftMargin;

		rlSensitivityContainer = (RelativeLayout) findViewById(R.id.rl_sensitivity_container);
		// The sensitivity container is larger, at 1420 x 680 design pixels, but it shares the same
		// margins.
		rlSensitivityContainer.getLayoutParams().width = (int) (1420*ConfigHelper.ratio);
		rlSensitivityContainer.getLayoutParams().height = (int) (680*ConfigHelper.ratio);
		((MarginLayoutParams) rlSensitivityContainer.getLayoutParams()).topMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).topMargin;
		((MarginLayoutParams) rlSensitivityContainer.getLayoutParams()).leftMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).leftMargin;

		RelativeLayout rlAccelerationCurveContainer = (RelativeLayout) findViewById(R.id.rl_acceleration_curve_container);
		rlAccelerationCurveContainer.getLayoutParams().width = rlSoundContainer.getLayoutParams().width;
		rlAccelerationCurveContainer.getLayoutParams().height = rlSoundContainer.getLayoutParams().height;
		((MarginLayoutParams) rlAccelerationCurveContainer.getLayoutParams()).topMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).topMargin;
		((MarginLayoutParams) rlAccelerationCurveContainer.getLayoutParams()).leftMargin = ((MarginLayoutParams) rlSoundContainer.getLayoutParams()).leftMargin;
		
		sgiSound = (StandardGriditem) findViewById(R.id.gsi_sound);
		// The standard items get the integer tags 0, 1, 2 and 4. The sound item keeps the title
		// and icon from its layout, while the other items are relabelled below.
		sgiSound.setTag(0);
		
		sgiVibration = (StandardGriditem) findViewById(R.id.gsi_vibration);
		sgiVibration.setTag(1);
		sgiVibration.lblTitle.setText("Vibration");
		sgiVibration.ivIcon.setImageResource(ConfigHelper.getImage("icon_setting_vibration"));
		sgiVibration.ivIcon.getLayoutParams().width = (int) (230*ConfigHelper.ratio);
		sgiVibration.ivIcon.getLayoutParams().height = (int) (126*ConfigHelper.ratio);

		sgiControl = (StandardGriditem) findViewById(R.id.gsi_control);
		sgiControl.setTag(2);
		sgiControl.lblTitle.setText("Control");
		// For this item, btnOn means Gesture, which matches updateUI calling updateOn when the
		// control setting is CONTROLGESTURE.
		sgiControl.btnOn.setText("Gesture");
		sgiControl.btnOff.setText("Joystick");
		sgiControl.ivIcon.getLayoutParams().width = (int) (216*ConfigHelper.ratio);
		sgiControl.ivIcon.getLayoutParams().height = (int) (126*ConfigHelper.ratio);
		
		agiSensitivity = (AdvancedGridItem) findViewById(R.id.gsi_sensitivity);

		sgiAccelerationCurve = (StandardGriditem) findViewById(R.id.gsi_acceleration_curve);
		sgiAccelerationCurve.setTag(4);
		sgiAccelerationCurve.lblTitle.setText("Acceleration Curve");
		sgiAccelerationCurve.ivIcon.setImageResource(ConfigHelper.getImage("icon_setting_curve"));
		// Default is the on state, which matches updateUI calling updateOn for CURVEDEFAULT.
		sgiAccelerationCurve.btnOn.setText("Default");
		sgiAccelerationCurve.btnOff.setText("Customize");
		sgiAccelerationCurve.ivIcon.getLayoutParams().width = (int) (109*ConfigHelper.ratio);
		sgiAccelerationCurve.ivIcon.getLayoutParams().height = (int) (126*ConfigHelper.ratio);

		// event
		ivBack.setOnTouchListener(this);

		// Runs last, after every grid item field has been looked up; only the back icon was given
		// this activity's touch listener above.
		updateUI();
	}
	
	/**
	 * Reads each setting from ConfigHelper on every call and applies the matching on/off or
	 * basic/advanced state, so calling it again refreshes the screen from the stored values.
	 */
	public void updateUI() {
		if (ConfigHelper.sound()) {
			sgiSound.updateOn();
		} else {
			sgiSound.updateOff();
		}

		if (ConfigHelper.vibration()) {
			sgiVibration.updateOn();
		} else {
			sgiVibration.updateOff();
		}

		// The control icon is swapped to the gesture or joystick image before the on/off state is
		// applied.
		if (ConfigHelper.control() == CarAttribute.CONTROLGESTURE) {
			sgiControl.ivIcon.setImageResource(ConfigHelper.getImage("icon_setting_control_gesture"));
			sgiControl.updateOn();
		} else {
			sgiControl.ivIcon.setImageResource(ConfigHelper.getImage("icon_setting_control_joystick"));
			sgiControl.updateOff();
		}

		if (ConfigHelper.curve() == CarAttribute.CURVEDEFAULT) {
			sgiAccelerationCurve.updateOn();
		} else {
			sgiAccelerationCurve.updateOff();
		}

		// The sensitivity item is first switched to basic or advanced mode, and then its own
		// updateUI is called in both cases.
		if (ConfigHelper.sensitivityMode() == CarAttribute.SENSITIVITYBASIC) {
			agiSensitivity.updateBasic();
		} else {
			agiSensitivity.updateAdvanced();
		}
		
		agiSensitivity.updateUI();
	}
}
