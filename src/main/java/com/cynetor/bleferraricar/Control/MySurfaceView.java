/*
 * Draws a car dashboard control screen on a SurfaceView and detects presses on the horn. At
 * construction, setupCanvas calls initJoystick to lay out the two joystick pads, then picks one of
 * three bitmap sets by the connected peripheral's name. It scales every image by
 * ConfigHelper.ratio and works out where the gauge needles, wheel and horn pivot. Callers then
 * draw whole frames with drawJoystick or drawWheel. Each locks the holder's canvas into the shared
 * canvas field, layers background, gear, needles and shadow through the helper draw methods, adds
 * its own controls and the telemetry text, and posts the frame. Touches only reach onTouchEvent
 * after setCanTouch(true); a finger landing on the horn plays its sound and sets the flag that
 * drawWheel reads.
 */
package com.cynetor.bleferraricar.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {


    private final static String TAG = "Surfaceview";

    /**
     * Holds the canvas between lockCanvas and unlockCanvasAndPost; drawBG, drawGear, drawPointer
     * and drawText all read this field, so they only work while drawJoystick or drawWheel has a
     * frame locked.
     */
    private Canvas canvas;//画布
    private Paint paint;//画笔
    public SurfaceHolder sfh;

    public ControlActivity controlActivity;


    /**
     * Set by initJoystick; the knob bitmap is scaled to a square of twice this value, for example
     * 100 by 100 at a scale of 1.
     */
    float smallRockerCircleR; // 小球的半径


    Bitmap smallCircle; // 摇杆小圆
    Bitmap mBg; // 游戏背景
    Bitmap mBgShadow;
    Bitmap mWheel; // 方向盘
    Bitmap mHorn;
    Bitmap mHornPressed;
    Bitmap mPointer1;
    Bitmap mPointer2;
    Bitmap mGearP;
    Bitmap mGearD;
    Bitmap mGearR;
    Bitmap mHoverRockerBorder;
    Bitmap mRollRockerBorder;

    /**
     * Joystick pad bounds in screen pixels, fixed by initJoystick; the border bitmaps are scaled
     * to exactly these sizes and drawn at their top-left corners.
     */
    Rect hoverRockerBorderRect;
    Rect rollRockerBorderRect;
    /**
     * Assigned only in the second and third car branches and stays null for the first, which is
     * why drawGear skips that car.
     */
    Rect gearRect;
    Rect pointer1Rect;

    int wheelImageWidth;
    int wheelImageHeight;
    int hornImageWidth;
    int hornImageHeight;
    /**
     * The horn centre serves both as the hit-test centre in onTouchEvent and as the rotation pivot
     * in drawWheel.
     */
    int hornImageCenterX;
    int hornImageCenterY;
    int pointer1Width;
    int pointer1Height;
    int pointer1CenterX;
    int pointer1CenterY;
    int pointer2Width;
    int pointer2Height;
    int pointer2CenterX;
    int pointer2CenterY;
    /**
     * Positive when the scaled 1440-high dashboard is taller than the screen; every dashboard y
     * coordinate has it subtracted. For example, ratio 0.75 and screen height 1000 give (1080 -
     * 1000) / 2 = 40.
     */
    int topOffset;
    /**
     * Written by onTouchEvent and setHornPressed, read by drawWheel to choose between the normal
     * and pressed horn images.
     */
    boolean isHornPressed;
    /**
     * Starts false, so touches are dropped by dispatchTouchEvent until setCanTouch(true) is
     * called.
     */
    boolean isCanTouch;

    String carName;


    /**
     * One matrix is reset and reused for the wheel, the horn and both needles, so each use must
     * finish drawing before the next reset.
     */
    Matrix matrix = new Matrix();

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupCanvas();
    }

    public MySurfaceView(Context context) {
        super(context);
        Log.v("Himi", "MySurfaceView");
        setupCanvas();
    }

    public void setupCanvas() {
        // Read later only by drawText for the telemetry readouts.
        controlActivity = ControlActivity.getInstance();

        sfh = getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The surface and the decode options below both use RGB_565, 16 bits per pixel with no
        // alpha channel, half the memory of ARGB_8888.
        sfh.setFormat(PixelFormat.RGB_565);

        // Full-resolution decodes (sample size 1); each image is resized afterwards with
        // createScaledBitmap to its ratio-scaled size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.mCancel = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // vertical offset that centres the 1440-high dashboard on the screen
        topOffset = (int) (1440 * ConfigHelper.ratio - ConfigHelper.height) / 2;

        // Selects which of the three branches below loads images; a name matching none of the
        // three constants leaves the dashboard bitmaps unset.
        carName = ConfigHelper.peripheral.getName();


        // Must run before the next lines, which scale the knob and border bitmaps using the radius
        // and rects that initJoystick fills in.
        initJoystick();
        smallCircle = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_control_joystick, options);
        // createScaledBitmap returns a new bitmap, and reassigning the field drops the reference
        // to the full-size decode.
        smallCircle = Bitmap.createScaledBitmap(smallCircle, (int) smallRockerCircleR * 2, (int) smallRockerCircleR * 2, false);

        mHoverRockerBorder = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_control_joystick_l, options);
        mHoverRockerBorder = Bitmap.createScaledBitmap(mHoverRockerBorder, hoverRockerBorderRect.width(), hoverRockerBorderRect.height(), false);

        mRollRockerBorder = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_control_joystick_r, options);
        mRollRockerBorder = Bitmap.createScaledBitmap(mRollRockerBorder, rollRockerBorderRect.width(), rollRockerBorderRect.height(), false);



        if (carName.equals(CarAttribute.CAR1BLUETOOTHNAME)) {

            mBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_testarossa_bg, options);
            // Background and shadow are scaled from a 2272 by 1440 reference size; at ratio 0.75
            // that is 1704 by 1080, and drawBG shifts it up by topOffset.
            mBg = Bitmap.createScaledBitmap(mBg, (int) (2272 * ConfigHelper.ratio), (int) (1440 * ConfigHelper.ratio), false);

            mBgShadow = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_testarossa_shadow, options);
            mBgShadow = Bitmap.createScaledBitmap(mBgShadow, (int) (2272 * ConfigHelper.ratio), (int) (1440 * ConfigHelper.ratio), false);


            // Only decoded here; the wheel is scaled once, after the branches, to the width and
            // height set in whichever branch ran.
            mWheel = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_testarossa, options);
            wheelImageWidth = (int) (1732 * ConfigHelper.ratio);
            wheelImageHeight = (int) (1732 * ConfigHelper.ratio);


            hornImageWidth = (int) (236 * ConfigHelper.ratio);
            hornImageHeight = (int) (236 * ConfigHelper.ratio);
            mHorn = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_testarossa_horn_defult);
            mHorn = Bitmap.createScaledBitmap(mHorn, hornImageWidth, hornImageHeight, false);

            mHornPressed = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_testarossa_horn_on, options);
            mHornPressed = Bitmap.createScaledBitmap(mHornPressed, hornImageWidth, hornImageHeight, false);
            // The horn sits at the screen centre, the same point drawWheel rotates the wheel
            // around, so it stays on the hub.
            hornImageCenterX = (int) ConfigHelper.width / 2;
            hornImageCenterY = (int) ConfigHelper.height / 2;


            pointer1Width = (int) (384 * ConfigHelper.ratio);
            pointer1Height = (int) (384 * ConfigHelper.ratio);
            mPointer1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_testarossa_pointer, options);
            mPointer1 = Bitmap.createScaledBitmap(mPointer1, pointer1Width, pointer1Height, false);
            pointer2Width = pointer1Width;
            pointer2Height = pointer1Height;
            // Both needles share one bitmap and size for this car; only their centres differ.
            mPointer2 = mPointer1;


            // Centre is the reference top-left scaled by ratio plus half the needle size. At ratio
            // 0.5 and topOffset 40: x = 304 + 96 = 400, y = (int)(102 - 40) + 96 = 158.
            pointer1CenterX = (int) (608 * ConfigHelper.ratio) + pointer1Width / 2;
            pointer1CenterY = (int) (204 * ConfigHelper.ratio - topOffset) + pointer1Height / 2;

            pointer2CenterX = (int) (1284 * ConfigHelper.ratio) + pointer2Width / 2;
            pointer2CenterY = (int) (204 * ConfigHelper.ratio - topOffset) + pointer2Height / 2;


        } else if (carName.equals(CarAttribute.CAR2BLUETOOTHNAME)) {

            mBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_enzo_bg, options);
            mBg = Bitmap.createScaledBitmap(mBg, (int) (2272 * ConfigHelper.ratio), (int) (1440 * ConfigHelper.ratio), false);


            mBgShadow = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_enzo_shadow, options);
            mBgShadow = Bitmap.createScaledBitmap(mBgShadow, (int) (2272 * ConfigHelper.ratio), (int) (1440 * ConfigHelper.ratio), false);

            // Square gear window in screen pixels; at ratio 0.5 and topOffset 40 it spans left
            // 514, top 28, right 686, bottom 200.
            gearRect = new Rect((int) (1028 * ConfigHelper.ratio), (int) (136 * ConfigHelper.ratio - topOffset), (int) (1028 * ConfigHelper.ratio + 344 * ConfigHelper.ratio), (int) (136 * ConfigHelper.ratio - topOffset + 344 * ConfigHelper.ratio));
            mGearP = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_enzo_gear_p, options);
            mGearP = Bitmap.createScaledBitmap(mGearP, gearRect.width(), gearRect.height(), false);
            mGearD = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_enzo_gear_d, options);
            mGearD = Bitmap.createScaledBitmap(mGearD, gearRect.width(), gearRect.height(), false);
            mGearR = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_enzo_gear_r, options);
            mGearR = Bitmap.createScaledBitmap(mGearR, gearRect.width(), gearRect.height(), false);

            // Decoded without the RGB_565 options, unlike most images here; sized at the shared
            // scaling step after the branches.
            mWheel = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_enzo);
            wheelImageWidth = (int) (1644 * ConfigHelper.ratio);
            wheelImageHeight = (int) (1596 * ConfigHelper.ratio);

            hornImageWidth = (int) (816 * ConfigHelper.ratio);
            hornImageHeight = (int) (676 * ConfigHelper.ratio);
            mHorn = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_enzo_horn_defult, options);
            mHorn = Bitmap.createScaledBitmap(mHorn, hornImageWidth, hornImageHeight, false);

            mHornPressed = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_enzo_horn_on, options);
            mHornPressed = Bitmap.createScaledBitmap(mHornPressed, hornImageWidth, hornImageHeight, false);
            hornImageCenterX = (int) ConfigHelper.width / 2;
            hornImageCenterY = (int) ConfigHelper.height / 2;


            pointer1Width = (int) (344 * ConfigHelper.ratio);
            pointer1Height = (int) (344 * ConfigHelper.ratio);
            mPointer1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_enzo_pointer_1, options);
            mPointer1 = Bitmap.createScaledBitmap(mPointer1, pointer1Width, pointer1Height, false);

            pointer2Width = (int) (284 * ConfigHelper.ratio);
            pointer2Height = (int) (284 * ConfigHelper.ratio);
            mPointer2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_enzo_pointer_2, options);
            mPointer2 = Bitmap.createScaledBitmap(mPointer2, pointer2Width, pointer2Height, false);

            pointer1CenterX = (int) (1032 * ConfigHelper.ratio) + pointer1Width / 2;
            pointer1CenterY = (int) (132 * ConfigHelper.ratio - topOffset) + pointer1Height / 2;

            pointer2CenterX = (int) (1412 * ConfigHelper.ratio) + pointer2Width / 2;
            pointer2CenterY = (int) (192 * ConfigHelper.ratio - topOffset) + pointer2Height / 2;

        } else if (carName.equals(CarAttribute.CAR3BLUETOOTHNAME)) {

            mBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_laferrari_bg, options);
            mBg = Bitmap.createScaledBitmap(mBg, (int) (2272 * ConfigHelper.ratio), (int) (1440 * ConfigHelper.ratio), false);


            mBgShadow = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_laferrari_shadow, options);
            mBgShadow = Bitmap.createScaledBitmap(mBgShadow, (int) (2272 * ConfigHelper.ratio), (int) (1440 * ConfigHelper.ratio), false);

            gearRect = new Rect((int) (988 * ConfigHelper.ratio), (int) (188 * ConfigHelper.ratio - topOffset), (int) (988 * ConfigHelper.ratio + 304 * ConfigHelper.ratio), (int) (188 * ConfigHelper.ratio - topOffset + 304 * ConfigHelper.ratio));
            mGearP = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_aferrari_gear_p, options);
            mGearP = Bitmap.createScaledBitmap(mGearP, gearRect.width(), gearRect.height(), false);
            mGearD = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_aferrari_gear_d, options);
            mGearD = Bitmap.createScaledBitmap(mGearD, gearRect.width(), gearRect.height(), false);
            mGearR = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_aferrari_gear_r, options);
            mGearR = Bitmap.createScaledBitmap(mGearR, gearRect.width(), gearRect.height(), false);

            mWheel = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_laferrari);
            wheelImageWidth = (int) (1484 * ConfigHelper.ratio);
            wheelImageHeight = (int) (1376 * ConfigHelper.ratio);

            hornImageWidth = (int) (748 * ConfigHelper.ratio);
            hornImageHeight = (int) (668 * ConfigHelper.ratio);
            mHorn = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_laferrari_horn_defult, options);
            mHorn = Bitmap.createScaledBitmap(mHorn, hornImageWidth, hornImageHeight, false);

            mHornPressed = BitmapFactory.decodeResource(this.getResources(), R.drawable.steering_wheel_laferrari_horn_on, options);
            mHornPressed = Bitmap.createScaledBitmap(mHornPressed, hornImageWidth, hornImageHeight, false);
            hornImageCenterX = (int) ConfigHelper.width / 2;
            // Unlike the other two cars, this horn is placed from dashboard coordinates, so
            // drawWheel spins it about its own centre rather than the screen centre.
            hornImageCenterY = (int) (492 * ConfigHelper.ratio - topOffset) + hornImageHeight / 2;


            pointer1Width = (int) (304 * ConfigHelper.ratio);
            pointer1Height = (int) (304 * ConfigHelper.ratio);
            mPointer1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_aferrari_pointer_1, options);
            mPointer1 = Bitmap.createScaledBitmap(mPointer1, pointer1Width, pointer1Height, false);

            pointer2Width = (int) (192 * ConfigHelper.ratio);
            pointer2Height = (int) (192 * ConfigHelper.ratio);
            mPointer2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dashboard_aferrari_pointer_2, options);
            mPointer2 = Bitmap.createScaledBitmap(mPointer2, pointer2Width, pointer2Height, false);


            pointer1CenterX = (int) (988 * ConfigHelper.ratio) + pointer1Width / 2;
            pointer1CenterY = (int) (188 * ConfigHelper.ratio - topOffset) + pointer1Height / 2;

            pointer2CenterX = (int) (1364 * ConfigHelper.ratio) + pointer2Width / 2;
            pointer2CenterY = (int) (284 * ConfigHelper.ratio - topOffset) + pointer2Height / 2;
        }

        // Common scaling step for whichever wheel bitmap the matching branch decoded.
        mWheel = Bitmap.createScaledBitmap(mWheel, wheelImageWidth, wheelImageHeight, false);



    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.v("Himi", "surfaceCreated");


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touch is disabled this returns false without dispatching, so onTouchEvent never
        // runs and the event is reported as not handled.
        return isCanTouch ? super.dispatchTouchEvent(ev) : isCanTouch;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {


        // Uses the pointer that caused the action, so a second finger going down is tested at its
        // own position rather than the first finger's.
        int pointx = (int) event.getX(event.getActionIndex());
        int pointy = (int) event.getY(event.getActionIndex());


        // Rebuilt on every event from the horn centre and size; it is axis-aligned and ignores the
        // wheel's rotation, so the hit area does not turn with the drawn horn.
        Rect hornRect = new Rect(hornImageCenterX - hornImageWidth / 2, hornImageCenterY - hornImageHeight / 2, hornImageCenterX + hornImageWidth / 2, hornImageCenterY + hornImageHeight / 2);

        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // Only down events are tested; sliding a finger onto the horn does not sound it.
                if (hornRect.contains(pointx, pointy)) {

                    // The sound plays once per press; holding the finger down does not repeat it.
                    ConfigHelper.playSoundByModel("Horn");
                    isHornPressed = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:

                // Any finger lifting or a cancel clears the pressed state, even if that finger was
                // not on the horn.
                isHornPressed = false;
                break;
        }

        // Always consuming the event keeps the later move and up events coming to this view.
        return true;
    }

    /**
     * Fills smallRockerCircleR, hoverRockerBorderRect and rollRockerBorderRect from fixed
     * reference values; setupCanvas depends on all three.
     */
    public void initJoystick() {
        smallRockerCircleR = 50;
        float hoverRockerBorderX = 265;
        float hoverRockerBorderY = 330;
        float hoverRockerBorderWidth = 320;
        float hoverRockerBorderHeight = 320;

        float rollRockerBorderX = 660;
        float rollRockerBorderY = 330;
        float rollRockerBorderWidth = 320;
        float rollRockerBorderHeight = 320;

        // On phones sizes and positions follow ConfigHelper.shape_scale; tablets use a fixed 1.25
        // instead.
        float shape_scale = ConfigHelper.shape_scale();

        if (ConfigHelper.isTablet(getContext())) {
            shape_scale = 1.25f;
        }

        smallRockerCircleR *= shape_scale;

        hoverRockerBorderWidth *= shape_scale;
        hoverRockerBorderHeight *= shape_scale;

        rollRockerBorderWidth *= shape_scale;
        rollRockerBorderHeight *= shape_scale;

        if (ConfigHelper.isTablet(getContext())) {

            // Tablets place the left pad half its own width from the left edge and centre it
            // vertically; since width and height are equal, using the width in the y formula gives
            // the same result.
            hoverRockerBorderX = (hoverRockerBorderWidth) / 2;
            hoverRockerBorderY = (ConfigHelper.height - hoverRockerBorderWidth) / 2;

            // Mirrors the left pad: with screen width 2000 and pad width 400, x = 2000 - 200 - 400
            // = 1400, so the pad ends 200 pixels from the right edge.
            rollRockerBorderX = ConfigHelper.width - rollRockerBorderWidth / 2 - rollRockerBorderWidth;
            rollRockerBorderY = (ConfigHelper.height - rollRockerBorderWidth) / 2;
        } else {
            // On phones the reference positions scale with the sizes; at scale 1 the left pad
            // spans 265,330 to 585,650.
            hoverRockerBorderX *= shape_scale;
            hoverRockerBorderY *= shape_scale;

            rollRockerBorderX *= shape_scale;
            rollRockerBorderY *= shape_scale;
        }

        // Float bounds are truncated to whole pixels here.
        hoverRockerBorderRect = new Rect((int) hoverRockerBorderX, (int) hoverRockerBorderY, (int) (hoverRockerBorderX + hoverRockerBorderWidth), (int) (hoverRockerBorderY + hoverRockerBorderHeight));
        rollRockerBorderRect = new Rect((int) rollRockerBorderX, (int) rollRockerBorderY, (int) (rollRockerBorderX + rollRockerBorderWidth), (int) (rollRockerBorderY + rollRockerBorderHeight));
    }

    /**
     * The knob rects come from the caller and only their top-left corners are used; the knob size
     * is always that of smallCircle.
     */
    public void drawJoystick(Rect hoverRockerRect, Rect rollRockerRect, float pointer1Degree, float pointer2Degree, String type) {

        try {
            // lockCanvas returns null while the surface cannot be drawn, and that frame is
            // skipped.
            canvas = sfh.lockCanvas();        //锁定画布
            if (canvas != null) {            //若画布不为空

                // Runs the view's own drawing onto the locked canvas before the dashboard layers
                // go on top.
                super.draw(canvas);

                // Layer order matters: gear and needles sit between the background and the shadow,
                // and controls and text come last so nothing covers them.
                drawBG();
                drawGear(type);
                drawPointer(pointer1Degree, pointer2Degree);
                drawBGShadow();

                // 绘制左摇杆边界
                canvas.drawBitmap(mHoverRockerBorder, hoverRockerBorderRect.left, hoverRockerBorderRect.top, paint);

                // 绘制右摇杆边界
                canvas.drawBitmap(mRollRockerBorder, rollRockerBorderRect.left, rollRockerBorderRect.top, paint);

                // 绘制左摇杆中心小球
                canvas.drawBitmap(smallCircle, hoverRockerRect.left, hoverRockerRect.top, paint);

                // 绘制右摇杆中心小球
                canvas.drawBitmap(smallCircle, rollRockerRect.left, rollRockerRect.top, paint);


                // Telemetry text goes on after the controls so it stays visible above them.
                drawText();
                // Posts the finished frame and releases the lock taken by lockCanvas.
                sfh.unlockCanvasAndPost(canvas);
            } else {
                Log.e("", "Cannot draw onto the canvas as it's null");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same dashboard layers as drawJoystick, but overlays the wheel and horn, both rotated by
     * degree, instead of the joystick pads.
     */
    public void drawWheel(float degree, float pointer1Degree, float pointer2Degree, String type) {
        try {

            canvas = sfh.lockCanvas();        //锁定画布
            if (canvas != null) {            //若画布不为空

                super.draw(canvas);

                drawBG();
                drawGear(type);
                drawPointer(pointer1Degree, pointer2Degree);
                drawBGShadow();

                matrix.reset();
                // Moves the wheel's centre to the origin so the rotation turns it about its own
                // centre, then the last step places that centre at the middle of the screen.
                matrix.postTranslate(-wheelImageWidth / 2, -wheelImageHeight / 2);
                matrix.postRotate(degree);
                matrix.postTranslate(ConfigHelper.width / 2.0f, ConfigHelper.height / 2.0f);
                canvas.drawBitmap(mWheel, matrix, null);

                matrix.reset();
                matrix.postTranslate(-hornImageWidth / 2, -hornImageHeight / 2);
                // The horn gets the same rotation as the wheel so the two turn together; only its
                // final position, the horn centre, differs.
                matrix.postRotate(degree);
                matrix.postTranslate(hornImageCenterX, hornImageCenterY);
                // Set by a touch on the horn and cleared when any finger lifts.
                if (isHornPressed) {
                    canvas.drawBitmap(mHornPressed, matrix, null);
                } else {
                    canvas.drawBitmap(mHorn, matrix, null);
                }

                drawText();
                sfh.unlockCanvasAndPost(canvas);
            } else {
                Log.e("", "Cannot draw onto the canvas as it's null");
            }

        }
        catch (Exception e) {

        }

    }

    public void drawBG() {

        // Drawn at y = -topOffset so the vertical middle of the scaled dashboard lines up with the
        // screen.
        canvas.drawBitmap(mBg, 0, -topOffset, paint);

    }

    public void drawBGShadow() {

        canvas.drawBitmap(mBgShadow, 0, -topOffset, paint);

    }

    public void drawGear(String type) {

        // The first car has no gear images or gearRect, so nothing is drawn for it.
        if (!carName.equals(CarAttribute.CAR1BLUETOOTHNAME)) {

            // Only "P", "D" and "R" draw a gear image; any other value leaves the gear window
            // showing the background.
            if (type.equals("P")) {
                canvas.drawBitmap(mGearP, gearRect.left, gearRect.top, paint);
            }
            else if (type.equals("D")) {
                canvas.drawBitmap(mGearD, gearRect.left, gearRect.top, paint);
            }
            else if (type.equals("R")) {
                canvas.drawBitmap(mGearR, gearRect.left, gearRect.top, paint);
            }
        }
    }

    public void drawPointer(float pointer1Degree, float pointer2Degree) {

        matrix.reset();
        // Each needle is rotated about its own centre and then moved to the centre worked out in
        // setupCanvas; for the first car the same bitmap is drawn twice at two different centres.
        matrix.postTranslate(-pointer1Width / 2, -pointer1Height / 2);
        matrix.postRotate(pointer1Degree);
        matrix.postTranslate(pointer1CenterX, pointer1CenterY);
        canvas.drawBitmap(mPointer1, matrix, null);


        matrix.reset();
        matrix.postTranslate(-pointer2Width / 2, -pointer2Height / 2);
        matrix.postRotate(pointer2Degree);
        matrix.postTranslate(pointer2CenterX, pointer2CenterY);
        canvas.drawBitmap(mPointer2, matrix, null);

    }

    public void drawText() {

        // controlActivity is captured once at construction; the readouts are drawn only when
        // it was non-null.
        if (controlActivity != null) {

            // Four lines start at x 10 and y 300, stepping 30 pixels to match the paint's text
            // size of 30.
            canvas.drawText("Hower   :" + controlActivity.recHover, 10, 300, paint);
            canvas.drawText("Roll:" + controlActivity.recRoll, 10, 330, paint);
            canvas.drawText("Light    :" + controlActivity.recLightState, 10, 360, paint);
            canvas.drawText("Battery    :" + controlActivity.recBattery, 10, 390, paint);

        }

    }

    /**
     * The surface callbacks only log; frames are drawn when callers invoke drawJoystick or
     * drawWheel, not by the surface lifecycle.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.v("Himi", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("Himi", "surfaceDestroyed");

    }

    public boolean isHornPressed() {
        return isHornPressed;
    }

    /**
     * Lets a caller set or clear the pressed-horn image without a touch.
     */
    public void setHornPressed(boolean hornPressed) {
        isHornPressed = hornPressed;
    }

    public boolean isCanTouch() {
        return isCanTouch;
    }

    public void setCanTouch(boolean canTouch) {
        // Sets both the view's enabled state and the flag that dispatchTouchEvent checks.
        this.setEnabled(canTouch);
        isCanTouch = canTouch;
    }

    /**
     * Drops the view's references to its bitmaps so they can be garbage-collected; setupCanvas
     * must run again before drawing, since the draw methods use these fields.
     */
    public void clearBitmap() {
        smallCircle = null; // 摇杆小圆
        mWheel = null;
        mHorn = null;
        mHornPressed = null;
        mPointer1 = null;
        mPointer2 = null;
        mBg = null;
        mGearP = null;
        mGearD = null;
        mGearR = null;
        mBgShadow = null;
        mHoverRockerBorder = null;
        mRollRockerBorder = null;
    }
}
