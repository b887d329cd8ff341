/*
 * Dialog button listener for the group picker whose click performs no action of its own.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class GroupEmptyClickListener implements android.content.DialogInterface.OnClickListener{
	final AGroup group;
	
	GroupEmptyClickListener(AGroup group){
		this.group=group;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){}
}
