/*
 * One panel of the carousel: a centred LinearLayout added to CarouselLayout that holds the adapter
 * view of one page. Scrolling the panel's content by slotOffset plus a shared offset places the
 * page left of, at, or right of the visible centre.
 */
package com.fenvatia.android.bcr.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class CarouselSlot {
	public CarouselSlot(CarouselLayout carousel, int index,FrameLayout layout) {
		this.carousel = carousel;
		slotIndex = index;
		viewPager = layout;
		viewEmpty = new FrameLayout(carousel.context);
		viewEmpty.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		viewPanel = new LinearLayout(carousel.context);
		viewPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		viewPanel.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);
		viewPager.addView(viewPanel);
	}

	final CarouselLayout carousel;
	// 控件为空
	private FrameLayout viewEmpty;
	// 控件面板
	private LinearLayout viewPanel;
	// 当前控件
	private View viewCurrent;
	// 本槽位的索引
	private int slotIndex;
	// 父容器
	private FrameLayout viewPager;
	
	public final int getScrollOffset() {
		return viewPanel.getScrollX();
	}

	public final void loadPage(int index) {
		// Indexes outside 0..getLastIndex show the shared empty FrameLayout; other pages come from
		// adapter.getView, with the old view offered for reuse. Without an adapter the previous
		// view is added back.
		if (viewCurrent != null)
			viewPanel.removeView(viewCurrent);
		if (carousel.adapter != null) {
			if ((index < CarouselLayout.getMinIndex()) || (index > carousel.getLastIndex()))
				viewCurrent = viewEmpty;
			else
				viewCurrent = carousel.adapter.getView(index, viewCurrent,viewPanel);
		}
		if (viewCurrent != null)
			viewPanel.addView(viewCurrent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final void scrollTo(int offset,int index) {
		// An offset of 0 puts this slot at its rest position around the centre slot index.
		viewPanel.scrollTo(CarouselLayout.slotOffset(carousel, slotIndex, index) + offset, 0);
	}

	public final void focus() {
		viewPanel.requestFocus();
	}
	
	final public void rotate(int rotate) {
		// Turns the view from rotate to rotate+90 degrees about its centre over 300 ms; fillAfter
		// keeps the final angle, so 90 ends at 180.
		RotateAnimation animation = new RotateAnimation(rotate,rotate+90,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		viewCurrent.setAnimation(animation);
		animation.startNow();
	}
	
	public final void resetRotation() {
		// A zero-length 0° rotation replaces any angle kept by rotate.
		RotateAnimation animation = new RotateAnimation(0f,0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(0);
		viewCurrent.setAnimation(animation);
		animation.startNow();
	}
}
