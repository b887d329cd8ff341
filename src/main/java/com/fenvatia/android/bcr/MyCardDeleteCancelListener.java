/*
 * Cancel button of the delete-card dialog; its click makes no change, so the card list stays as it
 * is.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;

final class MyCardDeleteCancelListener implements DialogInterface.OnClickListener {
	final AMyCard card;

	MyCardDeleteCancelListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
