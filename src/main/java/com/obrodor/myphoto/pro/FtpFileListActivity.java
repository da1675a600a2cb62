/*
 * Connects to an FTP server using the details in the starting intent, lets the user browse its
 * folders, and on the bottom button saves the current folder and credentials to default shared
 * preferences before closing. onCreate shows a spinner and starts ConnectF off the main thread,
 * which posts connectFinish or connectFail to the main-thread handler. Each listing is an
 * AdapterAsyncTask: it refills listAllItems from getDirInfo in the background, sorts it, then
 * copies it into listDispItems and installs a fresh adapter. itemClick rebuilds curPath from
 * rootPath and the tapped name, then lists again, so cftp, rootPath, curPath and the lists are
 * state shared by all these steps.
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

public class FtpFileListActivity extends AppCompatActivity {
    private final String TAG = "ListFtpActivity";
    private final String upperFolderString = "..";
    public ConnectFtp cftp;
    /**
     * Created with the activity on the main thread, so runnables posted from ConnectF run on the
     * main thread, where views and dialogs may be touched.
     */
    private final Handler mConnectHandler = new Handler();
    int totalSelected = 0;

    /**
     * Filled and sorted on the AsyncTask's background thread; listDispItems, which the adapter
     * reads, only receives a copy afterwards.
     */
    ArrayList<MyListItem> listAllItems = new ArrayList<MyListItem>();
    ArrayList<MyListItem> listDispItems = new ArrayList<MyListItem>();

    ListView listView;
    MyListAdapterMy listadapter;

    private String rootPath = "";
    private String curPath = "";
    /**
     * Names from the latest getDirInfo call, with ".." first whenever the listed folder is not
     * rootPath.
     */
    private ArrayList<String> itemFiles = new ArrayList<String>();

    private String name="", host="", port="", id="", pass="";
    private String encode="";
    private String newsave="";

    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_directory);

        findViewById(R.id.fButton).setOnTouchListener(mTouchListener_selected);

        Intent startIntent = getIntent();
        name = startIntent.getStringExtra("NAME");
        host = startIntent.getStringExtra("HOST");
        port = startIntent.getStringExtra("PORT");
        id = startIntent.getStringExtra("ID");
        pass = startIntent.getStringExtra("PASS");
        encode = startIntent.getStringExtra("ENCODE");
        newsave = startIntent.getStringExtra("SAVE");

        Log.d(TAG,"Connection Info host : "+host+" "+port+" "+id+" "+encode);

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.connect_connect_loading));
        dialog.show();

        cftp = new ConnectFtp();
        new ConnectF().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(cftp!=null)
        cftp.ftpDisconnect();
    }

    // onStop closed the connection; it opens again before the next listing, which runs on the same
    // serial executor.
    @Override
    protected void onRestart() {
        super.onRestart();
        // Integer.parseInt throws NumberFormatException if port is not a decimal integer, here and
        // in ConnectF.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> cftp.ftpConnect(host, id, pass, Integer.parseInt(port), encode));
    }

    /**
     * Network work runs on this thread; on success the server's starting directory becomes both
     * rootPath and curPath, which later path building depends on.
     */
    class ConnectF extends Thread {
        public void run() {
            if(cftp.ftpConnect(host, id, pass, Integer.parseInt(port), encode )) {
                rootPath = cftp.ftpGetDirectory();
                curPath = rootPath;
                // Removing any pending copy first leaves at most one finish or fail callback
                // queued.
                mConnectHandler.removeCallbacks(connectFinish);
                mConnectHandler.postDelayed(connectFinish, 10);
            } else {
                mConnectHandler.removeCallbacks(connectFail);
                mConnectHandler.postDelayed(connectFail, 10);
            }
        }
    }

    private final Runnable connectFinish = new Runnable() {
        @Override
        public void run() {
            dialog.dismiss();
            setupList();
            setupAdapter();
            // Once connected, finishes the activity stored in FtpMainActivity.activity.
            FtpMainActivity.activity.finish();
        }
    };

    private final Runnable connectFail = new Runnable() {
        @Override
        public void run() {
            dialog.dismiss();

            AlertDialog.Builder dlg = new AlertDialog.Builder(FtpFileListActivity.this);
            dlg.setTitle(getString(R.string.connect_connect_fail_dialog_title));
            dlg.setMessage(getString(R.string.connect_connect_fail_dialog)+"\n"+
                    getString(R.string.connect_address)+" "+host+"\n"+
                    getString(R.string.connect_port)+" "+port+"\n"+
                    getString(R.string.connect_id)+" "+id+"\n"+
                    getString(R.string.connect_pass)+" "+pass);
            dlg.setPositiveButton(getString(R.string.connect_connect_fail_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            dlg.show();
        }
    };

    private void setupList() {
        listView = findViewById(R.id.list1);
    }

    private void setupAdapter() {
        // Each call makes a new task; execute() queues it on AsyncTask's serial executor, so a
        // second tap's listing waits for the one before.
        new AdapterAsyncTask(FtpFileListActivity.this).execute();
    }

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
            // Runs off the main thread and clears before refilling, so listAllItems never keeps
            // entries from the previous folder.
            listAllItems.clear();
            getDirInfo(curPath);
            for (int i = 0; i < itemFiles.size(); i++) {
                MyListItem mli = new MyListItem();
                mli.checked = false;
                mli.name = itemFiles.get(i);
                listAllItems.add(mli);
            }

            if (listAllItems != null) {
                // The ".." entry is sorted with the folder names rather than held in first place.
                Collections.sort(listAllItems, nameComparator);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);
            mDlg.dismiss();

            // The shown list changes here, on the main thread, not while the list view reads it.
            listDispItems.clear();
            listDispItems.addAll(listAllItems);
            // A new adapter per listing; its constructor also resets totalSelected to 0 and binds
            // to listDispItems.
            listadapter = new MyListAdapterMy(mContext);
            listView.setAdapter(listadapter);

        }

        private final Comparator<MyListItem> nameComparator = new Comparator<MyListItem>() {
            // Collator.getInstance() compares names by the device's default locale rules, not by
            // raw character codes.
            private final Collator collator = Collator.getInstance();
            @Override
            public final int compare(final MyListItem o1, final MyListItem o2) {
                return collator.compare(o1.name, o2.name);
            }
        };
    }

    /**
     * Rows come from listDispItems; bindView fills the name and getView adds the tap handler that
     * opens the entry.
     */
    public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {
        public MyListAdapterMy(final Context context) {
            super(context, R.layout.list_item_directory);
            totalSelected = 0;
            setSource(listDispItems);
        }


        @Override
        public void bindView(final View row, final MyListItem item) {
            final TextView nameview = row.findViewById(R.id.name_saved);
            nameview.setText(item.name);

        }

        @Override
        public View getView(final int pos, final View inView, final ViewGroup parent) {
            final View view = super.getView(pos, inView, parent);

            final TextView nameview = view.findViewById(R.id.name_saved);
            // Set on every getView call so a recycled row opens the entry at its current position;
            // pos is looked up in listDispItems at tap time.
            nameview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyListItem item = listDispItems.get(pos);
                    itemClick(item.name);
                }
            });

            return view;
        }
    }

    /**
     * Called from the background task; it changes the server's working directory, then lists
     * whatever directory the server reports, not targetDir itself.
     */
    private void getDirInfo(String targetDir) {
        itemFiles.clear();
        // Plain string equality: with rootPath "/home/user", targetDir "/home/user" gets no "..",
        // while "/home/user/pics" does.
        if(!rootPath.equals(targetDir))
        itemFiles.add(upperFolderString);
        cftp.ftpChangeDirectory(targetDir);
        String[] dirInfo = cftp.ftpGetFolderList(cftp.ftpGetDirectory());
        for (int i = 0; i < dirInfo.length; i++)
            itemFiles.add(dirInfo[i]);
    }

    /**
     * Listing sets checked and name; the adapter and itemClick read only name.
     */
    public class MyListItem {
        boolean checked;
        String name;
        int selectedNumber;
        String path;
    }

    private void itemClick(String folderName) {
        // The start folder is "/" or a home folder such as "/home/user", which has no ending "/".
        String base = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        // At root no ".." is listed, so this branch only enters a folder, e.g. root "/home/user"
        // and "pics" give "/home/user/pics".
        if(curPath.equals(rootPath)) {
            curPath = base + folderName;
        } else {
            if (folderName.equals(upperFolderString)) {
                // Keeps the slash before the part below root: "/home/user/pics/cats" with base
                // "/home/user/" (length 11) gives "/pics/cats", split as ["", "pics", "cats"].
                String[] folderArray = curPath.substring(base.length() - 1).split("/");
                // Two parts (["", "pics"]) means one level below root, so going up returns to
                // rootPath.
                if(folderArray.length == 2) {
                    curPath = rootPath;
                } else {
                    // Joins parts 1 to length-2, dropping the last folder: ["", "pics", "cats"]
                    // gives "pics", so curPath becomes "/home/user/pics".
                    String upPath = folderArray[1];
                    for(int i = 2; i < folderArray.length-1; i++) {
                        upPath = upPath +"/"+ folderArray[i];
                    }
                    curPath = base + upPath;
                }
            } else {
                curPath = curPath+"/" + folderName;
            }
        }
        setupAdapter();
    }

    /**
     * Acts on ACTION_UP only and returns false, so the touch is not consumed.
     */
    private final View.OnTouchListener mTouchListener_selected = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent e) {
            final int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP: {
                    // Fires the view's click handling, as touch listeners are expected to for
                    // accessibility.
                    v.performClick();

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FtpFileListActivity.this);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("stream", "FTP");
                    editor.putString("ftppath", curPath);
                    editor.putString("ftphost", host);
                    editor.putString("ftpport", port);
                    editor.putString("ftpid", id);
                    editor.putString("ftpentype", encode);
                    editor.putString("ftppassword", pass);
                    // commit() writes synchronously, so the settings are stored before finish()
                    // below.
                    editor.commit();

                    // Only a starting intent whose SAVE extra is "save" adds the connection to the
                    // saved list; the name goes only into that table, not the preferences.
                    if(newsave.equals("save")) {
                        DBlistFTP dbf = DBlistFTP.getInstance(FtpFileListActivity.this);

                        // ContentValues에 추가하기
                        ContentValues addRowValue = new ContentValues();
                        addRowValue.put("name", name);
                        addRowValue.put("host", host);
                        addRowValue.put("port", port);
                        addRowValue.put("id", id);
                        addRowValue.put("pass", pass);
                        addRowValue.put("encode", encode);

                        // insert() 메소드의 인자로 추가
                        dbf.insert(addRowValue);
                    }

                    finish();
                }
            }
            return false;
        }
    };
}
