/*
 * Dialog button listener that closes the group options popup if it is showing and then closes the
 * clicked dialog through AMain.closeDialog.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class MainDismissDialogListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainDismissDialogListener(AMain main){
		this.main=main;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(main.groupOptionsPopup.isShowing()){
			main.groupOptionsPopup.dismiss();
		}
		AMain.closeDialog(dialog);
	}
}
