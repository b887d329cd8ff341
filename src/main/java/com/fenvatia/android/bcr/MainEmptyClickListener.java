/*
 * Dialog button listener for the main screen whose click performs no action of its own.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class MainEmptyClickListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainEmptyClickListener(AMain main){
		this.main=main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
