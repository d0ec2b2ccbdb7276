/*
 * Full-screen overlay shown before driving. It sizes its inflated layout by ConfigHelper.ratio and
 * sends touches on three image buttons through one listener. Pressing a button swaps or tints its
 * image at once, and releasing restores the image 150 ms later and performs the action. Back calls
 * ControlActivity.back(). Start hides the overlay, plays the start sound, sets playingEngineStart
 * for 3000 ms and passes the control mode on to ControlActivity. updateUI depends on views looked
 * up in initUI, so it only works after construction.
 */
package com.cynetor.bleferraricar.Control;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

public class EngineStartView extends RelativeLayout implements View.OnTouchListener {
	
	LayoutInflater mInflater;
	RelativeLayout rlGestureContainer;
	RelativeLayout rlSpeedCursorContainer;
	ImageView ivIdle;

	/**
	 * Created when the view is constructed, so its delayed runnables run on that thread's looper
	 * and may change the views directly.
	 */
	Handler mHandler = new Handler();
	/**
	 * True from a start release until runnableEndEngineStart runs 3000 ms later, or until
	 * setPlayingEngineStart changes it.
	 */
	boolean playingEngineStart;

	public EngineStartView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	public EngineStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	/**
	 * Inflating with attachToRoot true makes this view the parent of the layout's children, so the
	 * findViewById calls in initUI can find them; calling initUI before inflation would leave
	 * every lookup null.
	 */
	public void init() {
		mInflater.inflate(R.layout.layout_engine_start, this, true);
		initUI();
	}
	
	/**
	 * Only the CONTROLGESTURE mode shows the idle button and the gesture container; every other
	 * value of ConfigHelper.control() hides both with GONE, which also frees their layout space.
	 */
	public void updateUI() {
		if (ConfigHelper.control() == CarAttribute.CONTROLGESTURE) {
			ivIdle.setVisibility(View.VISIBLE);
			showSpeedBar();
		} else {
			ivIdle.setVisibility(View.GONE);
			hiddenSpeedbar();
		}
	}
	
	public void showSpeedBar() {
		rlGestureContainer.setVisibility(View.VISIBLE);
	}

	public void hiddenSpeedbar() {
		rlGestureContainer.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// All three buttons play the press sound on down, but only back and idle play the
			// release sound, inside the delayed runnable; start plays its own start sound instead.
			ConfigHelper.playSoundPress();
			final ImageView view = (ImageView) v;
			switch (v.getId()) {
			case R.id.iv_back:
				// SRC_ATOP tints only the drawable's opaque pixels, and invalidate is needed
				// because the image reference itself has not changed, so nothing else would
				// trigger a redraw.
				view.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
				view.invalidate();
				break;
			case R.id.iv_engine_start:
				view.setImageResource(ConfigHelper.getImage("btn_start_press"));
				break;
			case R.id.iv_idle:
				view.setImageResource(ConfigHelper.getImage("btn_ide_press"));
				break;

			default:
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
			final ImageView view1 = (ImageView) v;

			// The 150 ms delay keeps the pressed look visible even on a very short tap; the
			// runnable switches on view1's id because it runs after onTouch has returned.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					switch (view1.getId()) {
					case R.id.iv_back:
						view1.getDrawable().clearColorFilter();
						view1.invalidate();
						ConfigHelper.playSoundRelease();
						break;
					case R.id.iv_engine_start:
						view1.setImageResource(ConfigHelper.getImage("btn_start"));
						break;
					case R.id.iv_idle:
						view1.setImageResource(ConfigHelper.getImage("btn_ide"));
						ConfigHelper.playSoundRelease();
						// Releasing idle resets both of ControlActivity's center values to 0.
						ControlActivity.getInstance().setCenterValueX(0);
						ControlActivity.getInstance().setCenterValueY(0);
						break;
					
					default:
						break;
					}
					

				}
			}, 150);

			// These actions run at once on release, before the delayed image restore above.
			switch (v.getId()) {
			case R.id.iv_back:
				ControlActivity.getInstance().back();
				break;
			case R.id.iv_engine_start:
				// Because the overlay is hidden here, the start image is restored 150 ms later
				// while it is GONE, so the button shows its normal image when the overlay is made
				// visible again.
				setVisibility(View.GONE);
				ConfigHelper.playSoundByModel("Start");
				playingEngineStart = true;
				mHandler.postDelayed(runnableEndEngineStart, 3000);
				ControlActivity.getInstance().setSettingUp(false);
				// setAcc_sensor_flag gets true only in gesture control and false in every other
				// mode.
				if (ConfigHelper.control() == CarAttribute.CONTROLGESTURE) {
					ControlActivity.getInstance().setAcc_sensor_flag(true);
				} else {
					ControlActivity.getInstance().setAcc_sensor_flag(false);
				}
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
		// Returning true for ACTION_DOWN is what lets the matching ACTION_UP reach this listener.
		return true;
	}
	
	/**
	 * Each size multiplies ConfigHelper.ratio, which HomeActivity sets to screen width divided by
	 * 2272. On a 1920-px-wide screen the ratio is about 0.845, so the start button's 308 becomes
	 * 260 px and back's 180 becomes 152 px, because the int cast truncates.
	 */
	public void initUI() {
		rlGestureContainer = (RelativeLayout) findViewById(R.id.rl_gesture_container);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.getLayoutParams().width = (int)(180*ConfigHelper.ratio);
		ivBack.getLayoutParams().height = (int)(180*ConfigHelper.ratio);
		((MarginLayoutParams) ivBack.getLayoutParams()).topMargin = (int)(32*ConfigHelper.ratio);
		((MarginLayoutParams) ivBack.getLayoutParams()).rightMargin = (int)(52*ConfigHelper.ratio);

		rlSpeedCursorContainer = (RelativeLayout) findViewById(R.id.rl_position_container);
		rlSpeedCursorContainer.getLayoutParams().width = (int)(392 * ConfigHelper.ratio);
		rlSpeedCursorContainer.getLayoutParams().height = (int)(1100 * ConfigHelper.ratio);
		
		ImageView ivEngineStart = (ImageView) findViewById(R.id.iv_engine_start);
		ivEngineStart.getLayoutParams().width = (int)(308*ConfigHelper.ratio);
		ivEngineStart.getLayoutParams().height = (int)(308*ConfigHelper.ratio);
		((MarginLayoutParams) ivEngineStart.getLayoutParams()).topMargin = (int)(56*ConfigHelper.ratio);
		
		ivIdle = (ImageView) findViewById(R.id.iv_idle);
		ivIdle.getLayoutParams().width = (int)(308*ConfigHelper.ratio);
		ivIdle.getLayoutParams().height = (int)(308*ConfigHelper.ratio);
		((MarginLayoutParams) ivIdle.getLayoutParams()).topMargin = (int)(20*ConfigHelper.ratio);
		
		TextView lblSetupTitle = (TextView) findViewById(R.id.lbl_setup_title);
		lblSetupTitle.setTypeface(ConfigHelper.font3);
		// COMPLEX_UNIT_PX makes the text follow the width ratio rather than the user's font scale.
		lblSetupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80*ConfigHelper.ratio);
		((MarginLayoutParams) lblSetupTitle.getLayoutParams()).bottomMargin = (int)(40*ConfigHelper.ratio);
		
		TextView lblSetupSubTitle = (TextView) findViewById(R.id.lbl_setup_subtitle);
		lblSetupSubTitle.setTypeface(ConfigHelper.font3);
		lblSetupSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56*ConfigHelper.ratio);
		lblSetupSubTitle.getLayoutParams().width = (int)(1500*ConfigHelper.ratio);
		lblSetupSubTitle.getLayoutParams().height = (int)(160*ConfigHelper.ratio);
		((MarginLayoutParams) lblSetupSubTitle.getLayoutParams()).bottomMargin = (int)(40*ConfigHelper.ratio);
		
		RelativeLayout rlRedLineLeftHor = (RelativeLayout) findViewById(R.id.rl_red_line_left_hor);
		rlRedLineLeftHor.getLayoutParams().width = (int)(720*ConfigHelper.ratio);
		rlRedLineLeftHor.getLayoutParams().height = (int)(12*ConfigHelper.ratio);
		((MarginLayoutParams) rlRedLineLeftHor.getLayoutParams()).leftMargin = (int)(168*ConfigHelper.ratio);
	
		RelativeLayout rlRedLineRightHor = (RelativeLayout) findViewById(R.id.rl_red_line_right_hor);
		rlRedLineRightHor.getLayoutParams().width = (int)(720*ConfigHelper.ratio);
		rlRedLineRightHor.getLayoutParams().height = (int)(12*ConfigHelper.ratio);
		((MarginLayoutParams) rlRedLineRightHor.getLayoutParams()).rightMargin = (int)(168*ConfigHelper.ratio);
		
		RelativeLayout rlRedLineLeftVer = (RelativeLayout) findViewById(R.id.rl_red_line_left_ver);
		rlRedLineLeftVer.getLayoutParams().width = (int)(12*ConfigHelper.ratio);
		rlRedLineLeftVer.getLayoutParams().height = (int)(60*ConfigHelper.ratio);
	
		RelativeLayout rlRedLineRightVer = (RelativeLayout) findViewById(R.id.rl_red_line_right_ver);
		rlRedLineRightVer.getLayoutParams().width = (int)(12*ConfigHelper.ratio);
		rlRedLineRightVer.getLayoutParams().height = (int)(60*ConfigHelper.ratio);
		
		
		// init listener
		ivBack.setOnTouchListener(this);
		ivEngineStart.setOnTouchListener(this);
		ivIdle.setOnTouchListener(this);
	}
	
	
	/**
	 * Posted 3000 ms after a start release; it only clears playingEngineStart and does not touch
	 * the views.
	 */
	public Runnable runnableEndEngineStart = new Runnable() {
		@Override
		public void run() {
			playingEngineStart = false;
		}
	};


	/**
	 * @return the playingEngineStart
	 */
	public boolean isPlayingEngineStart() {
		return playingEngineStart;
	}


	/**
	 * @param playingEngineStart the playingEngineStart to set
	 */
	public void setPlayingEngineStart(boolean playingEngineStart) {
		this.playingEngineStart = playingEngineStart;
	}
}
