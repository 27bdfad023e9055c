/*
 * Serves a single SQLite database as a content provider, choosing the table from the last path
 * segment of each Uri, so one Uri shape covers every table. Queries, inserts, updates and deletes
 * all go straight to the table of that name. Each change notifies observers of the same Uri, and
 * each query cursor watches that Uri, so open cursors learn of later writes. The database file and
 * its tables are made the first time the helper opens it.
 */
package com.lorsatix.mthink.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's store: one SQLite database; the table is the last path segment of the Uri.
 */
public class TTTalkProvider extends ContentProvider {
	/**
	 * Each entry is the part of a CREATE TABLE statement after the keywords: the table name, then
	 * its column list. The name here must match the Uri's last segment for the table to be found.
	 */
	private static final String[] TABLES = {
		"notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, push_id TEXT, owner_id TEXT, id_key TEXT, title TEXT,"
				+ " message TEXT, category INTEGER, reg_date INTEGER, read INTEGER, pushed INTEGER)",
		"profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, profile_id TEXT, name TEXT, attr TEXT,"
				+ " photo TEXT, group_ids TEXT)",
		"content (_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)",
		"feed_draft (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, draft_id TEXT, content TEXT, reg_date INTEGER)",
		"feed_removed (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, feed_id TEXT)",
		"chat_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, message_id INTEGER, message TEXT,"
				+ " reg_date INTEGER)" };
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Only the helper is made here; the database file is opened and, if new, created on the
		// first getReadableDatabase or getWritableDatabase call.
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * For a Uri ending in "/profile" this gives "profile", which picks the profile table.
	 */
	private static String table(final Uri uri) {
		return uri.getLastPathSegment();
	}

	private void notifyChange(final Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {
		final Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
		// Watching the same Uri that insert, update and delete notify lets this cursor learn of
		// their changes.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be written.
		final long id = helper.getWritableDatabase().insert(table(uri), null, values);
		notifyChange(uri);
		// The returned Uri is the request Uri plus the id: inserting into ".../notification" as
		// row 5 gives ".../notification/5".
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		final int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		final int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public String getType(final Uri uri) {
		// Every Uri is typed as a directory of rows, for example
		// "vnd.android.cursor.dir/vnd.<authority>.content" for the content table.
		return "vnd.android.cursor.dir/vnd." + TTTalkContent.AUTHORITY + "." + table(uri);
	}

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(final Context context) {
			// Version 1 of "tttalk.db"; onUpgrade runs only when this number is raised above the
			// stored one.
			super(context, "tttalk.db", null, 1);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Runs once, when the database file is first created, making every table in TABLES in
			// array order.
			for (final String table : TABLES) {
				db.execSQL("CREATE TABLE " + table);
			}
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		}
	}
}
