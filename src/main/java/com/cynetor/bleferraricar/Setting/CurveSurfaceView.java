/*
 * Transparent SurfaceView, layered above its window, that draws a chart of an 18 by 11 cell grid
 * with arrowed axes and one curve. The curve runs from the bottom-left to the top-right corner of
 * the grid. Its shape depends on curveNumber: 0 gives a straight diagonal, and ±1 and ±2 give a
 * cubic Bezier whose control points come from ConfigHelper's point pairs scaled to the grid.
 * Geometry is computed only when the surface is created, and drawing happens on the calling thread
 * then and on each setCurveNumber call. run redraws every 70 ms as long as flag is true. The view
 * consumes every touch it receives.
 */
package com.cynetor.bleferraricar.Setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;

public class CurveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Pixel position of the grid's top-left corner.
     */
    int gridMoveX;
    int gridMoveY;
    /**
     * Pixel position of the grid's right and bottom edges.
     */
    int gridAddLineX;
    int gridAddLineY;
    /**
     * Index of the curve to draw. Until setCurveNumber is called it is 0, which draws the straight
     * diagonal.
     */
    int curveNumber;
    int gridSize;
    int curveTextX;
    int curveTextY;
    int powerTextX;
    int powerTextY;
    int gasTextX;
    int gasTextY;
    private SurfaceHolder sfh;
    private boolean flag;
    private Canvas canvas;
    private Thread th;
    private Paint paint;

    public CurveSurfaceView(Context context) {
        super(context);
        setupCanvas();
    }

    public CurveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupCanvas();
    }

    public CurveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCanvas();
    }

    public void setupCanvas()
    {
        this.sfh =this.getHolder();
        this.sfh.addCallback(this);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(30f);
        this.paint.setStyle(Paint.Style.FILL);
        this.setBackgroundColor(Color.TRANSPARENT);
        // Puts the surface above the window, so the transparent pixel format below is what lets
        // the views underneath show through.
        this.setZOrderOnTop(true);
        this.sfh.setFormat(android.graphics.PixelFormat.TRANSPARENT);
        this.sfh.addCallback(this);
    }

    /**
     * Derives all geometry from ratio and then draws. With ratio 1: gridSize 56, top-left corner
     * (120,120), gridAddLineX = 120+56*18 = 1128, gridAddLineY = 120+56*11 = 736.
     */
    public void init() {
        this.gridSize=(int) (56* ConfigHelper.ratio);
        this.gridMoveX=(int) (120* ConfigHelper.ratio);
        this.gridMoveY=(int) (120* ConfigHelper.ratio);
        this.gridAddLineX=gridMoveX+(gridSize*18);
        this.gridAddLineY=gridMoveY+(gridSize*11);
        // Label anchors derived from the grid. With ratio 1, powerTextX is 120-168 = -48,
        // powerTextY is 368-168 = 200, and the gas anchor is (564,736).
        this.powerTextX=gridMoveX-(gridSize*3);
        this.powerTextY=(gridAddLineY/2)-(gridSize*3);
        this.gasTextX=(gridAddLineX/2);
        this.gasTextY=gridAddLineY;
        this.curveTextX=(gridAddLineX/2);
        this.curveTextY=(gridSize*11/2);
        draw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("CurveSurface", "surfaceCreated");
        init();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.v("CurveSurface", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("CurveSurface", "surfaceDestroyed");

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void draw() {
        // lockCanvas returns null while no surface is available. In that case nothing is drawn and
        // only an error is logged.
        Canvas canvas=sfh.lockCanvas();
        if (canvas == null) {
            Log.e("", "Cannot draw onto the canvas as it's null");
        } else {
            // Multiplying by a zero-alpha, zero-colour source clears the previous frame to full
            // transparency.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
            paint.setColor(Color.argb(255, 255, 255, 255));
            // Alpha is set after setColor because setColor replaces it. Grid lines are drawn at
            // alpha 100 of 255.
            paint.setAlpha(100);
            paint.setStrokeWidth(1);
            // The <= bounds include the closing edges. Because the edges lie exactly 11 and 18
            // cells away, this gives 12 horizontal and 19 vertical lines.
            for(int y = gridMoveY; y <= gridAddLineY; y += gridSize)
            {
                canvas.drawLine(gridMoveX, y, gridAddLineX, y, paint);
            }
            for(int x = gridMoveX; x <= gridAddLineX; x += gridSize)
            {
                canvas.drawLine(x, gridMoveY, x, gridAddLineY, paint);
            }
            paint.setColor(Color.argb(255, 255, 255, 255));
            paint.setAlpha(255);
            paint.setStrokeWidth(2);
            // The vertical axis runs from the bottom edge to one cell above the grid. The next two
            // lines form its arrowhead, offset by one pixel each so they meet at the tip.
            canvas.drawLine(gridMoveX, gridAddLineY, gridMoveX, gridMoveY-gridSize, paint);
            canvas.drawLine(gridMoveX-1, gridMoveY-gridSize, gridMoveX+(gridSize/2), gridMoveY-gridSize+(gridSize/2), paint);
            canvas.drawLine(gridMoveX+1, gridMoveY-gridSize, gridMoveX-(gridSize/2), gridMoveY-gridSize+(gridSize/2), paint);
            // The horizontal axis extends one cell past the right edge and ends in an arrowhead
            // half a cell long.
            canvas.drawLine(gridMoveX, gridAddLineY, gridAddLineX+gridSize, gridAddLineY, paint);
            canvas.drawLine(gridAddLineX+gridSize, gridAddLineY, gridAddLineX+gridSize-(gridSize/2), gridAddLineY-(gridSize/2), paint);
            canvas.drawLine(gridAddLineX+gridSize, gridAddLineY, gridAddLineX+gridSize-(gridSize/2), gridAddLineY+(gridSize/2), paint);
            Path mPath = new Path();
            mPath.moveTo(gridMoveX, gridAddLineY);
            switch(curveNumber){
                case 1:
                {
                    // Control point x is a fraction of the grid width. y is flipped with 1-y
                    // because screen y grows downward. Example: a point (0.5, 0.25) with ratio 1
                    // maps to x = 120+1008*0.5 = 624 and y = 120+616*0.75 = 582. Case 1 uses
                    // CURVE3, case 2 CURVE4, case -1 CURVE2 and case -2 CURVE1.
                    mPath.cubicTo(gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE3POINT1.x, gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE3POINT1.y),gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE3POINT2.x,gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE3POINT2.y),gridAddLineX,gridMoveY);
                }
                break;
                case 2:
                {
                    mPath.cubicTo(gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE4POINT1.x, gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE4POINT1.y),gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE4POINT2.x,gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE4POINT2.y),gridAddLineX,gridMoveY);
                }
                break;
                case -1:
                {
                    mPath.cubicTo(gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE2POINT1.x, gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE2POINT1.y),gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE2POINT2.x,gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE2POINT2.y),gridAddLineX,gridMoveY);
                }
                break;
                case -2:
                {
                    mPath.cubicTo(gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE1POINT1.x, gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE1POINT1.y),gridMoveX+(gridAddLineX-gridMoveX)*ConfigHelper.CURVE1POINT2.x,gridMoveY+(gridAddLineY-gridMoveY)*(1-ConfigHelper.CURVE1POINT2.y),gridAddLineX,gridMoveY);
                }
                break;
                case 0:
                {
                    mPath.lineTo(gridAddLineX, gridMoveY);
                }
                break;
                // For any other number the path holds only its start point.
                default:break;
            }

            // A local Paint hides the field, so the curve's red stroke settings do not carry over
            // to the field paint used for the grid. Unlike the grid lines, the stroke width scales
            // with ratio.
            Paint paint =new Paint();
            paint.setColor(0xffaa1414);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.5f* ConfigHelper.ratio);
            canvas.drawPath(mPath, paint);
            // Every successful lockCanvas must be matched by this call, which posts the frame.
            this.sfh.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void run() {

        // The 70 ms sleep gives about 14 redraws per second. Exceptions from sleep are ignored, so
        // only flag ends the loop.
        while(flag){
           draw();
            try {
                Thread.sleep(70);
            } catch (Exception ex) {}
        }
    }

    /**
     * Redraws at once on the caller's thread, using the geometry computed when the surface was
     * created.
     */
    public void setCurveNumber(int _curveNumber)
    {
        curveNumber=_curveNumber;
        draw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps it from reaching anything behind this view.
        return true;
    }
}
