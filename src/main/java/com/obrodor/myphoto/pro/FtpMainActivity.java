/*
 * Lists saved FTP connections read from DBlistFTP and lets the user open or delete each one, or
 * add a new one through FtpInputDialogFragment. onCreate starts AdapterAsyncTask, which fills
 * listAllItems off the main thread, then copies it into listDispItems and attaches a fresh
 * MyListAdapterMy. Row buttons call itemClick with the row's fields: opening starts
 * FtpFileListActivity, while deleting removes the database row and reloads the whole list with
 * another task. Connection details travel to the next screen as Intent extras named NAME, HOST,
 * PORT, ID, PASS, ENCODE and SAVE.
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

public class FtpMainActivity extends AppCompatActivity {
    private final String TAG = FtpMainActivity.class.getSimpleName();
    ListView listView;
    public ConnectSmb cSmb;

    private final String upperFolderString = "..";

    private final Handler mConnectHandler = new Handler();

    /**
     * Set to the current instance in onCreate, so it refers to the most recently created one.
     */
    public static Activity activity;
    int totalSelected = 0;

    /**
     * listAllItems is filled by the background load; listDispItems is the copy the adapter shows,
     * refilled from it after each load.
     */
    ArrayList<MyListItem> listAllItems = new ArrayList<>();
    ArrayList<MyListItem> listDispItems = new ArrayList<>();
    MyListAdapterMy listadapter;
    private ArrayList<String> itemFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_network);

        View button_new = findViewById(R.id.fButton);
        button_new.setOnTouchListener(mTouchListener_selected);

        activity = this;
        // listView must be set before the load finishes, since onPostExecute attaches the adapter
        // to it.
        setupList();
        setupAdapter();
    }

    private final View.OnTouchListener mTouchListener_selected = new View.OnTouchListener() {
        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                FtpInputDialogFragment dialog = new FtpInputDialogFragment();
                // String.valueOf makes PORT a String extra, the same type saved rows send in
                // itemClick; this activity stays open, so going back returns to the list.
                dialog.setOnFtpInputListener((nick, host, user, pass, port, encoding) -> {
                    Intent intent = new Intent(FtpMainActivity.this, FtpFileListActivity.class);
                    intent.putExtra("NAME", nick);
                    intent.putExtra("HOST", host);
                    intent.putExtra("PORT", String.valueOf(port));
                    intent.putExtra("ID", user);
                    intent.putExtra("PASS", pass);
                    intent.putExtra("ENCODE", encoding);
                    intent.putExtra("SAVE", "save");
                    startActivity(intent);
                });
                dialog.show(getSupportFragmentManager(), "ftp_input");
            }

            return false;
        }
    };


    private void setupAdapter() {
        new AdapterAsyncTask(this).execute();
    }

    private void updateDB() {
    }

    private void setupList() {
        listView = findViewById(R.id.list1);
    }

    /**
     * index is the row's _id, used only for the delete. A saved entry is opened with its encoding
     * and SAVE set to "no", unlike the "save" sent for a new one from FtpInputDialogFragment.
     */
    private void itemClick(int index, String host, String port, String id, String pass, String encode, boolean delete) {
        if( delete ) {
            DBlistFTP.getInstance(FtpMainActivity.this).delete(index);
            // Reloading runs a whole new AdapterAsyncTask, which shows the spinner again and
            // rebuilds the adapter instead of removing a single row.
            setupAdapter();
        } else {
            Intent intent = new Intent(this, FtpFileListActivity.class);
            intent.putExtra("HOST", host);
            intent.putExtra("PORT", port);
            intent.putExtra("ID", id);
            intent.putExtra("PASS", pass);
            intent.putExtra("ENCODE", encode);
            intent.putExtra("SAVE", "no");
            startActivity(intent);
        }
    }

    /**
     * One saved connection; index holds the database _id, not the position in the list.
     */
    public class MyListItem {
        int index;
        String name;
        String host;
        String port;
        String id;
        String pass;
        String encode;
    }

    public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {

        public MyListAdapterMy(Context context) {
            super(context, R.layout.list_item_connect);
            // Each load builds a new adapter, so totalSelected restarts at 0 every time.
            totalSelected = 0;
            // The adapter is given listDispItems as its source, which onPostExecute refills just
            // before constructing it.
            setSource( listDispItems );
        }

        @Override
        public void bindView( View view, MyListItem data ) {
            TextView tv = view.findViewById( R.id.name_saved);
            tv.setText( data.name );

            tv = view.findViewById( R.id.host_saved);
            tv.setText( data.host );
        }

        @Override
        public View getView( final int pos, View convertView, final ViewGroup parent) {
            // Both listeners are set again on every call, so a reused row view always acts on the
            // current pos rather than the position it showed before.
            View v = super.getView( pos, convertView, parent );

            v.findViewById( R.id.selected ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by pos in listDispItems at click time, so it reflects
                    // the list as currently shown.
                    MyListItem item = listDispItems.get( pos );
                    itemClick( item.index, item.host, item.port, item.id, item.pass, item.encode, false );
                }
            });

            Button btn = v.findViewById( R.id.button_del );
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyListItem item = listDispItems.get( pos );
                    itemClick( item.index, item.host, item.port, item.id, item.pass, item.encode, true );
                }
            });

            return v;
        }
    }

    public class AdapterAsyncTask extends AsyncTask<String,Void,String> {
        private ProgressDialog mDlg;
        Context mContext;

        public AdapterAsyncTask( Context _c) {
            mContext = _c;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // The list is cleared first so that a reload after a delete does not duplicate rows.
            // The shown list changes only in onPostExecute, on the main thread.
            listAllItems.clear();

            // The seven columns are requested in this order with no selection or sort; the indexes
            // 0 to 6 read below depend on that order.
            Cursor cursor = DBlistFTP.getInstance(FtpMainActivity.this).query(
                    new String[] { "_id", "name", "host", "port", "id", "pass", "encode" },
                    null, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MyListItem item = new MyListItem();
                    item.index = cursor.getInt(0);
                    item.name = cursor.getString(1);
                    item.host = cursor.getString(2);
                    item.port = cursor.getString(3);
                    item.id = cursor.getString(4);
                    item.pass = cursor.getString(5);
                    item.encode = cursor.getString(6);

                    listAllItems.add( item );
                }
                // A null cursor leaves listAllItems empty, so the list then shows no rows.
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute (String result) {
            super.onPostExecute( result );

            // mDlg was created in onPreExecute, which runs on the main thread before the
            // background work starts.
            mDlg.dismiss();

            listDispItems.clear();
            listDispItems.addAll( listAllItems );
            // A new adapter is built for every load and set on listView, showing the rows in the
            // order the query returned them.
            listadapter = new MyListAdapterMy(mContext);
            listView.setAdapter(listadapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner with the loading message stays up from the start of the query until
            // onPostExecute dismisses it.
            mDlg = new ProgressDialog(mContext);
            mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDlg.setMessage( getString(R.string.connect_file_loading) );
            mDlg.show();
        }

        private final Comparator<MyListItem> nameComparator = new Comparator<MyListItem>() {
            private final Collator collator = Collator.getInstance();
            @Override
            public final int compare(MyListItem a, MyListItem b) {
                return collator.compare(a.name, b.name);
            }
        };
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
