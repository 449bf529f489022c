/*
 * A static UriMatcher maps each URI to a table. For a row URI, the provider appends "_id = ?" to
 * the caller's selection and the parsed id to its arguments. query, update and delete all take
 * that one path to the database of CareDatabaseHelper. insert returns the new row's URI, or null
 * when SQLite refuses the row.
 */
package com.peltebex.careos.child.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Serves content://com.peltebex.care.child.authority/account and /locus, each with /&lt;id&gt;.
 * Every write notifies its URI.
 */
public class CareProvider extends ContentProvider {

	private static final String AUTHORITY = "com.peltebex.care.child.authority";

	private static final int ACCOUNT = 1;
	private static final int ACCOUNT_ID = 2;
	private static final int LOCUS = 3;
	private static final int LOCUS_ID = 4;

	/**
	 * "#" matches only a numeric segment, so .../account/abc is NO_MATCH and getTable throws.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, CareSettings.LocateAccount.TABLE_ACCOUNT, ACCOUNT);
		sMatcher.addURI(AUTHORITY, CareSettings.LocateAccount.TABLE_ACCOUNT + "/#", ACCOUNT_ID);
		sMatcher.addURI(AUTHORITY, CareSettings.Locate.TABLE_LOCUS, LOCUS);
		sMatcher.addURI(AUTHORITY, CareSettings.Locate.TABLE_LOCUS + "/#", LOCUS_ID);
	}

	private CareDatabaseHelper mHelper;

	@Override
	public boolean onCreate() {
		// Making the helper does not open the database; the first getReadableDatabase or
		// getWritableDatabase call does, and creates the tables then.
		mHelper = new CareDatabaseHelper(getContext());
		return true;
	}

	private static String getTable(Uri uri) {
		switch (sMatcher.match(uri)) {
		case ACCOUNT:
		case ACCOUNT_ID:
			return CareSettings.LocateAccount.TABLE_ACCOUNT;
		case LOCUS:
		case LOCUS_ID:
			return CareSettings.Locate.TABLE_LOCUS;
		default:
			// Reaches the caller of the ContentResolver as IllegalArgumentException.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** A row URI adds "_id = ?" to the selection, with the id as its argument. */
	private static String getSelection(Uri uri, String selection) {
		int match = sMatcher.match(uri);
		if (match == ACCOUNT_ID || match == LOCUS_ID) {
			// For .../locus/7 with selection "locus_islook = 0" this gives "(locus_islook = 0) AND
			// (_id = ?)"; a null or empty selection gives just "_id = ?".
			return DatabaseUtils.concatenateWhere(selection, "_id = ?");
		}
		return selection;
	}

	private static String[] getSelectionArgs(Uri uri, String[] selectionArgs) {
		int match = sMatcher.match(uri);
		if (match == ACCOUNT_ID || match == LOCUS_ID) {
			// The id goes last, matching the "?" that getSelection added last; for .../locus/7
			// with args ["0"] the result is ["0", "7"].
			return DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { String.valueOf(ContentUris.parseId(uri)) });
		}
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// groupBy and having are always null here.
		return mHelper.getReadableDatabase().query(getTable(uri), projection,
				getSelection(uri, selection), getSelectionArgs(uri, selectionArgs), null, null,
				sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// SQLite returns -1 when the insert fails, and no observer is notified then.
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(getTable(uri),
				getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
		// Notifies even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(getTable(uri), values,
				getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
