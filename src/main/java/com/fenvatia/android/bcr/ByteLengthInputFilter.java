/*
 * Limits edited text to 15 characters, or 6 when the current text plus the new input encodes to
 * more bytes than characters in the default charset, trimming the input to fit the room left.
 */
package com.fenvatia.android.bcr;

import android.text.InputFilter;
import android.text.Spanned;

import com.fenvatia.android.bcr.base.LogHelper;

public final class ByteLengthInputFilter implements InputFilter {

	/**
	 * Overwritten on every filter call, so it carries nothing from one call to the next.
	 */
	private int maxLength;

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String tmp = source.toString() + dest.toString();
		LogHelper.logError("tmp = " + tmp);
		// multi-byte text gets a shorter limit
		if (tmp.getBytes().length > tmp.length()) {
			maxLength = 6;
		} else {
			maxLength = 15;
		}
		// Room left after the replaced range dend-dstart is removed: with 10 ASCII chars in dest,
		// an insert at the end and a limit of 15, keep is 5, so pasting "12345678" returns
		// "12345".
		int keep = maxLength - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			LogHelper.logError("return \"\"");
			// An empty result rejects the whole insertion.
			return "";
		} else if (keep >= end - start) {
			LogHelper.logError("return null");
			// Null tells the framework to accept the input unchanged.
			return null;
		} else {
			LogHelper.logError("source.subSequence(start, start + keep)");
			return source.subSequence(start, start + keep);
		}
	}

}
