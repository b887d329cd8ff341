/*
 * Passes progress values to a static ProgressDialog. setProgress ignores the value while the
 * dialog is null.
 */
package mellerel.progress;

import android.app.ProgressDialog;

/**
 * 进度对话框的包装类。
 */
public final class ProgressHelper {

	private static ProgressDialog dialog = null;
	
	public static void setProgress(int progress) {
		if (dialog != null)
			dialog.setProgress(progress);
	}
	
	@Override
	public final void finalize() {}
}
