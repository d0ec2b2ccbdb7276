/*
 * Turns touches on two on-screen knobs, or accelerometer tilt, into a hover level from 0 to 31
 * (neutral 10) and a roll level from 0 to 6 (neutral 3), which other code reads through
 * getSendRemoteHover and getSendRemoteRoll. Touch events move the knob positions. A background
 * thread started by startThread calls updateData about every millisecond. Each pass pulls
 * connection, mode and sensor state from the ControlActivity instance, converts knob positions or
 * tilt into the two levels, and redraws the knobs or the wheel. It then drives sounds, vibration
 * and the speed cursor, rate-limited by playing flags that timed runnables on the handler clear.
 */
package com.cynetor.bleferraricar.Control;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynetor.bleferraricar.Helper.ConfigHelper;

import java.util.ArrayList;

public class SurfaceController extends RelativeLayout implements Runnable {
    /**
     * Refreshed on every updateData pass from ControlActivity.getInstance() and set to null by
     * clear; every use checks it for null first.
     */
    ControlActivity controlActivity;
    Context c;
    Handler handler;
    private Thread th;
    /**
     * Keeps the run loop going; startThread sets it, while clear or setFlag(false) ends the loop
     * after its current pass.
     */
    private boolean flag;

    /**
     * Set when a knob is grabbed or dragged, or while the gyro finger is held outside setup;
     * cleared when a target is released or during setup.
     */
    boolean send_data_flag = false;
    /**
     * Each flag stays true from the start of its sound until its end runnable fires (7 s for acc
     * and idle, 1 s for brake and drift) or a removeRunnable method clears it; while it is true
     * the sound is not restarted.
     */
    boolean playingIdle = false, playingBreak = false, playingAcc = false, playingDrift = false;
    /**
     * Copied from the activity at the start of every updateData pass.
     */
    boolean isConnected, isSettingUp, acc_sensor_flag;
    /**
     * Pointer ids of the fingers holding a knob, in the order they grabbed one, at most two; index
     * 0 pairs with point1Target and index 1 with point2Target.
     */
    private ArrayList<Integer> m_touchPos = new ArrayList<>();

    /**
     * Current levels and the levels from the previous pass; handleSoundAndVibrator compares the
     * two so it reacts to transitions rather than to steady values.
     */
    Byte previous_sendRemoteHover, sendRemoteHover, previous_sendRemoteRoll, sendRemoteRoll;
    /**
     * Read from the activity and used only to pick the gear letter in getGearType.
     */
    int recHover;
    /**
     * Neutral top-left knob positions, saved by initData and restored by endTouchTarget.
     */
    float initSmallCircleHoverX, initSmallCircleHoverY, initSmallCircleRollX, initSmallCircleRollY;
    float shape_scale;
    /**
     * Knob radius in pixels and the top level of each axis.
     */
    float smallRockerCircleR, hoverUpMaxRank, rollUpMaxRank;
    float hoverBoderX, hoverBoderY, hoverBoderWidth, hoverBoderHeight;
    float rollBoderX, rollBoderY, rollBoderWidth, rollBoderHeight;

    /**
     * Top margin applied to the speed cursor by the runnable that handleSpeedBar posts.
     */
    float previousTheTargerPositionOfCursor;
    boolean setVibratorOn;
    /**
     * Wheel angle in degrees for drawWheel; handleGesture sets it from tilt and endTouchTarget
     * resets it to 0.
     */
    float wheelDegree;
    /**
     * In tilt mode, handleGesture derives the levels from tilt only while this is true.
     */
    boolean touchingGyroFinger;
    /**
     * Needle angles passed to the draw calls: (hover - 10) * 13 and * 26, so hover 31 gives 273
     * and 546, and hover 0 gives -130 and -260.
     */
    float rotatePointer1, rotatePointer2;
    /**
     * Limits on the knob centre: hoverMaxBoderY is the top limit (hover 31) and hoverMinBoderY the
     * bottom limit (hover 0), because screen Y grows downward; the data scales are pixels per
     * level.
     */
    float hoverMinBoderY, hoverMaxBoderY, hoverDataScale, rollRightBoderX, rollLeftBoderX, rollDataScale;
    /**
     * Top-left corners of the knobs' bounding boxes, so a knob's centre is this value plus
     * smallRockerCircleR.
     */
    float SmallCircleHoverX, SmallCircleHoverY, SmallCircleRollX, SmallCircleRollY;

    float Point0X, Point0Y;
    float Point1X, Point1Y;
    /**
     * What the first and second tracked fingers hold: 0 nothing, 1 the hover knob, 2 the roll
     * knob.
     */
    float point1Target, point2Target;

    /**
     * accDataX and accDataY come from the activity; handleGesture clamps the Buf copies to [-8,
     * 8].
     */
    float accDataXBuf, accDataYBuf, accDataXUI, accDataYUI, accDataX, accDataY;

    public SurfaceController(Context context) {
        super(context);
        c = context;
        initData();
    }

    public SurfaceController(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
        initData();
    }

    /**
     * Starts the loop only when it is not already flagged as running; any stale thread reference
     * is interrupted and dropped before a single new thread starts.
     */
    public void startThread() {
        if (!isFlag()) {
            if (th != null) {
                th.interrupt();
                th = null;
            }
            flag = true;
            th = new Thread(this);
            th.start();// 啟動執行緒
        }
    }

    /**
     * Lays out both control areas and the neutral knobs. On a tablet the scale is fixed at 1.25
     * and the areas are placed from the screen size: hover half an area width from the left, roll
     * one and a half widths from the right, both centred vertically. Otherwise the base
     * coordinates are simply scaled.
     */
    public void initData() {
        this.setKeepScreenOn(true);

        // Binds to the looper of the thread that constructs the view; the sound end runnables and
        // the cursor updates run there.
        handler = new Handler();

        smallRockerCircleR = 50;
        hoverUpMaxRank = 31;
        rollUpMaxRank = 6;
        wheelDegree = 0;
        hoverBoderX = 265;
        hoverBoderY = 330;
        hoverBoderWidth = 320;
        hoverBoderHeight = 320;
        rollBoderX = 660;
        rollBoderY = 330;
        rollBoderWidth = 320;
        rollBoderHeight = 320;
        accDataXBuf = 0;
        accDataYBuf = 0;

        shape_scale = ConfigHelper.shape_scale();
        if (ConfigHelper.isTablet(getContext()))
            shape_scale = 1.25f;
        smallRockerCircleR *= shape_scale;
        hoverBoderWidth *= shape_scale;
        hoverBoderHeight *= shape_scale;
        rollBoderWidth *= shape_scale;
        rollBoderHeight *= shape_scale;
        if (ConfigHelper.isTablet(getContext())) {
            hoverBoderX = hoverBoderWidth / 2;
            hoverBoderY = (ConfigHelper.height - hoverBoderWidth) / 2;
            rollBoderX = ConfigHelper.width - rollBoderWidth / 2 - rollBoderWidth;
            rollBoderY = (ConfigHelper.height - rollBoderWidth) / 2;
        } else {
            hoverBoderX *= shape_scale;
            hoverBoderY *= shape_scale;
            rollBoderX *= shape_scale;
            rollBoderY *= shape_scale;
        }
        // Worked example with scale 1 on a phone: hoverMaxBoderY 380, hoverMinBoderY 600,
        // hoverDataScale 220 / 31 ≈ 7.10 px per level; roll limits 710 and 930, with 220 / 6 ≈
        // 36.67 px per level.
        hoverMaxBoderY = hoverBoderY + smallRockerCircleR;
        hoverMinBoderY = hoverBoderY + hoverBoderHeight - smallRockerCircleR;
        hoverDataScale = (hoverMinBoderY - hoverMaxBoderY) / hoverUpMaxRank;
        rollLeftBoderX = rollBoderX + smallRockerCircleR;
        rollRightBoderX = rollBoderX + rollBoderWidth - smallRockerCircleR;
        rollDataScale = (rollRightBoderX - rollLeftBoderX) / rollUpMaxRank;

        // Neutral knobs sit 10 levels above the hover bottom and 3 levels left of the roll right
        // limit, matching the levels 10 and 3 below; with scale 1 the hover knob top is about 600
        // - 71 - 50 = 479 and the roll knob left is 930 - 110 - 50 = 770.
        SmallCircleHoverX = hoverBoderX + hoverBoderWidth / 2 - smallRockerCircleR;
        SmallCircleHoverY = hoverMinBoderY - 10 * hoverDataScale - smallRockerCircleR;
        SmallCircleRollX = rollRightBoderX - 3 * rollDataScale - smallRockerCircleR;
        SmallCircleRollY = rollBoderY + rollBoderHeight / 2 - smallRockerCircleR;

        initSmallCircleHoverY = SmallCircleHoverY;
        initSmallCircleHoverX = SmallCircleHoverX;
        initSmallCircleRollX = SmallCircleRollX;
        initSmallCircleRollY = SmallCircleRollY;

        send_data_flag = false;
        // The previous copies equal the neutral levels, so the first pass sees no transition.
        sendRemoteHover = Byte.valueOf((byte) 10);
        previous_sendRemoteHover = sendRemoteHover;
        sendRemoteRoll = Byte.valueOf((byte) 3);
        previous_sendRemoteRoll = sendRemoteRoll;
    }

    /**
     * Assigns a newly pressed pointer to a knob and is skipped once two fingers are tracked. The
     * knob jumps so that its centre is under the finger, the pointer id is appended, and the
     * target code is recorded in point1Target or point2Target.
     */
    public void detectTouched(MotionEvent event, int actionIdx) {
        if (m_touchPos.size() < 2) {

            Point0X = event.getX(actionIdx);
            Point0Y = event.getY(actionIdx);

            // The first finger is checked against the hover area before the roll area.
            if (point1Target == 0.0f) {
                if (Point0X > hoverBoderX && Point0X < hoverBoderX + hoverBoderWidth) {
                    // The three bands (above the neutral knob, below it, and on it) together span
                    // the hover area from one radius below its top to one radius above its bottom;
                    // a press outside them leaves the pointer untracked.
                    if (Point0Y > hoverBoderY + smallRockerCircleR && Point0Y < initSmallCircleHoverY - smallRockerCircleR) {
                        SmallCircleHoverY = Point0Y - smallRockerCircleR;
                        point1Target = 1.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0Y > initSmallCircleHoverY + smallRockerCircleR && Point0Y < hoverBoderY + hoverBoderHeight - smallRockerCircleR) {
                        SmallCircleHoverY = Point0Y - smallRockerCircleR;
                        point1Target = 1.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0Y > initSmallCircleHoverY - smallRockerCircleR && Point0Y < initSmallCircleHoverY + smallRockerCircleR) {
                        SmallCircleHoverY = Point0Y - smallRockerCircleR;
                        point1Target = 1.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    }
                } else if (Point0Y > rollBoderY && Point0Y < rollBoderY + rollBoderHeight) {
                    if (Point0X > rollBoderX + smallRockerCircleR && Point0X < initSmallCircleRollX - smallRockerCircleR) {
                        SmallCircleRollX = Point0X - smallRockerCircleR;
                        point1Target = 2.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0X > initSmallCircleRollX + smallRockerCircleR && Point0X < rollBoderX + rollBoderWidth - smallRockerCircleR) {
                        SmallCircleRollX = Point0X - smallRockerCircleR;
                        point1Target = 2.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0X > initSmallCircleRollX - smallRockerCircleR && Point0X < initSmallCircleRollX + smallRockerCircleR) {
                        SmallCircleRollX = Point0X - smallRockerCircleR;
                        point1Target = 2.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    }
                }
            }

            // When the first finger holds hover, only the roll knob can be taken. This block also
            // runs in the same call that just set point1Target, so one press is added twice only
            // if it lies in both areas.
            if (point1Target == 1.0f) {
                if (Point0Y > rollBoderY && Point0Y < rollBoderY + rollBoderHeight) {
                    if (Point0X > rollBoderX + smallRockerCircleR && Point0X < initSmallCircleRollX - smallRockerCircleR) {
                        SmallCircleRollX = Point0X - smallRockerCircleR;
                        point2Target = 2.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0X > initSmallCircleRollX + smallRockerCircleR && Point0X < rollBoderX + rollBoderWidth - smallRockerCircleR) {
                        SmallCircleRollX = Point0X - smallRockerCircleR;
                        point2Target = 2.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0X > initSmallCircleRollX - smallRockerCircleR && Point0X < initSmallCircleRollX + smallRockerCircleR) {
                        SmallCircleRollX = Point0X - smallRockerCircleR;
                        point2Target = 2.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    }
                }
            }

            // Mirror case: the first finger holds roll, so only the hover knob can be taken.
            if (point1Target == 2.0f) {
                if (Point0X > hoverBoderX && Point0X < hoverBoderX + hoverBoderWidth) {
                    if (Point0Y > hoverBoderY + smallRockerCircleR && Point0Y < initSmallCircleHoverY - smallRockerCircleR) {
                        SmallCircleHoverY = Point0Y - smallRockerCircleR;
                        point2Target = 1.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0Y > initSmallCircleHoverY + smallRockerCircleR && Point0Y < hoverBoderY + hoverBoderHeight - smallRockerCircleR) {
                        SmallCircleHoverY = Point0Y - smallRockerCircleR;
                        point2Target = 1.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    } else if (Point0Y > initSmallCircleHoverY - smallRockerCircleR && Point0Y < initSmallCircleHoverY + smallRockerCircleR) {
                        SmallCircleHoverY = Point0Y - smallRockerCircleR;
                        point2Target = 1.0f;
                        send_data_flag = true;
                        m_touchPos.add(event.getPointerId(actionIdx));
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCnt = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture ends every tracked finger, whichever index each one has.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    endTouchTarget(point1Target);
                    endTouchTarget(point2Target);
                    m_touchPos.clear();
                }
                int pointId = event.getPointerId(event.getActionIndex());
                // Index 0 or 1 tells which target the lifting finger held; -1 means it held no
                // knob and nothing is reset.
                int touchFingerIdx = m_touchPos.indexOf(pointId);
                if (touchFingerIdx != -1) {
                    m_touchPos.remove(touchFingerIdx);
                    Point0X = event.getX(event.getActionIndex());
                    Point0Y = event.getY(event.getActionIndex());
                    // Removing index 0 shifts the second finger to index 0, so its target moves
                    // into point1Target to keep the index-to-target pairing.
                    if (touchFingerIdx == 0) {
                        endTouchTarget(point1Target);
                        point1Target = point2Target;
                        point2Target = 0.0f;
                    }
                    if (touchFingerIdx == 1) {
                        endTouchTarget(point2Target);
                        point2Target = 0.0f;
                    }
                }
                // Once no finger holds a knob both targets are cleared, which also completes a
                // cancel.
                if (m_touchPos.size() == 0) {
                    point1Target = 0.0f;
                    point2Target = 0.0f;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                detectTouched(event, event.getActionIndex());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Each moving pointer is matched to its tracked index j, and j decides whether
                // point1Target or point2Target applies.
                for (int i = 0; i < pointerCnt; i++) {
                    for (int j = 0; j < m_touchPos.size(); j++) {
                        if (m_touchPos.get(j) == event.getPointerId(i)) {
                            Point0X = event.getX(i);
                            Point0Y = event.getY(i);

                            // The roll knob follows the finger only in joystick mode; its centre
                            // is kept between rollLeftBoderX and rollRightBoderX.
                            if (((j == 0 && point1Target == 2.0f)
                                    || (j == 1 && point2Target == 2.0f)) && !acc_sensor_flag) {
                                if (Point0X < rollRightBoderX && Point0X > rollLeftBoderX) {
                                    SmallCircleRollX = Point0X - smallRockerCircleR;
                                } else if (Point0X > rollRightBoderX)
                                    SmallCircleRollX = rollRightBoderX - smallRockerCircleR;
                                else if (Point0X < rollLeftBoderX)
                                    SmallCircleRollX = rollLeftBoderX - smallRockerCircleR;
                                send_data_flag = true;
                            }
                            if ((j == 0 && point1Target == 1.0f)
                                    || (j == 1 && point2Target == 1.0f)) {
                                // A touch past the bottom pins the knob at hover 0 and one past
                                // the top pins it at hover 31; with scale 1, Y = 700 gives a knob
                                // top of 550, which is level 0.
                                if (Point0Y < hoverMinBoderY && Point0Y > hoverMaxBoderY)
                                    SmallCircleHoverY = Point0Y - smallRockerCircleR;
                                else if (Point0Y > hoverMaxBoderY)
                                    SmallCircleHoverY = hoverMinBoderY - smallRockerCircleR;
                                else if (Point0Y < hoverMinBoderY)
                                    SmallCircleHoverY = hoverMaxBoderY - smallRockerCircleR;

                                send_data_flag = true;
                            }
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Returns the knob of the given target to neutral; target 0 only resets the wheel angle and
     * the send flag. The flag is cleared even while another finger holds the other knob, and that
     * finger's next move sets it again.
     */
    public void endTouchTarget(float point1TargetLoc) {
        wheelDegree = 0;
        if (point1TargetLoc == 2.0f) {
            SmallCircleRollX = initSmallCircleRollX;
            SmallCircleRollY = initSmallCircleRollY;
        } else if (point1TargetLoc == 1.0f) {
            SmallCircleHoverX = initSmallCircleHoverX;
            SmallCircleHoverY = initSmallCircleHoverY;
        }
        send_data_flag = false;
    }

    /**
     * One loop pass: levels are computed from the knobs or tilt and drawn, then the needles,
     * sounds and cursor are updated, and the previous levels are stored last for the next pass to
     * compare. Nothing changes while no activity instance exists.
     */
    public void updateData() {
        // Read through a local, because clear() may null the field on the UI thread meanwhile.
        ControlActivity activity = ControlActivity.getInstance();
        controlActivity = activity;
        if (activity != null) {
            isConnected = activity.ismConnected();
            isSettingUp = activity.isSettingUp();
            acc_sensor_flag = activity.isAcc_sensor_flag();
            accDataX = activity.accDataX;
            accDataY = activity.accDataY;
            setVibratorOn = activity.setVibratorOn;
            recHover = activity.recHover;

            // The drawing here uses the rotatePointer values from the previous pass, since they
            // are updated below.
            if (!acc_sensor_flag) {
                handleJoystick();
                updateJoystickPos();
            } else {
                handleGesture();
                updateWheelPos();
            }

            if ((isConnected) && !isSettingUp) {
                rotatePointer1 = (sendRemoteHover - 10) * 13;
                rotatePointer2 = (sendRemoteHover - 10) * 26;

                // Sounds and vibration are only driven while connected and not in setup.
                handleSoundAndVibrator();
            } else {
                rotatePointer1 = 0;
                rotatePointer2 = 0;
            }
            handleSpeedBar();

            // During setup the levels are forced to neutral after the speed bar has used them, so
            // the getters and the next pass's transition checks see 10 and 3.
            if (isSettingUp) {
                sendRemoteHover = Byte.valueOf((byte) 10);
                sendRemoteRoll = Byte.valueOf((byte) 3);
            }

            previous_sendRemoteRoll = sendRemoteRoll;
            previous_sendRemoteHover = sendRemoteHover;
        }
    }

    public void handleJoystick() {
        // Level is the distance of the knob centre above the bottom limit divided by the pixels
        // per level, rounded: with scale 1, a knob top of 330 gives (600 - 330 - 50) / 7.10 = 31
        // and one of 550 gives 0. Roll counts from the right limit, so the left end gives 6 - 6 =
        // 0 and the right end 6 - 0 = 6.
        sendRemoteHover = (byte) Math.round((hoverMinBoderY - SmallCircleHoverY - smallRockerCircleR) / hoverDataScale);
        sendRemoteRoll = (byte) (rollUpMaxRank - Math.round((rollRightBoderX - SmallCircleRollX - smallRockerCircleR) / rollDataScale));

        if (isSettingUp) {
            send_data_flag = false;
        }
    }

    /**
     * Tilt mode; the arithmetic is in float and the byte casts truncate toward zero.
     */
    public void handleGesture() {
        if (touchingGyroFinger) {
            if (isSettingUp) {
                send_data_flag = false;
            } else {
                send_data_flag = true;
            }

            accDataXBuf = accDataX;
            accDataYBuf = accDataY;

            if (accDataXBuf > 8)
                accDataXBuf = 8;
            else if (accDataXBuf < -8)
                accDataXBuf = -8;

            if (accDataYBuf > 8)
                accDataYBuf = 8;
            else if (accDataYBuf < -8)
                accDataYBuf = -8;

            // -1 to -8: hover 10 up to 31
            if (accDataXBuf <= -1 && accDataXBuf >= -8) {
                // x = -8 gives 10 + 7 * 3 = 31; x = -2.5 gives 14.5, truncated to 14.
                sendRemoteHover = (byte) (10 + (-accDataXBuf - 1) * 21 / 7);
            }
            // 1 to 8: hover 10 down to 0
            else if (accDataXBuf >= 1 && accDataXBuf <= 8) {
                // x = 8 gives 10 - 10 = 0; x = 2 gives about 8.57, truncated to 8.
                sendRemoteHover = (byte) (10 + (1 - accDataXBuf) * 10 / 7);
            }
            // keep
            else if (accDataXBuf > -1 && accDataXBuf < 1) {
                sendRemoteHover = 10;
            }

            // -8 to -2: roll 0 to 3, 30 degrees per step
            if (accDataYBuf <= -2 && accDataYBuf >= -8) {
                // y = -8 gives roll 0 and -90 degrees; y = -5 gives roll 1 (1.5 truncated) but -45
                // degrees, so the wheel turns smoothly while roll moves in whole steps.
                sendRemoteRoll = (byte) ((accDataYBuf + 8) / 2);

                wheelDegree = ((accDataYBuf + 8) / 2 - 3) * 30;
            }
            // 2 to 8: roll 3 to 6, 30 degrees per step
            else if (accDataYBuf >= 2 && accDataYBuf <= 8) {
                // y = 8 gives roll 6 and 90 degrees.
                sendRemoteRoll = (byte) ((accDataYBuf - 2) / 2 + 3);

                wheelDegree = ((accDataYBuf - 2) / 2 + 3 - 3) * 30;
            }
            // keep
            else if (accDataYBuf > -2 && accDataYBuf < 2) {
                sendRemoteRoll = 3;
                wheelDegree = 0;
            }

            // The wheel is drawn straight when disconnected or in setup, though the levels still
            // follow tilt.
            if ((!isConnected) || isSettingUp) {
                wheelDegree = 0;
            }
        } else {
            // Without the gyro finger the levels drop to neutral; send_data_flag is left as it
            // was.
            sendRemoteHover = 10;
            sendRemoteRoll = 3;
        }
    }

    /**
     * Leaving hover 10 vibrates once; any off-neutral hover restarts the acceleration sound
     * whenever its 7 s window has run out, and it ends the brake and idle windows so those can
     * play again.
     */
    public void handleSoundAndVibrator() {
        if ((sendRemoteHover > 10) || (sendRemoteHover < 10)) {
            if ((previous_sendRemoteHover == 10) && setVibratorOn) {
                ConfigHelper.playVibrator();
            }
            if (!playingAcc) {
                playSoundAcc();
                removeRunnableBreak();
                removeRunnableIdle();
            }
        }
        // Returning to 10 vibrates, plays the brake sound and ends the acc, drift and idle
        // windows.
        if ((sendRemoteHover == 10) && (previous_sendRemoteHover != 10)) {
            if (setVibratorOn) {
                ConfigHelper.playVibrator();
            }

            if (!playingBreak) {
                playSoundBreak();
                removeRunnableAcc();
                removeRunnableDrift();
                removeRunnableIdle();
            }
        }
        // Roll at 0-1 or 5-6 vibrates only when entering from the middle levels 2-4, while the
        // drift sound repeats every 1 s window for as long as roll stays there.
        if ((sendRemoteRoll >= 5) || (sendRemoteRoll <= 1)) {
            if (setVibratorOn) {
                if ((previous_sendRemoteRoll != 5) && (previous_sendRemoteRoll != 6) && (previous_sendRemoteRoll != 1) && (previous_sendRemoteRoll != 0)) {
                    ConfigHelper.playVibrator();
                }
            }

            if (!playingDrift) {
                playSoundDrift();
            }
        }

        // Hover held at 10 across two passes plays the idle sound every 7 s, unless the
        // engine-start sound is playing.
        if ((sendRemoteHover == 10) && (previous_sendRemoteHover == 10)) {
            ControlActivity activity = controlActivity;
            if ((activity != null) && !playingIdle) {
                if (!activity.rlEngineStart.isPlayingEngineStart()) {
                    playSoundIdle();
                }
            }
        }
    }

    public void handleSpeedBar() {
        // With r = ConfigHelper.ratio, forward levels give 68r + 14.5r * (30 - hover): hover 31 is
        // 53.5r and hover 10 is 358r. Below 10 the step doubles, so hover 9 is 387r and hover 0 is
        // 648r, and both formulas meet at 358r.
        float stepHeight = (float) (14.5 * ConfigHelper.ratio);
        int theTargerPositionOfCursor = (int) (68 * ConfigHelper.ratio + stepHeight * (40 - sendRemoteHover - 10));
        if (sendRemoteHover < 10) {

            stepHeight = 29 * ConfigHelper.ratio;

            theTargerPositionOfCursor = (int) (68 * ConfigHelper.ratio + stepHeight * (20 - sendRemoteHover));
        }

        // The runnable reads previousTheTargerPositionOfCursor when it runs, not when it is
        // posted, so it applies whatever target has been stored by then.
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (controlActivity != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) controlActivity.rlSpeedCursorContainer.getLayoutParams();
                    lp.topMargin = (int) previousTheTargerPositionOfCursor;
                    controlActivity.rlSpeedCursorContainer.setLayoutParams(lp);
                }
            }
        };
        handler.postDelayed(myRunnable, 0);

        previousTheTargerPositionOfCursor = theTargerPositionOfCursor;
    }

    /**
     * Opens a 7 s window during which handleSoundAndVibrator does not restart this sound.
     */
    public void playSoundAcc() {
        ConfigHelper.stopAllEffect("acc");
        ConfigHelper.playSoundByModel("acc");
        playingAcc = true;
        handler.postDelayed(runnableEndAcc, 7000);
    }

    /**
     * Same 7 s window, without the stop call that the other sounds make first.
     */
    public void playSoundIdle() {
        ConfigHelper.playSoundByModel("Idle");
        playingIdle = true;
        handler.postDelayed(runnableEndIdle, 7000);
    }

    /**
     * Brake window lasts 1 s.
     */
    public void playSoundBreak() {
        ConfigHelper.stopAllEffect("Brake");
        ConfigHelper.playSoundByModel("Brake");
        playingBreak = true;
        handler.postDelayed(runnableEndBreak, 1000);
    }

    /**
     * Drift window lasts 1 s, with no stop call first.
     */
    public void playSoundDrift() {
        ConfigHelper.playSoundByModel("Drift");
        playingDrift = true;
        handler.postDelayed(runnableEndDrift, 1000);
    }

    /**
     * End runnables only clear their flag; the sound itself is not stopped here.
     */
    final Runnable runnableEndIdle = new Runnable() {
        public void run() {
            playingIdle = false;
        }
    };

    /**
     * Clears the flag at once and cancels the pending end runnable, so a stale one cannot end a
     * later window early.
     */
    public void removeRunnableAcc() {
        playingAcc = false;
        handler.removeCallbacks(runnableEndAcc);
    }

    public void removeRunnableIdle() {
        playingIdle = false;
        handler.removeCallbacks(runnableEndIdle);
    }

    public void removeRunnableBreak() {
        playingBreak = false;
        handler.removeCallbacks(runnableEndBreak);
    }

    public void removeRunnableDrift() {
        playingDrift = false;
        handler.removeCallbacks(runnableEndDrift);
    }

    final Runnable runnableEndBreak = new Runnable() {
        public void run() {
            playingBreak = false;
        }
    };

    final Runnable runnableEndAcc = new Runnable() {
        public void run() {
            playingAcc = false;
        }
    };

    final Runnable runnableEndDrift = new Runnable() {
        public void run() {
            playingDrift = false;
        }
    };

    /**
     * clear() sets flag false before interrupting, so an interrupted sleep is swallowed and the
     * loop exits at the next check.
     */
    public void run() {
        while (flag) {
            updateData();

            try {
                Thread.sleep(1);
            } catch (Exception e) {
            }
        }
    }

    public boolean isTouchingGyroFinger() {
        return touchingGyroFinger;
    }

    public void setTouchingGyroFinger(boolean setTouchingGyroFinger) {
        touchingGyroFinger = setTouchingGyroFinger;
    }

    public boolean isSend_data_flag() {
        return send_data_flag;
    }

    public void setSend_data_flag(boolean send_data_flag) {
        this.send_data_flag = send_data_flag;
    }

    /**
     * Boxed values from the latest pass, hover 0-31 and roll 0-6.
     */
    public Byte getSendRemoteHover() {
        return sendRemoteHover;
    }

    public Byte getSendRemoteRoll() {
        return sendRemoteRoll;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getGearType() {
        // P only at exactly 10.
        return (recHover > 10 ? "D" : (recHover < 10 ? "R" : "P"));
    }

    public void updateJoystickPos() {
        // Knob bounding boxes, each a square of side twice the radius, truncated to whole pixels.
        Rect hoverRockerRect = new Rect((int) SmallCircleHoverX, (int) SmallCircleHoverY, (int) (SmallCircleHoverX + smallRockerCircleR * 2), (int) (SmallCircleHoverY + smallRockerCircleR * 2));
        Rect rollRockerRect = new Rect((int) SmallCircleRollX, (int) SmallCircleRollY, (int) (SmallCircleRollX + smallRockerCircleR * 2), (int) (SmallCircleRollY + smallRockerCircleR * 2));

        ControlActivity activity = controlActivity;
        if (activity != null)
            activity.mySurfaceView.drawJoystick(hoverRockerRect, rollRockerRect, rotatePointer1, rotatePointer2, getGearType());
    }

    /**
     * Tilt-mode drawing: the wheel angle is drawn instead of the knob boxes.
     */
    public void updateWheelPos() {
        ControlActivity activity = controlActivity;
        if (activity != null)
            activity.mySurfaceView.drawWheel(wheelDegree, rotatePointer1, rotatePointer2, getGearType());
    }

    /**
     * Drops every pending callback on the handler, cursor updates and sound end runnables alike,
     * so the playing flags keep their current values; then ends the loop and wakes it from sleep.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        flag = false;
        if (th != null) {
            th.interrupt();
            th = null;
        }
        controlActivity = null;
    }
}
