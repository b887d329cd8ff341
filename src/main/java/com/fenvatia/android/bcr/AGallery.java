/*
 * Shows the stored images in a grid and imports images picked in another app into the same storage
 * folders. onCreate shows progress dialog 3 and starts this activity's run on a background thread
 * with state 2. That run creates the image, thumbnail and icon folders, fills the static images
 * list from the image folder, creates any missing 640x480 thumbnails and 80x60 icons, notifies
 * doneHandler and removes the dialog. onActivityResult for request 111 copies or scales a JPEG
 * into the image folder, adds it as a selected item at the front of images, builds its thumbnail
 * and icon, and rebuilds the grid adapter. The static helpers take the activity as a parameter and
 * read or write its fields directly.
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
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.App;
import com.fenvatia.android.bcr.camera.FileUtil;
import com.fenvatia.android.bcr.camera.ImageAdapter;
import com.fenvatia.android.bcr.camera.ImageFileFilter;
import com.fenvatia.android.bcr.image.ImageInfo;
import com.fenvatia.android.bcr.image.NativeImageEngine;
import com.fenvatia.android.bcr.relation.SelectionItem;
import com.fenvatia.android.bcr.views.BizcardImageView;

import mellerel.plate.number.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AGallery extends ActivityBCR implements AbsListView.OnScrollListener,
		Runnable {
	/**
	 * Holds the SelectionItem most recently created by run or onActivityResult before it is added
	 * to images.
	 */
	private SelectionItem currentItem = null;
	BizcardImageView previewImage;
	PopupWindow popupWindow;
	Button testButton;

	LinearLayout titleLayout;
	private Button delButton;
	private Button recognizeButton;
	private Button loadButton;
	GridView gridView;
	private ImageButton imageButton;
	private AlertDialog.Builder deleteDialogBuilder;
	private ProgressDialog progressDialog;

	private boolean ready = true;
	ArrayList selectedImages;
	int selectedPosition = 0;
	/**
	 * Static, so it outlives a single activity instance; it stays null until run builds it, and
	 * each image import inserts at index 0.
	 */
	public static ArrayList images = null;
	/**
	 * run acts only when this is 2, and onCreate sets it to 2 before starting the thread; any
	 * other value makes run do nothing.
	 */
	int state = 4;

	private AdapterView.OnItemClickListener itemClickListener = new GalleryItemClickListener(this);
	private View.OnClickListener clickListener = new GalleryButtonListener(this);

	Handler refreshHandler = new GalleryMessageHandler(this);
	/**
	 * Receives an empty message 0 each time run's preparation ends, even when the folders could
	 * not be made.
	 */
	private Handler doneHandler = new GalleryThreadHandler(this);

	private ImageAdapter adapter;
	/**
	 * True when the grid's last item is visible, as worked out in onScroll.
	 */
	private boolean scrolledToEnd;

	/**
	 * Builds a new adapter over the current images list on each call; it does nothing while run
	 * has not yet created the list.
	 */
	final void refreshGrid() {
		if (images != null) {
			adapter = new ImageAdapter(this, images);
			gridView.setAdapter(adapter);
		}
	}

	// Collects the names of the images marked as selected in the adapter.
	static ArrayList collectSelectedImages(AGallery gallery) {
		// Relies on ImageAdapter.images lining up index for index with images. Both lists must be
		// the same length or get(i) throws.
		gallery.selectedImages = new ArrayList();
		for (int i = 0; i < images.size(); i++) {
			if (((SelectionItem) ImageAdapter.images.get(i)).selected) {
				// The selection flag comes from the adapter's list, but the stored name comes from
				// this activity's list at the same index.
				gallery.selectedImages.add(((SelectionItem) images.get(i)).value);
			}
		}
		return gallery.selectedImages;
	}

	/**
	 * Recognition starts only when external storage is mounted; otherwise the method shows a toast
	 * and returns. When it starts, it shows a toast, changes the test button text and starts a new
	 * GalleryScanThread for this activity.
	 */
	static void startRecognition(AGallery gallery) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(gallery.getBaseContext(),
					"\u8bf7\u63d2\u5165\u5b58\u50a8\u5361", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(gallery.getBaseContext(), "\u5f00\u59cb\u8bc6\u522b",
					Toast.LENGTH_LONG).show();
			gallery.testButton.setText("\u5f00\u59cb\u8bc6\u522b");
			new GalleryScanThread(gallery).start();
		}
	}

	static void clearSelectedPosition(AGallery gallery) {
		// A value of -1 marks no selected grid position; the field starts at 0.
		gallery.selectedPosition = -1;
	}

	/**
	 * Computed once, when the class loads, from the storage path at that moment.
	 */
	static final String testDir = Environment.getExternalStorageDirectory()
			.getPath() + "/ymtest";

	/**
	 * Reads the whole file into one array sized by f.length(). An open failure or a file over
	 * Integer.MAX_VALUE bytes is rethrown through sneakyThrow. A read error or an early end of
	 * file is caught by the inner handler, so the method returns null.
	 */
	private static byte[] readFileBytes(File f) {
		try {
			InputStream stm = new FileInputStream(f);
			long length = f.length();
			if (length > Integer.MAX_VALUE) {
				stm.close();
				throw new IOException("File is to large " + f.getName());
			}
			byte[] bytes = new byte[(int) length];
			try {
				int offset = 0;
				int readed = 0;
				// read can return fewer bytes than asked, so the loop keeps going from the offset
				// reached; for a 10-byte file read as 6 and then 4 bytes, offset goes 6 and then
				// 10, and the loop stops. A return of -1 at end of file also stops it.
				while (offset < bytes.length
						&& (readed = stm.read(bytes, offset, bytes.length
								- offset)) >= 0) {
					offset += readed;
				}
				// This exception is caught by the inner catch just below, so a short file gives
				// null and is not thrown.
				if (offset < bytes.length)
					throw new IOException("Could not completely read file "
							+ f.getName());
				stm.close();
			} catch (Exception igr) {
				bytes = null;
			}
			return bytes;
		} catch (IOException rrr) {
			// open and size errors reach the caller unchanged
			throw sneakyThrow(rrr);
		}
	}

	public static byte[] readFileBytes(String filename) throws IOException {
		return readFileBytes(new File(filename));
	}

	/**
	 * The cast to T is erased at runtime, so any Throwable, checked ones included, leaves here
	 * without being declared. The RuntimeException return type lets callers write throw
	 * sneakyThrow(...); the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("requestCode" + requestCode + "resultCode"
				+ resultCode);
		switch (requestCode) {
		case 111:
			// Only a result of RESULT_OK continues to the import; data is used without a null
			// check.
			if (resultCode != RESULT_OK)
				break;
			String filePath = "";
			String mimeType = "";
			Uri contentField = data.getData();
			// Content URIs are resolved through a MediaStore query that gives both the MIME type
			// and the file path. Any other scheme uses the URI path and guesses the type from its
			// extension.
			if ("content".equals(contentField.getScheme())) // content类型
			{
				ContentResolver mContentResolver = getContentResolver();
				String[] columns = { MediaStore.Images.ImageColumns.MIME_TYPE,
						MediaStore.Images.ImageColumns.DATA };
				Cursor mCursor = mContentResolver.query(contentField, columns,
						null, null, null);

				// An empty or null cursor leaves both strings empty, so the JPEG check below fails
				// and the no-image toast is shown.
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					mimeType = mCursor.getString(0);
					filePath = mCursor.getString(1);
				}
				if (mCursor != null) mCursor.close();
			} else {
				filePath = contentField.getPath();
				String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						extension);

			}
			Log.i("AGallery", "filePath: " + filePath + ";;;mimeType: "
					+ mimeType);
			if ("image/jpeg".equals(mimeType)) {
				// A zero-length file skips the space check; a larger file is refused when it
				// exceeds the storage that App reports as available.
				if (new File(filePath).length() > 0
						&& new File(filePath).length() > App
								.getAvailableStorage()) {
					Toast.makeText(AGallery.this,
							R.string.gal_load_error_full,
							Toast.LENGTH_LONG).show();
					break;
				}

				Log.i("AGallery", "mImageList.size()="
						+ (images == null ? images : images.size()));

				String _dir = App.getPlateNumberDir();
				int index = filePath.lastIndexOf('/');
				String fileDir = filePath.substring(0, index);
				int RESULT_FAILURE = 0;
				int RESULT_SUCCESS = 1;
				int RESULT_SAMEFROMINTERNAL = 3;
				int result = RESULT_FAILURE;
				// A picked file that already sits in the image folder is reported as existing and
				// is not imported again.
				if (!fileDir.equals(_dir)) {
					int bizcardWidth = 1600;
					int bizcardHeight = 1200;
					// The file name, extension included, becomes the image id used for the stored
					// copy, its thumbnail and its icon.
					String bizcardId = filePath.substring(index + 1);

					// An image of the same name already stored is reported as existing.
					if (FileUtil.fileExists(App.getPlateNumberImagePath(bizcardId))) {
						result = RESULT_SAMEFROMINTERNAL;
					} else {
						boolean scaled = false;
						NativeImageEngine engine = new NativeImageEngine();
						ImageInfo newImageInfo = engine.getProperty(filePath);
						int newImageWidth = newImageInfo.width;
						int newImageHeight = newImageInfo.height;
						// Landscape images are fitted to 1600x1200, portrait images to 1200x1600.
						// An image is scaled only when its long side is over the limit. It keeps
						// its own short side when that side is within limits, for example 2000x900
						// becomes 1600x900. Smaller images are copied unchanged. A square image
						// takes the landscape way.
						if (newImageWidth >= newImageHeight) {
							if (newImageWidth > bizcardWidth) {
								if (newImageHeight > bizcardHeight) {
									scaled = engine.scaleImage(filePath,
											App.getPlateNumberImagePath(bizcardId),
											bizcardWidth, bizcardHeight);
									if (scaled) {
										currentItem = new SelectionItem();
										currentItem.value = bizcardId;
										currentItem.selected = true;
										images.add(0, currentItem);
									}
								} else {
									scaled = engine.scaleImage(filePath,
											App.getPlateNumberImagePath(bizcardId),
											bizcardWidth, newImageHeight);
									if (scaled) {
										currentItem = new SelectionItem();
										currentItem.value = bizcardId;
										currentItem.selected = true;
										images.add(0, currentItem);
									}
								}
							} else {
								scaled = FileUtil.copyFile(filePath, App
										.getPlateNumberImagePath(bizcardId));
								if (scaled) {
									currentItem = new SelectionItem();
									currentItem.value = bizcardId;
									currentItem.selected = true;
									images.add(0, currentItem);
								}
							}
						} else if (newImageWidth < newImageHeight) {
							if (newImageWidth > bizcardHeight) {
								if (newImageHeight > bizcardWidth) {
									scaled = engine
											.scaleImage(
													filePath,
													App.getPlateNumberImagePath(bizcardId),
													bizcardHeight, bizcardWidth);
									if (scaled) {
										currentItem = new SelectionItem();
										currentItem.value = bizcardId;
										currentItem.selected = true;
										images.add(0, currentItem);
									}
								} else {
									scaled = engine
											.scaleImage(filePath, App
													.getPlateNumberImagePath(bizcardId),
													bizcardHeight,
													newImageHeight);
									if (scaled) {
										currentItem = new SelectionItem();
										currentItem.value = bizcardId;
										currentItem.selected = true;
										images.add(0, currentItem);
									}
								}
							} else {
								scaled = FileUtil.copyFile(filePath, App
										.getPlateNumberImagePath(bizcardId));
								if (scaled) {
									currentItem = new SelectionItem();
									currentItem.value = bizcardId;
									currentItem.selected = true;
									images.add(0, currentItem);
								}
							}
						}

						// Thumbnail and icon are scaled from the stored copy, each only if it does
						// not exist yet.
						String newBizcardPath = App
								.getPlateNumberImagePath(bizcardId);
						String newThumbPath = App.getThumbPath(bizcardId);
						if (!FileUtil.fileExists(newThumbPath)) {
							engine.scaleImage(
									newBizcardPath,
									newThumbPath,
									640,
									480);
						}
						String newIconPath = App.getIconPath(bizcardId);
						if (!FileUtil.fileExists(newIconPath)) {
							if (engine
									.scaleImage(
											newBizcardPath,
											newIconPath,
											80,
											60)) {
							}
						}
						// The result is set to success after this step whether or not the copy or
						// scale above worked, so the grid is rebuilt in either case.
						result = RESULT_SUCCESS;
					}
				} else {
					result = RESULT_SAMEFROMINTERNAL;
				}
				// 1 rebuilds the grid, 3 shows the already-exists toast, 0 does nothing.
				switch (result) {
				case 1:
					System.out.println("intent");
					refreshGrid();
					break;
				case 0:
					break;
				case 2:
					Toast.makeText(AGallery.this,
							R.string.gal_load_error_small,
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(AGallery.this,
							R.string.gal_load_error_exists,
							Toast.LENGTH_SHORT).show();
					break;
				}

			} else {
				Toast.makeText(AGallery.this, R.string.gal_load_error_no_image,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Wires the views and listeners, shows the non-cancelable dialog 3, sets state to 2 and then
	 * starts run on a new thread. State must be set before the thread starts, or run would skip
	 * the preparation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcr_gallery);

		titleLayout = (LinearLayout) findViewById(R.id.bcr_gallery_title_layout);
		delButton = (Button) findViewById(R.id.bcr_gallery__btn_del);
		recognizeButton = (Button) findViewById(R.id.bcr_gallery__btn_recognize);
		loadButton = (Button) findViewById(R.id.bcr_gallery__btn_load);
		gridView = (GridView) findViewById(R.id.bcr_gallery__gridview);
		gridView.setOnScrollListener(this);
		imageButton = (ImageButton) findViewById(R.id.bcr_gallery__imagebtn);
		// The preview view is created here and later placed in the popup built in
		// onWindowFocusChanged.
		previewImage = new BizcardImageView(this);
		previewImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		testButton = (Button) findViewById(R.id.bt_test);
		delButton.setOnClickListener(clickListener);
		recognizeButton.setOnClickListener(clickListener);
		loadButton.setOnClickListener(clickListener);
		gridView.setOnItemClickListener(itemClickListener);
		imageButton.setOnClickListener(clickListener);
		imageButton.setVisibility(View.GONE);
		testButton.setOnClickListener(clickListener);
		showDialog(3);
		state = 2;
		new Thread(this).start();
	}

	/**
	 * Ids 3 and 4 build the same indeterminate progress dialog and differ only in whether it can
	 * be cancelled. If a progress dialog is already showing, both fall through to super. Id 5
	 * builds and shows the delete confirmation itself and then returns super's result.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 3:
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(getResources().getString(
						R.string.gal_dialog_prepare_files_title));
				progressDialog.setMessage(getResources().getString(
						R.string.gal_dialog_prepare_files_content));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				return progressDialog;
			}
			break;

		case 4:
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(getResources().getString(
						R.string.gal_dialog_prepare_files_title));
				progressDialog.setMessage(getResources().getString(
						R.string.gal_dialog_prepare_files_content));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				return progressDialog;
			}
			break;

		case 5:
			String dialogContent = getResources().getString(
					R.string.gal_del_dialog_msg);
			String button1Label = getResources().getString(
					R.string.gal_del_dialog_ok);
			String button2Label = getResources().getString(
					R.string.gal_del_dialog_cancel);
			deleteDialogBuilder = new AlertDialog.Builder(this);
			deleteDialogBuilder.setMessage(dialogContent)
					.setPositiveButton(button1Label,
							new GalleryDeleteConfirmListener(this))
					.setNegativeButton(button2Label,
							new GalleryDismissListener(this)).create().show();
			break;
		}

		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// Releases the preview's bitmap before the activity is torn down.
		previewImage.recycleBitmap();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the preview popup is showing, any key only closes it. popupWindow exists only
		// after the first onWindowFocusChanged.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		System.out.println("222222");
		// The end is reached when the first visible index plus the visible count equals the total;
		// for example, 10 + 5 == 15 means the last of 15 items is on screen.
		if ((firstVisibleItem) + (visibleItemCount) == (totalItemCount)) {
			scrolledToEnd = true;
		} else {
			scrolledToEnd = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("111111");

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// A new popup is made on each focus change, with its height taken from the grid as it is
		// laid out at that moment.
		popupWindow = new PopupWindow(previewImage, LinearLayout.LayoutParams.MATCH_PARENT,
				gridView.getHeight());
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Lists the names the filter accepts, sorts them ascending and walks them backwards, so the
	 * result is in descending name order; a.jpg and b.jpg give [b.jpg, a.jpg]. Zero-length files
	 * are left out, and a missing folder gives an empty list. If an exception occurs, it is logged
	 * and the list built so far is returned.
	 */
	private static ArrayList listImageFiles(String directory) {
		ArrayList fileList = null;
		try {
			File filesDir = new File(directory);
			ImageFileFilter imageFileFilter = new ImageFileFilter();
			fileList = new ArrayList();
			String[] files = filesDir.list(imageFileFilter);
			if (files != null && files.length > 0) {
				if (files.length > 1) {
					Arrays.sort(files);
				}
				for (int i = files.length - 1; i >= 0; i--) {
					File f = new File(directory + "/" + files[i]);
					if (f.length() > 0) {
						fileList.add(files[i]);
					}
				}
			}

		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return fileList;
	}

	@Override
	public void run() {
		switch (state) {
		case 2:
			boolean result = true;
			boolean dirsCreated = false;
			String bizcardImagesDir = App.getPlateNumberDir();
			String thumbDir = App.getThumbsDir();
			String iconDir = App.getIconsDir();
			// The && chain stops at the first folder that cannot be made; the later folders are
			// then not tried, and the whole listing is skipped.
			dirsCreated = FileUtil.makeDir(bizcardImagesDir)
					&& FileUtil.makeDir(thumbDir)
					&& FileUtil.makeDir(iconDir);
			if (dirsCreated) {
				ArrayList imageList = listImageFiles(bizcardImagesDir);
				if (imageList != null) {
					// The static list is cleared and replaced with a fresh list built from the
					// listing.
					if (images != null) {
						if (!images.isEmpty()) {
							images.clear();
						}
						images = null;
					}
					images = new ArrayList();
					for (int i = 0; i < imageList.size(); i++) {
						currentItem = new SelectionItem();
						currentItem.value = (String) imageList.get(i);
						images.add(currentItem);
					}
					System.out.println("traversalImages" + images.size());
				} else {
					result = false;
				}
				if (result && images != null) {
					NativeImageEngine engine = new NativeImageEngine();
					try {
						for (int i = 0; i < images.size(); i++) {
							SelectionItem item = (SelectionItem) images.get(i);
							String bizId = item.value;
							// Items with a null or empty id get no thumbnail or icon.
							if (bizId != null && bizId.length() > 0) {
								String thumbPath = App.getThumbPath(bizId);
								String bizFilePath = App.getPlateNumberImagePath(bizId);
								if (!FileUtil.fileExists(thumbPath)) {
									engine.scaleImage(
											bizFilePath,
											thumbPath,
											640,
											480);
								}
								String iconPath = App.getIconPath(bizId);
								if (!FileUtil.fileExists(iconPath)) {
									engine.scaleImage(
											bizFilePath,
											iconPath,
											80,
											60);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the loop even when it threw, because the exception is caught
					// above.
					engine.finalize();
				}
			}

			doneHandler.sendEmptyMessage(0);
			try {
				// dismissDialog throws if dialog 3 is not showing, and that is ignored.
				// removeDialog then drops the cached dialog so the next showDialog(3) builds a new
				// one.
				dismissDialog(3);
			} catch (Exception e) {
			}
			removeDialog(3);
			break;
		}

	}
}
