/*
 * Keeps one process-wide SQLite helper for a "download" database whose single table stores
 * download records per url. It wraps insert, update, delete, query and transaction calls on
 * writable and readable handles that the constructor opens once. init must run before getInstance
 * returns anything but null. Write and transaction calls are serialized on one static lock, but
 * queries are not. Every wrapper catches exceptions, so a failure shows only as -1 or a null
 * cursor.
 */
package com.renrilia.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownFileHelper extends SQLiteOpenHelper {
	/**
	 * Any change to this number makes onUpgrade drop and recreate the table, which discards every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 16;
	private static final String DATABASE_NAME = "download";
	public static final String DOWN_TABEL_NAME = "downinfo";
	private static final Object WRITE_LOCK_OBJ = new Object();
	private static final String DROP_TABLE_DOWN = "DROP TABLE  IF EXISTS "
			+ DOWN_TABEL_NAME + " ;";
	private static final String CATEGORY_TABLE_DOWN = "CREATE TABLE "
			+ DOWN_TABEL_NAME
			+ " (id INTEGER primary key AUTOINCREMENT "
			+ ",url varchar(100) NOT NULL "
			+ ",inde INTEGER "
			+ ",threadnum INTEGER "
			+ ",start INTEGER "
			+ ",end INTEGER "
			+ ",alllength INTEGER "
			+ ",downlength INTEGER"
			+ ");";
	private static DownFileHelper instance = null;
	private SQLiteDatabase writeDb = null;
	private SQLiteDatabase readDb = null;

	/**
	 * Creates the instance only on the first call; later calls keep the first instance, even when
	 * they pass another Context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new DownFileHelper(context);
		}
	}

	public static DownFileHelper getInstance() {
		return instance;
	}

	/** The name under which the application starts this helper. */
	public static void initialize(Context context) {
		init(context);
	}

	/**
	 * If opening either handle fails, that field stays null, and later calls on it end in the
	 * wrappers' catch blocks.
	 */
	private DownFileHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		try {
			writeDb = getWritableDatabase();
		} catch (Exception e) {

		}
		try {
			readDb = getReadableDatabase();
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping the table first lets onUpgrade reuse this method to rebuild the table from
		// scratch.
		try {
			db.execSQL(DROP_TABLE_DOWN);
			db.execSQL(CATEGORY_TABLE_DOWN);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	@Override
	public void close() {
		try {
			if (writeDb != null) {
				writeDb.close();
			}
		} catch (Exception e) {

		}

		try {
			if (readDb != null) {
				readDb.close();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or writeDb is null.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		long value = -1;
		synchronized (WRITE_LOCK_OBJ) {
			try {
				value = writeDb.insert(table, nullColumnHack, values);

			} catch (Exception e) {

			}
		}
		return value;
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		int value = -1;
		synchronized (WRITE_LOCK_OBJ) {
			try {
				value = writeDb.update(table, values, whereClause, whereArgs);
			} catch (Exception e) {

			}
		}
		return value;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		int value = -1;
		synchronized (WRITE_LOCK_OBJ) {
			try {
				value = writeDb.delete(table, whereClause, whereArgs);
			} catch (Exception e) {

			}
		}
		return value;
	}

	/**
	 * Runs outside the write lock on the separate read handle. It returns null on failure, and the
	 * caller must close the cursor.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		try {
			cursor = readDb.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy);
		} catch (Exception e) {

		}
		return cursor;
	}

	/**
	 * Each transaction step holds the lock only for its own call, so the lock does not span from
	 * begin to end. Callers must pair beginTransaction with endTransaction themselves.
	 */
	public void beginTransaction() {
		try {
			synchronized (WRITE_LOCK_OBJ) {
				writeDb.beginTransaction();
			}
		} catch (Exception e) {

		}
	}

	public void setTransactionSuccessful() {
		try {
			synchronized (WRITE_LOCK_OBJ) {
				writeDb.setTransactionSuccessful();
			}
		} catch (Exception e) {

		}
	}

	public void endTransaction() {
		try {
			synchronized (WRITE_LOCK_OBJ) {
				writeDb.endTransaction();
			}
		} catch (Exception e) {

		}
	}
}
