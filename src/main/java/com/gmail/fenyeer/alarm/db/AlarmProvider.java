/*
 * Stores alarms in the SQLite file alarms.db behind a ContentProvider. Each call first maps its
 * uri to a code through match. Codes below 2 choose the alarm table and the rest the lazy table;
 * odd codes mark a row uri, for which where and whereArgs add an _id=? test bound to the uri's
 * last segment. query, update and delete all take that path, while insert only chooses the table
 * and returns the new row's uri. The helper opens the database on first use and creates both
 * tables.
 */
package com.gmail.fenyeer.alarm.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves content://com.example.alarm: the alarm table and the lazy (snooze) table that Alarms
 * reads and writes, each by table uri or by row uri (/alarm/N, /lazy/N).
 */
public class AlarmProvider extends ContentProvider {

	private static final String AUTHORITY = "com.example.alarm";

	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	// Odd codes are row uris.
	static {
		sURIMatcher.addURI(AUTHORITY, "alarm", 0);
		sURIMatcher.addURI(AUTHORITY, "alarm/#", 1);
		sURIMatcher.addURI(AUTHORITY, "lazy", 2);
		sURIMatcher.addURI(AUTHORITY, "lazy/#", 3);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Database version 1; onUpgrade does nothing, so a higher version would keep the
			// existing tables as they are.
			super(context, "alarms.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column defaults fill whatever an insert leaves out; for example, alert becomes
			// 'default' and message the empty string.
			db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY, hour INTEGER DEFAULT 0, "
					+ "minutes INTEGER DEFAULT 0, daysofweek INTEGER DEFAULT 0, "
					+ "alarmtime INTEGER DEFAULT 0, enabled INTEGER DEFAULT 0, "
					+ "vibrate INTEGER DEFAULT 0, loop INTEGER DEFAULT 0, "
					+ "message TEXT DEFAULT '', alert TEXT DEFAULT 'default');");
			db.execSQL("CREATE TABLE lazy (_id INTEGER PRIMARY KEY, alarmid INTEGER, "
					+ "lazytime INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Rejects any uri outside the four patterns with IllegalArgumentException before the database
	 * is touched.
	 */
	private static int match(Uri uri) {
		int match = sURIMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return match;
	}

	private static String table(int match) {
		// For example, code 1 (alarm/5) gives alarm, and code 3 (lazy/5) gives lazy.
		return match < 2 ? "alarm" : "lazy";
	}

	/**
	 * On a row uri, narrows the selection to that row.
	 */
	private static String where(int match, String selection) {
		if (match % 2 == 0) {
			return selection;
		}
		// The caller's selection is bracketed so an OR inside it cannot get round the _id test.
		// For example, alarm/5 with "enabled=1" becomes "_id=? AND (enabled=1)".
		return "_id=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
		if (match % 2 == 0) {
			return selectionArgs;
		}
		// The row id goes first because its ? comes first in where's selection, and the caller's
		// args follow in order. For example, lazy/3 with {"1"} gives {"3", "1"}; with null args it
		// gives just {"3"}.
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = Long.toString(ContentUris.parseId(uri));
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int match = match(uri);
		return mOpenHelper.getReadableDatabase().query(table(match), projection,
				where(match, selection), whereArgs(uri, match, selectionArgs), null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(table(match(uri)), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null uri; otherwise the id
		// is appended, so .../alarm with id 7 gives .../alarm/7.
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = match(uri);
		return mOpenHelper.getWritableDatabase().update(table(match), values,
				where(match, selection), whereArgs(uri, match, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = match(uri);
		return mOpenHelper.getWritableDatabase().delete(table(match),
				where(match, selection), whereArgs(uri, match, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
