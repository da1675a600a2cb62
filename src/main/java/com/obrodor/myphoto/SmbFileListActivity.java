/*
 * Connects to an SMB host with credentials passed in the launching Intent, then lets the user
 * browse folders and pick one. onCreate shows a spinner and starts ConnectF, which connects on a
 * worker thread and posts connectFinish or connectFail back through mConnectHandler. Each folder
 * change goes through itemClick, which rewrites curPath and runs AdapterAsyncTask. Its background
 * step fills itemFiles and listAllItems from cSmb, and onPostExecute copies them into
 * listDispItems for the adapter. Pressing fButton stores curPath and the credentials in the
 * default preferences, optionally saves the connection to DBlistSMB, and closes the activity.
 */
package com.obrodor.myphoto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.obrodor.myphoto.pro.DBlistSMB;
import com.obrodor.myphoto.pro.MyArrayAdapter;

public class SmbFileListActivity extends AppCompatActivity {
	private final String TAG = "SmbFileListActivity";
	/**
	 * Pseudo-entry for going up one folder; getDirInfo adds it only below the root, so itemClick
	 * never sees it while curPath equals rootPath.
	 */
	private final String upperFolderString = "..";
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * ConnectF run on the main thread, where dialogs and views may be touched.
	 */
	private final Handler mConnectHandler = new Handler();
	ListView listView;
	int totalSelected = 0;
	/**
	 * Filled on the background thread by AdapterAsyncTask; listDispItems is the copy the adapter
	 * reads, and it is replaced only in onPostExecute.
	 */
	ArrayList<MyListItem> listAllItems = new ArrayList<MyListItem>();
	ArrayList<MyListItem> listDispItems = new ArrayList<MyListItem>();
	MyListAdapterMy listadapter;
	ProgressDialog dialog;

	private String rootPath = "";
	/**
	 * Folder currently listed, relative to the host; it starts equal to rootPath, which ConnectF
	 * sets to the empty string.
	 */
	private String curPath = "";
	/**
	 * Raw names for the current folder, rebuilt by getDirInfo on each load.
	 */
	private ArrayList<String> itemFiles = new ArrayList<String>();
	private String name = "";
	private String host = "";
	private String id = "";
	private String pass = "";
	private String newsave = "";
	public ConnectSmb cSmb;

	/**
	 * Clears itemFiles, prepends ".." unless the path is the root, then appends every name cSmb
	 * returns for the path in the order returned; sorting happens later in doInBackground.
	 */
	private void getDirInfo(String pathWithoutHost) {
		String[] fileArray;
		itemFiles.clear();

		if (rootPath.equals(pathWithoutHost) == false) {
			itemFiles.add(upperFolderString); // '..' folder
		}

		fileArray = cSmb.smbGetFolderList(pathWithoutHost);
		for (int i=0; i < fileArray.length; i++) {
			itemFiles.add(fileArray[i]);
		}
	}

	/**
	 * Computes the next curPath from the tapped name and reloads the list. At the root the name is
	 * appended after a "/"; elsewhere it is appended directly to curPath. For "..", the path is
	 * rebuilt from its parts minus the last: "/a/b/" splits into ["", "a", "b"] because
	 * String.split drops trailing empty strings, giving "/a/"; "/a/" splits into ["", "a"], length
	 * 2, which leads back to the root.
	 */
	private void itemClick(String selected)
	{
		if (curPath.equals(rootPath)) {
			curPath = rootPath + "/" + selected;
		} else if (selected.equals(upperFolderString)) {
			String[] folderArray = curPath.split("/");

			if (folderArray.length == 2) {
				curPath = rootPath;
			} else {
				String newFolder = "/" + folderArray[1];
				// Index 0 is the empty part before the leading slash and index 1 is already in
				// newFolder, so the loop adds parts from 2 up to but excluding the last.
				for (int i = 2; i < folderArray.length - 1; i++) {
					newFolder = newFolder + "/" + folderArray[i];
				}//for i
				curPath = rootPath + newFolder + "/";
			}//folderArray.length
		} else {
			curPath = curPath + selected;
		}//equals rootPath
		setupAdapter();
	}

	/**
	 * Loads curPath off the main thread behind a spinner, which is shown in onPreExecute and
	 * dismissed in onPostExecute, both on the main thread.
	 */
	public class AdapterAsyncTask extends AsyncTask<String, Void, String> {
		Context mContext;
		private ProgressDialog mDlg;

		public AdapterAsyncTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mDlg = new ProgressDialog(mContext);
			mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDlg.setMessage(getString(R.string.connect_connect_loading));
			mDlg.show();
		}

		@Override
		protected String doInBackground(String... params) {
			MyListItem listItem;
			// Cleared first so a reload does not keep entries from the previous folder.
			listAllItems.clear();

			getDirInfo(curPath);

			for (int i = 0; i < itemFiles.size(); i++) {
				listItem = new MyListItem();

				listItem.checked = false;
				listItem.name = itemFiles.get(i);

				listAllItems.add(listItem);
			}

			if (listAllItems != null) {
				// Collator orders names by the default locale's rules, and ".." is sorted together
				// with the folder names with no special place.
				Collections.sort(listAllItems, nameComparator);
			}

			return null;
		}

		private final Comparator<MyListItem> nameComparator = new Comparator<MyListItem>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public final int compare(MyListItem o1, MyListItem o2) {
				return collator.compare(o1.name, o2.name);
			}
		};

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDlg.dismiss();

			// The shown list changes here, on the main thread, not while the list view reads it.
			listDispItems.clear();
			listDispItems.addAll(listAllItems);
			// A new adapter on each load resets totalSelected and binds it to listDispItems.
			listadapter = new MyListAdapterMy(mContext);
			listView.setAdapter(listadapter);
		}
	}

	/**
	 * Each call starts a fresh AdapterAsyncTask that reloads whatever curPath holds at that
	 * moment.
	 */
	private void setupAdapter() {
		new AdapterAsyncTask(this).execute();
	}

	public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {
		public MyListAdapterMy(Context context) {
			super(context, R.layout.list_item_directory);
			totalSelected = 0;
			setSource(listDispItems);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			TextView tv = v.findViewById(R.id.name_saved);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MyListItem listItemSelected = listDispItems.get(position);
					itemClick(listItemSelected.name);
				}
			});

			return v;
		}

		@Override
		public void bindView(View view, MyListItem listItem)
		{
			TextView tv;
			tv = view.findViewById(R.id.name_saved);
			tv.setText(listItem.name);
		}
	}

	/**
	 * Browsing reads only name; checked is set to false on each load.
	 */
	public class MyListItem
	{
		boolean checked;
		String name;
		String path;
		int selectedNumber;
	}

	private void setupList() {
		listView = findViewById(R.id.list1);
	}

	/**
	 * Runs smbConnect on a worker thread because it is network I/O, then posts the result to the
	 * main thread through mConnectHandler with a 10 ms delay. Both branches first remove any
	 * pending connectFinish.
	 */
	class ConnectF extends Thread {
		public void run() {
			if (cSmb.smbConnect(host, id, pass) == true) {
				rootPath = "";
				curPath = rootPath;
				mConnectHandler.removeCallbacks(connectFinish);
				mConnectHandler.postDelayed(connectFinish, 10);
			} else {
				Log.d(TAG, "ConnectF Connection failed");
				mConnectHandler.removeCallbacks(connectFinish);
				mConnectHandler.postDelayed(connectFail, 10);
			}
		}
	}

	/**
	 * After a successful connect, closes the spinner, looks up the list view and loads the root.
	 * It then finishes the connection list screen through the static SmbMainActivity.activity.
	 */
	private final Runnable connectFinish = new Runnable() {
		@Override
		public void run() {
			dialog.dismiss();
			setupList();
			setupAdapter();
			SmbMainActivity.activity.finish();
		}
	};

	/**
	 * Shows the failed host and credentials in a dialog; its OK button closes this activity.
	 */
	private final Runnable connectFail = new Runnable() {
		@Override
		public void run() {
			dialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(SmbFileListActivity.this);
			builder.setTitle(getString(R.string.connect_connect_fail_dialog_title));
			builder.setMessage(getString(R.string.connect_connect_fail_dialog)
					+ getString(R.string.connect_address) + " " + host + "\n"
					+ getString(R.string.connect_id) + " " + id + "\n"
					+ getString(R.string.connect_pass) + " " + pass);
			builder.setPositiveButton(getString(R.string.connect_connect_fail_dialog_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		}
	};
	/**
	 * On finger lift, clicks the view and saves the chosen folder and credentials under fixed keys
	 * in the default preferences. It inserts the connection into DBlistSMB when the SAVE extra was
	 * "save", then finishes; commit writes synchronously before finish runs.
	 */
	private final View.OnTouchListener mTouchListener_selected=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v,MotionEvent event){
			final int action=event.getAction();
			switch(action&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:{
					break;
				}
				case MotionEvent.ACTION_UP:{
					v.performClick();

					SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(SmbFileListActivity.this).edit();
					editor.putString("stream","SMB/CIF");
					editor.putString("smbpath",curPath);
					editor.putString("smbhost",host);
					editor.putString("smbid",id);
					editor.putString("smbpassword",pass);
					editor.commit();

					if(newsave.equals("save") == true){
						DBlistSMB db=DBlistSMB.getInstance(SmbFileListActivity.this);
						ContentValues cv=new ContentValues();
						cv.put("name",name);
						cv.put("host",host);
						cv.put("id",id);
						cv.put("pass",pass);
						db.insert(cv);
					}
					finish();

					break;
				}
				case MotionEvent.ACTION_CANCEL:{
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:{
					break;
				}
				case MotionEvent.ACTION_MOVE:{
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_directory);

		findViewById(R.id.fButton).setOnTouchListener(mTouchListener_selected);

		Intent intent=getIntent();
		name=intent.getStringExtra("NAME");
		host=intent.getStringExtra("HOST");
		id=intent.getStringExtra("ID");
		pass=intent.getStringExtra("PASS");
		// SmbMakeNewActivity sends "save" and SmbMainActivity sends "no"; the touch listener
		// compares against "save".
		newsave=intent.getStringExtra("SAVE");


		dialog=new ProgressDialog(SmbFileListActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getString(R.string.connect_connect_loading));
		// Dismissed by connectFinish or connectFail once ConnectF posts its result.
		dialog.show();
		cSmb = new ConnectSmb();

		new ConnectF().start();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// The connection is closed whenever the activity stops, not only when it finishes.
		if (cSmb != null) {
			cSmb.smbDisconnect();
		}
	}

}
