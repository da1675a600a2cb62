/*
 * Drives the FTP screens under Robolectric against a local FtpTestServer, with the databases
 * emptied before each test. FtpMainActivity lists saved connections and offers the input dialog.
 * The dialog, a saved row or a form screen starts FtpFileListActivity with the connection in the
 * extras NAME, HOST, PORT, ID, PASS, ENCODE and SAVE. The list screen shows folders only and
 * browses with ..; its Select button stores the source, current path and connection in the
 * preferences, plus a DBlistFTP row when SAVE is save. The same chain is run for the
 * com.obrodor.myphoto screens, which share the preferences.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Saved FTP connections, the input dialog and folder choice, against a real FTP server. */
@RunWith(RobolectricTestRunner.class)
public class FtpScreensTest {
    /**
     * Compared word for word with the toast shown while any field is empty.
     */
    private static final String BLANK = "Please fill in every field.";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FtpTestServer server;

    @Before
    public void start() throws Exception {
        server = new FtpTestServer(folder.newFolder("home"));
        // Saved rows left by other tests would change the counts checked below.
        Screens.newDatabases();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the extras the list screen reads, matching what the dialog sends; only the password
     * varies between tests.
     */
    private Intent connection(Class<?> list, String pass) {
        return new Intent(RuntimeEnvironment.getApplication(), list).putExtra("NAME", "Home")
                .putExtra("HOST", "127.0.0.1").putExtra("PORT", String.valueOf(server.port))
                .putExtra("ID", FtpTestServer.USER).putExtra("PASS", pass)
                .putExtra("ENCODE", "UTF-8").putExtra("SAVE", "save");
    }

    private static int savedRows() {
        // try-with-resources closes the cursor once the rows are counted.
        try (Cursor rows = DBlistFTP.getInstance(RuntimeEnvironment.getApplication()).query(null, null, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void newConnectionFromTheDialogBrowsesAndSelectStoresAndSavesIt() {
        FtpMainActivity main = Screens.open(FtpMainActivity.class, null);
        Screens.tap(main.findViewById(R.id.fButton));
        DialogFragment input = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ftp_input");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) input.getDialog();
        // With blank fields the dialog shows the toast and stays open instead of closing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BLANK, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        View form = dialog.getWindow().getDecorView();
        Screens.fill(form, "Name", "Home NAS");
        Screens.fill(form, "Address", "127.0.0.1");
        Screens.fill(form, "Port", String.valueOf(server.port));
        Screens.fill(form, "User", FtpTestServer.USER);
        Screens.fill(form, "Password", FtpTestServer.PASSWORD);
        // The dialog only starts the list screen; Robolectric does not run a started activity, so
        // the test opens it from the recorded intent. The encoding field was left untouched and
        // arrives as UTF-8.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("Home NAS", next.getStringExtra("NAME"));
        assertEquals(String.valueOf(server.port), next.getStringExtra("PORT"));
        assertEquals("UTF-8", next.getStringExtra("ENCODE"));
        assertEquals("save", next.getStringExtra("SAVE"));

        FtpFileListActivity files = Screens.open(FtpFileListActivity.class, next);
        ListView list = files.findViewById(R.id.list1);
        // The server root holds the folders empty and photos, and opening the list also finishes
        // the main screen.
        assertEquals(Arrays.asList("empty", "photos"), Screens.nextRows(list, null));
        assertTrue(main.isFinishing());
        assertEquals(Arrays.asList("..", "trip"), Screens.nextRows(list, Screens.clickRow(list, "photos")));
        // trip holds c.jpg but shows only the .. row, because files are not listed.
        assertEquals(Collections.singletonList(".."), Screens.nextRows(list, Screens.clickRow(list, "trip")));
        assertEquals(Arrays.asList("..", "trip"), Screens.nextRows(list, Screens.clickRow(list, "..")));

        // Select, after coming back from trip, stores /photos and the whole connection; since SAVE
        // was save, it also adds one row with the name and encoding.
        Screens.tap(files.findViewById(R.id.fButton));
        assertEquals(Memory.FTP, Screens.prefs().getString(Memory.STREAM_SET, null));
        assertEquals("/photos", Screens.prefs().getString(Memory.FTP_PATH, null));
        assertEquals("127.0.0.1", Screens.prefs().getString(Memory.FTP_HOST, null));
        assertEquals(String.valueOf(server.port), Screens.prefs().getString(Memory.FTP_PORT, null));
        assertEquals(FtpTestServer.USER, Screens.prefs().getString(Memory.FTP_ID, null));
        assertEquals(FtpTestServer.PASSWORD, Screens.prefs().getString(Memory.FTP_PS, null));
        assertEquals("UTF-8", Screens.prefs().getString(Memory.FTP_ENTYPE, null));
        Cursor saved = DBlistFTP.getInstance(files).query(new String[] {"name", "encode"}, null, null, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals("Home NAS", saved.getString(0));
        assertEquals("UTF-8", saved.getString(1));
        assertTrue(files.isFinishing());
    }

    @Test
    public void savedRowOpensWithItsEncodeAndDeleteRemovesIt() {
        ContentValues row = new ContentValues();
        row.put("name", "Home NAS");
        row.put("host", "127.0.0.1");
        row.put("port", String.valueOf(server.port));
        row.put("id", FtpTestServer.USER);
        row.put("pass", FtpTestServer.PASSWORD);
        row.put("encode", "UTF-8");
        // Inserted directly, with the column names the screens read.
        DBlistFTP.getInstance(RuntimeEnvironment.getApplication()).insert(row);

        FtpMainActivity main = Screens.open(FtpMainActivity.class, null);
        ListView saved = main.findViewById(R.id.list1);
        assertEquals(Collections.singletonList("Home NAS"), Screens.nextRows(saved, null));
        // Opening a saved row passes its encoding and SAVE as no, so the Select below adds no
        // second row.
        Screens.row(saved, 0).findViewById(R.id.selected).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("UTF-8", next.getStringExtra("ENCODE"));
        assertEquals("no", next.getStringExtra("SAVE"));

        FtpFileListActivity files = Screens.open(FtpFileListActivity.class, next);
        ListView list = files.findViewById(R.id.list1);
        assertEquals(Arrays.asList("empty", "photos"), Screens.nextRows(list, null));
        Screens.tap(files.findViewById(R.id.fButton));
        assertEquals(1, savedRows());

        View delete = Screens.row(saved, 0).findViewById(R.id.button_del);
        // Delete removes the row from the database and gives the list a new, empty adapter.
        assertEquals(Collections.emptyList(), Screens.nextRows(saved, Screens.click(saved, delete)));
        assertEquals(0, savedRows());
    }

    @Test
    public void bothVersionsBrowseFromAHomeFolderStartAndAfterComingBack() throws Exception {
        server.stop();
        // Restarted with a separate root and the login's home at /home/frame, so listing starts
        // inside the home folder.
        server = new FtpTestServer(folder.newFolder("root"), "/home/frame");
        Screens.open(FtpMainActivity.class, null);
        // Each list screen class goes through the same steps.
        for (Class<? extends Activity> screen : Arrays.asList(FtpFileListActivity.class, com.obrodor.myphoto.FtpFileListActivity.class)) {
            ActivityController<? extends Activity> files = Robolectric.buildActivity(screen, connection(screen, FtpTestServer.PASSWORD)).setup();
            ListView list = files.get().findViewById(R.id.list1);
            assertEquals(Arrays.asList("empty", "photos"), Screens.nextRows(list, null));
            assertEquals(Arrays.asList("..", "trip"), Screens.nextRows(list, Screens.clickRow(list, "photos")));
            // Leaving the screen and returning to it must keep the current folder and the
            // connection.
            files.pause().stop().restart().resume();
            assertEquals(Collections.singletonList(".."), Screens.nextRows(list, Screens.clickRow(list, "trip")));
            assertEquals(Arrays.asList("..", "trip"), Screens.nextRows(list, Screens.clickRow(list, "..")));
            // A second .. from photos returns to the home folder, which shows no .. row of its
            // own; the stored path stays absolute.
            assertEquals(Arrays.asList("empty", "photos"), Screens.nextRows(list, Screens.clickRow(list, "..")));
            Screens.nextRows(list, Screens.clickRow(list, "photos"));
            Screens.tap(files.get().findViewById(R.id.fButton));
            assertEquals("/home/frame/photos", Screens.prefs().getString(Memory.FTP_PATH, null));
        }
    }

    @Test
    public void wrongPasswordShowsTheFailureDialogWithTheDetails() {
        Screens.open(FtpFileListActivity.class, connection(FtpFileListActivity.class, "wrong"));
        // Connecting happens off the main thread, so the looper is run until the failure dialog
        // appears.
        Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Connection failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message names the host, port, user and the password that was typed, and nothing is
        // saved.
        for (String detail : new String[] {"127.0.0.1", String.valueOf(server.port), FtpTestServer.USER, "wrong"}) {
            assertTrue(message, message.contains(detail));
        }
        assertEquals(0, savedRows());
    }

    @Test
    public void newFormOfTheOtherVersionSendsTheEncodeSoItsListConnects() {
        Screens.open(FtpMainActivity.class, null);
        // The form screen refuses blank fields with the same toast and, with no encoding filled
        // in, sends UTF-8.
        FtpMakeNewActivity form = Screens.open(FtpMakeNewActivity.class, null);
        Screens.tap(form.findViewById(R.id.connect_new));
        assertEquals(BLANK, ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editName)).setText("Home NAS");
        ((EditText) form.findViewById(R.id.editHost)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.editPort)).setText(String.valueOf(server.port));
        ((EditText) form.findViewById(R.id.editId)).setText(FtpTestServer.USER);
        ((EditText) form.findViewById(R.id.editPassword)).setText(FtpTestServer.PASSWORD);
        Screens.tap(form.findViewById(R.id.connect_new));

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals("UTF-8", next.getStringExtra("ENCODE"));
        FtpFileListActivity files = Screens.open(FtpFileListActivity.class, next);
        assertEquals(Arrays.asList("empty", "photos"), Screens.nextRows(files.findViewById(R.id.list1), null));
    }

    @Test
    public void versionSevenChainConnectsBrowsesSelectsAndSaves() {
        Screens.open(FtpMainActivity.class, null);
        // The com.obrodor.myphoto form, list and database: Select stores the path and saves
        // exactly one row under the given name.
        com.obrodor.myphoto.FtpMakeNewActivity form = Screens.open(com.obrodor.myphoto.FtpMakeNewActivity.class, null);
        ((EditText) form.findViewById(R.id.editName)).setText("Old NAS");
        ((EditText) form.findViewById(R.id.editHost)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.editPort)).setText(String.valueOf(server.port));
        ((EditText) form.findViewById(R.id.editId)).setText(FtpTestServer.USER);
        ((EditText) form.findViewById(R.id.editPassword)).setText(FtpTestServer.PASSWORD);
        Screens.tap(form.findViewById(R.id.connect_new));

        Activity files = Screens.open(com.obrodor.myphoto.FtpFileListActivity.class, shadowOf(form).getNextStartedActivity());
        ListView list = files.findViewById(R.id.list1);
        assertEquals(Arrays.asList("empty", "photos"), Screens.nextRows(list, null));
        assertEquals(Arrays.asList("..", "trip"), Screens.nextRows(list, Screens.clickRow(list, "photos")));
        Screens.tap(files.findViewById(R.id.fButton));
        assertEquals("/photos", Screens.prefs().getString(Memory.FTP_PATH, null));
        Cursor saved = com.obrodor.myphoto.DBlistFTP.getInstance(files).query(new String[] {"name"}, null, null, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals("Old NAS", saved.getString(0));
        assertFalse(saved.moveToNext());
    }
}
