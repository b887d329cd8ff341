/*
 * Routes the edit, delete, share and rotate buttons of the card screen, each acting on the current
 * card only when its type is not -1.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.view.View;

import mellerel.plate.number.R;

final class CardActionListener implements View.OnClickListener {
	final AMyCard card;

	CardActionListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycard_edit:
			// Type -1 marks the add-card placeholder, which cannot be edited, deleted, shared or
			// rotated.
			if (card.cards.get(card.cardIndex).type != -1) {
				Intent intent = new Intent(card, ABizcardEdit.class);
				// The contact id is passed as a string extra under "bizId", and the editor is
				// started with request code 102.
				intent.putExtra("bizId", "" + card.cards.get(card.cardIndex).contactId);
				card.startActivityForResult(intent,
						102);
			}
			break;

		case R.id.mycard_delete:
			if (card.cards.get(card.cardIndex).type != -1) {
				card.showDialog(2);
			}
			break;
		case R.id.mycard_share:
			if (card.cards.get(card.cardIndex).type != -1) {
				card.showDialog(3);
			}
			break;

		case R.id.mycard_rotate:
			if (card.cards.get(card.cardIndex).type != -1) {
				// The angle grows by 90 on each tap with no wrap, e.g. four taps give 360.
				card.rotationAngle += 90;
				card.flingGallery.rotatePage(card.rotationAngle);
			}
			break;
		}
	}
}
