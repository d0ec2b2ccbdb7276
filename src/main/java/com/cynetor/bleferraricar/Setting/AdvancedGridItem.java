/*
 * Compound settings row that lets the user pick basic or advanced sensitivity and adjust it with
 * two scroll bars. init inflates the layout, scales every child by ConfigHelper.ratio, and wires
 * one touch handler plus two bar listeners. Each bar change and each mode change is saved through
 * ConfigHelper and then announced with a local broadcast that carries no extras, so receivers read
 * the new value back from ConfigHelper. updateBasic and updateAdvanced restyle the buttons, move
 * the bars to the stored values and resize the container of the SettingActivity instance. A mask
 * covers the row whenever the control mode is not gesture.
 */
package com.cynetor.bleferraricar.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

/**
 * Acts as its own OnTouchListener, so a single onTouch serves both mode buttons and the mask.
 */
public class AdvancedGridItem extends RelativeLayout implements View.OnTouchListener{

	LayoutInflater mInflater;

	RelativeLayout rlMask;
	ImageView ivIcon;
	Button btnBasic;
	Button btnAdvanced;
	ScrollBarView scBar1;
	ScrollBarView scBar2;
	TextView lblTitle;
	TextView lblBar1Title1;
	TextView lblBar1Title2;
	TextView lblBar2Title1;
	RelativeLayout rlButtonMiddleLine;
	RelativeLayout rlButtonLeftLine;
	RelativeLayout rlSensitivitBottomLiney;
	/**
	 * Kept for getting the LocalBroadcastManager inside the listeners.
	 */
	Context c;

	public AdvancedGridItem(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		c = context;
		init();
	}

	public AdvancedGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		c = context;
		init();
	}

	/**
	 * Called from both constructors. Inflating with attachToRoot true makes the layout's views
	 * children of this item, which the findViewById lookups below depend on. Sizes here are
	 * multiplied by ratio only, not by four times ratio as in the Layout helpers.
	 */
	public void init() {
		mInflater.inflate(R.layout.griditem_advance, this, true);
		rlMask= (RelativeLayout) findViewById(R.id.rl_mask);
		ivIcon=(ImageView) findViewById(R.id.iv_icon);
		// Example: with ratio 0.5 the icon becomes 66 by 80 px, placed 4 px from the top and 234
		// px from the left.
		ivIcon.getLayoutParams().width= (int) (132*ConfigHelper.ratio);
		ivIcon.getLayoutParams().height= (int) (160*ConfigHelper.ratio);
		((MarginLayoutParams) ivIcon.getLayoutParams()).topMargin= (int) (8*ConfigHelper.ratio);
		((MarginLayoutParams) ivIcon.getLayoutParams()).leftMargin= (int) (468*ConfigHelper.ratio);
		lblTitle=(TextView) findViewById(R.id.lbl_title);
		lblTitle.setTypeface(ConfigHelper.font3);
		// Set in raw pixels so the scaled size is not scaled again by density.
		lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60* ConfigHelper.ratio);
		((MarginLayoutParams) lblTitle.getLayoutParams()).topMargin= (int) (0* ConfigHelper.ratio);
		((MarginLayoutParams) lblTitle.getLayoutParams()).leftMargin= (int) (400* ConfigHelper.ratio);
		btnBasic=(Button) findViewById(R.id.btn_basic);
		btnBasic.setTypeface(ConfigHelper.font3);
		btnBasic.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60* ConfigHelper.ratio);
		btnBasic.getLayoutParams().width= (int) (344*ConfigHelper.ratio);
		btnBasic.getLayoutParams().height= (int) (136*ConfigHelper.ratio);
		btnAdvanced=(Button) findViewById(R.id.btn_advanced);
		btnAdvanced.setTypeface(ConfigHelper.font3);
		btnAdvanced.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60* ConfigHelper.ratio);
		btnAdvanced.getLayoutParams().width= (int) (344*ConfigHelper.ratio);
		btnAdvanced.getLayoutParams().height= (int) (136*ConfigHelper.ratio);
		lblBar1Title1=(TextView) findViewById(R.id.lbl_bar1_title1);
		lblBar1Title1.setTypeface(ConfigHelper.font3);
		lblBar1Title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60* ConfigHelper.ratio);
		((MarginLayoutParams) lblBar1Title1.getLayoutParams()).topMargin= (int) (20* ConfigHelper.ratio);
		((MarginLayoutParams) lblBar1Title1.getLayoutParams()).leftMargin= (int) (50* ConfigHelper.ratio);

		lblBar1Title2=(TextView) findViewById(R.id.lbl_bar1_title2);
		lblBar1Title2.setTypeface(ConfigHelper.font3);
		lblBar1Title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60* ConfigHelper.ratio);
		((MarginLayoutParams) lblBar1Title2.getLayoutParams()).topMargin= (int) (20* ConfigHelper.ratio);
		((MarginLayoutParams) lblBar1Title2.getLayoutParams()).rightMargin= (int) (50* ConfigHelper.ratio);

		lblBar2Title1=(TextView) findViewById(R.id.lbl_bar2_title1);
		lblBar2Title1.setTypeface(ConfigHelper.font3);
		lblBar2Title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60* ConfigHelper.ratio);
		((MarginLayoutParams) lblBar2Title1.getLayoutParams()).topMargin= (int) (40*ConfigHelper.ratio);
		((MarginLayoutParams) lblBar2Title1.getLayoutParams()).leftMargin= (int) (50* ConfigHelper.ratio);


		// Both bars get the same scaled size of 1200 by 168. With ratio 0.5 that is 600 by 84 px.
		scBar1=(ScrollBarView) findViewById(R.id.scroll_bar1);
		scBar1.getLayoutParams().width= (int) (1200*ConfigHelper.ratio);
		scBar1.getLayoutParams().height= (int) (168*ConfigHelper.ratio);

		scBar2=(ScrollBarView) findViewById(R.id.scroll_bar2);
		scBar2.getLayoutParams().width= (int) (1200*ConfigHelper.ratio);
		scBar2.getLayoutParams().height= (int) (168*ConfigHelper.ratio);
		((MarginLayoutParams) scBar2.getLayoutParams()).leftMargin= (int) (0* ConfigHelper.ratio);
		// The mask also gets this listener, so it takes its touches. onTouch returns true for it
		// without playing a sound or taking any action.
		btnBasic.setOnTouchListener(this);
		btnAdvanced.setOnTouchListener(this);
		rlMask.setOnTouchListener(this);
		addScrollBarListener();
	}

	public  void addScrollBarListener()
	{
		// Bar 1 serves two settings. In basic mode it sets the basic sensitivity; in any other
		// mode it sets advanced steering. The mode is read on every change, so switching modes
		// redirects the bar without registering the listener again.
		scBar1.setScrollBarListener(new ScrollBarView.ScrollBarListener() {
			@Override
			public void onValueChange(int value, ScrollBarView bar) {
				if(ConfigHelper.sensitivityMode() == CarAttribute.SENSITIVITYBASIC)
				{
					ConfigHelper.sensitivityBasic(value);
					// Sent after the value is saved, so a receiver that reads ConfigHelper gets
					// the new value.
					Intent intent = new Intent("update_sensitivity_basic_notification");
					LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
				}
				else
				{
					ConfigHelper.sensitivityAdvancedSteering(value);
					Intent intent = new Intent("update_sensitivity_advance_steering_notification");
					LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
				}

			}
		});


		// Bar 2 always writes the advanced forward/backward value, whatever the mode.
		scBar2.setScrollBarListener(new ScrollBarView.ScrollBarListener() {
			@Override
			public void onValueChange(int value, ScrollBarView bar) {
				ConfigHelper.sensitivityAdvancedForwardOrBackward(value);
				Intent intent = new Intent("update_sensitivity_advance_forwardorbackward_notification");
				LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A press sound plays on down. On up, a release sound plays and the action runs. Other
		// actions, such as move or cancel, do nothing but are still consumed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// The mask is silent, so touches blocked by it make no sound.
				if (v.getId() != R.id.rl_mask) {
					ConfigHelper.playSoundPress();
				}
	            break;
			case MotionEvent.ACTION_UP:
				if (v.getId() != R.id.rl_mask){
					ConfigHelper.playSoundRelease();
				}
				// For each button, the mode is stored first, then the row is restyled, then the
				// broadcast is sent, so receivers see the mode that was just stored.
				switch (v.getId()) {

					case R.id.btn_basic:
						ConfigHelper.sensitivityMode(CarAttribute.SENSITIVITYBASIC);
						updateBasic();
						Intent basic = new Intent("update_sensitivity_mode_notification");
						LocalBroadcastManager.getInstance(c).sendBroadcast(basic);
						break;

					case R.id.btn_advanced:
						ConfigHelper.sensitivityMode(CarAttribute.SENSITIVITYADVANCED);
						updateAdvanced();
						Intent advance = new Intent("update_sensitivity_mode_notification");
						LocalBroadcastManager.getInstance(c).sendBroadcast(advance);
						break;

				}
				break;
		}

			// Returning true for every event consumes it. The views' own click and pressed-state
			// handling in onTouchEvent never runs; the handling above replaces it.
			return true;
	}

	/**
	 * Moves bar 1 to the stored basic value, highlights Basic and shows the right-hand bar label.
	 * It also shrinks the settings container to 400 scaled px, leaving no room for bar 2.
	 * SettingActivity.getInstance() must return an instance here, since its container is
	 * dereferenced.
	 */
	public void updateBasic() {
		this.scBar1.updatePos(ConfigHelper.sensitivityBasic());
		SettingActivity s = SettingActivity.getInstance();
		toRed(btnBasic);
		toBlack(btnAdvanced);
		lblBar1Title1.setText("Low");
		lblBar1Title2.setVisibility(View.VISIBLE);
		s.rlSensitivityContainer.getLayoutParams().height= (int) (400*ConfigHelper.ratio);
	}

	/**
	 * Loads both bars from the stored advanced values and highlights Advanced. The second label of
	 * bar 1 is set to GONE so it takes no space. The container grows to 680 scaled px to show bar
	 * 2, and this also requires a SettingActivity instance.
	 */
	public void updateAdvanced() {
		this.scBar1.updatePos(ConfigHelper.sensitivityAdvancedSteering());
		this.scBar2.updatePos(ConfigHelper.sensitivityAdvancedForwardOrBackward());
		SettingActivity s = SettingActivity.getInstance();
		toRed(btnAdvanced);
		toBlack(btnBasic);
		lblBar1Title1.setText("Streering");
		lblBar1Title2.setVisibility(View.GONE);
		s.rlSensitivityContainer.getLayoutParams().height= (int) (680*ConfigHelper.ratio);
	}



	/**
	 * The mask is hidden only in gesture control. In every other control mode it is visible and
	 * takes the touches it receives.
	 */
	public void updateUI()
	{
		if(ConfigHelper.control()==CarAttribute.CONTROLGESTURE)
		{
			rlMask.setVisibility(View.GONE);
		}
		else
		{
			rlMask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Selected style: opaque red background with white text.
	 */
	public void toRed(Button btn)
	{
		btn.setBackgroundColor(Color.parseColor("#ffaa1313"));
		btn.setTextColor(Color.parseColor("#ffffffff"));
	}

	/**
	 * Unselected style: fully transparent background (alpha 00) with dark grey text.
	 */
	public void toBlack(Button btn)
	{
		btn.setBackgroundColor(Color.parseColor("#00000000"));
		btn.setTextColor(Color.parseColor("#ff3f3a3a"));
	}

}
