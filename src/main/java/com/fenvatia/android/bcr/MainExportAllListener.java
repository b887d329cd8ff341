/*
 * Shows dialog 18, then sets taskType to 4 for item 0 and to 5 for any other item. The type is set
 * before a new thread runs main as its Runnable, so that thread sees it.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class MainExportAllListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainExportAllListener(AMain main){
		this.main=main;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		main.showDialog(18);
		if(which==0){
			main.taskType=4;
		}else{
			main.taskType=5;
		}
		new Thread(main).start();
	}
}
