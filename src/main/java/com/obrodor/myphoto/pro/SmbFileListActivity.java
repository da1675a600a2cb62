/*
 * Browses the folders of one SMB share and lets the user pick a folder whose path is stored in
 * preferences. onCreate reads the connection extras, shows a spinner and starts ConnectF, which
 * connects off the main thread and posts connectFinish or connectFail back through
 * mConnectHandler. Each listing runs AdapterAsyncTask. It fills listAllItems for curPath through
 * getDirInfo in the background, then copies the result into listDispItems for MyListAdapterMy.
 * Tapping a row calls itemClick, which moves curPath and starts a new listing. The floating button
 * stores the host, credentials and curPath, saves a new connection when asked to, and closes the
 * screen.
 */
package com.obrodor.myphoto.pro;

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

public class SmbFileListActivity extends AppCompatActivity {

    private final String TAG = "SmbFileListActivity";
    /**
     * Name of the parent entry that getDirInfo adds below the root and that itemClick treats as a
     * step up one level.
     */
    private final String upperFolderString = "..";
    public ConnectSmb cSmb;
    /**
     * Created along with the activity on the main thread, so the runnables ConnectF posts run on
     * the main thread, where the dialogs and list view can be touched.
     */
    private final Handler mConnectHandler = new Handler();
    ProgressDialog dialog;
    MyListAdapterMy listadapter;
    ListView listView;
    int totalSelected = 0;
    ArrayList<MyListItem> listAllItems = new ArrayList<>();
    ArrayList<MyListItem> listDispItems = new ArrayList<>();

    private String rootPath = "";
    /**
     * rootPath is set to "" on connect, so the paths below it start with "/", as in "/photos".
     */
    private String curPath = "";
    private ArrayList<String> itemFiles = new ArrayList<>();

    private String name = "";
    private String host = "";
    private String id = "";
    private String pass = "";
    /**
     * "save" when the connection came from the new-connection dialog and should be stored in
     * DBlistSMB on confirm; saved entries pass "no".
     */
    private String newsave = "";

    /**
     * Runs smbConnect on its own thread so the connect call stays off the main thread; the result
     * reaches the main thread by posting one of the two runnables 10 ms later.
     */
    class ConnectF extends Thread {
        @Override
        public void run() {
            // 성공
            if (cSmb.smbConnect(host, id, pass)) {
                // Each successful connection starts browsing again at the share root.
                rootPath = "";
                curPath = rootPath;

                mConnectHandler.removeCallbacks(connectFinish);
                mConnectHandler.postDelayed(connectFinish, 10);
            }
            else {
                // 접속 실패에 대한 에러처리
                Log.d(TAG, "ConnectF Connection failed");

                mConnectHandler.removeCallbacks(connectFinish);
                mConnectHandler.postDelayed(connectFail, 10);
            }
        }
    }

    /**
     * Runs on the main thread after a successful connect. It removes the spinner, binds the list
     * view and starts the first listing. It then closes the saved-connection screen through the
     * static reference that SmbMainActivity sets in its onCreate.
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
     * Shows the address, id and password that were tried; pressing OK closes this activity.
     */
    private final Runnable connectFail = new Runnable() {
        @Override
        public void run() {
            dialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(SmbFileListActivity.this);
            builder.setTitle(getString(R.string.connect_connect_fail_dialog_title));
            builder.setMessage(getString(R.string.connect_connect_fail_dialog) + getString(R.string.connect_address) + " " + host + "\n"
                    + getString(R.string.connect_id) + " " + id + "\n"
                    + getString(R.string.connect_pass) + " " + pass);
            builder.setPositiveButton(getString(R.string.connect_connect_fail_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_directory);

        findViewById(R.id.fButton).setOnTouchListener(mTouchListener_selected);

        // NAME is only sent by the new-connection path in SmbMainActivity, and it is only read
        // when the connection is saved.
        Intent intent = getIntent();
        name = intent.getStringExtra("NAME");
        host = intent.getStringExtra("HOST");
        id = intent.getStringExtra("ID");
        pass = intent.getStringExtra("PASS");
        newsave = intent.getStringExtra("SAVE");

        // 로딩 다이얼로그 출력
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.connect_connect_loading));
        dialog.show();

        // The spinner stays up until connectFinish or connectFail dismisses it.
        cSmb = new ConnectSmb();
        new ConnectF().start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The connection is closed whenever the activity stops, including when it only goes to the
        // background.
        if (cSmb != null) {
            cSmb.smbDisconnect();
        }
    }

    private void setupList() {
        listView = findViewById(R.id.list1);
    }

    private void setupAdapter() {
        new AdapterAsyncTask(this).execute();
    }

    /**
     * Fills itemFiles with ".." (except at the root), then the names smbGetFolderList returns for
     * path, in the order they come back; sorting happens later in AdapterAsyncTask.
     */
    private void getDirInfo(String path) {
        itemFiles.clear();
        if (!rootPath.equals(path)) {
            itemFiles.add(upperFolderString);
        }

        String [] list = cSmb.smbGetFolderList(path);

        for (int i=0; i<list.length; i++) {
            itemFiles.add(list[i]);
        }
    }

    /**
     * Computes the new curPath from the tapped name, then reloads. At the root, "photos" gives
     * "/photos". Otherwise ".." drops the last segment: "/photos" splits into ["", "photos"],
     * length 2, so curPath goes back to the root, while "/a/b/" splits into ["", "a", "b"], so
     * newP is "/a" and curPath becomes "/a/". Any other name is appended to curPath as it is, with
     * no separator added.
     */
    private void itemClick(String name) {
        if (curPath.equals(rootPath)) {
            curPath = rootPath + "/" + name;
        } else {
            if (name.equals(upperFolderString)) {
                String[] splP = curPath.split("/");

                String newP = "";

                if (splP.length == 2) {
                    curPath = rootPath;
                } else {
                    newP = "/" + splP[1];
                    for (int i = 2; i < splP.length - 1; i++) {
                        newP += ("/" + splP[i]);
                    }

                    curPath = rootPath + newP + "/";
                }
            } else {
                curPath += name;
            }
        }

        setupAdapter();
    }

    // Adapter 준비작업을 Background에서 처리し, UI Thread에서 Adapter를 등록한다.
    // UI Thread가 처리하지 않도록 하여 앱이 느려지는 현상을 예방
    public class AdapterAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * A new spinner is made for each task and shown only while that one listing runs.
         */
        private ProgressDialog mDlg;
        Context mContext;

        public AdapterAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 데이터를 가져오기 전에 로딩 다이얼로그 출력
            mDlg = new ProgressDialog(mContext);
            mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDlg.setMessage(getString(R.string.connect_connect_loading));
            mDlg.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread and rebuilds listAllItems from scratch; listDispItems,
            // which the adapter reads, only changes later in onPostExecute.
            listAllItems.clear();

            getDirInfo(curPath);
            for (int i=0; i<itemFiles.size(); i++) {
                MyListItem item = new MyListItem();
                item.checked = false;
                item.name = itemFiles.get(i);
                listAllItems.add(item);
            }

            if (listAllItems != null) {
                // Orders entries with the default-locale Collator, so ".." is sorted along with
                // the folder names instead of being kept first.
                Collections.sort(listAllItems, nameComparator);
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
            // A new adapter is built on every load; its constructor resets totalSelected and binds
            // it to listDispItems.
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
     * Binds each listDispItems entry's name into a list_item_directory row and makes that name
     * clickable for navigation.
     */
    public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {

        public MyListAdapterMy(Context context) {
            super(context, R.layout.list_item_directory);
            totalSelected = 0;

            setSource(listDispItems);
        }

        @Override
        public void bindView(View v, MyListItem o) {
            TextView textname = v.findViewById(R.id.name_saved);
            textname.setText(o.name);
        }

        /**
         * The listener captures pos and looks the item up in listDispItems at click time, so a tap
         * passes the name at that position to itemClick.
         */
        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View v = super.getView(pos, convertView, parent);

            TextView checkedTextView = v.findViewById(R.id.name_saved);
            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyListItem item = listDispItems.get(pos);
                    itemClick(item.name);
                }
            });

             return v;
        }
    }


    public class MyListItem {
        String name;
        String path;
        boolean checked;
        int selectedNumber;
    }

    /**
     * Acts on ACTION_UP only and returns false, so the touch is not consumed and the view's own
     * handling still runs.
     */
    private final View.OnTouchListener mTouchListener_selected = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()== MotionEvent.ACTION_UP) {
                v.performClick();

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SmbFileListActivity.this);
                SharedPreferences.Editor editor = pref.edit();
                // Stores the stream type, the chosen folder and the credentials in the default
                // preferences; commit writes them synchronously before finish.
                editor.putString("stream",  "SMB/CIF");
                editor.putString("smbpath",  curPath);
                editor.putString("smbhost", host );
                editor.putString("smbid", id);
                editor.putString("smbpassword",pass);
                editor.commit();

                // Only connections from the new-connection dialog are inserted into DBlistSMB, so
                // reopening a saved entry does not store it again.
                if (newsave.equals("save")) {
                    ContentValues cValue = new ContentValues();
                    cValue.put("name", name);
                    cValue.put("host", host);
                    cValue.put("id", id);
                    cValue.put("pass", pass);
                    DBlistSMB.getInstance(SmbFileListActivity.this).insert(cValue);
                }

                finish();
            }
            return false;
        }
    };

}
