/*
 * Tracks a finger over a 3x3 grid and records each cell it touches as one character, '1' to '9'
 * row by row, with no cell repeated. onTouchEvent builds this string and asks for a redraw. onDraw
 * draws the string as lines between cell centres, with dots that light up when their cell is in
 * it. clearPattern empties it after each attempt.
 */
package com.fenvatia.android.bcr.unlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots; a cell joins the pattern when the finger passes near its centre. On lifting
 * the finger a pattern of one cell or more goes to the ChooseLockPattern screen holding this view.
 */
public final class LockPatternView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final StringBuilder pattern = new StringBuilder();

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	/**
	 * Cells are square and sized from the shorter side, so on a 300x450 view each cell is 100 px
	 * and the grid fills the top 300x300.
	 */
	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	void clearPattern() {
		pattern.setLength(0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pattern.setLength(0);
		}
		float size = cellSize();
		// Example with size 100: a touch at (150, 260) gives col 1, row 2. Its distance from the
		// centre (150, 250) is 10, under 33.3, so cell '8' joins.
		int col = (int) (event.getX() / size);
		int row = (int) (event.getY() / size);
		// The checks for x and y of at least 0 are needed because the int cast truncates toward
		// zero: x of -50 would otherwise land in column 0.
		if (event.getX() >= 0 && event.getY() >= 0 && col < 3 && row < 3
				&& Math.hypot(event.getX() - (col + 0.5f) * size, event.getY() - (row + 0.5f) * size) < size / 3) {
			char cell = (char) ('1' + row * 3 + col);
			if (pattern.indexOf(String.valueOf(cell)) < 0) {
				pattern.append(cell);
			}
		}
		invalidate();
		// Lifting the finger without having touched any dot reports nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && pattern.length() > 0) {
			((ChooseLockPattern) getContext()).onPatternDrawn(pattern.toString());
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
		for (int i = 1; i < pattern.length(); i++) {
			int from = pattern.charAt(i - 1) - '1';
			int to = pattern.charAt(i) - '1';
			canvas.drawLine((from % 3 + 0.5f) * size, (from / 3 + 0.5f) * size,
					(to % 3 + 0.5f) * size, (to / 3 + 0.5f) * size, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = pattern.indexOf(String.valueOf((char) ('1' + i))) >= 0;
			paint.setColor(on ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
			canvas.drawCircle((i % 3 + 0.5f) * size, (i / 3 + 0.5f) * size, size / 6, paint);
		}
	}
}
