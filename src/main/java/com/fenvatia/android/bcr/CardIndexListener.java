/*
 * Moves the activity's card index by the page-change direction and redraws the card screen, e.g.
 * direction -1 from index 2 gives 1.
 */
package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.views.OnPageChangeListener;

final class CardIndexListener implements OnPageChangeListener {
	final AMyCard card;

	CardIndexListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onPageChanged(int direction) {
		System.out.println(direction);
		card.cardIndex += direction;
		card.updateView();
	}
}
