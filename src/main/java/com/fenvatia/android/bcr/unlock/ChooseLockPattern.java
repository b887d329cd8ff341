package com.fenvatia.android.bcr.unlock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.ActivityBCR;

import mellerel.plate.number.R;

/**
 * Gesture password screen. With a pattern stored in "checkSN" under "SN" it confirms it and
 * returns result 1 on a match; without one the user draws a new pattern twice and it is stored.
 */
public class ChooseLockPattern extends ActivityBCR {
	private SharedPreferences prefs;
	private TextView headerText;
	private LockPatternView patternView;
	/** The first drawing of a new pattern, waiting for its confirmation. */
	private String firstPattern;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcr_choose_lock_pattern);
		headerText = (TextView) findViewById(R.id.lock_header);
		patternView = (LockPatternView) findViewById(R.id.lock_pattern);
		prefs = getSharedPreferences("checkSN", MODE_PRIVATE);
		headerText.setText(isConfirming() ? R.string.lock_draw_old : R.string.lock_draw_new);
	}

	private boolean isConfirming() {
		// "nothing" marks that no pattern is stored. A drawn pattern never equals it, because it
		// holds only the digits 1 to 9.
		return !prefs.getString("SN", "nothing").equals("nothing");
	}

	/**
	 * Called when the finger lifts, with the cells passed through ('1' to '9', row by row).
	 */
	void onPatternDrawn(String pattern) {
		// The grid is cleared after every drawing, whether it was right or wrong.
		patternView.clearPattern();
		if (isConfirming()) {
			if (prefs.getString("SN", "nothing").equals(pattern)) {
				// Result 1 means the stored pattern matched. Storing a new pattern returns
				// RESULT_OK instead.
				setResult(1);
				finish();
			} else {
				headerText.setText(R.string.lock_wrong);
			}
		} else if (firstPattern == null) {
			firstPattern = pattern;
			headerText.setText(R.string.lock_draw_again);
		} else if (firstPattern.equals(pattern)) {
			prefs.edit().putString("SN", pattern).commit();
			setResult(RESULT_OK);
			finish();
		} else {
			// A mismatch drops the first drawing, so the user starts over with two new drawings.
			firstPattern = null;
			headerText.setText(R.string.lock_mismatch);
		}
	}
}
