/*
 * Shows adapter pages in three slots used as a ring: currentSlot is the centre, nextSlot sits to
 * the right and previousSlot to the left. Touch events passed to handleTouch go through a
 * GestureDetector whose listener writes the shared drag fields. settle then moves pageIndex,
 * reloads the slot that fell to the far side, notifies the listener and starts CarouselAnimation
 * to ease every slot to rest.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

// 三屏轮播控制视图
public final class CarouselLayout extends FrameLayout {

	Context context;
	// 内容
	Adapter adapter;
	// 内容视图
	CarouselSlot[] slots;
	// 视图控制
	private CarouselAnimation animation;
	// 手势识别
	private GestureDetector gestureDetector;
	// 插值器
	Interpolator interpolator;

	// 滑动距离
	final int minFlingDistance = 120;
	// 最大垂直偏移
	final int maxVerticalOffset = 250;
	// 滑动速度
	final int flingVelocity = 400;
	// 页面间额外偏移
	int extraOffset = 0;

	int animDuration = 250;
	private OnPageChangeListener listener;
	private float slideRatio = 0.5f;
	private boolean wrapAround = false;
	// 视图的统一宽度值
	int pageWidth = 0;
	boolean isTouching = false;
	boolean isDragged = false;
	float dragStartOffset = 0f;
	long dragStartTime = 0;
	int scrollDirection = 0;
	private int pageIndex = 0;
	int currentSlot = 0;

	// 构造函数
	public CarouselLayout(Context context) {
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.context = context;
		// 三个分屏
		slots = new CarouselSlot[3];
		// Each slot adds its own panel to this layout when it is built.
		slots[0] = new CarouselSlot(this, 0, this);
		slots[1] = new CarouselSlot(this, 1, this);
		slots[2] = new CarouselSlot(this, 2, this);

		// 控制实例
		animation = new CarouselAnimation(this);
		gestureDetector = new GestureDetector(new CarouselGestureListener(
				this));
		interpolator = AnimationUtils.loadInterpolator(this.context,
				android.R.anim.decelerate_interpolator);
	}

	public final void setExtraOffset() {
		// Adds a 5 px gap between neighbouring slots in slotOffset.
		this.extraOffset = 5;
	}
	
	public final void rotatePage(int rotate) {
		// Rotates the centre page's view, then settles with no direction so the carousel snaps
		// back to rest.
		slots[currentSlot].rotate(rotate);
		scrollDirection = 0;
		settle();
	}
	
	// 设置内容
	public final void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		pageIndex = 0;
		currentSlot = 0;
		slots[0].loadPage(pageIndex);
		slots[1].loadPage(this.nextIndex(pageIndex));
		// Slot 2 gets prevIndex(0), which is -1 without wrapAround, so it shows the empty view.
		slots[2].loadPage(this.prevIndex(pageIndex));
		slots[0].scrollTo(0, currentSlot);
		slots[1].scrollTo(0, currentSlot);
		slots[2].scrollTo(0, currentSlot);
	}

	// 设置界面
	public final void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	// 操作
	public final boolean handleTouch(MotionEvent event) {
		boolean result = gestureDetector.onTouchEvent(event);
		// The detector runs first, so on release a fling has already settled and cleared the touch
		// flags, and this is skipped. Otherwise half a page decides: with width 480 the threshold
		// is 240, so an offset of -240 or less goes back and 240 or more goes forward.
		if (event.getAction() == MotionEvent.ACTION_UP && (this.isTouching || this.isDragged)) {
			float slideDistance = this.pageWidth * this.slideRatio;
			int threshold = this.pageWidth - (int) slideDistance;
			int leftOffset = this.slots[this.currentSlot].getScrollOffset();
			if (leftOffset <= threshold * -1)
				this.scrollDirection = 1;
			if (leftOffset >= threshold)
				this.scrollDirection = -1;
			settle();
		}
		return result;
	}

	// 最后的索引值
	public final int getLastIndex() {
		if (this.getItemCount() == 0)
			return 0;
		return -1 + this.getItemCount();
	}

	public final void showPrevious() {
		scrollDirection = 1;
		settle();
	}

	public final void showNext() {
		scrollDirection = -1;
		settle();
	}

	// 点按停息
	final void settle() {
		int nextSlot = this.currentSlot;
		// loadSlot: 需要加载的Slot
		int loadSlot = 0;
		// loadIndex: 需要加载的数据索引
		int loadIndex = 0;

		isTouching = false;
		isDragged = false;
		
		// 拖动
		if (scrollDirection > 0 && (pageIndex > 0 || wrapAround)) {
			nextSlot = this.previousSlot(this.currentSlot);
			pageIndex = this.prevIndex(pageIndex);
			loadSlot = this.nextSlot(this.currentSlot);
			loadIndex = this.prevIndex(pageIndex);
		}

		if (scrollDirection < 0 && (pageIndex < getLastIndex() || wrapAround)) {
			nextSlot = this.nextSlot(this.currentSlot);
			pageIndex = this.nextIndex(pageIndex);
			loadSlot = this.previousSlot(this.currentSlot);
			loadIndex = this.nextIndex(pageIndex);
		}

		if (nextSlot != this.currentSlot) {
			this.currentSlot = nextSlot;
			// 加载内容
			slots[loadSlot].loadPage(loadIndex);
			// The listener gets -1 going back and 1 going forward; rotations are reset only when a
			// listener exists.
			if (listener != null) {
				if (scrollDirection > 0) {
					listener.onPageChanged(-1);
				} else {
					listener.onPageChanged(1);
				}
				slots[0].resetRotation();
				slots[1].resetRotation();
				slots[2].resetRotation();				
			}
		}

		// 获得焦点？
		slots[this.currentSlot].focus();
		// Runs even when no page changed, so an unfinished drag eases back to offset 0.
		animation.startSlide(this.currentSlot);
		this.startAnimation(this.animation);

		scrollDirection = 0;
	}

	// 键盘按下为滚动
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			// 左键
			showPrevious();
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			// 右键
			showNext();
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// pageWidth follows each layout; a changed layout re-places every slot at rest around
		// currentSlot.
		pageWidth = r - l;
		// 重新设置显示基准
		if (changed) {
			slots[0].scrollTo(0, currentSlot);
			slots[1].scrollTo(0, currentSlot);
			slots[2].scrollTo(0, currentSlot);
		}
	}
	
	/**
	 * Gives the rest scroll of slot index relative to currentSlot: +bias for its previous slot,
	 * -bias for its next slot and 0 for itself. Width 480 with a gap of 5 gives ±485.
	 */
	static int slotOffset(CarouselLayout carouselLayout, int index, int currentSlot) {
		int bias = carouselLayout.pageWidth + carouselLayout.extraOffset;
		if (index == CarouselLayout.previousSlot(currentSlot)) {
			return bias;
		} else if (index == CarouselLayout.nextSlot(currentSlot)) {
			return bias * -1;
		}
		return 0;
	}
	
	static int previousSlot(int slot) {
		if (slot == 0)
			return 2;
		return slot - 1;
	}
	
	static int nextSlot(int slot) {
		if (slot == 2)
			return 0;
		return slot + 1;
	}
	
	public static int getMinIndex() {
		return 0;
	}

	private int getItemCount() {
		if (adapter == null)
			return 0;
		return this.adapter.getCount();
	}

	/**
	 * Going past the end gives lastIndex+1, which loadPage shows as the empty view, or 0 with
	 * wrapAround; prevIndex mirrors this with -1.
	 */
	private int nextIndex(int index) {
		int next = index + 1;
		if (next > this.getLastIndex()) {
			next = this.getLastIndex() + 1;
			if (wrapAround)
				next = 0;
		}
		return next;
	}

	private int prevIndex(int index) {
		int prev = index - 1;
		if (prev < 0) {
			prev = -1;
			if (wrapAround)
				prev = this.getLastIndex();
		}
		return prev;
	}
}
