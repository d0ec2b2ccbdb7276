/*
 * Static helpers that size and place views and set fonts. Each one takes a design value,
 * multiplies it by four times ConfigHelper.ratio and writes the result into the view's layout
 * parameters or text size. The combined setters simply call the single-value setters in turn.
 */
package com.cynetor.bleferraricar.Helper;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Layout {

    public static void setWidth(View v, int pixel) {
        // Example: pixel 10 with ratio 0.5 gives 10*4*0.5 = 20. The int cast truncates, so pixel
        // 10 with ratio 0.33 gives 13.2, stored as 13.
        v.getLayoutParams().width = (int) (pixel*4*ConfigHelper.ratio);
    }

    public static void setHeight(View v, int pixel) {
        v.getLayoutParams().height = (int) (pixel*4*ConfigHelper.ratio);
    }

    /**
     * Needs the view's layout params to be MarginLayoutParams, as with children of RelativeLayout;
     * otherwise the cast throws ClassCastException. The same holds for the other three margin
     * setters.
     */
    public static void setLeft(View v,int pixel) {
        ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin =(int) (pixel*4*ConfigHelper.ratio);
    }

    public static void setRight(View v,int pixel) {
        ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).rightMargin =(int) (pixel*4*ConfigHelper.ratio);
    }

    public static void setTop(View v,int pixel) {
        ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin =(int) (pixel*4*ConfigHelper.ratio);
    }

    public static void setBottom(View v,int pixel) {
        ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin =(int) (pixel*4*ConfigHelper.ratio);
    }

    public static void setSize(View v,int width,int height)
    {
        setWidth(v,width);
        setHeight(v,height);
    }
    public static void setLeftTop(View v,int left,int top)
    {
        setLeft(v,left);
        setTop(v,top);
    }

    /**
     * Writes width and height, then the left and top margins. Right and bottom margins keep their
     * current values.
     */
    public static void setFrame(View v,int left,int top,int width,int height)
    {
        setWidth(v,width);
        setHeight(v,height);
        setLeft(v,left);
        setTop(v, top);
    }

    public static void setFont(TextView tv,Typeface tp,int pixel)
    {
        tv.setTypeface(tp);
        // The size unit is raw pixels so the already scaled value is not scaled again by screen
        // density. There is no int cast here, so a fractional size is kept.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel*4* ConfigHelper.ratio);
    }






}
