/*
 * Handles the share dialog for the current card. Choice 0 shares the card's image file through a
 * send intent, or shows a toast if the file is missing. Any other choice shows dialog 4, requests
 * a vCard export and runs the activity on a new thread.
 */
package com.fenvatia.android.bcr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import mellerel.plate.number.R;

import java.io.File;
import java.util.ArrayList;

final class ShareDialogListener implements DialogInterface.OnClickListener {
	final AMyCard card;

	ShareDialogListener(AMyCard card) {
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// At most one URI is added here, so the single-file ACTION_SEND branch is the one
			// taken when the image exists.
			ArrayList uris = new ArrayList();
			File qq = new File(card.cards.get(card.cardIndex).imagePath);
			if (qq.exists())
				uris.add(Uri.fromFile(qq));

			if (uris.size() > 0) {
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				if (uris.size() == 1) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uris.get(0));
				} else
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

				intent.setType("image/jpeg");
				card.startActivity(intent);
			} else {
				Toast.makeText(card, R.string.bizcard_share_no_image,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// The activity itself is the Runnable, so the export runs off the UI thread.
			card.showDialog(4);
			AMyCard.requestVcardExport(card);
			new Thread(card).start();
		}
	}
}
