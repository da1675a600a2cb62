/*
 * Shows the SMB connections saved in DBlistSMB and lets the user open, delete or add one. onCreate
 * looks up the list view and runs AdapterAsyncTask, which reads all rows on a worker thread and
 * hands them to MyListAdapterMy in onPostExecute. Tapping a row opens SmbFileListActivity with its
 * credentials, the delete button removes the row and reloads, and fButton opens
 * SmbMakeNewActivity. The instance is kept in the static activity field so SmbFileListActivity can
 * finish it after a successful connect.
 */
package com.obrodor.myphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import com.obrodor.myphoto.pro.DBlistSMB;
import com.obrodor.myphoto.pro.MyArrayAdapter;

public class SmbMainActivity extends AppCompatActivity {
	private final String TAG = "SmbMainActivity";
	private final String upperFolderString = "..";
	private final Handler mConnectHandler = new Handler();
	ListView listView;
	int totalSelected = 0;
	ArrayList<MyListItem> listAllItems = new ArrayList<MyListItem>();
	ArrayList<MyListItem> listDispItems = new ArrayList<MyListItem>();
	MyListAdapterMy listadapter;
	/**
	 * Set in onCreate; SmbFileListActivity calls finish on it from connectFinish.
	 */
	public static Activity activity;
	public ConnectSmb cSmb;

	private ArrayList<String> itemFiles = new ArrayList<String>();

	private void updateDB(){}

	/**
	 * index is the row's _id. Delete removes that row and rereads the whole table. A plain tap
	 * passes the credentials on with SAVE "no", so SmbFileListActivity stores them in preferences
	 * but does not insert another row; no NAME extra is sent.
	 */
	private void itemClick(int index,String host,String id,String pass,boolean deletePressed)
	{
		if(deletePressed==true){//delete pushed
			//Remove permanently
			DBlistSMB db=DBlistSMB.getInstance(SmbMainActivity.this);
			db.delete(index);
			//may update adapter
			setupAdapter();
		}else {//just click on text
			Intent intent=new Intent(SmbMainActivity.this,SmbFileListActivity.class);
			intent.putExtra("HOST",host);
			intent.putExtra("ID",id);
			intent.putExtra("PASS",pass);
			intent.putExtra("SAVE","no");
			startActivity(intent);
		}
	}

	public class MyListItem
	{
		/**
		 * The _id column of the row, used as the key for DBlistSMB.delete.
		 */
		int index;
		String name;
		String host;
		String id;
		String pass;
	}

	public class AdapterAsyncTask extends AsyncTask<String, Void, String> {
		Context mContext;
		private ProgressDialog mDlg;

		private final Comparator<MyListItem> nameComparator = new Comparator<MyListItem>() {
			private final Collator collator = Collator.getInstance();

			@Override
			public final int compare(MyListItem o1, MyListItem o2) {
				return collator.compare(o1.name, o2.name);
			}
		};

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

		/**
		 * Queries every row with no selection or ordering, and nothing here sorts the result, so
		 * the list keeps the database's order. The order of columns fixes the cursor indices read
		 * below: 0 is _id and 4 is pass.
		 */
		@Override
		protected String doInBackground(String... params) {
			MyListItem listItem;
			listAllItems.clear();

			DBlistSMB db=DBlistSMB.getInstance(SmbMainActivity.this);
			String[] columns={"_id","name","host","id","pass"};

			Cursor cursor=db.query(columns,null,null,null,null,null);
			if(cursor!=null){
				while(cursor.moveToNext()){
					listItem=new MyListItem();
					listItem.index=cursor.getInt(0);
					listItem.name=cursor.getString(1);
					listItem.host=cursor.getString(2);
					listItem.id=cursor.getString(3);
					listItem.pass=cursor.getString(4);
					listAllItems.add(listItem);
				}
				cursor.close();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDlg.dismiss();

			// The shown list changes here, on the main thread, not while the list view reads it.
			listDispItems.clear();
			listDispItems.addAll(listAllItems);
			// Binding a new adapter after each load resets totalSelected and points it at
			// listDispItems.
			listadapter = new MyListAdapterMy(mContext);
			listView.setAdapter(listadapter);
		}
	}

	private void setupAdapter() {
		new AdapterAsyncTask(this).execute();
	}

	public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {
		public MyListAdapterMy(Context context) {
			super(context, R.layout.list_item_connect);
			totalSelected = 0;
			setSource(listDispItems);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			View selected=v.findViewById(R.id.selected);
			selected.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MyListItem listItemSelected = listDispItems.get(position);
					itemClick(listItemSelected.index,listItemSelected.host, listItemSelected.id, listItemSelected.pass, false);
				}
			});//View selected

			Button deleteButton=v.findViewById(R.id.button_del);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyListItem listItemSelected = listDispItems.get(position);
					itemClick(listItemSelected.index,listItemSelected.host, listItemSelected.id, listItemSelected.pass, true);
				}
			});// Button deleteButton

			return v;
		}

		@Override
		public void bindView(View view, MyListItem listItem)
		{
			TextView tv;
			tv = view.findViewById(R.id.name_saved);
			tv.setText(listItem.name);
			tv = view.findViewById(R.id.host_saved);
			tv.setText(listItem.host);
		}
	}

	private void setupList() {
		listView = findViewById(R.id.list1);
	}

	/**
	 * On finger lift, clicks the view and opens SmbMakeNewActivity; returning false leaves the
	 * event unconsumed.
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
					Intent intent=new Intent(SmbMainActivity.this,SmbMakeNewActivity.class);
					startActivity(intent);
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

			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_network);

		findViewById(R.id.fButton).setOnTouchListener(mTouchListener_selected);
		// Set before any connection screen can be opened from this one.
		activity=SmbMainActivity.this;
		setupList();
		setupAdapter();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
