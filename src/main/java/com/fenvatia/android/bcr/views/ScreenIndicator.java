/*
 * Draws a row of small dots centred across the view, with the dot at selectedIndex drawn larger
 * and yellow. As an AnimationListener it shows the view when the stored animation starts and hides
 * it with GONE when that animation ends; other animations are ignored. offset shrinks the selected
 * dot's extra radius as it approaches the view width.
 */
package com.fenvatia.android.bcr.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

public final class ScreenIndicator extends View implements Animation.AnimationListener{
	Context context;
	int offset;
	Animation animation;
	
	private int count;
	private int selectedIndex = 0;
	private int viewWidth = 0;
	private Paint paint = new Paint();
	
	public ScreenIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.context = context;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Compared by identity, so only the stored animation changes visibility.
		if(this.animation == animation){        
            this.setVisibility(View.GONE);
        }
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		if(this.animation == animation){        
            this.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int selectedIndex = this.selectedIndex;
		int width = getWidth();
		int height = getHeight();
		this.viewWidth = width;
		final Paint paint = this.paint;
		int cx;
		int cy;
		// Each dot gets a 25 px slot, and the row starts half its total width left of centre; e.g.
		// width 300 with 4 dots starts at 100, giving centres 112, 137, 162 and 187.
		int left = width / 2 - count * 25 / 2;
		for (int i = 0; i < count; i++) {
			cx = left + 2 + 10;
			cy = 15;
			float r = 5;
			// Paint circle for the item.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(cx, cy, r, paint);
			// Paint circle for the selected item.
			if (i == selectedIndex) {
				
				// progress is 1 at offset 0 and 0 when offset equals the width, so the selected
				// radius runs from 10 down to 5.
				float progress = (float) ((viewWidth - offset)) / viewWidth;
				
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.YELLOW);
				canvas.drawCircle(cx, cy, r + 5 * progress, paint);
				
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.GRAY);
				canvas.drawCircle(cx, cy, r + 5 * progress, paint);
				
				
			}
			left += 25;
		}

	}

}
