/*
 * Shows three sensitivity help slides in a ViewFlipper, one per page numbered 1 to 3, and plays
 * each slide's animation in turn. When a slide's animation ends, nextSlide picks the next page,
 * and goPage flips to it and, 1000 ms later, starts that slide through startMotion. Pages bounce
 * 1, 2, 3, 2, 1 while autoPlay is on. The first touch that reaches the activity turns autoPlay off
 * for good; after that only vertical flings change page, and a slide that ends replays on its own
 * page.
 */
package com.cynetor.bleferraricar.Help;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.cynetor.bleferraricar.Help.SensitivityView.OnAnimationEndListener;
import com.cynetor.bleferraricar.Help.SensitivityView.SensitivitySlide1View;
import com.cynetor.bleferraricar.Help.SensitivityView.SensitivitySlide2View;
import com.cynetor.bleferraricar.Help.SensitivityView.SensitivitySlide3View;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

public class SensitivityActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener 
{
	private ViewFlipper viewFlipper;

	private Handler handler;
	
	private GestureDetector gestureDetector = null;
	
	private SensitivitySlide1View slide1;
	private SensitivitySlide2View slide2;
	private SensitivitySlide3View slide3;

	/**
	 * Pages are 1-based while flipper children are 0-based; previousPage gives goPage and the auto
	 * bounce their direction.
	 */
	private int page, previousPage;
	
	private boolean autoPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_help_sensitivity);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
	    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	    // A missing extra gives page 1; setting previousPage one below makes the first auto step
	    // go forward, e.g. opening on page 2 plays 2, 3, 2, 1.
	    page = getIntent().getIntExtra("page", 1);
	    previousPage = page -1;
	    autoPlay = true;
	    handler = new Handler();
	    gestureDetector = new GestureDetector(this);
	    initUI();	    	    
	    // initUI added the children in order slide1 to slide3, so the child index is page - 1.
	    viewFlipper.setDisplayedChild(page - 1);
	    setupSlideAnimationListener();
	    startMotion();
    }
    
    public void setupSlideAnimationListener()
    {
    	slide1.setOnAnimationEndListener(new OnAnimationEndListener() 
    	{
			public void onAnimationEnd() 
			{
				nextSlide();
			}
		});
    	
    	slide2.setOnAnimationEndListener(new OnAnimationEndListener() 
    	{
			public void onAnimationEnd() 
			{
				nextSlide();
			}
		});
    	
    	slide3.setOnAnimationEndListener(new OnAnimationEndListener() 
    	{
			public void onAnimationEnd() 
			{
				nextSlide();
			}
		});
    }
    
    public void goNextPage()
    {
    	Animation lInAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
    	Animation lOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
	    
    	viewFlipper.setInAnimation(lInAnim);
    	viewFlipper.setOutAnimation(lOutAnim);
    	viewFlipper.showNext();
    }
    
    public void goPreviousPage()
    {
    	Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
	    Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
	    
	    viewFlipper.setInAnimation(rInAnim);
	    viewFlipper.setOutAnimation(rOutAnim);
	    viewFlipper.showPrevious();
    }
    
    public void goPage()
    {
    	// Callers move page by one at most, so a single showNext or showPrevious keeps the flipper
    	// in step; a step of 0 flips nothing and only restarts the current slide.
    	int pageStep = page - previousPage;
    	if(pageStep>0)
    	{
    		goNextPage();
    	}
    	else if(pageStep<0)
    	{
    		goPreviousPage();
    	}
    	
    	handler.postDelayed(new Runnable() 
		{	        		
			public void run() 
			{
				startMotion();
			}	        		
		}, 1000L);   	
    }
    
    public void nextSlide()
    {
    	// While auto playing, pages bounce back and forth between the first and the last one
    	if(autoPlay)
    	{
	    	// The ends reverse direction; page 2 keeps going the way it came, e.g. from 3 it goes
	    	// to 1.
	    	if(page==3)
	    	{	    		
	    		previousPage = page;
	    		page--;
	    	}
	    	else if(page==1)
	    	{
	    		previousPage = page;
	    		page++;
	    	}
	    	else
	    	{
		    	if(previousPage>page)
		    	{
		    		previousPage = page;
		    		page--;
		    	}
		    	else
		    	{
		    		previousPage = page;
		    		page++;
		    	}
	    	}
    	}
    	else
    	{
    		// With autoPlay off the page is kept, so goPage sees a step of 0 and replays the same
    		// slide after 1000 ms.
    		previousPage = page;
    		// Goes on only when the current page's slide has stopped; otherwise it logs and
    		// returns. A page outside 1 to 3 also returns here.
    		if(!(!slide1.isRunning() && page==1) && !(!slide2.isRunning() && page==2) && !(!slide3.isRunning() && page==3))
    		{
    			ConfigHelper.log("isRunning on page "+ page);
    			return;
    		}
    		ConfigHelper.log("nextSlide, Start Modetion, original Page "+ page);
    	}
    	
    	goPage();    	
    }
    
    public void startMotion()
    {
    	// The isRunning checks keep a slide from being started twice, e.g. when a fling lands on a
    	// page whose animation is still playing.
    	switch(page)
    	{
    		case 1:    			
    			if(!slide1.isRunning())
    				slide1.motion1();
        		break;
    		case 2:
    			if(!slide2.isRunning())
    				slide2.motion1();
        		break;
    		case 3:
    			if(!slide3.isRunning())
    				slide3.motion1();
        		break;
    	}        	
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		switch (event.getAction()) 
		{
	    	case MotionEvent.ACTION_DOWN:
	    		ConfigHelper.playSoundPress();
	    		break;
	    	case MotionEvent.ACTION_UP:
	    		ConfigHelper.playSoundRelease();
	    		switch (v.getId()) 
				{
		    		case R.id.iv_back:
		    			back();
		    			break;			
				}
				break;
		}
		return true;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch that reaches the activity ends auto play for the rest of its life; the gesture
		// detector then turns flings into page changes.
		autoPlay = false;
		viewFlipper.stopFlipping();
		viewFlipper.setAutoStart(false);		
	  return gestureDetector.onTouchEvent(event);
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// Only vertical distance counts: moving down more than 120 px goes to the previous page
		// and up more than 120 px to the next, within 1 to 3, e.g. a 150 px upward fling on page 2
		// opens page 3.
		if (e2.getY() - e1.getY() > 120.0f)
		{
			if(page>1)
			{
				previousPage = page;
				page--;
				goPage();
			}
		} else if (e2.getY() - e1.getY() < -120.0f) 
		{
			if(page<3)
			{
				previousPage = page;
				page++;
				goPage();
			}
		}
	  return true;
	}


	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) 
	{
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) 
	{
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	@Override
	public void onBackPressed() 
    {
		back();
	}
	
	public void back()
	{
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
    
    public void initUI()
    {    	    	
    	ImageView bg = (ImageView)findViewById(R.id.iv_bg);
		bg.getLayoutParams().width = (int)(2272.0f*ConfigHelper.ratio);
		bg.getLayoutParams().height = (int)(1440.0f*ConfigHelper.ratio);
		
		ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
		ivBack.getLayoutParams().width = (int)(ConfigHelper.ratio*180.0f);
		ivBack.getLayoutParams().height = (int)(ConfigHelper.ratio*180.0f);
		((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).topMargin = (int)(52.0f*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).rightMargin = (int)(48.0f*ConfigHelper.ratio);
		
		// The slides are built here rather than in the layout, and this order fixes their child
		// indexes.
		viewFlipper = (ViewFlipper)findViewById(R.id.viewflipper);
		
		slide1 = new SensitivitySlide1View(this);
		viewFlipper.addView(slide1);
		
		slide2 = new SensitivitySlide2View(this);
		viewFlipper.addView(slide2);
		
		slide3 = new SensitivitySlide3View(this);
		viewFlipper.addView(slide3);
	    
	    ivBack.setOnTouchListener(this);
    }
}
