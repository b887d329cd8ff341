/*
 * Turns gestures from CarouselLayout's GestureDetector into carousel state. It sets the shared
 * touch, drag and direction fields, scrolls all three slots with the finger, and calls showNext,
 * showPrevious or settle to finish a move.
 */
package com.fenvatia.android.bcr.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

// 手势监听
final class CarouselGestureListener extends GestureDetector.SimpleOnGestureListener {

	final CarouselLayout carousel;

	CarouselGestureListener(CarouselLayout carousel) {
		this.carousel = carousel;
	}

	// 按下
	@Override
	public final boolean onDown(MotionEvent e) {
		carousel.isTouching = true;
		carousel.scrollDirection = 0;
		return true;
	}

	// 滑动
	@Override
	public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {

		// Only mostly horizontal flings count, with vertical travel up to 250 px. A move of over
		// 120 px to the right at more than 400 px/s shows the previous page, and one to the left
		// shows the next; e.g. x going from 400 to 200 gives 200, so showNext.
		if (Math.abs(start.getY() - end.getY()) <= carousel.maxVerticalOffset) {
			if ((end.getX() - start.getX() > carousel.minFlingDistance) && (Math.abs(velocityX) > carousel.flingVelocity))
				// 左滑
				carousel.showPrevious();
			if ((start.getX() - end.getX() > carousel.minFlingDistance) && (Math.abs(velocityX) > carousel.flingVelocity))
				// 右滑
				carousel.showNext();
		}
		return false;
	}

	// 长按
	@Override
	public final void onLongPress(MotionEvent event) {
		carousel.scrollDirection = 0;
		// With no direction, settle snaps back to the current page.
		carousel.settle();
	}

	// 拖动
	@Override
	public final boolean onScroll(MotionEvent start,MotionEvent end, float distanceX, float distanceY) {
		if (end.getAction() == MotionEvent.ACTION_MOVE) {
			// The first move of a drag records the start time and the current slot's offset, which
			// are the base for all later moves.
			if (!carousel.isDragged) {
				carousel.isTouching = true;
				carousel.isDragged = true;
				carousel.scrollDirection = 0;
				carousel.dragStartTime = System.currentTimeMillis();
				carousel.dragStartOffset = carousel.slots[carousel.currentSlot]
						.getScrollOffset();
			}
			// Drag speed is capped at one page per animDuration: with width 480 and 250 ms that is
			// 1920 px/s, so 0.1 s in the finger can move at most 192 px. The result is then kept
			// within one page either way.
			float maxSpeed = carousel.pageWidth/(carousel.animDuration / 1000.0f);
			float elapsed = (System.currentTimeMillis() - carousel.dragStartTime)/1000.0f;
			float maxDistance = maxSpeed * elapsed;
			float distance = start.getX() - end.getX();
			if (distance < -1f * maxDistance)
				distance = maxDistance * -1;
			if (distance > maxDistance)
				distance = maxDistance;
			int offset = Math.round(carousel.dragStartOffset + distance);
			if (offset >= carousel.pageWidth)
				offset = carousel.pageWidth;
			if (offset <= carousel.pageWidth * -1)
				offset = carousel.pageWidth * -1;
			carousel.slots[0].scrollTo(offset, carousel.currentSlot);
			carousel.slots[1].scrollTo(offset, carousel.currentSlot);
			carousel.slots[2].scrollTo(offset, carousel.currentSlot);
		}
		return false;
	}
	
	// 按下
	@Override
	public final void onShowPress(MotionEvent e) {		
	}
	
	// 单击
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		carousel.scrollDirection = 0;
		return false;
	}

}
