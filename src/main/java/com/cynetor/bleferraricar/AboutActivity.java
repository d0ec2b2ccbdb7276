/*
 * Shows a landscape information screen whose views are sized from fixed design-pixel values scaled
 * by the shared ConfigHelper.ratio, and reacts to presses on a back button, two image links and a
 * website row. onCreate inflates the layout, fixes orientation and transition, then calls initUI,
 * which sizes and styles the views and only at its end registers the activity as touch listener
 * for the four pressable views. onTouch plays a press or release sound and darkens the touched
 * view on down. On up it restores the view after a short delay on mHandler, then either leaves
 * through back() or opens a link with an ACTION_VIEW intent.
 */
package com.cynetor.bleferraricar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Helper.Public;

/**
 * Implements OnTouchListener itself so one onTouch method serves all four pressable views, telling
 * them apart by view id.
 */
public class AboutActivity extends Activity implements OnTouchListener {
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread, where views may be changed.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The design sizes in initUI assume a landscape canvas, so the screen is held to either
        // landscape direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Must run after setContentView, because it looks up views by id in the inflated layout
        // and reads ConfigHelper.ratio and ConfigHelper.font3, which must already be set.
        initUI();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down and up are handled; moves and other actions match no case but are still
        // consumed by the return true below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press sound plays for every down on any registered view, before the id
                // switch.
                ConfigHelper.playSoundPress();
                switch (v.getId()) {
                    case R.id.iv_back:
                        ImageView imgBack = (ImageView) v;
                        // SRC_ATOP draws the 0x50000000 colour only over the drawable's painted
                        // pixels, so the icon darkens while its transparent areas stay clear;
                        // invalidate makes the change show at once.
                        imgBack.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
                        imgBack.invalidate();
                        break;
                    case R.id.website_container:
                        // The website row is tinted through its background colour rather than a
                        // drawable filter.
                        v.setBackgroundColor(0x32FFFFFF);
                        v.invalidate();
                        break;
                    case R.id.img_yt:
                        ImageView imgYT = (ImageView) v;
                        imgYT.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
                        imgYT.invalidate();
                        break;
                    case R.id.img_fb:
                        ImageView imgFB = (ImageView) v;
                        imgFB.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
                        imgFB.invalidate();
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                ConfigHelper.playSoundRelease();
                switch (v.getId()) {
                    case R.id.iv_back:
                        ImageView imgBack = (ImageView) v;
                        // The tint is cleared 150 ms later rather than at once so the pressed look
                        // stays visible briefly; the runnable reaches the view through a captured
                        // local that must stay effectively final.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imgBack.getDrawable().clearColorFilter();
                                imgBack.invalidate();
                            }
                        }, 150);
                        // back() runs at once, so the activity starts finishing while the delayed
                        // clear is still queued on mHandler.
                        back();
                        break;
                    case R.id.website_container:
                        // url and i are declared in this case and reused by the later cases,
                        // because all cases of one switch share a single scope.
                        String url = "http://www.brand.example";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        // If no installed app can handle the view intent, startActivity throws
                        // ActivityNotFoundException, which this method does not catch.
                        startActivity(i);
                        // After the page is opened, the row is given the 0x64FFFFFF background
                        // rather than the colour it had before the press.
                        v.setBackgroundColor(0x64FFFFFF);
                        v.invalidate();
                        break;
                    case R.id.img_yt:
                        ImageView imgYT = (ImageView) v;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imgYT.getDrawable().clearColorFilter();
                                imgYT.invalidate();
                            }
                        }, 150);
                        // Assigns the url and i declared in the website case; this compiles
                        // because they are in scope here and are assigned before use.
                        url = "https://www.youtube.com/ExampleBrandChannel";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        break;
                    case R.id.img_fb:
                        ImageView imgFB = (ImageView) v;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imgFB.getDrawable().clearColorFilter();
                                imgFB.invalidate();
                            }
                        }, 150);
                        url = "https://www.facebook.com/ExampleBrand";
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        break;
                }
                break;
        }
        // Returning true on ACTION_DOWN is what keeps the later ACTION_UP coming to this listener;
        // returning false there would stop the up events, and the release handling would never
        // run.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same back() as the on-screen button, so both
        // exits use the fade.
        back();
    }

    public void back() {
        this.finish();
        // Called right after finish so the fade animation applies to this exit.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    public void initUI() {
        // Sizes are given in design pixels and scaled by the screen ratio
        ImageView imgBg = (ImageView) findViewById(R.id.iv_bg);
        // For example, a ratio of 0.5 gives a 1136 by 720 pixel background; the int cast
        // truncates, so at a ratio of 0.6 a 52 becomes 31 rather than 31.2.
        imgBg.getLayoutParams().width = (int) (2272 * ConfigHelper.ratio);
        imgBg.getLayoutParams().height = (int) (1440 * ConfigHelper.ratio);

        // The MarginLayoutParams casts used for these views need the parent layouts to supply
        // margin-capable params, otherwise they throw ClassCastException.
        ImageView imgBack = (ImageView) findViewById(R.id.iv_back);
        imgBack.getLayoutParams().width = (int) (180 * ConfigHelper.ratio);
        imgBack.getLayoutParams().height = (int) (180 * ConfigHelper.ratio);

        ((MarginLayoutParams) imgBack.getLayoutParams()).topMargin = (int) (52 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgBack.getLayoutParams()).rightMargin = (int) (48 * ConfigHelper.ratio);

        TextView lblSetting = (TextView) findViewById(R.id.lbl_setting);
        lblSetting.setTypeface(ConfigHelper.font3);
        // COMPLEX_UNIT_PX sets the size in raw pixels, so text scales by the same ratio as the
        // images rather than by the system font scale.
        lblSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80 * ConfigHelper.ratio);

        ((MarginLayoutParams) lblSetting.getLayoutParams()).topMargin = (int) (108 * ConfigHelper.ratio);
        ((MarginLayoutParams) lblSetting.getLayoutParams()).leftMargin = (int) (756 * ConfigHelper.ratio);

        ImageView imgLogoSilvertlit = (ImageView) findViewById(R.id.iv_logo_cynetor);
        imgLogoSilvertlit.getLayoutParams().width = (int) (444 * ConfigHelper.ratio);
        imgLogoSilvertlit.getLayoutParams().height = (int) (112 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgLogoSilvertlit.getLayoutParams()).leftMargin = (int) (80 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgLogoSilvertlit.getLayoutParams()).topMargin = (int) (80 * ConfigHelper.ratio);

        TextView lblContent = (TextView) findViewById(R.id.lbl_content);
        lblContent.setTypeface(ConfigHelper.font3);
        lblContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
        lblContent.getLayoutParams().width = (int) (1624 * ConfigHelper.ratio);
        lblContent.getLayoutParams().height = (int) (368 * ConfigHelper.ratio);
        ((MarginLayoutParams) lblContent.getLayoutParams()).topMargin = (int) (336 * ConfigHelper.ratio);

        ImageView imgCar = (ImageView) findViewById(R.id.iv_car);
        imgCar.getLayoutParams().width = (int) (960 * ConfigHelper.ratio);
        imgCar.getLayoutParams().height = (int) (428 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgCar.getLayoutParams()).leftMargin = (int) (80 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgCar.getLayoutParams()).bottomMargin = (int) (200 * ConfigHelper.ratio);

        ImageView imgYT = (ImageView) findViewById(R.id.img_yt);
        imgYT.getLayoutParams().width = (int) (480 * ConfigHelper.ratio);
        // 64 * 2.5f gives 160 design pixels; at a ratio of 0.5 the float product 80.0 truncates to
        // 80.
        imgYT.getLayoutParams().height = (int) (64 * 2.5f * ConfigHelper.ratio);
        ((MarginLayoutParams) imgYT.getLayoutParams()).topMargin = (int) (28 * ConfigHelper.ratio);

        TextView txtYT = (TextView) findViewById(R.id.txt_yt);
        txtYT.setTypeface(ConfigHelper.font3);
        txtYT.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtYT.getLayoutParams()).rightMargin = (int) (80 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtYT.getLayoutParams()).topMargin = (int) (40 * ConfigHelper.ratio);

        ImageView imgFB = (ImageView) findViewById(R.id.img_fb);
        // Copies the YT button's already scaled size, so both buttons match exactly; these lines
        // must stay after the YT sizing.
        imgFB.getLayoutParams().width = imgYT.getLayoutParams().width;
        imgFB.getLayoutParams().height = imgYT.getLayoutParams().height;

        TextView txtFB = (TextView) findViewById(R.id.txt_fb);
        txtFB.setTypeface(ConfigHelper.font3);
        txtFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtFB.getLayoutParams()).rightMargin = (int) (80 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtFB.getLayoutParams()).topMargin = (int) (40 * ConfigHelper.ratio);

        View vWebsiteContainer = findViewById(R.id.website_container);
        vWebsiteContainer.getLayoutParams().width = (int) (1000 * ConfigHelper.ratio);
        vWebsiteContainer.getLayoutParams().height = (int) (160 * ConfigHelper.ratio);
        ((MarginLayoutParams) vWebsiteContainer.getLayoutParams()).rightMargin = (int) (20 * ConfigHelper.ratio);

        ImageView imgArrow = (ImageView) findViewById(R.id.img_arrow);
        imgArrow.getLayoutParams().width = (int) (36 * ConfigHelper.ratio);
        imgArrow.getLayoutParams().height = (int) (52 * ConfigHelper.ratio);
        ((MarginLayoutParams) imgArrow.getLayoutParams()).rightMargin = (int) (40 * ConfigHelper.ratio);

        TextView txtWebsite = (TextView) findViewById(R.id.txt_website);
        txtWebsite.setTypeface(ConfigHelper.font3);
        txtWebsite.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * ConfigHelper.ratio);
        ((MarginLayoutParams) txtWebsite.getLayoutParams()).leftMargin = (int) (100 * ConfigHelper.ratio);

        TextView lblVersion = (TextView) findViewById(R.id.lbl_version);
        lblVersion.setTypeface(ConfigHelper.font3);
        lblVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * ConfigHelper.ratio);
        ((MarginLayoutParams) lblVersion.getLayoutParams()).leftMargin = (int) (40 * ConfigHelper.ratio);
        ((MarginLayoutParams) lblVersion.getLayoutParams()).bottomMargin = (int) (40 * ConfigHelper.ratio);
        // The label joins a fixed prefix, " V" and the version name returned by
        // Public.getAppVersionName for this activity.
        lblVersion.setText("1:50 Ferrari" + " V" + Public.getAppVersionName(this));

        TextView lblCopyright = (TextView) findViewById(R.id.lbl_copyright);
        lblCopyright.setTypeface(ConfigHelper.font3);
        lblCopyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * ConfigHelper.ratio);
        ((MarginLayoutParams) lblCopyright.getLayoutParams()).rightMargin = (int) (40 * ConfigHelper.ratio);
        ((MarginLayoutParams) lblCopyright.getLayoutParams()).bottomMargin = (int) (40 * ConfigHelper.ratio);

        // Listeners are attached only after all sizing; these four views are exactly the ids
        // onTouch handles, and any other view registered here would get the sounds but no other
        // effect.
        vWebsiteContainer.setOnTouchListener(this);

        imgBack.setOnTouchListener(this);
        imgYT.setOnTouchListener(this);
        imgFB.setOnTouchListener(this);
    }

}
