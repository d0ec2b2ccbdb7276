/*
 * Scripts the steps of the animated help demos: moving a car image, swapping car and phone images,
 * and cross-fading a caption or a picture. Each method schedules its steps on the shared handler
 * or with a view animation and reports when it is done through an optional Callback. A caller
 * chains steps by starting the next step inside the previous step's callback. Delays add up inside
 * each method, so for example hideAndShowSubtitle fires its callback 500 ms after its delayTime.
 * The car is positioned through its left and top margins, so its layout params must be margin
 * params.
 */
package com.cynetor.bleferraricar.Help;

import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;

public class HelpTool {
    
    /**
     * One Handler carries every delayed step. It is created with the HelpTool on the constructing
     * thread, and that thread's looper runs all posted runnables.
     */
    public Handler handler = new Handler();

    /**
     * Moves the car by posX and posY, each multiplied by 4 and by ConfigHelper.ratio, over useTime
     * ms. For example, posY of -100 with a ratio of 0.5 gives addPosY of -200, so halfway through
     * the move the top margin is the start value minus 100. The start margins are read once, so
     * the offset is relative to where the car sits when this is called.
     */
    public void moveCar(final ImageView car, int posX, int posY, int useTime, final Callback callback) {
        final float oringalX = ((ViewGroup.MarginLayoutParams)car.getLayoutParams()).leftMargin;
        final float oringalY = ((ViewGroup.MarginLayoutParams)car.getLayoutParams()).topMargin;
        
        final float addPosX = posX * 4 * ConfigHelper.ratio;
        final float addPosY = posY * 4 * ConfigHelper.ratio;
        
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Changes the real layout margins each frame instead of applying a drawing
                // transform. The car therefore stays at the end position after the animation, and
                // the next move starts from there.
                ViewGroup.LayoutParams params = car.getLayoutParams();
                ((ViewGroup.MarginLayoutParams)params).leftMargin = (int) (oringalX + addPosX * interpolatedTime);
                ((ViewGroup.MarginLayoutParams)params).topMargin = (int) (oringalY + addPosY * interpolatedTime);
                car.setLayoutParams(params);
            }
        };
        animation.setDuration(useTime);
        car.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback is optional. When it is null, nothing runs after the move ends.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }
    
    /**
     * Moves the car 100 units up over 500 ms. The motion image appears 100 ms in, and the resting
     * image replaces it when the move ends, before the caller's callback runs.
     */
    public void carGoForward(final ImageView car, int usedTime, final Callback callback) {
        handler.postDelayed(new Runnable() {public void run() {
            car.setImageResource(ConfigHelper.getImage("help_gesture_car_down_motion"));
        }}, 100);
        moveCar(car, 0, -100, 500, new Callback() {@Override
        public void call() {
            car.setImageResource(ConfigHelper.getImage("help_gesture_car_down"));
            
            if (callback != null) {
                callback.call();
            }
        }});
    }
    
    /**
     * Like carGoForward, but with a posX of -50, so the car also drifts left while it goes up.
     */
    public void carGoLeft(final ImageView car, int usedTime, final Callback callback) {
        handler.postDelayed(new Runnable() {public void run() {
            car.setImageResource(ConfigHelper.getImage("help_gesture_car_left_motion"));
        }}, 100);
        moveCar(car, -50, -100, 500, new Callback() {@Override
        public void call() {
            car.setImageResource(ConfigHelper.getImage("help_gesture_car_left"));
            
            if (callback != null) {
                callback.call();
            }
        }});
    }
    
    /**
     * After delaytime, swaps the phone image to the name "help_sen_phone_down_" plus setTo, so a
     * setTo of 2 gives "help_sen_phone_down_2". The callback runs in the same runnable right after
     * the swap, with no fade.
     */
    public void phoneGestureDown(final ImageView phone, final int setTo, int delaytime, final Callback callback) {
        handler.postDelayed(new Runnable() {
            public void run() {
                phone.setImageResource(ConfigHelper.getImage("help_sen_phone_down_" + setTo));
            
                if (callback != null) callback.call();
        }}, delaytime);
    }
    
    /**
     * The left-tilt counterpart of phoneGestureDown, using the prefix "help_sen_phone_left_".
     */
    public void phoneGestureLeft(final ImageView phone, final int setTo, int delaytime, final Callback callback) {
        handler.postDelayed(new Runnable() {
            public void run() {
                phone.setImageResource(ConfigHelper.getImage("help_sen_phone_left_" + setTo));
            
                if (callback != null) callback.call();
        }}, delaytime);
    }
    
    /**
     * Timeline counted from the call: at delayTime the view fades to 0 over 250 ms. At
     * delayTime+250 the text is replaced while the view is invisible and the view fades back in.
     * The callback fires at delayTime+500, once the fade-in has finished.
     */
    public void hideAndShowSubtitle(final TextView textView, final String showText, int delayTime, final Callback callback) {
        handler.postDelayed(new Runnable() {public void run() {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.f, 0.f);
            objectAnimator.setDuration(250);
            objectAnimator.start();
            handler.postDelayed(new Runnable() {public void run() {
                textView.setText(showText);
                
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0.f, 1.f);
                objectAnimator.setDuration(250);
                objectAnimator.start();
                
                if (callback != null) {
                    handler.postDelayed(new Runnable() {public void run() {
                        callback.call();
                    }}, 250);
                }
            }}, 250);
        }}, delayTime);
    }
    
    /**
     * Same timing as hideAndShowSubtitle, but swaps the image resource named showImage instead of
     * the text.
     */
    public void hideAndShowImage(final ImageView imageView, final String showImage, int delayTime, final Callback callback) {
        handler.postDelayed(new Runnable() {public void run() {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.f, 0.f);
            objectAnimator.setDuration(250);
            objectAnimator.start();
            handler.postDelayed(new Runnable() {public void run() {
                imageView.setImageResource(ConfigHelper.getImage(showImage));
                
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.f, 1.f);
                objectAnimator.setDuration(250);
                objectAnimator.start();
                
                if (callback != null) {
                    handler.postDelayed(new Runnable() {public void run() {
                        callback.call();
                    }}, 250);
                }
            }}, 250);
        }}, delayTime);
    }
    
    /**
     * Resets the car. At delayTime it fades out over 100 ms, and at +100 it gets the image
     * imagename and the margins of originPos, truncated to int, while invisible. At +500 it fades
     * in over 100 ms, and the callback fires at +600.
     */
    public void recoveryToOriginPositionOfCar(final ImageView car, final String imagename, final PointF originPos, int delayTime, final Callback callback) {
        handler.postDelayed(new Runnable() {public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(car, "alpha", 1.f, 0.f);
                objectAnimator.setDuration(100);
                objectAnimator.start();
                handler.postDelayed(new Runnable() {public void run() {
                        car.setImageResource(ConfigHelper.getImage(imagename));
                        
                        ((ViewGroup.MarginLayoutParams)car.getLayoutParams()).leftMargin = (int) originPos.x;
                        ((ViewGroup.MarginLayoutParams)car.getLayoutParams()).topMargin = (int) originPos.y;
                        // Setting the same params object again requests a new layout, so the
                        // changed margins take effect.
                        car.setLayoutParams(car.getLayoutParams());
                        
                        handler.postDelayed(new Runnable() {public void run() {
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(car, "alpha", 0.f, 1.f);
                                objectAnimator.setDuration(100);
                                objectAnimator.start();
                                
                                if (callback != null) {
                                    handler.postDelayed(new Runnable() {public void run() {
                                        callback.call();
                                    }}, 100);
                                }
                        }}, 400);
                }}, 100);
        }}, delayTime);
    }
}
