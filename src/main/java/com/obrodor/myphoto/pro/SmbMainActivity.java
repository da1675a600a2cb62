/*
 * Lists the SMB connections saved in DBlistSMB and starts browsing from them. AdapterAsyncTask
 * reads every row into listAllItems in the background, then copies them to listDispItems for
 * MyListAdapterMy. Tapping a row opens SmbFileListActivity with the stored host and credentials
 * and SAVE "no"; its delete button removes the row by _id and reloads. The floating button opens
 * SmbInputDialogFragment, whose confirmed values start SmbFileListActivity with SAVE "save" and
 * close this screen. The static activity field lets SmbFileListActivity close this screen once a
 * saved connection connects.
 */
package com.obrodor.myphoto.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class SmbMainActivity extends AppCompatActivity {

    private final String TAG = "SmbMainActivity";
    /**
     * Set in onCreate and used by the connectFinish runnable in SmbFileListActivity to finish this
     * screen; it holds the most recently created instance.
     */
    public static Activity activity;
    private final String upperFolderString = "..";
    public ConnectSmb cSmb;
    private final Handler mConnectHandler = new Handler();
    MyListAdapterMy listadapter;
    ListView listView;
    int totalSelected = 0;
    ArrayList<MyListItem> listAllItems = new ArrayList<>();
    ArrayList<MyListItem> listDispItems = new ArrayList<>();

    private ArrayList<String> itemFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_network);

        findViewById(R.id.fButton).setOnTouchListener(mTouchListener_selected);

        activity = this;

        // The saved list is loaded each time the activity is created; after a delete, itemClick
        // loads it again.
        setupList();
        setupAdapter();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupList() {
        listView = findViewById(R.id.list1);
    }

    private void setupAdapter() {
        new AdapterAsyncTask(this).execute();
    }

    /**
     * index is the row's _id. In delete mode the row is removed and the whole list is queried
     * again. Otherwise the stored host, id and pass are passed on without NAME, and SAVE "no"
     * keeps SmbFileListActivity from inserting the entry a second time.
     */
    private void itemClick(int index, String host, String id, String pass, boolean deletemode) {
        if (deletemode) {
            DBlistSMB.getInstance(this).delete(index);
            setupAdapter();
        } else {
            Intent intent = new Intent(this, SmbFileListActivity.class);
            intent.putExtra("HOST", host);
            intent.putExtra("ID", id);
            intent.putExtra("PASS", pass);
            intent.putExtra("SAVE", "no");
            startActivity(intent);
        }
    }

    // Adapter 준비작업을 백그라운드에서 처리하고 UI 스레드에서 Adapter를 등록한다.
    // ↑UI 스레드가 처리하지 않도록 함으로써 앱이 느려지는 현상을 예방합니다.
    public class AdapterAsyncTask extends AsyncTask<String, Void, String> {
        private ProgressDialog mDlg;
        Context mContext;

        public AdapterAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 데이터를 가져오기 전에 로딩 다이얼로그를 출력.
            mDlg = new ProgressDialog(mContext);
            mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDlg.setMessage(SmbMainActivity.this.getString(R.string.connect_connect_loading));
            mDlg.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            listAllItems.clear();

            // The column order here fixes the indices read below: 0 is _id, 1 name, 2 host, 3 id,
            // 4 pass. No sort order is given, so rows appear in the order the query returns them.
            Cursor cursor = DBlistSMB.getInstance(SmbMainActivity.this).query(new String[]{"_id", "name", "host", "id", "pass"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MyListItem item = new MyListItem();
                    item.index = cursor.getInt(0);
                    item.name = cursor.getString(1);
                    item.host = cursor.getString(2);
                    item.id = cursor.getString(3);
                    item.pass = cursor.getString(4);
                    listAllItems.add(item);
                }
                // A null cursor leaves listAllItems empty, so the list shows no rows.
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            mDlg.dismiss();
            // The shown list changes here, on the main thread, not while the list view reads it.
            listDispItems.clear();
            listDispItems.addAll(listAllItems);
            // Each load creates a new adapter whose constructor resets totalSelected and binds it
            // to listDispItems.
            listadapter = new MyListAdapterMy(mContext);
            listView.setAdapter(listadapter);

        }

        private final Comparator<MyListItem> nameComparator = new Comparator<MyListItem>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public final int compare(MyListItem item1, MyListItem item2) {
                return collator.compare(item1.name, item2.name);
            }
        };
    }


    /**
     * Shows each saved connection's name and host in a list_item_connect row.
     */
    public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {
        public MyListAdapterMy(Context context) {
            super(context, R.layout.list_item_connect);
            totalSelected = 0;

            setSource(listDispItems);
        }

        @Override
        public void bindView(View v, MyListItem o) {
            TextView textname = v.findViewById(R.id.name_saved);
            textname.setText(o.name);
            TextView texthost = v.findViewById(R.id.host_saved);
            texthost.setText(o.host);
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View v = super.getView(pos, convertView, parent);

            // Both listeners capture pos and read listDispItems at click time; the "selected" view
            // opens the connection and button_del deletes it.
            View checkedTextView = v.findViewById(R.id.selected);
            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyListItem item = listDispItems.get(pos);
                    itemClick(item.index, item.host, item.id, item.pass, false);
                }
            });
            Button b = v.findViewById(R.id.button_del);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyListItem item = listDispItems.get(pos);
                    itemClick(item.index, item.host, item.id, item.pass, true);
                }
            });
            return v;
        }
    }

    private void updateDB() {

    }


    public class MyListItem {
        /**
         * The row's _id from DBlistSMB, used as the key for delete.
         */
        int index;
        String name;
        String host;
        String id;
        String pass;
    }

    /**
     * On ACTION_UP this shows the input dialog under the tag "smb_input"; returning false leaves
     * the touch unconsumed.
     */
    private final View.OnTouchListener mTouchListener_selected = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                SmbInputDialogFragment dialog = new SmbInputDialogFragment();
                dialog.setOnSmbInputListener((nick, host, user, pass) -> {
                    Log.d(TAG, "Host: " + host);
                    Intent intent = new Intent(SmbMainActivity.this, SmbFileListActivity.class);
                    intent.putExtra("NAME", nick);
                    intent.putExtra("HOST", host);
                    intent.putExtra("ID", user);
                    intent.putExtra("PASS", pass);
                    intent.putExtra("SAVE", "save");
                    startActivity(intent);
                    // This screen finishes as soon as the browse screen is started, so it does not
                    // stay behind it.
                    finish();
                });
                dialog.show(getSupportFragmentManager(), "smb_input");

            }
            return false;
        }
    };

}
