package com.fenvatia.android.bcr;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatia.android.bcr.base.ActivityBCR;
import com.fenvatia.android.bcr.base.App;

import mellerel.plate.number.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks the folders from the external storage root and returns the picked file, one whose name
 * ends with a suffix of the "suffix" extra, under "file_path".
 */
public class AFileBrowser extends ActivityBCR {
	ArrayList<FileBrowserEntry> entries = new ArrayList<FileBrowserEntry>();
	/**
	 * Browsing starts at the external storage root.
	 */
	String currentPath = App.externalStoragePath;
	TextView pathView;
	String selectedName;
	String[] suffixes;
	private FileBrowserAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcr_file_browser);
		suffixes = getIntent().getStringArrayExtra("suffix");
		pathView = (TextView) findViewById(R.id.file_browser_path);
		ListView listView = (ListView) findViewById(R.id.file_browser_list);
		adapter = new FileBrowserAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FileBrowserItemClickListener(this));
		listView.setOnKeyListener(new FileBrowserKeyListener(this));
		findViewById(R.id.file_browser_parent).setOnClickListener(new FileBrowserParentClickListener(this));
		findViewById(R.id.file_browser_cancel).setOnClickListener(new FileBrowserCancelListener(this));
		refresh();
	}

	/**
	 * Lists the folders and matching files of currentPath and shows the path.
	 */
	void refresh() {
		entries.clear();
		File dir = new File(currentPath);
		// list() gives null when the path is not a readable folder, and then the list shows empty.
		// Names come in no set order.
		String[] names = dir.list(new FileBrowserFilter(this));
		if (names != null) {
			for (String name : names) {
				FileBrowserEntry entry = new FileBrowserEntry();
				entry.name = name;
				entry.path = new File(dir, name).getPath();
				// Marks folders apart from files for the adapter and the click listener.
				entry.directory = new File(entry.path).isDirectory();
				entries.add(entry);
			}
		}
		pathView.setText(currentPath);
		// The adapter reads entries, so it must be told after each change.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Redraws the rows when the D-pad moves the list selection.
	 */
	void onListSelectionChanged(View view) {
		// The view is not used; every row redraws.
		adapter.notifyDataSetChanged();
	}
}
