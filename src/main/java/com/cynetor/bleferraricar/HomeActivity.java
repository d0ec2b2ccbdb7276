/*
 * Launcher screen. Its onCreate measures the display and fills ConfigHelper's shared static
 * fields: screen size, width and height scale ratios, status bar height, density, four typefaces
 * and a lookup table. It then scales its own views from a 2272 by 1440 design layout.
 * EngineStartView reads ConfigHelper.ratio and font3, and both are set here. Touches on four image
 * buttons share onTouch. Pressing tints the image, and releasing clears the tint 150 ms later and
 * starts the scan, settings, help or about activity.
 */
package com.cynetor.bleferraricar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.bleferraricar.Help.HelpActivity;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Setting.SettingActivity;

public class HomeActivity extends Activity implements View.OnTouchListener {

    /**
     * Created as a field of the activity, so its runnables run on the main thread and may change
     * views.
     */
    Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Landscape is requested after setContentView, and the measurements below read whatever
        // display metrics are current at this point.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        ConfigHelper.width = getWidth();
        ConfigHelper.height = getHeight();
        // ratio must be set before the sizing below, because every layout dimension in this method
        // multiplies it.
        ConfigHelper.ratio = getRatio();
		ConfigHelper.heightRatio = getHeightRatio();
        ConfigHelper.statusBarHeight = getStatusBarHeight();
        ConfigHelper.density = getResources().getDisplayMetrics().density;
        ConfigHelper.font1 = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        ConfigHelper.font2 = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");
        ConfigHelper.font3 = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-Light.ttf");
        ConfigHelper.font4 = Typeface.createFromAsset(getAssets(), "fonts/TitilliumWeb-ExtraLight.ttf");
        ConfigHelper.setUpLUT(ConfigHelper.curveNum());

        // Also stored in ConfigHelper for other screens to read; the value is 0 when the platform
        // defines no status bar dimension.
        ConfigHelper.log("the statusBarHeight is " + ConfigHelper.statusBarHeight);

		//bg
		ImageView bg = (ImageView)findViewById(R.id.iv_bg);
		// The background width 2272×ratio always equals the screen width, but its height matches
		// the screen only at a 2272:1440 aspect. At 1920×1080, for example, it is 1216 px tall.
		bg.getLayoutParams().width = (int)(2272*ConfigHelper.ratio);
		bg.getLayoutParams().height = (int)(1440*ConfigHelper.ratio);

		ImageView ivLogoCynetor = (ImageView) findViewById(R.id.iv_logo_cynetor);
		ivLogoCynetor.getLayoutParams().width = (int)(512*ConfigHelper.ratio);
		ivLogoCynetor.getLayoutParams().height = (int)(512*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivLogoCynetor.getLayoutParams()).topMargin = (int)(44*ConfigHelper.ratio);

		ImageView ivLogoFerrari = (ImageView) findViewById(R.id.iv_logo_ferrari);
		ivLogoFerrari.getLayoutParams().width = (int)(396*ConfigHelper.ratio);
		ivLogoFerrari.getLayoutParams().height = (int)(168*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivLogoFerrari.getLayoutParams()).rightMargin = (int)(40*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivLogoFerrari.getLayoutParams()).bottomMargin = (int)(40*ConfigHelper.ratio);

		ImageView ivHomePlay = (ImageView) findViewById(R.id.iv_home_play);
		ivHomePlay.getLayoutParams().width = (int)(802*ConfigHelper.ratio);
		ivHomePlay.getLayoutParams().height = (int)(188*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivHomePlay.getLayoutParams()).bottomMargin = (int)(4*ConfigHelper.ratio);

		ImageView ivHomeOption = (ImageView) findViewById(R.id.iv_home_option);
		ivHomeOption.getLayoutParams().width = (int)(485*ConfigHelper.ratio);
		ivHomeOption.getLayoutParams().height = (int)(156*ConfigHelper.ratio);

		ImageView ivHomeHelp = (ImageView) findViewById(R.id.iv_home_help);
		ivHomeHelp.getLayoutParams().width = (int)(400*ConfigHelper.ratio);
		ivHomeHelp.getLayoutParams().height = (int)(156*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivHomeHelp.getLayoutParams()).leftMargin = (int)(4*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivHomeHelp.getLayoutParams()).rightMargin = (int)(4*ConfigHelper.ratio);

		ImageView ivHomeAbout = (ImageView) findViewById(R.id.iv_home_about);
		ivHomeAbout.getLayoutParams().width = (int)(485*ConfigHelper.ratio);
		ivHomeAbout.getLayoutParams().height = (int)(156*ConfigHelper.ratio);

		ImageView ivIconOption = (ImageView) findViewById(R.id.iv_icon_option);
		ivIconOption.getLayoutParams().width = (int)(72*ConfigHelper.ratio);
		ivIconOption.getLayoutParams().height = (int)(156*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivIconOption.getLayoutParams()).leftMargin = (int)(120*ConfigHelper.ratio);

		ImageView ivIconHelp = (ImageView) findViewById(R.id.iv_icon_help);
		ivIconHelp.getLayoutParams().width = (int)(72*ConfigHelper.ratio);
		ivIconHelp.getLayoutParams().height = (int)(156*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivIconHelp.getLayoutParams()).leftMargin = (int)(80*ConfigHelper.ratio);

		ImageView ivIconAbout = (ImageView) findViewById(R.id.iv_icon_about);
		ivIconAbout.getLayoutParams().width = (int)(72*ConfigHelper.ratio);
		ivIconAbout.getLayoutParams().height = (int)(156*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) ivIconAbout.getLayoutParams()).leftMargin = (int)(80*ConfigHelper.ratio);

		TextView lblPlay = (TextView) findViewById(R.id.lbl_play);
		lblPlay.setTypeface(ConfigHelper.font3);
		lblPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, 112*ConfigHelper.ratio);

		TextView lblOption = (TextView) findViewById(R.id.lbl_option);
		lblOption.setTypeface(ConfigHelper.font3);
		lblOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) lblOption.getLayoutParams()).leftMargin = (int)(20*ConfigHelper.ratio);

		TextView lblHelp = (TextView) findViewById(R.id.lbl_help);
		lblHelp.setTypeface(ConfigHelper.font3);
		lblHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) lblHelp.getLayoutParams()).leftMargin = (int)(20*ConfigHelper.ratio);

		TextView lblAbout = (TextView) findViewById(R.id.lbl_setting);
		lblAbout.setTypeface(ConfigHelper.font3);
		lblAbout.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams) lblAbout.getLayoutParams()).leftMargin = (int)(20*ConfigHelper.ratio);

		//init listener
		ivHomePlay.setOnTouchListener(this);
		ivHomeOption.setOnTouchListener(this);
		ivHomeHelp.setOnTouchListener(this);
		ivHomeAbout.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The play button gets no press sound on down; on release it plays both the release
			// sound and ConfigHelper.playPlay().
			if (v.getId() != R.id.iv_home_play) {
				ConfigHelper.playSoundPress();
			}
			final ImageView view = (ImageView) v;
			// SRC_ATOP tints only the drawable's opaque pixels, and invalidate forces the redraw
			// because the drawable reference is unchanged.
			view.getDrawable().setColorFilter(0x7F3C3C3C, PorterDuff.Mode.SRC_ATOP);
			view.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			ConfigHelper.playSoundRelease();
			final ImageView view1 = (ImageView) v;
			// Clearing the tint after 150 ms keeps the pressed state visible on quick taps, even
			// though the next activity has already been started.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view1.getDrawable().clearColorFilter();
					view1.invalidate();
				}
			}, 150);
			// Navigation happens at once on release, so the tint is still shown while the new
			// activity opens.
			switch (v.getId()) {
			case R.id.iv_home_play: // play
				ConfigHelper.playPlay();
				Intent intent = new Intent(HomeActivity.this, DeviceScanActivity.class);
				startActivity(intent);
				break;

			case R.id.iv_home_option:
				Intent intent2 = new Intent(HomeActivity.this, SettingActivity.class);
				startActivity(intent2);
				break;

			case R.id.iv_home_help:
				Intent intent3 = new Intent(HomeActivity.this, HelpActivity.class);
				startActivity(intent3);
				break;

			case R.id.iv_home_about:
				Intent aboutIntent = new Intent(HomeActivity.this, AboutActivity.class);
				startActivity(aboutIntent);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning true for ACTION_DOWN is what lets this listener receive ACTION_UP, where
		// navigation happens.
		return true;
	}
    
	/**
	 * Returned as float so that dividing by 2272f in getRatio gives a fractional scale instead of
	 * integer division.
	 */
	public float getWidth(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	public float getHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * getIdentifier returns 0 when the android package has no status_bar_height dimen, and the
	 * height then stays 0.
	 */
	public int getStatusBarHeight() {
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	/**
	 * Width-based scale from the 2272-px design. At 1920 px it is about 0.845, and the two logs
	 * print 1920 and about 1216.9, the design canvas scaled to screen pixels.
	 */
	public float getRatio() {
		Log.d("Home", "width:" + getWidth());
		float XRatio = getWidth() / 2272f;
		Log.d("Home", "Width Ratio:" + 2272f * XRatio);
		Log.d("Home", "Height Ratio:" + 1440f * XRatio);
		return XRatio;
	}
	/**
	 * Height-based scale, kept separate from ratio. At 1080 px it is 0.75, which differs from the
	 * width ratio whenever the screen is not 2272:1440.
	 */
	public float getHeightRatio() {
		Log.d("Home", "height:" + getHeight());
		return getHeight() / 1440f;
	}
}
