/*
 * Loads one card with its fields, then shows its picture, an editable note and a check box for
 * membership in a common group. Clicks on the screen's buttons and on the "more" popup go to one
 * listener, and most actions open numbered dialogs built in onCreateDialog. Export and share run
 * on a worker thread through run(), which reads state, closes progress dialog 8 and posts the
 * resulting file name to BizcardImageHandler. Dialog 8 has to be shown before that thread starts,
 * because run dismisses it. The note is written to the database on every change, and deleting the
 * card ends the screen with result 101.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.camera.FieldAdapter;
import com.fenvatia.android.bcr.relation.ContactCard;
import com.fenvatia.android.bcr.relation.PinyinList;
import com.fenvatia.android.bcr.views.BizcardImageView;

import mellerel.plate.number.R;

import java.io.File;

/**
 * Shows one card's image (extra "bizId") with its note, the "common" check box and the card's
 * actions. Result 101 tells the caller the card was deleted.
 */
public class ABizcardImage extends ActivityBCR implements Runnable {
    /** Work for run(): 1 export vCard, 2 share the CSV by mail, 3 export CSV. */
    int state = 0;
    boolean isMain = true;
    /** Set while the check box is set from code, so that setting changes no group. */
    boolean commonlyChecked = false;
    ContactCard bizcard;
    PopupWindow optionsPopup;
    View moreButton;
    /**
     * Top edge of the visible display frame in pixels, refreshed each time window focus changes.
     */
    int windowTop;
    EditText noteEdit;
    /**
     * Built in a field initialiser, so on the main thread, and run's messages are handled there.
     */
    private Handler handler = new BizcardImageHandler(this);
    private View.OnClickListener clickListener = new BizcardImageClickListener(this);

    /** Note changed: stored at once. */
    static void saveNote(ABizcardImage image) {
        // Writes the whole note text on each call, keyed by the card id.
        BizCardDatabase.getInstance(image).updateCardNote(image.bizcard.contactId,
                image.noteEdit.getText().toString());
    }

    /** The check box was set from code. */
    static void clearCommonlyChecked(ABizcardImage image) {
        image.commonlyChecked = false;
    }

    final void dismissMorePopup() {
        // Dismisses only when showing, so calling this with the popup closed does nothing.
        if (optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    /** Deletes the card and tells the caller with result 101. */
    final void deleteCardAndFinish() {
        // The card is deleted before 101 is set and the screen finishes; ABizcardEdit closes when
        // it gets this code.
        BizCardDatabase.getInstance(this).deleteCard(bizcard.contactId);
        setResult(101);
        finish();
    }

    @Override
    public void run() {
        String fileName = null;
        // what 1 means a file was exported; 2 means a CSV to send by mail. Cases 2 and 3 write the
        // same CSV and differ only in this code.
        int what = 1;
        switch (state) {
        case 1:
            fileName = bizcard.exportVCard();
            break;
        case 2:
            fileName = bizcard.exportCsv();
            what = 2;
            break;
        case 3:
            fileName = bizcard.exportCsv();
            break;
        // Any other state gives no file, so the handler gets what 1 with null.
        default:
            break;
        }
        // state returns to 0 before the dialog closes, so the next action starts clean.
        state = 0;
        // Closes progress dialog 8, which was shown before the thread started.
        dismissDialog(8);
        handler.obtainMessage(what, fileName).sendToTarget();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bcr_bizcardimage);
        isMain = getIntent().getBooleanExtra("isMain", true);
        BizCardDatabase db = BizCardDatabase.getInstance(this);
        // The fields are read again by card id and stored as the card's entries.
        bizcard = db.getCardWithFields(getIntent().getStringExtra("bizId"));
        bizcard.entries = db.getFieldsForCard(bizcard.contactId);

        BizcardImageView imageView = (BizcardImageView) findViewById(R.id.bizcard_image_view);
        // A null or missing image path only shows a toast; the note, the check box and the actions
        // still work.
        if (bizcard.imagePath != null && new File(bizcard.imagePath).exists()) {
            imageView.loadImage(bizcard.imagePath);
        } else {
            Toast.makeText(this, R.string.bizcard_image_not_exists, Toast.LENGTH_SHORT).show();
        }

        noteEdit = (EditText) findViewById(R.id.bizcard_image_note);
        noteEdit.setText(bizcard.note);
        noteEdit.setCursorVisible(false);
        noteEdit.addTextChangedListener(new BizcardImageTextWatcher(this));

        CheckBox commonly = (CheckBox) findViewById(R.id.bizcard_image_commonly);
        // The flag takes the stored membership. When it is true, setChecked below fires the
        // listener while the flag is still set, so the listener treats it as a change from code;
        // on an unchecked box, setChecked(false) fires nothing.
        commonlyChecked = db.isInCommonGroup(bizcard.contactId);
        commonly.setOnCheckedChangeListener(new BizcardImageFavoriteListener(this));
        commonly.setChecked(commonlyChecked);

        moreButton = findViewById(R.id.bizcard_image_more);
        View popupView = getLayoutInflater().inflate(R.layout.bcr_bizcardimage_more, null);
        optionsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One listener instance serves all these screen views and, below, every popup item.
        int[] ids = { R.id.bizcard_image_more, R.id.bizcard_image_rotate, R.id.bizcard_image_delete,
                R.id.bizcard_image_note, R.id.bizcard_image_tel, R.id.bizcard_image_sms,
                R.id.bizcard_image_email, R.id.bizcard_image_web, R.id.bizcard_image_address };
        for (int id : ids) {
            findViewById(id).setOnClickListener(clickListener);
        }
        int[] popupIds = { R.id.bizcard_image_more_edit, R.id.bizcard_image_more_delete,
                R.id.bizcard_image_more_export, R.id.bizcard_image_more_share };
        for (int id : popupIds) {
            popupView.findViewById(id).setOnClickListener(clickListener);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        windowTop = frame.top;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        switch (id) {
        // Confirms deleting the card.
        case 1:
            b.setTitle(R.string.bizcard_image_delete_title);
            b.setMessage(R.string.bizcard_image_delete_msg);
            b.setPositiveButton(R.string.ok, new BizcardImageDeleteListener(this));
            b.setNegativeButton(R.string.cancel, new BizcardImageNoopListener(this));
            break;
        // Lists the share formats to choose from.
        case 2:
            b.setTitle(R.string.bizcard_image_share_title);
            b.setItems(R.array.bizcard_image_share_type, new BizcardImageShareListener(this));
            break;
        // Calls, SMS, mail, web and map list the card's fields of types 2 to 6.
        case 3:
        case 4:
        case 5:
        case 6:
        // Ids 3 to 7 pick list id-3 and field type id-2; for example, id 5 gives mailFields with
        // type 3 and the title at index 2.
        case 7: {
            PinyinList[] lists = { bizcard.callFields, bizcard.smsFields, bizcard.mailFields,
                    bizcard.webFields, bizcard.mapFields };
            FieldAdapter adapter = new FieldAdapter(this, lists[id - 3], id - 2);
            adapter.setListener(new BizcardImageActionDismissListener(this));
            ListView list = new ListView(this);
            list.setAdapter(adapter);
            b.setTitle(getResources().getStringArray(R.array.bizcard_image_action_titles)[id - 3]);
            b.setView(list);
            break;
        }
        case 8: {
            // Not cancelable, so the user waits until run dismisses it.
            ProgressDialog p = new ProgressDialog(this);
            p.setMessage(getString(R.string.bizcard_image_working));
            p.setCancelable(false);
            return p;
        }
        // Lists the export formats to choose from.
        case 10:
            b.setTitle(R.string.bizcard_image_export_title);
            b.setItems(R.array.bizcard_image_export_type, new BizcardImageExportListener(this));
            break;
        default:
            return super.onCreateDialog(id);
        }
        return b.create();
    }

    @Override
    protected void onDestroy() {
        // The popup is closed before the activity goes, so its window does not outlive it.
        dismissMorePopup();
        super.onDestroy();
    }
}
