/*
 * Sets or clears the current card as the default self card when its checkbox changes, then reloads
 * the card list, placeholder included. While the activity's suppressChecked flag is set, the
 * database and list are left alone and only updateDefault runs.
 */
package com.fenvatia.android.bcr;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.BizCardDatabase;

import mellerel.plate.number.R;

final class MainCardCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AMyCard card;

	MainCardCheckListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!card.suppressChecked) {
			if (isChecked) {
				BizCardDatabase.getInstance(card).setDefaultSelfCard(card.cards.get(card.cardIndex).contactId);
				Toast.makeText(card, R.string.mycard_set_main_yes,
						Toast.LENGTH_SHORT).show();
			} else {
				// An id of -1 clears the default card.
				BizCardDatabase.getInstance(card).setDefaultSelfCard(-1L);
				Toast.makeText(card, R.string.mycard_set_main_no,
						Toast.LENGTH_SHORT).show();
			}
			// The list is reloaded so in-memory cards match the database after the change.
			card.cards = BizCardDatabase.getInstance(card).listSelfCardsWithPlaceholder();
		}
		card.updateDefault();
	}
}
