/*
 * Draws a horizontal ten-step slider and lets the user drag its square thumb to pick a value from
 * 1 to 10. init builds every child view in code inside the inflated container: a background bar,
 * ten tick marks, a filled track bar, and a square thumb that shows the number. onTouchEvent grabs
 * the thumb when a press lands near it and moves it freely during the drag while working out the
 * nearest step. On release, updatePos snaps the thumb to that step and the step is reported to the
 * ScrollBarListener. All sizes and positions are derived from ConfigHelper.ratio, so the spacing
 * scales with it.
 */
package com.cynetor.bleferraricar.Setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynetor.bleferraricar.Helper.ConfigHelper;
import com.cynetor.bleferraricar.R;

public class ScrollBarView extends RelativeLayout implements View.OnTouchListener{
	LayoutInflater mInflater;
	Context c;
	/**
	 * Layout sizes in pixels, computed in init from ConfigHelper.ratio. m_barMargin is the
	 * distance between neighbouring steps: the bar width divided over nine gaps.
	 */
	float m_leftMargin;
	float m_barWidth;
	float m_barHeight;
	float m_barMargin;
	float m_squareHeight;

	View _m_trackBar;
	RelativeLayout _m_trackSquare;
	View _m_bgBar;
	TextView _m_trackNum;

	/**
	 * When a drag starts, m_gbx records the touch x and m_bx the thumb's left edge. Each move then
	 * places the thumb at m_bx plus the finger's travel since the press.
	 */
	float m_gbx;
	float m_bx;
	float m_gex;
	float m_ex;
	/**
	 * Current step, from 1 to 10 when set by dragging; it starts at 4.
	 */
	int m_pos;
	int m_previousPos;
	/**
	 * True only between a press that hit the thumb area and the following release, so moves from a
	 * press that began elsewhere are ignored.
	 */
	boolean m_isMove;
	
	public interface ScrollBarListener {
        public void onValueChange(int value, ScrollBarView sb);
    }
	/**
	 * Optional; while it is null, releases still update the view but nobody is notified.
	 */
	private ScrollBarListener listener;
    public void setScrollBarListener(ScrollBarListener listener) {
        this.listener = listener;
    }
	
	
	/**
	 * Both constructors set c and mInflater before calling init, which needs both of them to
	 * create and inflate views.
	 */
	public ScrollBarView(Context context) {
		super(context);
		c = context;
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	public ScrollBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		c = context;
		init();
	}
	
	public void init() {
		m_leftMargin = 40*ConfigHelper.ratio;
		m_barWidth = 960*ConfigHelper.ratio;
		m_barHeight = 40*ConfigHelper.ratio;
		// Nine gaps separate the ten ticks. With ratio 1 the bar is 960 px and each step is about
		// 106.67 px.
		m_barMargin = m_barWidth / 9;
		m_squareHeight = 80*ConfigHelper.ratio;
		
		mInflater.inflate(R.layout.layout_scrollbar, this, true);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
		
		_m_bgBar = new View(c);
		RelativeLayout.LayoutParams lpBarBg = new RelativeLayout.LayoutParams((int) m_barWidth, (int) (8*ConfigHelper.ratio));
		lpBarBg.leftMargin = (int) (m_squareHeight/2 + m_leftMargin);
		lpBarBg.addRule(RelativeLayout.CENTER_VERTICAL);
		_m_bgBar.setLayoutParams(lpBarBg);
		_m_bgBar.setBackgroundColor(Color.parseColor("#4Cffffff"));
		container.addView(_m_bgBar);
		
		// Tick i sits i steps from the bar's start, so tick 0 lines up with the start of the
		// background bar and tick 9 with its end.
		for (int i=0; i<10; i++) {
			View square = new View(c);
			RelativeLayout.LayoutParams lpSquare = new RelativeLayout.LayoutParams((int) (4*ConfigHelper.ratio), (int) m_barHeight);
			lpSquare.leftMargin = (int) ((i*m_barMargin) + m_squareHeight/2 + m_leftMargin);
			lpSquare.addRule(RelativeLayout.CENTER_VERTICAL);
			square.setLayoutParams(lpSquare);
			square.setBackgroundColor(Color.parseColor("#4Cffffff"));
			container.addView(square);
		}
		
		_m_trackBar = new View(c);
		_m_trackBar.setBackgroundColor(Color.parseColor("#ffaa1313"));
		RelativeLayout.LayoutParams lpTrackBar = new RelativeLayout.LayoutParams((int) (3*m_barMargin), (int) (8*ConfigHelper.ratio));
		_m_trackBar.setLayoutParams(lpTrackBar);
		lpTrackBar.leftMargin = (int) (m_squareHeight/2 + m_leftMargin);
		lpTrackBar.addRule(RelativeLayout.CENTER_VERTICAL);
		container.addView(_m_trackBar);
		
		// The view starts at step 4, which matches the thumb margin of 3 steps set below and the
		// label text "4".
		m_pos = 4;
		m_previousPos = 4;
		
		_m_trackSquare = new RelativeLayout(c);
		RelativeLayout.LayoutParams lpTrackSquare = new RelativeLayout.LayoutParams((int) m_squareHeight, (int) m_squareHeight);
		// Thumb left edge = (step - 1) * step width + left margin, the same formula updatePos
		// uses. With ratio 1 and step 4 this is 320 + 40 = 360 px, which puts the centre of the 80
		// px thumb at 400, over tick 3.
		lpTrackSquare.leftMargin = (int) ((3*m_barMargin) + m_leftMargin);
		lpTrackSquare.addRule(RelativeLayout.CENTER_VERTICAL);
		_m_trackSquare.setLayoutParams(lpTrackSquare);
		_m_trackSquare.setBackgroundColor(Color.parseColor("#ffaa1313"));
		container.addView(_m_trackSquare);
		
		_m_trackNum = new TextView(c);
		_m_trackNum.setText("4");
		RelativeLayout.LayoutParams lpTrackNum = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTrackNum.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpTrackNum.addRule(RelativeLayout.CENTER_VERTICAL);
		_m_trackNum.setLayoutParams(lpTrackNum);
		_m_trackSquare.addView(_m_trackNum);
		_m_trackNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 52*ConfigHelper.ratio);
		_m_trackNum.setTypeface(ConfigHelper.font1);
		_m_trackNum.setTextColor(Color.parseColor("#ffffffff"));
		_m_trackNum.setGravity(Gravity.CENTER);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        float x1 = ev.getX();
        float y1 = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// The grab area is the thumb widened by half a step on each side and by 40*ratio
				// above and below, so a near miss still starts a drag. At ratio 1 an 80 px thumb
				// gives a rectangle about 187 px wide and 160 px tall.
				float posX = _m_trackSquare.getLeft() - (m_barMargin/2);
				float posY = _m_trackSquare.getTop() - 40*ConfigHelper.ratio;
				
				RectF r = new RectF(posX, posY, posX + _m_trackSquare.getWidth() + m_barMargin, posY + _m_trackSquare.getHeight() + 80*ConfigHelper.ratio);
				
				if (r.contains(x1, y1)) {
					m_isMove = true;
					m_gbx = x1;
					m_bx = _m_trackSquare.getLeft();
					// Stops parent views, such as a scroller, from taking over the gesture once
					// the thumb is grabbed.
					this.requestDisallowInterceptTouchEvent(true);
				}
				break;
			// Every release or cancel snaps the thumb to m_pos and notifies the listener, even
			// when no drag took place.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				ConfigHelper.log("on touch in scrollbar end");
				m_isMove = false;
				updatePos(m_pos);
				if (listener != null) {
					listener.onValueChange(m_pos, this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				ConfigHelper.log("on touch in scrollbar move");
				if (m_isMove) {
					// New thumb left edge = start position plus finger travel. For example,
					// grabbed at x 400 with the thumb at 360, a finger at 450 gives 410.
					float toMovePointX = ev.getX() - m_gbx + m_bx;

					ConfigHelper.log("bg bar left " + _m_bgBar.getLeft());
					ConfigHelper.log("bg bar width " + _m_bgBar.getWidth());
					ConfigHelper.log("toMovePointX " + toMovePointX);
					
					// Inside the track the thumb follows the finger exactly, while the number
					// shown is the nearest step.
					if (m_leftMargin <= toMovePointX &&  m_leftMargin + _m_bgBar.getWidth() >= toMovePointX) {
						((MarginLayoutParams) _m_trackSquare.getLayoutParams()).leftMargin = (int) toMovePointX;
						((MarginLayoutParams) _m_trackBar.getLayoutParams()).width = (int) toMovePointX;
						
						// Integer division of the offset by the step width gives the number of
						// whole steps passed; adding one makes it 1-based, and a remainder of at
						// least half a step rounds up. At ratio 1 the divisor is 106: an offset of
						// 260 gives 2 + 1 = 3 with remainder 48 (below 53.3), so step 3. An offset
						// of 310 gives 3, and its remainder 98 rounds it up to 4.
						int inNum = (int) (toMovePointX - m_leftMargin) / (int) m_barMargin;
						inNum += 1;
						int inPos = (int) (toMovePointX - m_leftMargin) % (int) m_barMargin;
						if (inPos >= m_barMargin/2) {
							inNum += 1;
						}
						_m_trackNum.setText(""+inNum);
						m_pos = inNum;

					} else {
						// Left of the background bar, the thumb is pinned to step 1.
						if (_m_bgBar.getLeft() > toMovePointX) {
							// xem như min
							((MarginLayoutParams) _m_trackSquare.getLayoutParams()).leftMargin = (int) m_leftMargin;
							((MarginLayoutParams) _m_trackBar.getLayoutParams()).width = 0;
							_m_trackNum.setText("1");
							m_pos = 1;
						} else {
							// Right of the background bar, the thumb is pinned to step 10.
							if (_m_bgBar.getLeft() + _m_bgBar.getWidth() < toMovePointX) {
								// xem như max
								((MarginLayoutParams) _m_trackSquare.getLayoutParams()).leftMargin = (int) (m_leftMargin + 9*m_barMargin);
								_m_trackNum.setText("10");
								((MarginLayoutParams) _m_trackBar.getLayoutParams()).width = (int) (m_leftMargin + 9*m_barMargin);
								m_pos = 10;
							} 
						}
					}
					if (m_previousPos != m_pos) {
						
						m_previousPos = m_pos;
					}
					
					this.requestDisallowInterceptTouchEvent(true);
				}
				break;
		}

		return true;
	}
	
	/**
	 * Sets the step and moves the thumb and label to it at once, with no range check, so values
	 * outside 1..10 place the thumb beyond the end ticks. The release handler calls it to snap a
	 * drag to its step.
	 */
	public void updatePos(int pos) {
		m_pos = pos;
		m_previousPos = pos;
		_m_trackNum.setText(""+m_pos);
		((MarginLayoutParams) _m_trackSquare.getLayoutParams()).leftMargin = (int) ((m_pos - 1)*m_barMargin + m_leftMargin);
		 ((MarginLayoutParams) _m_trackBar.getLayoutParams()).width = (int) ((m_pos - 1)*m_barMargin + m_leftMargin);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
