/*
 * An ImageView that the user drags with one finger and pinch-zooms with two, by moving its own
 * layout frame rather than transforming the drawn image. onTouchEvent keeps a mode field: 1 while
 * dragging after ACTION_DOWN, 2 while pinching once a second finger lands more than 10 px from the
 * first, and 0 otherwise. Pinch steps call scaleBy, bounded by ViewScroll.getPageWidth() and the
 * screen width. On release the view is snapped back against the screen edges, and a 500 ms
 * TranslateAnimation slides it from where it was to where it now sits.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public final class DragZoomImageView extends ImageView {
	private float scaleStep;
	private int screenHeight;
	/**
	 * Touch-down offset of the finger inside the view, so the same point of the image stays under
	 * the finger while dragging.
	 */
	private int downOffsetX;
	private int downOffsetY;
	private int downRawY;
	/**
	 * 0 idle, 1 dragging, 2 pinching; only onTouchEvent changes it.
	 */
	private int mode;
	private int screenWidth;
	private float currentSpacing;
	private float lastSpacing;
	private int downRawX;
	/**
	 * Distance between the first two pointers; the event must carry at least two of them.
	 */
	private static float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1); float y = event.getY(0) - event.getY(1); 
        return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * @param factor 缩放大小
	 * @param direction 缩放方向
	 */
	public final void scaleBy(float factor, int direction) {
		// Direction 3 pushes each edge outward by factor times the current size, and 4 pulls each
		// edge inward. Any other value does nothing. With factor 0.04 and width 500, direction 3
		// moves left and right out by 20 each, giving width 540.
		if (direction == 3) {
			this.setFrame(getLeft() - (int)(getWidth() * factor), getTop() - (int)(getHeight() * factor), getRight() + (int)(getWidth() * factor), getBottom() + (int)(getHeight() * factor));
		} else if (direction == 4) {
			this.setFrame(getLeft() + (int)(getWidth() * factor), getTop() + (int)(getHeight() * factor), getRight() - (int)(getWidth() * factor), getBottom() - (int)(getHeight() * factor));
		}
	}
	
	/**
	 * 多点触控的代码。
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int moveX;
		int moveY;
		// Masking drops the pointer index bits, so the ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// cases can match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mode = 1;
			downRawX = (int) event.getRawX();
			downRawY = (int) event.getRawY();

			downOffsetX = (int) event.getX();
			// Unlike X, the Y offset is taken from the raw screen position minus the view's top.
			downOffsetY = downRawY - getTop();
			if (event.getPointerCount() == 2) {
				lastSpacing = getSpacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				// The view is moved only if the frame implied by the saved finger position lies
				// within 88 px horizontally and 85 px vertically of where it is now. It is laid
				// out from the finger position saved earlier, and the current position is then
				// stored, so the view trails the finger by one event.
				if (Math.abs(downRawX - downOffsetX - getLeft()) < 88 && Math.abs(downRawY - downOffsetY - getTop()) < 85) {
					int l = downRawX - downOffsetX;
					int t = downRawY - downOffsetY;
					int r = downRawX + getWidth() - downOffsetX;
					int b = downRawY - downOffsetY + getHeight();
					this.layout(l, t, r, b);
					downRawX = (int) event.getRawX();
					downRawY = (int) event.getRawY();
				}
			} else if (mode == 2) {
				float spacing = getSpacing(event);
				if (spacing > 10f) {
					currentSpacing = getSpacing(event);
					float spacingChange = currentSpacing - lastSpacing;
					// lastSpacing is updated only after a step fires, so changes of 5 px or less
					// build up until they pass the threshold.
					if (spacingChange != 0 && Math.abs(spacingChange) > 5f) {
						// 放大
						if (spacingChange > 0) {
							// Growth stops once the width reaches three page widths.
							if (getWidth() < ViewScroll.getPageWidth() * 3) {
								scaleBy(scaleStep, 3);
							}
							// 缩小
						} else {
							// When the page is at least as wide as the screen, shrinking stops at
							// screen width; otherwise it stops at page width.
							if (ViewScroll.getPageWidth() >= screenWidth && getWidth() > screenWidth) {
								scaleBy(scaleStep, 4);
							} else {
								if (getWidth() > ViewScroll.getPageWidth()) {
									scaleBy(scaleStep, 4);
								}
							}
						}
						lastSpacing = currentSpacing;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP: {
			moveX = 0;
			moveY = 0;
			
			// 高度不超过屏幕高度
			if (getHeight() <= screenHeight) {
				if (getTop() < 0) {
					int top = getTop();
					this.layout(getLeft(), 0, getRight(), 0 + getHeight());
					moveY = top - getTop();
				} else if (getBottom() > screenHeight) {
					// Example: screen 800, height 300, top 600: moveY = 300 - 800 + 600 = 100, and
					// the new top is 500.
					moveY = getHeight() - screenHeight + getTop();
					this.layout(getLeft(), screenHeight - getHeight(), getRight(), screenHeight);
				}
			} else {

				if (getTop() > 0) {
					int top = getTop();
					this.layout(getLeft(), 0, getRight(), 0 + getHeight());
					moveY = top - getTop();
				} else if (getBottom() < screenHeight) {
					moveY = getHeight() - screenHeight + getTop();
					this.layout(getLeft(), screenHeight - getHeight(), getRight(), screenHeight);
				}
			}

			// 宽度不超过屏幕宽度
			if (getWidth() <= screenWidth) {
				if (getLeft() < 0) {
					int left = getLeft();
					this.layout(0, getTop(), 0 + getWidth(), getBottom());
					// The new left is 0, so the old left is the whole shift.
					moveX = left;
				} else if (getRight() > screenWidth) {
					moveX = getWidth() - screenWidth + getLeft();
					this.layout(screenWidth - getWidth(), getTop(), screenWidth, getBottom());
				}
			} else {

				if (getLeft() > 0) {
					int left = getLeft();
					this.layout(0, getTop(), 0 + getWidth(), getBottom());
					moveX = left;
				} else if (getRight() < screenWidth) {
					moveX = getWidth() - screenWidth + getLeft();
					this.layout(screenWidth - getWidth(), getTop(), screenWidth, getBottom());
				}
			}

			if (moveX != 0 || moveY != 0) {
				// The animation runs from the old offset back to 0, so the view looks as if it
				// slides into its new frame.
				animation = new TranslateAnimation(moveX, 0, moveY, 0);
				animation.setDuration(500);
				startAnimation(animation);
			}

			mode = 0;
		}
			break;
		// 有手指离开屏幕，但屏幕还有触点
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the pinch; the remaining finger does not drag until
			// a fresh ACTION_DOWN.
			mode = 0;
			break;
		// 当屏幕上已经有触点(手指)，再有一个触点压下屏幕
		case MotionEvent.ACTION_POINTER_DOWN:
			float spacing = getSpacing(event);
			if (spacing > 10f) {
				mode = 2;
				lastSpacing = getSpacing(event);
			}
			break;
		}
		return true;
	}
	private TranslateAnimation animation;

	public DragZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The screen bounds the drag; each pinch step scales by the same step as ViewScroll's.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		scaleStep = 0.04f;
	}
}
