/*
 * Supplies the card gallery with one CardImageView per entry of the activity's card list; every
 * getView builds a new view, and getItem returns null for any position.
 */
package com.fenvatia.android.bcr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class CardListAdapter extends BaseAdapter {
	final AMyCard card;

	public CardListAdapter(AMyCard card) {
		this.card = card;
	}

	@Override
	public int getCount() {
		return card.cards.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new CardImageView(card, card, position);
	}
}
