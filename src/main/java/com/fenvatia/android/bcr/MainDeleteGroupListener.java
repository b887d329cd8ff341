/*
 * Deletes the group at selectedPosition from the database and the list, selects entry 0, reloads
 * its cards with the current sort, refreshes both adapters and the hint, and closes the group
 * options popup.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

import com.fenvatia.android.bcr.camera.BizCardDatabase;

final class MainDeleteGroupListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainDeleteGroupListener(AMain main){
		this.main=main;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BizCardDatabase.getInstance(main).deleteGroup(main.cardSet.get(main.selectedPosition));
		main.cardSet.remove(main.selectedPosition);
		main.cardSet.selectIndex(0);
		main.groupAdapter.notifyDataSetChanged();
		main.loadCards(main.cardSet.getSelectedId(),main.sortType);
		// The card list gets its adapter attached only once; bizcardListReady records that this
		// has happened.
		if(!main.bizcardListReady){
			main.bizcardList.setAdapter(null);
			main.bizcardList.setAdapter(main.bizcardAdapter);
			main.bizcardListReady=true;
		}
		main.bizcardAdapter.notifyDataSetChanged();
		main.showHint();
		main.groupOptionsPopup.dismiss();
	}
}
