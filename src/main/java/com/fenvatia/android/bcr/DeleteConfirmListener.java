/*
 * Confirms deletion of the current card: it removes the card from the database and from the
 * in-memory list, re-binds the gallery adapter and jumps back to the first card.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

import com.fenvatia.android.bcr.camera.BizCardDatabase;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final AMyCard card;

	DeleteConfirmListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		BizCardDatabase.getInstance(card).deleteCard(card.cards.get(card.cardIndex).contactId);

		// The list entry is removed only after its contact id has been read for the database
		// delete.
		card.cards.remove(card.cardIndex);
		card.galleryAdapter.notifyDataSetChanged();
		card.flingGallery.setAdapter(card.galleryAdapter);
		// Index 0 is used because the old index may now be past the end of the shortened list.
		card.cardIndex = 0;
		card.updateView();
	}
}
