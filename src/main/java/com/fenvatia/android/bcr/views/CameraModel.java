/*
 * A two-position vertical switch drawn as a slip bitmap over a background bitmap near its right
 * edge. initBitmaps decodes both images and works out the two rest rectangles and the drag limits.
 * onTouch tracks the finger's y while dragging and, on release, snaps to the bottom if the finger
 * is in the lower half, calling the listener only when the side changed. onDraw reads dragging,
 * touchY and slipAtBottom to place the slip, so every touch ends with invalidate.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mellerel.plate.number.R;

public class CameraModel extends View implements View.OnTouchListener {
	private Bitmap background;
	private Bitmap slip;
	private Rect topRect;
	private Rect bottomRect;
	/**
	 * Rest position when not dragging; true puts the slip in bottomRect.
	 */
	private boolean slipAtBottom = false;
	private boolean dragging = false;
	/**
	 * Finger y while dragging, clamped to [minY, maxY] on moves; onDraw puts the slip's bottom
	 * edge there.
	 */
	private float touchY;
	private OnEnabledChangeListener listener;
	private boolean hasListener = false;
	private int minY = 0;
	private int maxY = 0;
	private int slipLeft = 0;
	private int slipRight = 0;
	
	public CameraModel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}
	public CameraModel(Context context){
		super(context);
		initBitmaps();
	}
	private void initBitmaps(){
		background = BitmapFactory.decodeResource(getResources(), R.drawable.bcr_camera_model_background);
		slip = BitmapFactory.decodeResource(getResources(), R.drawable.bcr_camera_model_slip);
		minY = 2;
		// Drag limits keep a 2 px margin at the top and bottom; the slip column ends 1 px short of
		// the background's right edge.
		maxY = background.getHeight()-2;
		slipLeft = background.getWidth()-slip.getWidth()-1;
		slipRight = background.getWidth()-1;
		// The two rest positions; topRect also bounds the horizontal band where a press can start
		// a drag.
		topRect = new Rect(slipLeft, minY, slipRight, slip.getHeight());
		bottomRect = new Rect(slipLeft, background.getHeight()-slip.getHeight()-2, slipRight, maxY);
		this.setOnTouchListener(this);
	}
	
	/**
	 * 回收通过decodeResource方式得到的bitmap
	 */
	public final void recycleBitmaps(){
		if (null!=background && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		
		if (null!=slip && !slip.isRecycled()) {
			slip.recycle();
			slip = null;
		}
	}
	
	/**
	 * 当开关状态发生变化时回调OnEnabledChangeListener接口的onEnabledChanged方法
	 */
	public final void setListener(OnEnabledChangeListener listener){
		hasListener = true;
		this.listener = listener;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Same recycling as recycleBitmaps, run when the view is garbage collected.
		if (null!=background && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		
		if (null!=slip && !slip.isRecycled()) {
			slip.recycle();
			slip = null;
		}
		super.finalize();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		canvas.drawBitmap(background, 0, 0, paint);
		float y = 0;
		// While dragging, the slip's bottom follows touchY but cannot pass the background's
		// bottom; at rest it sits at the top of the chosen rectangle. E.g. background 100 tall,
		// slip 40, touchY 70 draws at y 30.
		if (dragging) {
			if (touchY>=background.getHeight()) {
				y = background.getHeight()-slip.getHeight();
			}else {
				y = touchY-slip.getHeight();
			}
		}else {
			if (slipAtBottom) {
				y = this.bottomRect.top;
			}else {
				y = this.topRect.top;
			}
		}
		// Keeps the slip from being drawn above the view when touchY is less than the slip height.
		if (y<0) y = 0;
		// Both rectangles share slipLeft, so either one's left edge gives the column.
		canvas.drawBitmap(slip, bottomRect.left, y, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("event.getY()="+event.getY()+"bg.getHeight()="+background.getHeight());
		// The raw action is not masked, so second-finger events match no case and only cause a
		// redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the slip column or below the background returns false without
			// starting a drag.
			if (event.getX() > topRect.right || event.getX() < topRect.left ||
					event.getY() > background.getHeight()) return false;
			dragging = true;
			touchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			boolean old = slipAtBottom;
			// The release point, not the drawn slip, picks the side; with a background 100 tall, a
			// release at y 50 or lower snaps to the bottom.
			if (event.getY() >= background.getHeight()/2) {
				slipAtBottom  = true;
			}else {
				slipAtBottom = false;
			}
			// The listener fires only when the side actually changes.
			if (hasListener && old!=slipAtBottom) {
				listener.onEnabledChanged(slipAtBottom);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY()<minY) {
				touchY = minY;
			}else if (event.getY() > maxY) {
				touchY = maxY;
			}else {
				touchY = event.getY();
			}
			break;
		}
		this.invalidate();
		return true;
	}
}
