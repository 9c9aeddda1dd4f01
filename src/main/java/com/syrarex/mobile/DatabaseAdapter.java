package com.syrarex.mobile;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

/**
 * Reads the database that DownloadFileAsync saves as <external storage>/syrarex/mydb.db. It is
 * opened on the first query, so an error in opening it reaches the caller of selectQuery.
 */
public class DatabaseAdapter {
	private String DB_PATH = Environment.getExternalStorageDirectory().toString() + "/syrarex/mydb.db";
	private SQLiteDatabase db;

	/**
	 * The context is not used; the database is opened lazily on the first query, not here.
	 */
	public DatabaseAdapter(Context context) {
	}

	public Cursor selectQuery(String query) {
		// Opened once, read-only, then reused for every later query. If opening fails, db stays
		// null and the next query tries again.
		if (db == null) {
			db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
		}
		return db.rawQuery(query, null);
	}
}
