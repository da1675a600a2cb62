/*
 * Runs the start screen's slideshow against a device folder, a local FtpTestServer and the SMB
 * share that SambaShare fills. It also checks the notices, the transition and clock-font settings,
 * auto-finish and the Glide request type. Settings are committed before the screen is built, or
 * before a pause and resume. Photos are tiny images whose shape, wide, tall or square, shows in
 * the ImageView's drawable which file is on screen. Loading runs in the background, so the tests
 * wait with Screens.idleUntil, which runs the main looper meanwhile.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The slideshow on the start screen, from each source, with its settings. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The default handler found before each test, put back after it.
     */
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void keepHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** A photo wider than tall, or taller than wide, so that the screen tells which one shows. */
    static void photo(File file, boolean wide) throws IOException {
        file.getParentFile().mkdirs();
        // Wide gives 8 by 4 pixels and tall 4 by 8; the file is written as PNG whatever extension
        // the name has.
        ImageIO.write(new BufferedImage(wide ? 8 : 4, wide ? 4 : 8, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** The shown photo's shape: 1 wide, -1 tall, 0 square; null while none shows. */
    private static Integer shape(MainActivity main) {
        Drawable shown = ((ImageView) main.findViewById(R.id.display_photo_1)).getDrawable();
        // Integer.compare gives 1 for 8 by 4, -1 for 4 by 8 and 0 for 6 by 6.
        return shown == null ? null : Integer.compare(shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
    }

    private static String notice(MainActivity main) {
        TextView noti = main.findViewById(R.id.noti);
        // A hidden notice counts as none, so a test can wait for one to appear or to clear.
        return noti.getVisibility() == View.VISIBLE ? noti.getText().toString() : null;
    }

    private void usePhoneFolder(File dir) {
        // Selects the device source with dir as its folder.
        Screens.prefs().edit().putString(Memory.STREAM_SET, Memory.PHONE)
                .putString(Memory.PHONE_PATH, dir.getPath()).commit();
    }

    /** The shapes of the next count photos shown, each waited for in turn. */
    private static Set<Integer> shownShapes(MainActivity main, int count) {
        Set<Integer> shapes = new HashSet<>();
        // Waits first for any photo, since loading runs in the background.
        Screens.idleUntil(() -> shape(main) != null);
        for (int i = 0; i < count; i++) {
            int before = shape(main);
            shapes.add(before);
            // Moving the looper clock on by one interval makes the next slide due.
            ShadowLooper.idleMainLooper(MainActivity.INTERVAL_MS, TimeUnit.MILLISECONDS);
            Screens.idleUntil(() -> {
                Integer now = shape(main);
                // now is compared as a number with before, so the wait ends only on a different
                // shape. The next photo must differ in shape from the current one, or the wait
                // times out. With two photos, four steps see 1, -1, 1, -1 and the set is {1, -1}.
                return now != null && now != before;
            });
        }
        return shapes;
    }

    @Test
    public void devicePhotosChosenOnReturnShowOneAfterTheOther() throws Exception {
        File dir = folder.newFolder("photos");
        photo(new File(dir, "wide.png"), true);
        photo(new File(dir, "tall.jpg"), false);
        // A text file and a subfolder sit beside the photos; with subfolder unset, only wide.png
        // and tall.jpg show.
        FtpTestServer.write(new File(dir, "notes.txt"), "not a photo");
        new File(dir, "trip").mkdir();
        ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "trip/square.png"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no source chosen, the screen asks for one.
        assertEquals("Choose a photo folder: device, FTP or SMB.", notice(main));

        usePhoneFolder(dir);
        // Pause and resume make the running screen take up the new folder.
        controller.pause().resume();
        assertEquals(Set.of(1, -1), shownShapes(main, 4));
        assertEquals(null, notice(main));

        controller.pause();
        // Subfolder "1" adds trip/square.png, so three steps see wide, tall and square.
        Screens.prefs().edit().putString("subfolder", "1").commit();
        MainActivity withSubfolders = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Set.of(1, -1, 0), shownShapes(withSubfolders, 3));
    }

    @Test
    public void ftpSourceShowsADownloadedPhoto() throws Exception {
        FtpTestServer server = new FtpTestServer(folder.newFolder("home"));
        // Written after the server starts, under home/show, which the FTP view sees as /show.
        photo(new File(folder.getRoot(), "home/show/tall.png"), false);
        Screens.prefs().edit().putString(Memory.STREAM_SET, Memory.FTP).putString(Memory.FTP_PATH, "/show")
                .putString(Memory.FTP_HOST, "127.0.0.1").putString(Memory.FTP_PORT, String.valueOf(server.port))
                .putString(Memory.FTP_ID, FtpTestServer.USER).putString(Memory.FTP_PS, FtpTestServer.PASSWORD)
                .putString(Memory.FTP_ENTYPE, "UTF-8").commit();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // -1 means the tall photo shows; /show/tall.png is cached as _show_tall.png in the
            // cache folder.
            Screens.idleUntil(() -> Integer.valueOf(-1).equals(shape(main)));
            assertTrue(new File(main.getCacheDir(), "_show_tall.png").isFile());
        } finally {
            // Stopped in finally so the server ends even when a wait fails.
            server.stop();
        }
    }

    @Test
    public void smbSourceShowsADownloadedPhoto() throws Exception {
        SambaShare.fill();
        // Needs the settings that with-samba.sh exports; the path "/photos/show/" reaches this
        // show folder inside the share.
        photo(new File(System.getenv("SMB_TEST_SHARE"), "show/wide.png"), true);
        Screens.prefs().edit().putString(Memory.STREAM_SET, Memory.SAMBA).putString(Memory.SMB_PATH, "/photos/show/")
                .putString(Memory.SMB_HOST, SambaShare.HOST).putString(Memory.SMB_ID, SambaShare.USER)
                .putString(Memory.SMB_PS, SambaShare.PASSWORD).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> Integer.valueOf(1).equals(shape(main)));
    }

    @Test
    public void noticesTellWhenTheFolderHasNoPhotoOrTheServerDoesNotAnswer() throws Exception {
        File dir = folder.newFolder("nothing");
        FtpTestServer.write(new File(dir, "notes.txt"), "not a photo");
        usePhoneFolder(dir);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A folder with only a text file gives the no-photos notice.
        Screens.idleUntil(() -> "This folder holds no photos.".equals(notice(main)));

        Screens.prefs().edit().putString(Memory.STREAM_SET, Memory.FTP).putString(Memory.FTP_HOST, "127.0.0.1")
                .putString(Memory.FTP_PORT, "1").putString(Memory.FTP_PATH, "/").commit();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> "The server does not answer.".equals(notice(offline)));
    }

    @Test
    public void transitionAndClockFontComeFromTheirSettings() throws Exception {
        File dir = folder.newFolder("photos");
        photo(new File(dir, "wide.png"), true);
        photo(new File(dir, "tall.png"), false);
        usePhoneFolder(dir);
        // Transition 2 gives a fade and clock font 3 gives librebaskerville, as the checks below
        // show.
        Screens.prefs().edit().putInt(Memory.NEW_TRANS, 2).putInt(Memory.CLOCK_FONT, 3).commit();
        // Frames run only as the clock goes on, so the fade is seen while it plays.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(ResourcesCompat.getFont(main, R.font.librebaskerville),
                ((TextView) main.findViewById(R.id.timeText)).getTypeface());

        View photo = main.findViewById(R.id.display_photo_1);
        // A 1 ms clock step catches the alpha below 0.5 partway through the fade; the next wait
        // sees it end at full opacity.
        Screens.idleUntil(() -> photo.getAlpha() < 0.5f, 1);
        Screens.idleUntil(() -> photo.getAlpha() == 1f);
    }

    @Test
    public void autoFinishEndsTheScreenAtTheSetTime() throws Exception {
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without auto_finish, the screen is still open after two seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotEquals(true, early.isFinishing());

        // Near the end of a minute, the two seconds idled below could cross into the next minute
        // and miss the stored time, so the test sleeps into the next minute first.
        if (Calendar.getInstance().get(Calendar.SECOND) > 57) {
            Thread.sleep(3000);
        }
        Calendar now = Calendar.getInstance();
        // The finish time is the current hour and minute, so it is already due when the screen
        // starts.
        Screens.prefs().edit().putBoolean("auto_finish", true).putInt(Memory.FINISH_TIME_H, now.get(Calendar.HOUR_OF_DAY))
                .putInt(Memory.FINISH_TIME_M, now.get(Calendar.MINUTE)).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(main.isFinishing());
    }

    @Test
    public void glideWithGivesTheProgramsGlideRequests() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Glide.with on this screen must return the program's GlideRequests type.
        assertTrue(Glide.with(main) instanceof GlideRequests);
    }
}
