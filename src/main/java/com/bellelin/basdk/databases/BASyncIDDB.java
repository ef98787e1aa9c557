/*
 * Keeps the last sync id for each combination of SSID, user and type (org or user) in its own
 * small SQLite file, apart from the main database. A single instance comes from getInstance, and
 * init must run before reads or writes; until then db is null, so getSyncIDByType returns "" and
 * updateSyncIDByType does nothing. Each update overwrites the row for its triple through the
 * table's composite primary key.
 */
package com.bellelin.basdk.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BASyncIDDB {
	public static final String DB_NAME = "im5_sync_id.db";

	public static final int DB_VERSION = 1;

	public static final String DB_TABLE_NAME = "syncID";

	public static final String DB_COL_SSID = "SSID";

	public static final String DB_COL_SYNC_ID = "syncID";

	public static final String DB_COL_USER_ID = "userID";

	public static final String DB_COL_TYPE = "type";
	
	public static final int COL_TYPE_ORG = 1;

	public static final int COL_TYPE_USER = 2;

	public final String[] columns = new String[] { DB_COL_SSID, DB_COL_SYNC_ID,
			DB_COL_USER_ID, DB_COL_TYPE };

	private SyncIDDB syncIDDB;

	private Context context;

	private SQLiteDatabase db;

	private static BASyncIDDB instance;

	private BASyncIDDB() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BASyncIDDB getInstance() {
		if (instance == null) {
			instance = new BASyncIDDB();
		}
		return instance;
	}

	/**
	 * Stores the application context so that an Activity passed in is not kept alive. Opens one
	 * writable connection and keeps it; calling init again builds a new helper and replaces db.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		syncIDDB = new SyncIDDB(this.context);
		db = syncIDDB.getWritableDatabase();
	}

	/**
	 * Returns "" in three cases: init has not run, the cursor is null, or no row matches. When a
	 * row is found, it returns the stored sync id.
	 */
	public String getSyncIDByType(String ssid, String userID, int type) {
		if (db == null) {
			return "";
		}
		String where = DB_COL_SSID + "=? and " + DB_COL_USER_ID + "=? and "
				+ DB_COL_TYPE + "=?";
		// type travels as text, e.g. 2 becomes "2"; because the column has INTEGER affinity,
		// SQLite converts the bound "2" to a number before comparing, so it still matches.
		String[] args = new String[] { ssid, userID, type + "" };
		Cursor c = db.query(DB_TABLE_NAME, columns, where, args, null, null,
				null);
		if (c == null) {
			return "";
		}
		// Only the first row is read; the primary key on (SSID, type, userID) allows at most one
		// match.
		if (c.moveToFirst()) {
			int index = c.getColumnIndex(DB_COL_SYNC_ID);
			String syncID = c.getString(index);
			c.close();
			return syncID;
		}
		c.close();
		return "";
	}

	public void updateSyncIDByType(String ssid, String userID, int type,
			String syncID) {
		if (db == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put(DB_COL_SYNC_ID, syncID);
		values.put(DB_COL_SSID, ssid);
		values.put(DB_COL_USER_ID, userID);
		values.put(DB_COL_TYPE, type);
		// replace runs INSERT OR REPLACE, so an existing row with the same SSID, type and userID
		// is deleted and the new values are inserted.
		db.replace(DB_TABLE_NAME, null, values);
	}

	private class SyncIDDB extends SQLiteOpenHelper {

		public SyncIDDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(DB_TABLE_NAME)
					.append("(").append(DB_COL_SSID).append(" TEXT,")
					.append(DB_COL_USER_ID).append(" TEXT,")
					.append(DB_COL_TYPE).append(" INTEGER,")
					.append(DB_COL_SYNC_ID).append(" TEXT,")
					.append("primary key(").append(DB_COL_SSID).append(",")
					.append(DB_COL_TYPE).append(",").append(DB_COL_USER_ID)
					.append(")").append(")");
			db.execSQL(builder.toString());
		}

		/**
		 * The schema has only version 1, so there is nothing to migrate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}
