/*
 * Shows a landscape help menu whose rows open help screens for joystick mode, gesture mode and
 * acceleration, and whose third row opens a sub-menu leading to three pages of the sensitivity
 * screen. onCreate inflates the layout, then initUI scales every view and registers the activity
 * as touch listener on each row and on the back button. Every touch arrives in onTouch, which
 * sends presses to touchDown and releases to touchUp, so each action runs on release. The sub-menu
 * state is three linked things: the isOpenSubmenu flag, the red background of the third row and
 * the sub-menu's visibility, and onResume sets all three back to closed.
 */
package com.cynetor.bleferraricar.Help;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Helper.Layout;
import com.cynetor.bleferraricar.R;

public class HelpActivity extends Activity implements View.OnTouchListener {
    /**
     * True while the sub-menu is shown. touchUp flips it and onResume clears it, and it has to
     * stay in step with submenuContainer's visibility and menu2Container's background.
     */
    boolean isOpenSubmenu;
    /**
     * Held as fields because touchUp and onResume change menu2Container and submenuContainer after
     * initUI. menuContainer is only sized.
     */
    RelativeLayout menuContainer, menu2Container, submenuContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        // Uses the same fade pair that back() uses, so entering and leaving look alike.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        
        // Must come after setContentView, because initUI looks up every view by id in the inflated
        // layout.
        initUI();
        
        // Starts closed, which matches initUI hiding submenuContainer.
        isOpenSubmenu = false;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The raw action is compared, so only plain down and up events are matched. Moves and
        // every other action fall through and do nothing.
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchDown(v);
            break;
        case MotionEvent.ACTION_UP:
            touchUp(v);
            break;
        }
        // Returns true for every event so the touched view keeps receiving the gesture through to
        // ACTION_UP.
        return true;
    }
    
    /**
     * Plays the press sound for every registered view, but only the back button gets visual
     * feedback. Its icon is tinted black at alpha 0x50 with SRC_ATOP, which darkens only the
     * icon's opaque pixels.
     */
    public void touchDown(View v) {
        ConfigHelper.playSoundPress();
        
        if (v.getId() == R.id.iv_back) {
            ImageView ivBack = (ImageView)v;
            ivBack.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
            ivBack.invalidate();
        }
    }

    Handler mHandler = new Handler();
    
    /**
     * Runs the action for the released view. Views without a matching case only get the release
     * sound.
     */
    public void touchUp(View v) {
        ConfigHelper.playSoundRelease();
        
        switch (v.getId()) {
        case R.id.iv_back:
            final ImageView ivBack = (ImageView)v;
            // The tint is cleared 150 ms after release while back() is already finishing the
            // activity, so the darkened icon stays on during that time.
            mHandler.postDelayed(new Runnable() {public void run() {
                    ivBack.getDrawable().clearColorFilter();
                    ivBack.invalidate();
            }}, 150);
            back();
            break;
            
            // menu
            
        case R.id.menu0_container:
            Intent intent22 = new Intent(HelpActivity.this, JoystickModeActivity.class);
            startActivity(intent22);
            break;
        case R.id.menu1_container:
            Intent intent21 = new Intent(HelpActivity.this, GestureModeActivity.class);
            startActivity(intent21);
            break;
        case R.id.menu2_container:
            // Toggle for the third row. The first release paints it red and shows the sub-menu,
            // and the next release clears the background and hides the sub-menu again. The flag
            // flips after either branch.
            if (isOpenSubmenu) {
                v.setBackgroundColor(Color.TRANSPARENT);
                submenuContainer.setVisibility(View.GONE);
            } else {
                v.setBackgroundColor(Color.RED);
                submenuContainer.setVisibility(View.VISIBLE);
            }
            isOpenSubmenu = !isOpenSubmenu;
            break;
        case R.id.menu3_container:
            Intent intent23 = new Intent(HelpActivity.this, AccelerationActivity.class);
            startActivity(intent23);
            break;
            
            // submenu
            
        case R.id.submenu1_container:
            // All three sub-menu rows open the same SensitivityActivity and differ only in the int
            // extra "page", which is 1, 2 or 3.
            Intent intent31 = new Intent(HelpActivity.this, SensitivityActivity.class);
            intent31.putExtra("page", 1);
            startActivity(intent31);
            break;
        case R.id.submenu2_container:
            Intent intent32 = new Intent(HelpActivity.this, SensitivityActivity.class);
            intent32.putExtra("page", 2);
            startActivity(intent32);
            break;
        case R.id.submenu3_container:
            Intent intent33 = new Intent(HelpActivity.this, SensitivityActivity.class);
            intent33.putExtra("page", 3);
            startActivity(intent33);
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Sends the hardware back key through back() so it gets the same fade on exit.
        back();
    }
    
    public void back() {
        finish();
        // Called right after finish() so the fade replaces the default exit animation for this
        // close.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Sizes every view from fixed numbers scaled by ConfigHelper.ratio, either directly or through
     * the Layout helpers. For example, with a ratio of 0.5 the back button becomes 90×90 px, 26 px
     * from the top and 24 px from the right.
     */
    public void initUI() {
        ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivBg.getLayoutParams().width = (int)(2272 * ConfigHelper.ratio);
        ivBg.getLayoutParams().height = (int)(1440 * ConfigHelper.ratio);
        
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.getLayoutParams().width = (int)(180 * ConfigHelper.ratio);
        ivBack.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams) ivBack.getLayoutParams()).topMargin = (int)(52 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams) ivBack.getLayoutParams()).rightMargin = (int)(48 * ConfigHelper.ratio);
        
        TextView lblTitle = (TextView) findViewById(R.id.lbl_title);
        Layout.setFont(lblTitle, ConfigHelper.font1, 28);
        Layout.setTop(lblTitle, 20);
        
        menuContainer = (RelativeLayout) findViewById(R.id.menu_container);
        Layout.setFrame(menuContainer, 11, 71, 283, 220);
        
        RelativeLayout menu1Container = (RelativeLayout) findViewById(R.id.menu1_container);
        Layout.setSize(menu1Container, 283, 54);
        TextView menu1Title = (TextView) findViewById(R.id.menu1_title);
        Layout.setFont(menu1Title, ConfigHelper.font3, 17);
        ImageView menu1Arrow = (ImageView) findViewById(R.id.menu1_arrow);
        Layout.setSize(menu1Arrow, 12, 20);
        Layout.setRight(menu1Arrow, 20);
        
        RelativeLayout menu0Container = (RelativeLayout) findViewById(R.id.menu0_container);
        Layout.setSize(menu0Container, 283, 54);
        TextView menu0Title = (TextView) findViewById(R.id.menu0_title);
        Layout.setFont(menu0Title, ConfigHelper.font3, 17);
        ImageView menu0Arrow = (ImageView) findViewById(R.id.menu0_arrow);
        Layout.setSize(menu0Arrow, 12, 20);
        Layout.setRight(menu0Arrow, 20);
        
        menu2Container = (RelativeLayout) findViewById(R.id.menu2_container);
        Layout.setSize(menu2Container, 283, 54);
        TextView menu2Title = (TextView) findViewById(R.id.menu2_title);
        Layout.setFont(menu2Title, ConfigHelper.font3, 17);
        ImageView menu2Arrow = (ImageView) findViewById(R.id.menu2_arrow);
        Layout.setSize(menu2Arrow, 12, 20);
        Layout.setRight(menu2Arrow, 20);
        
        RelativeLayout menu3Container = (RelativeLayout) findViewById(R.id.menu3_container);
        Layout.setSize(menu3Container, 283, 54);
        TextView menu3Title = (TextView) findViewById(R.id.menu3_title);
        Layout.setFont(menu3Title, ConfigHelper.font3, 17);
        ImageView menu3Arrow = (ImageView) findViewById(R.id.menu3_arrow);
        Layout.setSize(menu3Arrow, 12, 20);
        Layout.setRight(menu3Arrow, 20);
        
        RelativeLayout menu1Line = (RelativeLayout) findViewById(R.id.menu1_line);
        Layout.setFrame(menu1Line, 1, 0, 281, 1);
        RelativeLayout menu2Line = (RelativeLayout) findViewById(R.id.menu2_line);
        Layout.setFrame(menu2Line, 1, 0, 281, 1);
        
        //submenu
        
        submenuContainer = (RelativeLayout) findViewById(R.id.submenu_container);
        Layout.setFrame(submenuContainer, 302, 124, 200, 164);
        
        RelativeLayout submenu1Container = (RelativeLayout) findViewById(R.id.submenu1_container);
        Layout.setSize(submenu1Container, 200, 54);
        TextView submenu1Title = (TextView) findViewById(R.id.submenu1_title);
        Layout.setFont(submenu1Title, ConfigHelper.font3, 17);
        
        RelativeLayout submenu2Container = (RelativeLayout) findViewById(R.id.submenu2_container);
        Layout.setSize(submenu2Container, 200, 54);
        TextView submenu2Title = (TextView) findViewById(R.id.submenu2_title);
        Layout.setFont(submenu2Title, ConfigHelper.font3, 17);
        
        RelativeLayout submenu3Container = (RelativeLayout) findViewById(R.id.submenu3_container);
        Layout.setSize(submenu3Container, 200, 54);
        TextView submenu3Title = (TextView) findViewById(R.id.submenu3_title);
        Layout.setFont(submenu3Title, ConfigHelper.font3, 17);
        
        RelativeLayout submenu1Line = (RelativeLayout) findViewById(R.id.submenu1_line);
        Layout.setFrame(submenu1Line, 1, 0, 198, 1);
        RelativeLayout submenu2Line = (RelativeLayout) findViewById(R.id.submenu2_line);
        Layout.setFrame(submenu2Line, 1, 0, 198, 1);
        
        // Hidden at start. Only a release on the third row shows it.
        submenuContainer.setVisibility(View.GONE);
        
        // Every action is dispatched from onTouch, so only the views registered here react to
        // touches.
        menu1Container.setOnTouchListener(this);
        menu0Container.setOnTouchListener(this);
        menu2Container.setOnTouchListener(this);
        menu3Container.setOnTouchListener(this);
        
        submenu1Container.setOnTouchListener(this);
        submenu2Container.setOnTouchListener(this);
        submenu3Container.setOnTouchListener(this);
        
        ivBack.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from any help screen shows the menu with the sub-menu closed, because these
        // three resets undo what the third-row toggle set. The null checks skip views that have
        // not been looked up yet.
        isOpenSubmenu = false;
        if (menu2Container != null) menu2Container.setBackgroundColor(Color.TRANSPARENT);
        if (submenuContainer != null) submenuContainer.setVisibility(View.GONE);
    }
}
