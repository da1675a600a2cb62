/*
 * Lets the user browse folders on an FTP server and pick one as the photo source. onCreate reads
 * the host, port, id, password and save flag from the launching intent, shows a spinner and starts
 * ConnectF. ConnectF logs in off the main thread, then posts connectFinish or connectFail to the
 * main thread. Each listing runs in AdapterAsyncTask: getDirInfo fills itemFiles for curPath in
 * the background, and onPostExecute copies the sorted result into listDispItems and attaches a new
 * adapter. Tapping a name changes curPath through itemClick and lists again. The pick button saves
 * the choice to preferences and closes the screen.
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
import com.obrodor.myphoto.pro.FtpMainActivity;
import com.obrodor.myphoto.pro.MyArrayAdapter;

public class FtpFileListActivity extends AppCompatActivity {
    private final String      TAG = "ListFtpActivity";

    /**
     * Put first in every folder below rootPath; itemClick recognizes this exact text as the
     * request to go up one level.
     */
    private final String      upperFolderString = "..";

    public ConnectFtp cftp;
    ProgressDialog dialog;
    /**
     * Created together with the activity on the main thread, so the runnables that ConnectF posts
     * here run on the main thread, where dialogs and views may be touched.
     */
    private final Handler mConnectHandler = new Handler();

    int totalSelected = 0; // # of selected

    ListView listView;
    ArrayList<MyListItem> listAllItems = new ArrayList<>();
    ArrayList<MyListItem> listDispItems = new ArrayList<MyListItem>();
    MyListAdapterMy listadapter;

    /**
     * rootPath is the server's working folder right after login and curPath is the folder being
     * listed. ConnectF sets both before the first listing.
     */
    private String rootPath = "";
    private String curPath = "";
    /**
     * Entry names of the folder being listed. getDirInfo refills this on the listing's background
     * thread, and doInBackground reads it right after on that same thread.
     */
    private ArrayList<String> itemFiles = new ArrayList<>();

    private String name="", host="", port="", id="", pass="", newsave="";

    /**
     * Changes the server's working folder to dirPath, then lists whatever folder ftpGetDirectory
     * reports. ".." is added only when dirPath differs from rootPath, so the user can't climb
     * above the login folder.
     */
    private void getDirInfo(String dirPath) {
        int i;

        itemFiles.clear();

        if (!rootPath.equals(dirPath)) {
            itemFiles.add(upperFolderString);
        }

        cftp.ftpChangeDirectory(dirPath);
        String[] itemDir = cftp.ftpGetFolderList(cftp.ftpGetDirectory());

        for (i=0;i<itemDir.length;i++) {
            itemFiles.add(itemDir[i]);
        }
    }

    public class MyListItem {
        boolean   checked;
        String    name;
        String    path;
        int       selectedNumber;
    }

    /**
     * Works out the next curPath from the tapped name and lists it again. For example, with
     * rootPath "/home/user", tapping "a" at the root gives "/home/user/a", and tapping "b" then
     * gives "/home/user/a/b".
     */
    private void itemClick(String name) {
        // The start folder is "/" or a home folder such as "/home/user", which has no ending "/".
        String base = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        if (curPath.equals(rootPath)) {
            curPath = base + name;
        } else {
            if (name.equals(upperFolderString)) {
                // Splits the part below the root. For "/home/user/a/b" the substring is "/a/b" and
                // the split gives ["", "a", "b"]. Every part except the first (empty) one and the
                // last is rejoined, giving "/home/user/a".
                String[] folderArray = curPath.substring(base.length() - 1).split("/");
                // Two parts, such as ["", "a"], mean curPath is one level below the root, so going
                // up returns to rootPath itself.
                if (folderArray.length == 2) {
                    curPath = rootPath;
                } else {
                    String upPath = folderArray[1];
                    for (int i = 2; i < folderArray.length-1; i++) {
                        upPath = upPath + "/" + folderArray[i];
                    }
                    curPath = base + upPath;
                }
            } else {
                curPath = curPath + '/' + name;
            }
        }
        setupAdapter();
    }

    /**
     * Runs on the main thread after a successful login. It looks up the list view before starting
     * the first listing, because onPostExecute sets the adapter on it.
     */
    private final Runnable connectFinish = new Runnable() {
        public void run() {
            dialog.dismiss();

            setupList();
            setupAdapter();
            // Closes the activity held in FtpMainActivity.activity once the server is reachable.
            FtpMainActivity.activity.finish();
        }
    };

    /**
     * Shows the connection details that were tried. Pressing OK closes this screen, since there is
     * nothing to browse.
     */
    private final Runnable connectFail = new Runnable() {
        public void run() {
            dialog.dismiss();

            AlertDialog.Builder dlg = new AlertDialog.Builder(FtpFileListActivity.this);

            dlg.setTitle(getString(R.string.connect_connect_fail_dialog_title));
            String msg = getString(R.string.connect_connect_fail_dialog)
                    + getString(R.string.connect_address) + " " + host + "\n"
                    + getString(R.string.connect_port) + " "+ port + "\n"
                    + getString(R.string.connect_id) + " "+ id + "\n"
                    + getString(R.string.connect_pass) + " "+ pass;
            dlg.setMessage(msg);
            dlg.setPositiveButton(getString(R.string.connect_connect_fail_dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FtpFileListActivity.this.finish();
                        }
                    });
            dlg.show();
        }
    };

    /**
     * The login blocks on the network, so it runs on its own thread. The results reach the UI only
     * through mConnectHandler.
     */
    class ConnectF extends Thread {
        public void run() {
            // The port extra must be a decimal integer string for parseInt.
            if (cftp.ftpConnect(host, id, pass, Integer.parseInt(port)) == true) {
                rootPath = cftp.ftpGetDirectory();
                curPath = rootPath;
                // Removing any pending copy first keeps at most one of each runnable queued.
                mConnectHandler.removeCallbacks(connectFinish);
                mConnectHandler.postDelayed(connectFinish, 10);
            } else {
                mConnectHandler.removeCallbacks(connectFail);
                mConnectHandler.postDelayed(connectFail, 10);
            }
        }
    }

    /**
     * Loads one folder listing. onPreExecute and onPostExecute run on the main thread, and
     * doInBackground runs on a worker thread where the FTP calls are made.
     */
    public class AdapterAsyncTask extends AsyncTask < String, Void, String > {
        Context mContext = null;
        private ProgressDialog mDlg=null ;
        public AdapterAsyncTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected String doInBackground(String... string) {
            int i;
            // listAllItems is rebuilt here off the main thread. The adapter only ever reads
            // listDispItems.
            listAllItems.clear();
            getDirInfo(curPath);

            for (i = 0; i < itemFiles.size(); i++) {
                FtpFileListActivity.MyListItem item = new FtpFileListActivity.MyListItem();
                item.checked = false;
                item.name = itemFiles.get(i);
                listAllItems.add(item);
            }

            if (listAllItems != null) {
                // Sorted with the Collator below, so the order follows the device locale. ".." is
                // sorted along with the other names.
                Collections.sort(listAllItems, nameComparator);
            }

            return null ;
        }

        @Override
        protected void onPostExecute( String result ) {
            super.onPostExecute( result );
            mDlg.dismiss();

            // The shown list changes here, on the main thread, not while the list view reads it.
            listDispItems.clear();
            listDispItems.addAll(listAllItems);
            // A new adapter is made for each listing. Its constructor sets totalSelected back to
            // 0.
            listadapter = new FtpFileListActivity.MyListAdapterMy(this.mContext);
            listView.setAdapter(listadapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute() ;

            // Create and show the dialog.
            mDlg = new ProgressDialog(this.mContext);
            mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER) ;

            mDlg.setMessage(getString(R.string.connect_connect_loading) );
            mDlg.show() ;
        }

        private final Comparator<FtpFileListActivity.MyListItem> nameComparator = new Comparator<FtpFileListActivity.MyListItem>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public final int compare(FtpFileListActivity.MyListItem object1, FtpFileListActivity.MyListItem object2) {
                return collator.compare(object1.name, object2.name);
            }
        };
    }

    /**
     * Binds listDispItems to rows of list_item_directory and shows each item's name.
     */
    public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {
        public MyListAdapterMy(Context context) {
            super(context, R.layout.list_item_directory);
            totalSelected = 0;
            setSource(listDispItems);
        }

        @Override
        public void bindView(View view, FtpFileListActivity.MyListItem obj) {
            TextView textName = view.findViewById(R.id.name_saved);
            textName.setText(obj.name);
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            View v = super.getView(pos, view, parent);
            TextView textName = v.findViewById(R.id.name_saved);
            // pos is captured when the row is drawn. The item is looked up in listDispItems when
            // the tap happens.
            textName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FtpFileListActivity.MyListItem item = listDispItems.get(pos);
                    itemClick(item.name);
                }
            });
            return v;
        }
    }

    private void setupAdapter() {
        new FtpFileListActivity.AdapterAsyncTask(this ).execute();
    }
    private void setupList() {
        listView = findViewById(R.id.list1);
    }

    /**
     * The pick button, handled on finger lift. It stores the source type, the current folder and
     * the login details in default preferences.
     */
    private final View.OnTouchListener mTouchListener_selected = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();

                SharedPreferences pref;
                pref = PreferenceManager.getDefaultSharedPreferences(FtpFileListActivity.this);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("stream", "FTP");
                edit.putString("ftppath", curPath);
                edit.putString("ftphost", host);
                edit.putString("ftpport", port);
                edit.putString("ftpid", id);
                edit.putString("ftppassword", pass);
                // commit writes synchronously, so the values are saved before this activity
                // finishes.
                edit.commit();

                // A database row is added only when the SAVE extra is "save".
                if (newsave.equals("save")) {
                    DBlistFTP db_open = DBlistFTP.getInstance(FtpFileListActivity.this);
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("host", host);
                    values.put("port", port);
                    values.put("id", id);
                    values.put("pass", pass);
                    db_open.insert(values);
                }

                FtpFileListActivity.this.finish();
            }
            // Returning false lets the view's own touch handling continue.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_directory);

        findViewById(R.id.fButton).setOnTouchListener(mTouchListener_selected);

        Intent intent = getIntent();
        name = intent.getStringExtra("NAME");
        host = intent.getStringExtra("HOST");
        port = intent.getStringExtra("PORT");
        id = intent.getStringExtra("ID");
        pass = intent.getStringExtra("PASS");
        newsave = intent.getStringExtra("SAVE");

        // The spinner must exist before ConnectF starts, because both connectFinish and
        // connectFail dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER) ;
        dialog.setMessage(getString(R.string.connect_connect_loading));
        dialog.show();

        cftp = new ConnectFtp();
        new ConnectF().start();
    }

    /**
     * Closes the FTP connection whenever the screen leaves view. onRestart opens it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (cftp != null) {
            cftp.ftpDisconnect();
        }
    }

    // onStop closed the connection; it opens again before the next listing, which runs on the same
    // serial executor.
    @Override
    protected void onRestart() {
        super.onRestart();
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                cftp.ftpConnect(host, id, pass, Integer.parseInt(port));
            }
        });
    }
}
