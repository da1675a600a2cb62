/*
 * Keeps a lazily created single instance that owns a private SQLite database holding one table of
 * FTP entries (name, host, port, id, pass, all TEXT). Each method passes straight through to
 * SQLiteDatabase on that table.
 */
package com.obrodor.myphoto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBlistFTP {
	static final String DB_FTP = "Ftp.db";
	static final String TABLE_FTP = "ftp";
	static final int DB_VERSION = 1;
	Context myContext = null;
	private SQLiteDatabase mydatabase=null;

	private DBlistFTP(Context context){
		myContext = context;
		mydatabase=myContext.openOrCreateDatabase(DB_FTP, Context.MODE_PRIVATE, null);
		// CREATE TABLE IF NOT EXISTS makes reopening an existing database harmless.
		mydatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FTP + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +"name TEXT,host TEXT,port TEXT,id TEXT,pass TEXT" + ");");
	}

	private static DBlistFTP myDBManager=null;

	public static DBlistFTP getInstance(Context mContext)
	{
		// Holds the application context; the first caller's context creates the instance and later
		// contexts are ignored.
		if(myDBManager==null) myDBManager=new DBlistFTP(mContext.getApplicationContext());
		return myDBManager;
	}

	//삭제
	public int delete(int sql_id)
	{
		// Returns the number of rows removed, which is 0 when no row has that _id.
		return	mydatabase.delete(TABLE_FTP, "_id="+sql_id,null);
	}

	//추가
	public long insert(ContentValues values)
	{
		// Returns the new row id, or -1 when the insert fails.
		return	mydatabase.insert(TABLE_FTP, null, values);
	}

	//조회
	public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy,
						String having,
						String orderBy)
	{
		return mydatabase.query(TABLE_FTP,projection,selection,selectionArgs,groupBy,having,orderBy);
	}

	//수정
	public int update(ContentValues values, String selection, String[] selectionArgs)
	{
		return	mydatabase.update(TABLE_FTP,values,  selection,  selectionArgs);
	}
	
}
