/*
 * Dialog button listener that only dismisses the group options popup when it is showing; unlike
 * MainDismissDialogListener, it does not call AMain.closeDialog.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class MainHideDialogListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainHideDialogListener(AMain main){
		this.main=main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(main.groupOptionsPopup.isShowing()){
			main.groupOptionsPopup.dismiss();
		}
	}
}
