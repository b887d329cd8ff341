package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which the host does
 * not have. It keeps the raw contacts and data rows the app writes in its own SQLite file:
 * content://com.android.contacts/raw_contacts and content://com.android.contacts/data.
 */
public class ContactsProvider2 extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = getContext().openOrCreateDatabase("contacts2.db", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " account_type TEXT, account_name TEXT, aggregation_mode INTEGER)");
		StringBuilder columns = new StringBuilder();
		for (int i = 1; i <= 15; i++) {
			columns.append(", data").append(i);
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " raw_contact_id INTEGER, mimetype TEXT" + columns + ")");
		return true;
	}

	/** The first path segment names the table: raw_contacts or data. */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, unlike the platform contacts provider, which returns a MIME type for
		// each of its URIs.
		return null;
	}
}
