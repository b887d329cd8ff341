/*
 * Handles the choice in the export dialog: shows dialog 8, sets the activity's state to 3 for item
 * 0 and to 1 otherwise, then runs the activity on a new thread.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class BizcardImageExportListener implements DialogInterface.OnClickListener {
	final ABizcardImage bizcardImage;

	BizcardImageExportListener(ABizcardImage activity) {
		bizcardImage = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		bizcardImage.showDialog(8);
		if (which == 0) {
			bizcardImage.state = 3;
		} else {
			bizcardImage.state = 1;
		}
		new Thread(bizcardImage).start();
	}
}
