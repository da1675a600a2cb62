/*
 * Robolectric tests that drive the SMB screens end to end against the share prepared before each
 * test. The input dialog or form passes the share's name and host, plus a SAVE flag, as intent
 * extras to the file-list activity. That activity browses folders, and its select button writes
 * the share to preferences and to the DBlistSMB table. Each test opens its activities in order,
 * feeding every one the intent captured from the one before. The tests check shared state through
 * the preferences and savedRows.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Saved SMB shares, the input dialog and folder choice, against the Samba share. */
@RunWith(RobolectricTestRunner.class)
public class SmbScreensTest {
    /**
     * Toast text both the dialog and the standalone form must show when connect is pressed with
     * empty fields.
     */
    private static final String BLANK = "Please fill in every field.";

    /**
     * Runs before every test, so the zero and one row counts asserted below do not depend on rows
     * inserted by an earlier test.
     */
    @Before
    public void fillShare() throws Exception {
        SambaShare.fill();
        Screens.newDatabases();
    }

    /**
     * Counts all rows in DBlistSMB through a query with every argument null. Try-with-resources
     * closes the cursor even if getCount throws.
     */
    private static int savedRows() {
        try (Cursor rows = DBlistSMB.getInstance(RuntimeEnvironment.getApplication()).query(null, null, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void newShareFromTheDialogBrowsesAndSelectStoresAndSavesIt() {
        SmbMainActivity main = Screens.open(SmbMainActivity.class, null);
        Screens.tap(main.findViewById(R.id.fButton));
        // The input dialog is looked up by its fragment tag "smb_input". If that tag changes, the
        // lookup returns null and getDialog throws.
        DialogFragment input = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("smb_input");
        AlertDialog dialog = (AlertDialog) input.getDialog();
        // All four fields are still empty here, so the positive button must show the BLANK toast
        // instead of starting an activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BLANK, ShadowToast.getTextOfLatestToast());

        // The form's fields are located inside the dialog's decor view by their labels.
        View form = dialog.getWindow().getDecorView();
        Screens.fill(form, "Name", "Home share");
        Screens.fill(form, "Address", SambaShare.HOST);
        Screens.fill(form, "User", SambaShare.USER);
        Screens.fill(form, "Password", SambaShare.PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // SAVE "save" marks a share typed in by hand, which the select step is expected to store.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("Home share", next.getStringExtra("NAME"));
        assertEquals(SambaShare.HOST, next.getStringExtra("HOST"));
        assertEquals("save", next.getStringExtra("SAVE"));

        SmbFileListActivity files = Screens.open(SmbFileListActivity.class, next);
        ListView list = files.findViewById(R.id.list1);
        // Browsing trace: the root lists IPC$/ and photos/ with no ".." row. Entering photos/ adds
        // ".." and trip/, trip/ holds only "..", and two ".." clicks climb back to the root
        // listing.
        assertEquals(Arrays.asList("IPC$/", "photos/"), Screens.nextRows(list, null));
        assertEquals(Arrays.asList("..", "trip/"), Screens.nextRows(list, Screens.clickRow(list, "photos/")));
        assertEquals(Collections.singletonList(".."), Screens.nextRows(list, Screens.clickRow(list, "trip/")));
        assertEquals(Arrays.asList("..", "trip/"), Screens.nextRows(list, Screens.clickRow(list, "..")));
        assertEquals(Arrays.asList("IPC$/", "photos/"), Screens.nextRows(list, Screens.clickRow(list, "..")));
        // Re-entering photos/ makes it the current folder, so selecting records "/photos/".
        Screens.nextRows(list, Screens.clickRow(list, "photos/"));

        // Select must store the SAMBA stream setting, the path, host, user and password, save
        // exactly one row, and finish both activities.
        Screens.tap(files.findViewById(R.id.fButton));
        assertEquals(Memory.SAMBA, Screens.prefs().getString(Memory.STREAM_SET, null));
        assertEquals("/photos/", Screens.prefs().getString(Memory.SMB_PATH, null));
        assertEquals(SambaShare.HOST, Screens.prefs().getString(Memory.SMB_HOST, null));
        assertEquals(SambaShare.USER, Screens.prefs().getString(Memory.SMB_ID, null));
        assertEquals(SambaShare.PASSWORD, Screens.prefs().getString(Memory.SMB_PS, null));
        assertEquals(1, savedRows());
        assertTrue(main.isFinishing());
        assertTrue(files.isFinishing());
    }

    @Test
    public void savedRowOpensItsShareAndDeleteRemovesIt() {
        ContentValues row = new ContentValues();
        row.put("name", "Home share");
        row.put("host", SambaShare.HOST);
        row.put("id", SambaShare.USER);
        row.put("pass", SambaShare.PASSWORD);
        // The row is inserted directly, with columns name, host, id and pass, before the main
        // screen opens, so its list shows it.
        DBlistSMB.getInstance(RuntimeEnvironment.getApplication()).insert(row);

        SmbMainActivity main = Screens.open(SmbMainActivity.class, null);
        ListView saved = main.findViewById(R.id.list1);
        assertEquals(Collections.singletonList("Home share"), Screens.nextRows(saved, null));
        // Tapping the row's selected view starts the file list with SAVE "no", because the share
        // is already stored.
        Screens.row(saved, 0).findViewById(R.id.selected).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("no", next.getStringExtra("SAVE"));

        SmbFileListActivity files = Screens.open(SmbFileListActivity.class, next);
        assertEquals(Arrays.asList("IPC$/", "photos/"), Screens.nextRows(files.findViewById(R.id.list1), null));
        Screens.tap(files.findViewById(R.id.fButton));
        // The count stays at one: with SAVE "no", selecting adds no duplicate row.
        assertEquals(1, savedRows());

        // After the row's delete button is clicked, both the list and the table must be empty.
        View delete = Screens.row(saved, 0).findViewById(R.id.button_del);
        assertEquals(Collections.emptyList(), Screens.nextRows(saved, Screens.click(saved, delete)));
        assertEquals(0, savedRows());
    }

    @Test
    public void wrongPasswordShowsTheFailureDialog() {
        Screens.open(SmbMainActivity.class, null);
        SmbMakeNewActivity form = Screens.open(SmbMakeNewActivity.class, null);
        // Connecting with blank fields on the standalone form shows the same BLANK toast.
        Screens.tap(form.findViewById(R.id.connect_new_smb));
        assertEquals(BLANK, ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editName_smb)).setText("Home share");
        ((EditText) form.findViewById(R.id.editHost_smb)).setText(SambaShare.HOST);
        ((EditText) form.findViewById(R.id.editId_smb)).setText(SambaShare.USER);
        ((EditText) form.findViewById(R.id.editPassword_smb)).setText("wrong");
        Screens.tap(form.findViewById(R.id.connect_new_smb));

        // The failure dialog may appear only after the looper runs, so the test idles until an
        // alert titled "Connection failed" exists.
        Screens.open(SmbFileListActivity.class, shadowOf(form).getNextStartedActivity());
        Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Connection failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog message must name both the host and the wrong password. The message itself is
        // passed as the assertion text for diagnosis.
        assertTrue(message, message.contains(SambaShare.HOST) && message.contains("wrong"));
        // A failed connection leaves the table empty.
        assertEquals(0, savedRows());
    }

    @Test
    public void versionSevenChainConnectsBrowsesSelectsAndSaves() {
        // The same chain, built from the classes in the com.obrodor.myphoto package, where the
        // main screen's fButton starts a separate form activity.
        com.obrodor.myphoto.SmbMainActivity main = Screens.open(com.obrodor.myphoto.SmbMainActivity.class, null);
        Screens.tap(main.findViewById(R.id.fButton));
        Activity form = Screens.open(com.obrodor.myphoto.SmbMakeNewActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.editName_smb)).setText("Old share");
        ((EditText) form.findViewById(R.id.editHost_smb)).setText(SambaShare.HOST);
        ((EditText) form.findViewById(R.id.editId_smb)).setText(SambaShare.USER);
        ((EditText) form.findViewById(R.id.editPassword_smb)).setText(SambaShare.PASSWORD);
        Screens.tap(form.findViewById(R.id.connect_new_smb));

        Activity files = Screens.open(com.obrodor.myphoto.SmbFileListActivity.class, shadowOf(form).getNextStartedActivity());
        ListView list = files.findViewById(R.id.list1);
        assertEquals(Arrays.asList("IPC$/", "photos/"), Screens.nextRows(list, null));
        assertEquals(Arrays.asList("..", "trip/"), Screens.nextRows(list, Screens.clickRow(list, "photos/")));
        Screens.tap(files.findViewById(R.id.fButton));
        // Selecting after entering photos/ stores "/photos/" and saves one row, and the main
        // screen must be finishing.
        assertEquals("/photos/", Screens.prefs().getString(Memory.SMB_PATH, null));
        assertEquals(1, savedRows());
        assertTrue(main.isFinishing());
    }
}
