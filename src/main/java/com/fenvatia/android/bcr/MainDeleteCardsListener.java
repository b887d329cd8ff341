/*
 * Deletes the checked cards from the database, then drops them from the displayed list, redraws
 * it, and puts displayCards.checkedCount into the search hint.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

import com.fenvatia.android.bcr.camera.BizCardDatabase;

import mellerel.plate.number.R;

final class MainDeleteCardsListener implements DialogInterface.OnClickListener{
	final AMain main;
	
	MainDeleteCardsListener(AMain main){
		this.main=main;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		BizCardDatabase.getInstance(main).deleteCards(main.displayCards.getCheckedIds());
		main.displayCards.removeChecked();
		main.bizcardAdapter.notifyDataSetChanged();
		main.searchEdit.setHint(main.getString(R.string.main_search_edit_hit_b,main.displayCards.checkedCount));
	}
}
