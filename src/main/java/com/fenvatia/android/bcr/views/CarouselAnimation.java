/*
 * Slides the three carousel slots toward the resting position of a target slot. startSlide sets
 * the start, distance and timing; on each frame getTransformation drives applyTransformation and,
 * once time is up, snaps every slot home.
 */
package com.fenvatia.android.bcr.views;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CarouselAnimation extends Animation {

	final CarouselLayout carousel;

	// 正在执行任务
	private boolean isRunning = false;
	// 需要修改的页面索引
	private int targetIndex = 0;
	// 开始滚动的位置
	private int startOffset = 0;
	// 结束的位置
	private int targetOffset = 0;
	/**
	 * Signed distance still to travel; its sign gives the slide direction and picks the slot that
	 * applyTransformation leaves alone.
	 */
	private int offsetDelta = 0;

	public CarouselAnimation(CarouselLayout carousel) {
		this.carousel = carousel;
	}

	// 根据索引值进行动画操作
	public final void startSlide(int index) {

		if (this.targetIndex != index) {
			if (isRunning) {
				boolean isPrevious = (index == CarouselLayout
						.previousSlot(this.targetIndex));
				// On a mid-slide retarget in the direction already travelling, all slots are first
				// snapped onto the old target, so the new start is read from a settled slot.
				if ((this.offsetDelta < 0) == isPrevious) {
					// 直接滚动到最终页面
					this.carousel.slots[0].scrollTo(targetOffset,this.targetIndex);
					this.carousel.slots[1].scrollTo(targetOffset,this.targetIndex);
					this.carousel.slots[2].scrollTo(targetOffset,this.targetIndex);
				}
			}
			this.targetIndex = index;
		}

		this.startOffset = this.carousel.slots[this.targetIndex]
				.getScrollOffset();
		// A slot's offset against itself is 0, so every slide ends at scroll 0; a start of -180
		// gives a delta of 180.
		targetOffset = CarouselLayout.slotOffset(this.carousel,
				this.targetIndex, this.targetIndex);
		offsetDelta = targetOffset - startOffset;
		setDuration(this.carousel.animDuration);
		setInterpolator(this.carousel.interpolator);
		isRunning = true;
	}

	// 动画执行
	@Override
	protected final void applyTransformation(float percent, Transformation trans) {
		float per = percent;
		if (percent > 1f)
			per = 1f;

		int offset = this.startOffset + (int) (this.offsetDelta * per);
		for (int i = 0; i < 3; i++) {
			// Skips the slot beyond the direction of travel, which settle has just reloaded; it
			// keeps its place until the final snap. With a delta of 0 no slot moves.
			if (((offsetDelta > 0) && (i != CarouselLayout
					.nextSlot(this.targetIndex)))
					|| ((offsetDelta < 0) && (i != CarouselLayout
							.previousSlot(this.targetIndex))))
				this.carousel.slots[i].scrollTo(offset, this.targetIndex);
		}
	}

	// 计算动画变换
	@Override
	public final boolean getTransformation(long currentTime,Transformation outTransformation) {
		boolean result = false;
		// False marks the animation as stopped: at the end, or early while a press or drag is
		// active.
		if (!super.getTransformation(currentTime, outTransformation)) {
			// 马上到最终页面
			this.carousel.slots[0].scrollTo(this.targetOffset, this.targetIndex);
			this.carousel.slots[1].scrollTo(this.targetOffset, this.targetIndex);
			this.carousel.slots[2].scrollTo(this.targetOffset, this.targetIndex);
			this.isRunning = false;
		} else {
			// 不是点按和滚动
			if (!(this.carousel.isTouching) && !(this.carousel.isDragged)) {
				result = true;
			}
		}
		return result;
	}
}
