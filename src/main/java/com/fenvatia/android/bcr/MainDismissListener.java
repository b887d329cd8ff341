/*
 * Dialog button listener whose only action is handing the clicked dialog to AMain.closeDialog.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainDismissListener(AMain main){
		this.main=main;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AMain.closeDialog(dialog);
	}
}
