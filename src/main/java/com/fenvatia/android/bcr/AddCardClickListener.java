/*
 * Opens the add-card dialog (dialog 1) when the placeholder card image is tapped, or shows a limit
 * toast once the activity's card list holds more than three entries.
 */
package com.fenvatia.android.bcr;

import android.view.View;
import android.widget.Toast;

import mellerel.plate.number.R;

final class AddCardClickListener implements View.OnClickListener {
	final CardImageView cardImage;

	AddCardClickListener(CardImageView cardImage) {
		this.cardImage = cardImage;
	}

	@Override
	public void onClick(View v) {
		if (cardImage.card.cards.size() > 3) {
			Toast.makeText(cardImage.card, R.string.mycard_limit_max,
					Toast.LENGTH_SHORT).show();
		} else {
			cardImage.card.showDialog(1);
		}
	}
}
