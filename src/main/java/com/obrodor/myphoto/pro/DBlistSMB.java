/*
 * Keeps a lazily created single instance that owns a private SQLite database holding one table of
 * SMB entries (name, host, id, pass, all TEXT, with no port). Each method passes straight through
 * to SQLiteDatabase on that table.
 */
package com.obrodor.myphoto.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBlistSMB {
	static final String DB_SMB = "Smb.db";
	static final String TABLE_SMB = "samba";
	static final int DB_VERSION = 1;
	Context myContext = null;
	private SQLiteDatabase mydatabase=null;

	private DBlistSMB(Context context){
		myContext = context;
		mydatabase=myContext.openOrCreateDatabase(DB_SMB, Context.MODE_PRIVATE, null);
		// CREATE TABLE IF NOT EXISTS makes reopening an existing database harmless.
		mydatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SMB + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +"name TEXT,host TEXT,id TEXT,pass TEXT" + ");");
	}

	private static DBlistSMB myDBManager=null;

	public static DBlistSMB getInstance(Context mContext)
	{
		// Holds the application context; the first caller's context creates the instance and later
		// contexts are ignored.
		if(myDBManager==null) myDBManager=new DBlistSMB(mContext.getApplicationContext());
		return myDBManager;
	}

	//삭제
	public int delete(int sql_id)
	{
		// Returns the number of rows removed, which is 0 when no row has that _id.
		return	mydatabase.delete(TABLE_SMB, "_id="+sql_id,null);
	}

	//추가
	public long insert(ContentValues values)
	{
		// Returns the new row id, or -1 when the insert fails.
		return	mydatabase.insert(TABLE_SMB, null, values);
	}

	//조회
	public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy,
						String having,
						String orderBy)
	{
		return mydatabase.query(TABLE_SMB,projection,selection,selectionArgs,groupBy,having,orderBy);
	}

	//수정
	public int update(ContentValues values, String selection, String[] selectionArgs)
	{
		return	mydatabase.update(TABLE_SMB,values,  selection,  selectionArgs);
	}
	
}
