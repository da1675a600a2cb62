/*
 * Lets the user browse folders on the device's storage and pick one as the photo source. The list
 * starts at the primary external storage folder. Each listing runs in AdapterAsyncTask: getDirInfo
 * builds the parallel name and path lists for CurPath in the background, and onPostExecute copies
 * the sorted items into listDispItems and attaches a new adapter. Tapping a folder sets CurPath
 * and lists again. A second button switches between primary storage and a removable SD card, and
 * the pick button stores "PHONE" and CurPath in default preferences and closes the screen.
 */
package com.obrodor.myphoto.pro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceMainActivity extends AppCompatActivity  {
    private static final String TAG = "SY SourceDevice";

    TextView textView;
    EditText editView;
    ListView listView;
    MyListAdapterMy listadapter;

    int totalSelected = 0; // # of selected
    ArrayList<MyListItem> listAllItems = new ArrayList<MyListItem>();
    ArrayList<MyListItem> listDispItems = new ArrayList<MyListItem>();

    /**
     * root is the topmost folder the user may reach, and CurPath is the folder being listed.
     * getDirInfo gives root a trailing "/", and the memory button replaces both.
     */
    private String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String CurPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * itemFiles holds display names and pathFiles holds full paths, kept index by index in step.
     * doInBackground pairs them by position.
     */
    private ArrayList<String> itemFiles = new ArrayList<String>();
    private ArrayList<String> pathFiles = new ArrayList<String>();

    private final View.OnTouchListener mTouchListener_selected = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(DeviceMainActivity.this);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("stream", "PHONE");
                edit.putString("phonepath", CurPath);
                edit.commit();

                DeviceMainActivity.this.finish();
            }
            return false;
        }
    };

    /**
     * Switches between primary storage and the SD card path found in onCreate. The button text
     * names the memory the next tap will switch to. root moves with CurPath, so ".." stops at the
     * top of the chosen memory.
     */
    private final View.OnTouchListener mTouchListener_memoryChange = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                ExtendedFloatingActionButton b = DeviceMainActivity.this.findViewById(R.id.sdcard);

                if(mSDcardDisplay) {
                    b.setText(getString(R.string.device_external_memory));
                    b.setIconResource(R.drawable.clocktype1);
                    CurPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    mSDcardDisplay = false;
                }
                else {
                    b.setText(getString(R.string.device_internal_memory));
                    b.setIconResource(R.drawable.clocktype2);
                    CurPath = mSDcardPath;
                    mSDcardDisplay = true;
                }
                root = CurPath;
                setupList();
                setupAdapter();
            }
            return false;
        }
    };

    /**
     * True while the SD card is being browsed. mSDcardPath is the card's root folder, or "" when
     * there is none.
     */
    boolean mSDcardDisplay = false;
    String mSDcardPath = "";

    /**
     * Lists only subfolders of dirPath. For example, with root "/storage/emulated/0" and dirPath
     * "/storage/emulated/0/DCIM", the two differ once the trailing "/" is added, so ".." is listed
     * with path "/storage/emulated/0". Listing that path then matches root, so no ".." is shown
     * there.
     */
    private void getDirInfo(String dirPath) {
        int i;
        // add '/'
        String folderPath = dirPath;
        if (!folderPath.endsWith("/")) folderPath = folderPath + "/";
        // read dir
        File f = new File(folderPath);
        // listFiles returns null when the folder can't be read.
        File[] files = f.listFiles();

        itemFiles.clear();
        pathFiles.clear();
        // Both strings must end in "/" before they are compared, or the root would look like a
        // subfolder and show "..".
        if (!root.endsWith("/")) root = root + "/";
        if (!root.equals(folderPath)) {
            itemFiles.add("..");
            pathFiles.add(f.getParent());
        }
        // A folder that can't be listed shows no entries but "..", not the last folder's.
        if (files == null) return;
        for (i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                itemFiles.add(file.getName());
                pathFiles.add(file.getPath());
            }
        }
    }
    public class MyListItem {
        boolean   checked;
        String    name;
        String    path;
        int       selectedNumber;
    }
    /**
     * Returns the name of the first checked item in display order, or "" when none is checked.
     */
    private String getSelectedItem() {
        String str = "";
        ArrayList<String> listSelected = new ArrayList();

        for (int i = 0; i < listDispItems.size(); i++) {
            MyListItem item = listDispItems.get(i);
            if (item.checked) {
                str = item.name;
                break;
            }
        }
        return str;
    }
    private int getSelectedItemCount() {
        int n = 0;
        for (int i = 0; i < listDispItems.size(); i++) {
            MyListItem item = listDispItems.get(i);
            if (item.checked) {
                n = n + 1;
            }
        }
        return n;
    }
    /**
     * Returns the checked names in the order given by selectedNumber, counting up from 1. For
     * example, A (checked, 2), B (checked, 1) and C (unchecked, 3) give n = 2 and the list [B, A].
     * Checked items whose number is 0 or less are left out, and items sharing a number come out in
     * display order.
     */
    private List<String> getSelectedItems() {
        List<String> listSelected = new ArrayList();

        int n = 0;
        for (int j = 0; j < listDispItems.size(); j++) {
            MyListItem item = listDispItems.get(j);
            if (item.checked) {
                if (n < item.selectedNumber) {
                    n = item.selectedNumber;
                }
            }
        }

        for (int i = 1; i <= n; i ++) {
            for (int j = 0; j < listDispItems.size(); j++) {
                MyListItem item = listDispItems.get(j);
                if (item.checked) {
                    if (item.selectedNumber == i) {
                        listSelected.add(item.name);
                    }
                }
            }
        }
        return listSelected;
    }
    /**
     * path is the full path stored with the tapped row. For ".." it is the parent folder, so going
     * up takes the same steps as going down.
     */
    private void itemClick(String name, String path) {
        if (new File(path).isDirectory()) {
            if (new File(path).canRead()) {
                CurPath = path;
                setupAdapter();
            } else {
                final File ff = new File(path);
                new AlertDialog.Builder(DeviceMainActivity.this)
                        .setTitle("[" + ff.getName() + "] folder can't be read!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } else {
            final File ff = new File(path);
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle("[" + ff.getName() + "]")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    ;
            alert.show();
        }
    }
    /**
     * Gathers the selection count, the first selected name and all selected names in selection
     * order into one string.
     */
    private void printDebug() {
        StringBuilder strBuilder = new StringBuilder();
        int n;
        List<String> listSelected;

        n = getSelectedItemCount();
        strBuilder.append("Count:" + n + "\n");

        strBuilder.append("getSelectedItem:" + getSelectedItem() + "\n");

        strBuilder.append("getSelectedItems:");
        listSelected = getSelectedItems();
        for (int i = 0; i < listSelected.size(); i++) {
            strBuilder.append(listSelected.get(i)).append(",");
        }
    }

    /**
     * Loads one folder listing. onPreExecute and onPostExecute run on the main thread, and
     * doInBackground reads the file system on a worker thread.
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
            listAllItems.clear();
            getDirInfo(CurPath);

            for (i = 0; i < itemFiles.size(); i++) {
                DeviceMainActivity.MyListItem item = new DeviceMainActivity.MyListItem();
                item.checked = false;
                item.name = itemFiles.get(i);
                // Matches the name at the same index, because getDirInfo adds to both lists
                // together.
                item.path = pathFiles.get(i);
                listAllItems.add(item);
            }

            if (listAllItems != null) {
                // The Collator sorts by the device locale, and ".." is sorted along with the
                // folder names.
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
            // A new adapter is made for each listing, and its constructor sets totalSelected back
            // to 0.
            listadapter = new DeviceMainActivity.MyListAdapterMy(this.mContext);
            listView.setAdapter(listadapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute() ;

            // Create and show the dialog.
            mDlg = new ProgressDialog( this.mContext);
            mDlg.setProgressStyle( ProgressDialog.STYLE_SPINNER ) ;

            mDlg.setMessage(getString(R.string.connect_file_loading) );
            mDlg.show() ;
        }

        private final Comparator<DeviceMainActivity.MyListItem> nameComparator = new Comparator<DeviceMainActivity.MyListItem>() {
            private final Collator   collator = Collator.getInstance();

            @Override
            public final int compare(DeviceMainActivity.MyListItem object1, DeviceMainActivity.MyListItem object2) {
                return collator.compare(object1.name, object2.name);
            }
        };
    }

    /**
     * Binds listDispItems to rows of list_item_directory, showing each name and opening the tapped
     * entry.
     */
    public class MyListAdapterMy extends MyArrayAdapter<MyListItem> {
        public MyListAdapterMy(Context context) {
            super(context, R.layout.list_item_directory);
            totalSelected = 0;
            setSource(listDispItems);
        }
        @Override
        public void bindView(View view, DeviceMainActivity.MyListItem obj) {
            TextView textName = view.findViewById(R.id.name_saved);
            textName.setText(obj.name);
        }
        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            View v = super.getView(pos, view, parent);
            TextView textName = v.findViewById(R.id.name_saved);
            // pos is captured when the row is drawn, and the item is read from listDispItems at
            // tap time.
            textName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyListItem item = listDispItems.get(pos);
                    itemClick(item.name, item.path);
                }
            });
            return v;
        }
    }
    /**
     * ContextCompat.getExternalFilesDirs returns this app's files folder on each storage volume,
     * with the primary volume first. An entry is null when its volume is unavailable. The method
     * returns the second volume's folder, or "" when there are fewer than two volumes or either
     * entry is null.
     */
    public String getRemovableSDCardPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        String returnString = "";

        if (dirs.length>1) {// 이경우는 내부메모리와 SD카드가 모두 있는 경우
            if ((dirs[0] != null) && (dirs[1] != null)) { // 여기서 dirs[1] 이 SD카드 경로
                returnString = dirs[1].toString();
            }
        }

        return returnString;
    }

    private void setupAdapter() {
        new AdapterAsyncTask( DeviceMainActivity.this ).execute();
    }
    private void setupList() {
        listView = findViewById(R.id.list1);
    }
    /**
     * From Android 6.0, storage access must be granted at run time. Read and write are requested
     * in separate calls with request code 0.
     */
    private void setupPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    /**
     * setupList must run before setupAdapter, because onPostExecute sets the adapter on listView.
     * This first listing may run before the storage permission is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_directory);

        setupList();
        setupAdapter();
        setupPermission();

        findViewById(R.id.fButton).setOnTouchListener(mTouchListener_selected) ;
        findViewById(R.id.sdcard).setOnTouchListener(mTouchListener_memoryChange) ;

        mSDcardPath = getRemovableSDCardPath(this);
        // Keeps the part before "/Android", turning an app folder such as
        // "/storage/XXXX-XXXX/Android/data/pkg/files" into the volume root "/storage/XXXX-XXXX".
        // An empty result stays "".
        mSDcardPath = mSDcardPath.split("/Android")[0];
        if (!mSDcardPath.equals("")) {
            findViewById(R.id.sdcard).setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE hides the SD card button but keeps its space in the layout.
            findViewById(R.id.sdcard).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lists the folder again once the user answers a permission request, whatever the answer and
     * whichever request it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        setupAdapter();
    }
}
