/*
 * Keeps saved FTP server entries in one SQLite table through one shared instance. The first
 * getInstance opens or creates the database file and makes sure the table exists. The other
 * methods pass straight through to SQLiteDatabase on that table.
 */
package com.obrodor.myphoto.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBlistFTP {
	final static int DB_VERSION = 1;
	final static String DB_FTP = "Ftp.db";
	final static String TABLE_FTP = "ftp";

	Context myContext;
	private SQLiteDatabase mydatabase=null;
	private static DBlistFTP myDBManager = null;

	private DBlistFTP(Context context) {
		myContext = context;
		mydatabase=myContext.openOrCreateDatabase(DB_FTP, Context.MODE_PRIVATE, null);
		mydatabase.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_FTP
				+"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name TEXT," +
				"host TEXT," +
				"port TEXT," +
				"id TEXT," +
				"pass TEXT," +
				"encode TEXT);");
	}

	/**
	 * The application Context of the first call is kept, not the Activity that passes it; later
	 * calls ignore their argument.
	 */
	public static DBlistFTP getInstance(Context inContext) {
		if (myDBManager == null) {
			myDBManager = new DBlistFTP(inContext.getApplicationContext());
		}
		return myDBManager;
	}

	public void resetDatabase(Context context) {
		context.deleteDatabase(DB_FTP);
	}

	public boolean columnExists(final String columnName) {
		Cursor c = null;
		try {
			c = mydatabase.rawQuery("PRAGMA table_info(" + TABLE_FTP + ")", null);
			if (c != null) {
				while (c.moveToNext()) {
					if (columnName.equals(c.getString(c.getColumnIndex("name")))) {
						return true;
					}
				}
			}
			return false;
		} finally {
			if (c != null) c.close();
		}
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insert(ContentValues values){
		return mydatabase.insert(TABLE_FTP, null, values);
	}

	public Cursor query(String [] projection, String selection, String[] selectionArgs,String groupBy, String having, String sortOrder){
		return mydatabase.query(TABLE_FTP,projection ,selection ,selectionArgs ,groupBy ,having , sortOrder);
	}
	
	public int update(ContentValues values, String whereClause, String [] whereArgs){
		return mydatabase.update(TABLE_FTP, values, whereClause,whereArgs);
	}
	
	/**
	 * Removes the row whose _id equals order and returns how many rows went. That is 0 or 1, since
	 * _id is the primary key.
	 */
	public int delete(int order){
		return mydatabase.delete(TABLE_FTP,"_id" + "=" + order,null);
	}
}
