/*
 * Drives DeviceMainActivity under Robolectric over folders made in the emulated external storage:
 * Alpha with Inner inside it, and Beta. The Screens helpers click rows and read the rows of the
 * adapter that replaces the one passed in, or of the first adapter when null is passed. The tests
 * check browsing and Select, an unreadable folder, and switching to a removable card supplied by
 * ShadowCardContext.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceMainActivityTest {
    private File storage;

    @Before
    public void makeFolders() {
        storage = Environment.getExternalStorageDirectory();
        // Alpha gets a sub-folder, so entering it shows a row besides the up row.
        assertTrue(new File(storage, "Alpha/Inner").mkdirs());
        assertTrue(new File(storage, "Beta").mkdirs());
    }

    private DeviceMainActivity open() {
        return Robolectric.buildActivity(DeviceMainActivity.class).setup().get();
    }

    @Test
    public void browsesFoldersAndSelectStoresThePhoneFolder() {
        DeviceMainActivity device = open();
        ListView list = device.findViewById(R.id.list1);
        assertEquals(Arrays.asList("Alpha", "Beta"), Screens.nextRows(list, null));

        // A .. row is listed first, and only below the root; the root itself shows none.
        assertEquals(Arrays.asList("..", "Inner"), Screens.nextRows(list, Screens.clickRow(list, "Alpha")));
        assertEquals(Arrays.asList("Alpha", "Beta"), Screens.nextRows(list, Screens.clickRow(list, "..")));
        Screens.nextRows(list, Screens.clickRow(list, "Beta"));

        // Select stores the phone source and the current folder, then finishes the screen.
        Screens.tap(device.findViewById(R.id.fButton));
        assertEquals(Memory.PHONE, Screens.prefs().getString(Memory.STREAM_SET, null));
        assertEquals(new File(storage, "Beta").getPath(), Screens.prefs().getString(Memory.PHONE_PATH, null));
        assertTrue(device.isFinishing());
    }

    @Test
    public void unreadableFolderShowsTheAlertAndStaysPut() {
        File locked = new File(storage, "Locked");
        // Both steps must succeed; the folder is made unreadable for every user.
        assertTrue(locked.mkdir() && locked.setReadable(false, false));
        ListView list = open().findViewById(R.id.list1);
        Screens.nextRows(list, null);

        Screens.clickRow(list, "Locked");
        assertEquals("[Locked] folder can't be read!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Alpha, Beta and Locked stay listed, because the failed click leaves the list where it
        // was.
        assertEquals(3, list.getAdapter().getCount());
    }

    /** A device with a removable card: the app's files folder on it comes second. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowCardContext extends ShadowContextImpl {
        /**
         * Static so it can be set before the screen opens; while it is set, a files folder on the
         * card is returned after the storage one.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File[] dirs = super.getExternalFilesDirs(type);
            return card == null ? dirs : new File[] {dirs[0], new File(card, "Android/data/com.obrodor.myphoto.pro/files")};
        }
    }

    @Test
    @Config(shadows = ShadowCardContext.class)
    public void sdCardButtonShowsOnlyWithACardAndSwitchesTheRoot() {
        ShadowCardContext.card = null;
        // With a single files folder the card button stays hidden, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, open().findViewById(R.id.sdcard).getVisibility());

        ShadowCardContext.card = new File(storage.getParentFile(), "card");
        assertTrue(new File(ShadowCardContext.card, "Pictures").mkdirs());
        DeviceMainActivity device = open();
        View sdcard = device.findViewById(R.id.sdcard);
        assertEquals(View.VISIBLE, sdcard.getVisibility());
        ListView list = device.findViewById(R.id.list1);
        Screens.nextRows(list, null);

        // The adapter is kept before each tap so nextRows waits for the one the tap brings; the
        // button toggles between the card root and internal storage.
        ListAdapter internal = list.getAdapter();
        Screens.tap(sdcard);
        assertEquals(Arrays.asList("Pictures"), Screens.nextRows(list, internal));
        ListAdapter card = list.getAdapter();
        Screens.tap(sdcard);
        assertEquals(Arrays.asList("Alpha", "Beta"), Screens.nextRows(list, card));
    }
}
