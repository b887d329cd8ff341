package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.views.OnPageChangeListener;

final class CardIndexListener implements OnPageChangeListener {
	final AMyCard card;

	CardIndexListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onPageChanged(int newPageIndex) {
		System.out.println(newPageIndex);
		int rIndex = newPageIndex;
		card.cardIndex += rIndex;
		card.updateView();
	}
}
