/*
 * Shows the user's own cards in a swipeable carousel and lets them add, share or export a card.
 * onResume reloads the list from BizCardDatabase, resets the carousel to the first entry and opens
 * the add-card dialog when at most one entry exists. A picked gallery JPEG is checked, scaled or
 * copied into the app's image folder, given a thumbnail and icon, then handed with any camera shot
 * to ARecognize. A vCard export is prepared by requestVcardExport and carried out by run(), which
 * posts the file path to the handler. suppressChecked stays true while the check box is changed in
 * code.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.base.LogHelper;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.image.ImageInfo;
import com.fenvatia.android.bcr.image.NativeImageEngine;
import com.fenvatia.android.bcr.relation.CardList;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.views.CarouselLayout;
import com.fenvatia.android.bcr.views.OnPageChangeListener;

import mellerel.plate.number.R;

import java.io.File;
import java.util.ArrayList;

public class AMyCard extends ActivityBCR implements Runnable {
	private final static int DIALOG_ADD_CARD = 1;

	private final static int DIALOG_DELETE_CARD = 2;

	private final static int DIALOG_SHARE_CARD = 3;

	private final static int DIALOG_SHARE_PROGRESS = 4;

	/**
	 * Value kept in pendingAction; it shares the number 9 with MSG_EXPORT_VCF but the two live in
	 * separate spaces, pendingAction versus Message.what.
	 */
	private final static int ACTION_EXPORT_VCF = 9;

	/**
	 * Sent as Message.what to the handler, with the exported vCard path as obj.
	 */
	private final static int MSG_EXPORT_VCF = 9;

	private final static int REQUEST_GALLERY = 111;

	private final static int REQUEST_CAMERA = 112;

	private final static int REQUEST_EDIT = 113;

	// Outcomes of importing an image picked from the gallery
	private final static int IMPORT_SUCCESS = 1;

	private final static int IMPORT_TOO_SMALL = 2;

	private final static int IMPORT_EXISTS = 3;

	private TextView titleText;

	private CheckBox mainCheckBox;

	private LinearLayout galleryLayout;

	CarouselLayout flingGallery;

	private TextView indicatorText;

	private ImageButton editButton;

	private ImageButton deleteButton;

	private ImageButton shareButton;

	private ImageButton rotateButton;

	CardListAdapter galleryAdapter;

	/**
	 * Saved and restored with the instance state, so the camera result can still find the name if
	 * the activity was recreated meanwhile.
	 */
	String imageName;

	/**
	 * Zero means nothing pending; run() clears it before doing the work.
	 */
	int pendingAction = 0;

	CardList cards = new CardList();

	/**
	 * Position in cards of the entry shown; onResume resets it to 0.
	 */
	int cardIndex = 0;

	/**
	 * Starts true and is set again by updateView; only onResume and updateDefault clear it, after
	 * the box has been updated.
	 */
	boolean suppressChecked = true;

	int rotationAngle = -90;

	private Handler handler = new MailHandler(this);

	private OnPageChangeListener galleryListener = new CardIndexListener(this);

	private CompoundButton.OnCheckedChangeListener checkedListener = new MainCardCheckListener(this);

	private View.OnClickListener clickListener = new CardActionListener(this);

	/**
	 * A type of -1 marks the entry with no card: it shows the generic title, an empty indicator
	 * and an unchecked box that cannot be clicked.
	 */
	final void updateView() {
		suppressChecked = true;
		if (cards.get(cardIndex).type == -1) {
			titleText.setText(R.string.mycard_title);
			indicatorText.setText("");
			mainCheckBox.setChecked(false);
			mainCheckBox.setClickable(false);
		} else {
			final ContactCard card = cards.get(cardIndex);
			titleText.setText(card.displayName);
			// The total leaves out one entry: with 3 entries and cardIndex 1 the indicator gets 2
			// and 2.
			indicatorText.setText(getString(R.string.mycard_indicator,
					cardIndex + 1, cards.size() - 1));
			if (card.display == 1)
				mainCheckBox.setChecked(true);
			else
				mainCheckBox.setChecked(false);
			mainCheckBox.setClickable(true);
		}
	}

	/**
	 * Shows the reloaded cards again, then lets the check box react to the user again.
	 */
	final void updateDefault() {
		updateView();
		enableCheckedChanges(this);
	}

	/**
	 * Static so the listener classes built with this activity can clear the flag.
	 */
	static void enableCheckedChanges(final AMyCard card) {
		card.suppressChecked = false;
	}

	/**
	 * Only marks the work; run() must be called afterwards to export.
	 */
	static void requestVcardExport(final AMyCard card) {
		card.pendingAction = ACTION_EXPORT_VCF;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case REQUEST_GALLERY:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String mimeType = null;
				String url = null;
				// Content URIs are resolved through MediaStore to a file path and MIME type; an
				// empty cursor leaves both empty, which then fails the JPEG test below.
				if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
					final ContentResolver resolver = getContentResolver();
					final Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.MIME_TYPE,
							MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						mimeType = cursor.getString(0);
						url = cursor.getString(1);
					} else {
						mimeType = "";
						url = "";
					}
					if (cursor != null) cursor.close();
				} else {
					url = uri.getPath();
					final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
					final MimeTypeMap mime = MimeTypeMap.getSingleton();
					mimeType = mime.getMimeTypeFromExtension(extension);
				}
				Log.i("", "filePath: " + url + ";;;mimeType: " + mimeType);
				if ("image/jpeg".equals(mimeType)) {
					final File file = new File(url);
					// A length of 0, as for a missing file, skips the storage check.
					final long fSize = file.length();
					if (fSize > 0) {
						if (fSize > App.getAvailableStorage()) {
							Toast.makeText(this, R.string.gal_load_error_full, Toast.LENGTH_LONG).show();
							// Leaves the whole switch, so nothing is imported.
							break;
						}
					}
					int errorCode = IMPORT_SUCCESS;
					final ArrayList<String> newFileName = new ArrayList<String>();
					final String newFileDir = App.getPlateNumberDir();
					// For "/a/b/c.jpg" this splits into folder "/a/b" and name "c.jpg"; the name
					// is kept for every copy made.
					final int position = url.lastIndexOf('/');
					final String fileDir = url.substring(0, position);
					// A picture already in the app's image folder is not imported again and ends
					// as IMPORT_EXISTS.
					if (!fileDir.equals(newFileDir)) {
						final String originFileName = url.substring(position + 1);
						final NativeImageEngine engine = new NativeImageEngine();
						final ImageInfo imageInfo = engine.getProperty(url);
						final int width = imageInfo.width;
						final int height = imageInfo.height;

						// Landscape image (width > height): below 1000 px wide it is rejected;
						// wider than 1600 it is scaled to 1600 wide, keeping the height if that is
						// 1200 or less; otherwise it is copied unchanged. A square image takes
						// the landscape way.
						if (width >= height) {
							// Example: 2000x1000 is scaled to 1600x1000, 1200x900 is copied as it
							// is, 900x800 is too small.
							if (width < 1000) {
								errorCode = IMPORT_TOO_SMALL;
							} else {
								if (width > 1600) {
									if (height > 1200) {
										if (engine.scaleImage(url, App.getPlateNumberImagePath(originFileName), 1600,
												1200)) {
											newFileName.add(originFileName);
										}
									} else {
										if (engine.scaleImage(url, App.getPlateNumberImagePath(originFileName), 1600,
												height)) {
											newFileName.add(originFileName);
										}
									}
								} else {
									if (FileUtil.copyFile(url, App.getPlateNumberImagePath(originFileName))) {
										newFileName.add(originFileName);
									}
								}
							}
						} else if (width < height) {
							// Portrait mirrors the landscape rules with sides swapped: below 1000
							// high is rejected, wider than 1200 is scaled to 1200 wide with height
							// capped at 1600, otherwise copied.
							if (height < 1000) {
								errorCode = IMPORT_TOO_SMALL;
							} else {
								if (width > 1200) {
									if (height > 1600) {
										if (engine.scaleImage(url, App.getPlateNumberImagePath(originFileName), 1200,
												1600)) {
											newFileName.add(originFileName);
										}
									} else {
										if (engine.scaleImage(url, App.getPlateNumberImagePath(originFileName), 1200,
												height)) {
											newFileName.add(originFileName);
										}
									}
								} else {
									if (FileUtil.copyFile(url, App.getPlateNumberImagePath(originFileName))) {
										newFileName.add(originFileName);
									}
								}
							}
						}

						if (errorCode == IMPORT_SUCCESS) {
							final String newImageFile = App.getPlateNumberImagePath(originFileName);
							final String newThumbFile = App.getThumbPath(originFileName);
							// Thumbnail (640x480) and icon (80x60) are made from the imported copy
							// only when absent, so a file of the same name keeps its older ones.
							if (!FileUtil.fileExists(newThumbFile)) {
								engine.scaleImage(newImageFile, newThumbFile, 640, 480);
							}

							final String newIconFile = App.getIconPath(originFileName);
							if (!FileUtil.fileExists(newIconFile)) {
								if (engine.scaleImage(newImageFile, newIconFile, 80, 60)) {
								}
							}
						}
					} else {
						errorCode = IMPORT_EXISTS;
					}

					LogHelper.logError("result = " + errorCode);

					// An empty newFileName also ends here as success, since errorCode is only
					// changed for size and existing-file cases.
					switch (errorCode) {
					case IMPORT_SUCCESS:
						// newFileName stays empty when scaling or copying failed: nothing to
						// recognize then.
						if (newFileName.isEmpty()) break;
						LogHelper.logError("newFileName = " + newFileName.get(0));
						final Intent iReco = new Intent(AMyCard.this, ARecognize.class);
						iReco.putExtra("imagesName", newFileName);
						iReco.putExtra("isMyCard", true);
						iReco.putExtra("recoType", 1);
						// REQUEST_EDIT marks the recognition screen so its result can be told
						// apart from camera and gallery.
						startActivityForResult(iReco, REQUEST_EDIT);
						break;
					case IMPORT_TOO_SMALL:
						Toast.makeText(this, R.string.gal_load_error_small, Toast.LENGTH_SHORT).show();
						break;
					case IMPORT_EXISTS:
						Toast.makeText(this, R.string.gal_load_error_exists, Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(this, R.string.gal_load_error_no_image, Toast.LENGTH_SHORT).show();
				}

			}

			break;
		case REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				// Uses imageName, which must already hold the name of the photo given to the
				// camera.
				final Intent iReco = new Intent(AMyCard.this, ARecognize.class);
				final ArrayList<String> imagesName = new ArrayList<String>();
				imagesName.add(imageName);
				iReco.putExtra("imagesName", imagesName);
				iReco.putExtra("recoType", 1);
				iReco.putExtra("isMyCard", true);

				startActivityForResult(iReco, REQUEST_EDIT);
			}

			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bcr_mycard);

		titleText = (TextView) findViewById(R.id.mycard_name);
		mainCheckBox = (CheckBox) findViewById(R.id.mycard_set_main);
		galleryLayout = (LinearLayout) findViewById(R.id.mycard_fling_gallery);
		// The carousel is built in code and placed inside the layout's container rather than
		// inflated.
		flingGallery = new CarouselLayout(this);
		flingGallery.setOnPageChangeListener(galleryListener);
		flingGallery.setExtraOffset();
		galleryLayout.addView(flingGallery);
		indicatorText = (TextView) findViewById(R.id.mycard_indicator);
		editButton = (ImageButton) findViewById(R.id.mycard_edit);
		deleteButton = (ImageButton) findViewById(R.id.mycard_delete);
		shareButton = (ImageButton) findViewById(R.id.mycard_share);
		rotateButton = (ImageButton) findViewById(R.id.mycard_rotate);

		mainCheckBox.setOnCheckedChangeListener(checkedListener);
		editButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		rotateButton.setOnClickListener(clickListener);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		final Dialog dialog;
		// Ids come from showDialog; the framework caches each dialog after its first creation.
		switch (id) {
		case DIALOG_ADD_CARD:
			AlertDialog.Builder adb = new AlertDialog.Builder(AMyCard.this);
			adb.setTitle(R.string.mycard_add_title);
			adb.setItems(R.array.mycard_add_type, new ImageSourceDialogListener(this));
			dialog = adb.create();
			break;
		case DIALOG_DELETE_CARD:
			adb = new AlertDialog.Builder(AMyCard.this);
			adb.setMessage(R.string.mycard_delete_msg);
			adb.setPositiveButton(R.string.ok, new DeleteConfirmListener(this));
			adb.setNegativeButton(R.string.cancel, new MyCardDeleteCancelListener(this));
			dialog = adb.create();
			break;
		case DIALOG_SHARE_CARD:
			adb = new AlertDialog.Builder(AMyCard.this);
			adb.setTitle(R.string.mycard_share_title);
			adb.setItems(R.array.bizcard_share_type, new ShareDialogListener(this));
			dialog = adb.create();
			break;
		case DIALOG_SHARE_PROGRESS:
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setTitle(R.string.bizcard_image_share_vcf);
			// Not cancelable, so it stays until run() dismisses it after the export.
			pd.setCancelable(false);
			dialog = pd;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		imageName = savedInstanceState.getString("imageName");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Reloaded on every resume, so edits made in ARecognize or elsewhere show up on return.
		cards = BizCardDatabase.getInstance(this).listSelfCardsWithPlaceholder();
		// The adapter is built once and only notified afterwards, but is set on the carousel each
		// time.
		if (galleryAdapter == null) {
			galleryAdapter = new CardListAdapter(this);
		} else {
			galleryAdapter.notifyDataSetChanged();
		}
		flingGallery.setAdapter(galleryAdapter);
		cardIndex = 0;
		// updateView runs before suppressChecked is cleared, so setting the box here is not taken
		// as a user change.
		updateView();
		suppressChecked = false;

		// At most one entry means no card of the user's own, so the add dialog opens at once.
		if (cards.size() <= 1) {
			showDialog(DIALOG_ADD_CARD);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putString("imageName", imageName);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// All touches on the activity go to the carousel, which decides whether they are consumed.
		return flingGallery.handleTouch(event);
	}

	@Override
	public void run() {
		switch (pendingAction) {
		case ACTION_EXPORT_VCF:
			// Cleared first so a second call does not export again.
			pendingAction = 0;
			// The listed cards carry no fields, so the card is read again with them.
			final String vcardFile = BizCardDatabase.getInstance(this)
					.getCard(String.valueOf(cards.get(cardIndex).contactId)).exportVCard();
			dismissDialog(DIALOG_SHARE_PROGRESS);
			final Message message = new Message();
			message.what = MSG_EXPORT_VCF;
			message.obj = vcardFile;
			handler.sendMessage(message);
			break;
		}
	}
}
