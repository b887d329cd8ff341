/*
 * Lets the user add custom groups, listed from BizCardDatabase, for the image ids passed in the
 * "bizIds" extra. Dialog 1 asks for a name in one reused EditText limited by
 * ByteLengthInputFilter, and onPrepareDialog clears that field and forces the soft keyboard before
 * each showing. Once markNameAdded has run, Back finishes with RESULT_OK instead of the default
 * behaviour.
 */
package com.fenvatia.android.bcr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.relation.GroupList;

import mellerel.plate.number.R;

import java.util.ArrayList;

public class AGroup extends ActivityBCR {
	EditText nameInput;
	GroupListAdapter adapter;
	ArrayList<String> bizIds;
	/**
	 * Starts as an empty list and is replaced in onCreate by the groups read from the database.
	 */
	GroupList groups = new GroupList();
	boolean nameAdded = false;

	static void markNameAdded(AGroup group) {
		group.nameAdded = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bcr_group);

		okButton = (Button) findViewById(R.id.group_ok);
		addButton = (Button) findViewById(R.id.group_add);
		cancelButton = (Button) findViewById(R.id.group_cancel);
		groupList = (ListView) findViewById(R.id.group_list);
		nameInput = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameInput.setLayoutParams(lp);
		nameInput.setSingleLine(true);
		nameInput.setFilters(new InputFilter[] { new ByteLengthInputFilter() });

		okButton.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		Intent intent = this.getIntent();
		// This is null when the launching intent carries no "bizIds" extra.
		bizIds = intent.getStringArrayListExtra("bizIds");
		groups = BizCardDatabase.getInstance(this).listCustomGroups();

		adapter = new GroupListAdapter(this, this);
		groupList.setAdapter(adapter);
	}

	/**
	 * The managed-dialog mechanism builds dialog 1 on its first showing and caches it; after that,
	 * onPrepareDialog resets it before each showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.main_group_add_title);
			builder.setView(nameInput);
			builder.setPositiveButton(R.string.ok,
					new GroupCreateListener(this));
			builder.setNegativeButton(R.string.cancel,
					new GroupEmptyClickListener(this));
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// After a name has been added, Back returns RESULT_OK so the caller can tell the
			// groups changed; otherwise Back keeps its default behaviour.
			if (nameAdded) {
				setResult(RESULT_OK);
				finish();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			// Clears the text left from the previous showing, because the same EditText is reused
			// every time.
			nameInput.setText("");
			nameInput.setFocusable(true);
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(nameInput, InputMethodManager.SHOW_FORCED);
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	private Button okButton;
	private Button addButton;
	private Button cancelButton;
	private ListView groupList;
	/**
	 * Created at construction, before onCreate attaches it to the three buttons.
	 */
	private View.OnClickListener clickListener = new GroupActionListener(this);

}
