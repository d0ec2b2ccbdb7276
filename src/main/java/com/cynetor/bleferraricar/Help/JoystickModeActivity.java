/*
 * Plays a looping help animation of joystick driving: four motions (forward, backward, forward
 * left, forward right) run in turn, and the cycle then starts again at the first. Each motion is a
 * chain of delayed posts on handler plus moves made through helpTool. The car move's completion
 * callback calls nextMotion, which advances currentMontion, picks the subtitle text and passes the
 * matching motion to reset. reset puts the car and joysticks back, swaps the subtitle with a fade,
 * then starts that motion, so the loop only stops when onDestroy clears both handlers' queues.
 */
package com.cynetor.bleferraricar.Help;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.Helper.Layout;
import com.cynetor.bleferraricar.R;

public class JoystickModeActivity extends Activity implements View.OnTouchListener 
{
	private ImageView car, phone, joystickLeft, joystickRight;
	
	/**
	 * Car and joystick margins captured once in onCreate; the recovery methods send the views back
	 * to these between motions.
	 */
	private PointF carOriginPos, joystickLeftOriginPos,joystickRightOriginPos;
	
	/**
	 * Current step of the demo, kept in 1..4; nextMotion advances it before reset runs, so reset
	 * and the recovery methods see the motion about to play.
	 */
	private int currentMontion;
	
	private TextView subtitle;
	
	/**
	 * Text that reset writes once the subtitle has faded out; only nextMotion sets it.
	 */
	private String txtSubTitle;
	
	private Handler handler;
	
	private HelpTool helpTool;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_help_joystick_mode);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
	    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	    handler = new Handler();
	    helpTool = new HelpTool();
	    initUI();
	    // Must follow initUI, which assigns car and both joystick fields; they are null before it
	    // runs.
	    carOriginPos = new PointF(((ViewGroup.MarginLayoutParams)car.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams)car.getLayoutParams()).topMargin);
	    joystickLeftOriginPos = new PointF(((ViewGroup.MarginLayoutParams)joystickLeft.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams)joystickLeft.getLayoutParams()).topMargin);
	    joystickRightOriginPos = new PointF(((ViewGroup.MarginLayoutParams)joystickRight.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams)joystickRight.getLayoutParams()).topMargin);
	    // The first motion starts directly, without reset, so the subtitle keeps the layout's own
	    // text until the second motion begins.
	    currentMontion = 1;
	    motion1();
    }
    
    public void nextMotion()
    {
    	// Wraps 4 back to 1, so the demo cycles 1, 2, 3, 4, 1, ... until the activity is
    	// destroyed.
    	if(currentMontion<4)
    		currentMontion++;
    	else
    		currentMontion = 1;
    	
    	switch(currentMontion)
    	{
	    	case 1:
	    		txtSubTitle = "Forward And Accelerate";    		
	    		break;
	    	case 2:
	    		txtSubTitle = "Backward And Accelerate";    		
	    		break;
	    	case 3:
	    		txtSubTitle = "Forward Left";    		
	    		break;
	    	case 4:
	    		txtSubTitle = "Forward Right";    		
	    		break;
    	}
    	// The motion starts only from reset's callback, once the views are back in place and the
    	// new subtitle is showing.
    	reset(new Callback() 
		{				
			public void call() 
			{
				switch(currentMontion)
		    	{
			    	case 1:
			    		motion1();    		
			    		break;
			    	case 2:
			    		motion2();    		
			    		break;
			    	case 3:
			    		motion3();    		
			    		break;
			    	case 4:
			    		motion4();    		
			    		break;
		    	}
			}
		});
    }
    
    public void recoveryToOriginPositionOfCar()
    {
    	// Switches on the motion about to start, because nextMotion has already advanced
    	// currentMontion; every case restores the plain down-facing car image.
    	switch(currentMontion)
    	{
	    	case 1:
	    		helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 0, null);		
	    		break;
	    		
    		case 2:
    			// Before motion 2 the target is the car's current margins, not carOriginPos, so
    			// the car is not sent back after motion 1; motion 1 moves it by -100 and motion 2
    			// by +100, ending where it began.
    			PointF carPos = new PointF(((ViewGroup.MarginLayoutParams)car.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams)car.getLayoutParams()).topMargin);
    			helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carPos, 0, null);		
	    		break;		
	    		
	    	case 3:
	    		helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 0, null);		
	    		break;
	    		
    		case 4:    			
    			helpTool.recoveryToOriginPositionOfCar(car, "help_gesture_car_down", carOriginPos, 0, null);		
	    		break;
	    	}
    }
    
public void recoveryToOriginPositionOfJoystick()
{
	// The left joystick always shows the left hand; the right one shows no hand before motions 1
	// and 2 and the right hand before the steering motions 3 and 4, and its sideways shift from
	// those motions is undone here.
	switch(currentMontion)
	{
		case 1:
        	helpTool.recoveryToOriginPositionOfCar(joystickLeft, "help_joystick_left_hand", joystickLeftOriginPos, 0, null);
        	helpTool.recoveryToOriginPositionOfCar(joystickRight, "help_joystick_no_hand", joystickRightOriginPos, 0, null);
    		break;
		case 2: 
        	helpTool.recoveryToOriginPositionOfCar(joystickLeft, "help_joystick_left_hand", joystickLeftOriginPos, 0, null);
        	helpTool.recoveryToOriginPositionOfCar(joystickRight, "help_joystick_no_hand", joystickRightOriginPos, 0, null); 
    		break;
    	// Left
		case 3:
    		helpTool.recoveryToOriginPositionOfCar(joystickLeft, "help_joystick_left_hand", joystickLeftOriginPos, 0, null);
        	helpTool.recoveryToOriginPositionOfCar(joystickRight, "help_joystick_right_hand", joystickRightOriginPos, 0, null);
    		break;
    		
		case 4:
			helpTool.recoveryToOriginPositionOfCar(joystickLeft, "help_joystick_left_hand", joystickLeftOriginPos, 0, null);
        	helpTool.recoveryToOriginPositionOfCar(joystickRight, "help_joystick_right_hand", joystickRightOriginPos, 0, null);			
    		break;		
	}
}
    
    public void motion1()
    {
    	// The first motion waits 2000 ms; later motions wait 1000 ms after reset's callback.
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				joystickUp();
				carGoForward();
			}	        		
		}, 2000L);
    }
    
    public void joystickUp()
    {
    	// Pushes the left stick 20 up over 300 ms, holds 400 ms, then moves it 20 back, so it ends
    	// where it started.
    	helpTool.moveCar(joystickLeft, 0, -20, 300, new Callback() 
		{				
			public void call() 
			{
				handler.postDelayed(new Runnable() 
				{
					public void run() 
					{
						helpTool.moveCar(joystickLeft, 0, 20, 300, null);
					}	        		
				}, 400L);
			}
		});
    }
        
    public void carGoForward()
    {
    	// The moving car image appears 100 ms after the move starts; the completion callback
    	// restores the still image and keeps the loop going through nextMotion.
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
			}	        		
		}, 100L);
    	
    	helpTool.moveCar(car, 0, -100, 1000, new Callback() 
		{				
			public void call() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
				nextMotion();
			}
		});
    }
    
    public void motion2()
    {
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				joystickDown();
				carGoBack();
			}	        		
		}, 1000L);
    }
    
    public void joystickDown()
    {
    	// A smaller 10-unit pull down, reversed the same way as joystickUp.
    	helpTool.moveCar(joystickLeft, 0, 10, 300, new Callback() 
		{				
			public void call() 
			{
				handler.postDelayed(new Runnable() 
				{
					public void run() 
					{
						helpTool.moveCar(joystickLeft, 0, -10, 300, null);
					}	        		
				}, 400L);
			}
		});
    }
        
    public void carGoBack()
    {
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_up_motion"));
			}	        		
		}, 100L);
    	
    	helpTool.moveCar(car, 0, 100, 1000, new Callback() 
		{				
			public void call() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_up"));
				nextMotion();
			}
		});
    }
    
    public void motion3()
    {
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				joystickLeft();
				carGoleft();
			}	        		
		}, 1000L);
    }
    
    public void joystickLeft()
    {
    	// Same throttle pulse as joystickUp on the left stick, while the right stick slides 20
    	// left with no return move; the next reset puts it back through
    	// recoveryToOriginPositionOfJoystick.
    	helpTool.moveCar(joystickLeft, 0, -20, 300, new Callback() 
		{				
			public void call() 
			{
				handler.postDelayed(new Runnable() 
				{
					public void run() 
					{
						helpTool.moveCar(joystickLeft, 0, 20, 300, null);
					}	        		
				}, 400L);
			}
		});
    	helpTool.moveCar(joystickRight, -20, 0, 300, null);
    }
        
    public void carGoleft()
    {
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_left_motion"));
			}	        		
		}, 100L);
    	
    	// Diagonal move: 50 left and 100 up over 1000 ms.
    	helpTool.moveCar(car, -50, -100, 1000, new Callback() 
		{				
			public void call() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_left"));
				nextMotion();
			}
		});
    }
    
    public void motion4()
    {
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				joystickRight();
				carGoRight();
			}	        		
		}, 1000L);
    }
    
    public void joystickRight()
    {
    	helpTool.moveCar(joystickLeft, 0, -20, 300, new Callback() 
		{				
			public void call() 
			{
				handler.postDelayed(new Runnable() 
				{
					public void run() 
					{
						helpTool.moveCar(joystickLeft, 0, 20, 300, null);
					}	        		
				}, 400L);
			}
		});
    	// The right stick slides 20 right, mirroring joystickLeft, and is likewise only restored
    	// by the next reset.
    	helpTool.moveCar(joystickRight, 20, 0, 300, null);
    }
        
    public void carGoRight()
    {
    	handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_right_motion"));
			}	        		
		}, 100L);
    	
    	helpTool.moveCar(car, 50, -100, 1000, new Callback() 
		{				
			public void call() 
			{
				car.setImageResource(ConfigHelper.getImage("help_gesture_car_right"));
				nextMotion();
			}
		});
    }
    
    // Fades the subtitle out and back in with the new text, then runs the callback
    public void reset(final Callback callback)
    {
    	// Timeline after a motion ends: at 1000 ms the views are restored, at 1250 ms the fade-out
    	// starts, at 1500 ms the text changes and fades in, and at 1750 ms callback runs; adding
    	// the 1000 ms wait in motion2 to motion4, the next motion starts 2750 ms after the car
    	// stops.
    	handler.postDelayed(new Runnable() 
		{	        		
			public void run() 
			{
				handler.postDelayed(new Runnable() 
				{	        		
					public void run() 
					{
						ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(subtitle, "alpha", 1.0f, 0.0f);
						objectAnimator1.setDuration(250L);
						objectAnimator1.start();
						handler.postDelayed(new Runnable() 
				    	{	        	    		
				    		public void run() 
				    		{					    		
				    			subtitle.setText(txtSubTitle);
				    			ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(subtitle, "alpha", 0.0f, 1.0f);
								objectAnimator1.setDuration(250L);
								objectAnimator1.start();
								handler.postDelayed(new Runnable() 
								{
									public void run() 
									{
										callback.call();
									}	        		
								}, 250L);					    		
				    		}	        		
						}, 250L);
					}	        		
				}, 250L);
				
				// Runs as soon as the fade is scheduled, not after it, so the views snap back
				// while the old subtitle is still showing.
				recoveryToOriginPositionOfCar();				
				recoveryToOriginPositionOfJoystick();			
			}	        		
		}, 1000L);
    }
    
    public boolean onTouch(View v, MotionEvent event) 
    {
    	// Press and release sounds play for any view using this listener; only iv_back acts, and
    	// only on release.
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
		// Returning true consumes the down event so the matching up event also reaches this
		// listener.
		return true;
	}
    
    @Override
	public void onBackPressed() 
    {
		back();
	}
	
	public void back()
	{
		finish();
		// Called after finish so the fade animation applies to closing this screen.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the demo loop, whose steps are all posted on these two handlers.
		handler.removeCallbacksAndMessages(null);
		helpTool.handler.removeCallbacksAndMessages(null);
	}
    
    public void initUI()
    {    	    	
    	ImageView bg = (ImageView)findViewById(R.id.iv_bg);
		// Sizes are design pixels scaled by ConfigHelper.ratio, e.g. the 2272 by 1440 background.
		bg.getLayoutParams().width = (int)(2272.0f*ConfigHelper.ratio);
		bg.getLayoutParams().height = (int)(1440.0f*ConfigHelper.ratio);
		
		ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
		ivBack.getLayoutParams().width = (int)(ConfigHelper.ratio*180.0f);
		ivBack.getLayoutParams().height = (int)(ConfigHelper.ratio*180.0f);
		((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).topMargin = (int)(52.0f*ConfigHelper.ratio);
		((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).rightMargin = (int)(48.0f*ConfigHelper.ratio);
		
		TextView title = (TextView)findViewById(R.id.title);
		Layout.setFont(title, ConfigHelper.font1, 20);
		Layout.setTop(title, 20);
		
		subtitle = (TextView)findViewById(R.id.subtitle);		
		Layout.setFont(subtitle, ConfigHelper.font1, 17);
		Layout.setTop(subtitle, 5);
		
		phone = (ImageView)findViewById(R.id.phone);
		Layout.setFrame(phone, 42, 142, 283, 178);
		
		car = (ImageView)findViewById(R.id.car);
		Layout.setFrame(car, 333, 157, 163, 163);

		joystickLeft = (ImageView)findViewById(R.id.iv_joystick_left);
		Layout.setFrame(joystickLeft, 109, 205, 70, 70);
		
		joystickRight = (ImageView)findViewById(R.id.iv_joystick_right);
		Layout.setFrame(joystickRight, 186, 200, 70, 70);
	    
	    // Only the back button gets this listener.
	    ivBack.setOnTouchListener(this);
    }
}
