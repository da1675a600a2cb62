/*
 * Runs a timed slideshow and a live clock on one main-thread Handler and one background worker.
 * onResume reloads the preferences, starts the per-second tick and gives the listing of the chosen
 * source to the worker. The result comes back through the handler and, on success, resets the
 * position and posts showNext. Each showNext step picks the next path, fetch turns it into a local
 * file on the worker, and show displays it, plays the transition and schedules the next step
 * INTERVAL_MS later. onPause clears the handler, which stops both loops until the next resume.
 */
package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The start screen: the photos of the chosen folder one after another, with the analog clock and
 * the time over them. A crash restarts it through ExceptionHandler; its buttons open the device,
 * FTP and SMB sources and the settings, and what was chosen there is read again on return.
 */
public class MainActivity extends AppCompatActivity {
    /** How long each photo stays. */
    static final long INTERVAL_MS = 10 * 1000;
    /**
     * Length of every transition, used by the property animation and the circular reveal alike.
     */
    static final long TRANSITION_MS = 1000;

    /** The clock fonts in the order of SettingSelectFontActivity, whose number "clockfont" holds. */
    private static final int[] FONTS = {R.font.roboto, R.font.lexend, R.font.librebaskerville,
            R.font.rampartone, R.font.sharetechmono, R.font.emilyscandy, R.font.kranky,
            R.font.miltoniantattoo, R.font.unicaone};

    /**
     * Bound to the main looper, so views change only from runnables posted here; both repeating
     * loops live in its queue, which lets onPause stop them with one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Listing and downloads run here, off the main thread, one at a time.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Fetched again in each onResume; tick and showNext read it on every run, so choices made on
     * the other screens take effect on return.
     */
    private SharedPreferences prefs;
    private ImageView photoView;
    private TextView noti;
    private ClockMy clock;
    private OutlineTextView timeText;
    /**
     * Paths from the last listing that found at least one image; set on the main thread before
     * showNext is first posted, so showNext never sees it null.
     */
    private String[] photos;
    /**
     * Count of photos taken so far, used modulo the list length: with 3 photos, next 0 to 5 picks
     * indexes 0, 1, 2, 0, 1, 2.
     */
    private int next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for every thread of the process, the worker included,
        // before anything else on this screen can throw.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, this));
        setContentView(R.layout.activity_main);

        open(R.id.s_device_button, DeviceMainActivity.class);
        open(R.id.s_ftp_button, FtpMainActivity.class);
        open(R.id.s_samba_button, SmbMainActivity.class);
        open(R.id.setting_button, SettingsActivity.class);

        photoView = findViewById(R.id.display_photo_1);
        noti = findViewById(R.id.noti);
        timeText = findViewById(R.id.timeText);
        clock = findViewById(R.id.clock_body);
        // The clock is square, with the side taken from its layout width, so the layout must give
        // a fixed size; MATCH_PARENT or WRAP_CONTENT would pass a negative constant here.
        int size = clock.getLayoutParams().width;
        clock.initClock(size, size, Color.WHITE);
    }

    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored number counts from 1: 1 picks FONTS[0] (roboto) and 9 picks unicaone; a value
        // outside 1 to 9 throws ArrayIndexOutOfBoundsException.
        timeText.setTypeface(ResourcesCompat.getFont(this, FONTS[prefs.getInt(Memory.CLOCK_FONT, 1) - 1]));
        handler.post(tick);

        String stream = prefs.getString(Memory.STREAM_SET, Memory.NOSET);
        if (stream.equals(Memory.NOSET)) {
            notice(R.string.view_noti_storage_notset);
            return;
        }
        // Listing may reach a server, so it runs on the worker; the result is posted back because
        // views may only change on the main thread. Null means the connection failed, and an empty
        // array means no images were found, which selects the notice.
        worker.execute(() -> {
            String[] found = listPhotos(stream);
            handler.post(() -> {
                if (found == null) {
                    notice(R.string.view_noti_net_connect_fail);
                } else if (found.length == 0) {
                    notice(R.string.view_noti_no_image);
                } else {
                    photos = found;
                    next = 0;
                    // Removing first keeps a single showNext loop when an earlier resume already
                    // started one; resetting next restarts the show at the first photo of the new
                    // list.
                    handler.removeCallbacks(showNext);
                    handler.post(showNext);
                }
            });
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops everything queued: the tick, the waiting showNext and any worker result not yet
        // delivered.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        worker.shutdownNow();
    }

    private void notice(int text) {
        noti.setText(text);
        noti.setVisibility(View.VISIBLE);
    }

    /** The image files of the chosen folder, with its sub-folders when "subfolder" is on; null when the server does not answer. */
    private String[] listPhotos(String stream) {
        // Stored as a string, so it is parsed here on the worker; only 1 makes a listing recurse,
        // because listDeviceFiles compares the level with 1.
        int subfolder = Integer.parseInt(prefs.getString("subfolder", "0"));
        if (stream.equals(Memory.PHONE)) {
            List<String> found = new ArrayList<>();
            listDeviceFiles(new File(prefs.getString(Memory.PHONE_PATH, "")), found, subfolder);
            return found.toArray(new String[0]);
        }
        if (stream.equals(Memory.FTP)) {
            ConnectFtp ftp = new ConnectFtp();
            if (!ftp.ftpConnect(prefs.getString(Memory.FTP_HOST, ""), prefs.getString(Memory.FTP_ID, ""),
                    prefs.getString(Memory.FTP_PS, ""), Integer.parseInt(prefs.getString(Memory.FTP_PORT, "21")),
                    prefs.getString(Memory.FTP_ENTYPE, "UTF-8"))) {
                return null;
            }
            String[] found = ftp.ftpGetFileList(prefs.getString(Memory.FTP_PATH, ""), subfolder);
            ftp.ftpDisconnect();
            return found;
        }
        // Every stream other than PHONE and FTP is taken as SMB.
        ConnectSmb smb = new ConnectSmb();
        if (!smb.smbConnect(prefs.getString(Memory.SMB_HOST, ""), prefs.getString(Memory.SMB_ID, ""),
                prefs.getString(Memory.SMB_PS, ""))) {
            return null;
        }
        return smb.smbGetFileList(prefs.getString(Memory.SMB_PATH, ""), subfolder);
    }

    /** As ConnectFtp's listFilesRecursive: the folder's image files, and those of every sub-folder when level is 1. */
    private void listDeviceFiles(File folder, List<String> found, int level) {
        File[] files = folder.listFiles();
        ExtCheck extCheck = new ExtCheck("");
        // listFiles gives null for a folder that can't be read, so the null test makes such a
        // folder add nothing. Sub-folders are entered only at level 1, and the level is passed on
        // unchanged, so every depth is searched: with Alpha/a.jpg and Alpha/Inner/b.png, level 0
        // finds a.jpg and level 1 finds both.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && extCheck.isImageFile(files[i].getName())) {
                found.add(files[i].getPath());
            } else if (level == 1 && files[i].isDirectory()) {
                listDeviceFiles(files[i], found, level);
            }
        }
    }

    /** The photo as a local file: a device photo as it is, a server's downloaded into the cache; null when that fails. */
    private File fetch(String stream, String photo) {
        if (stream.equals(Memory.PHONE)) {
            return new File(photo);
        }
        // The remote path is flattened into the file name, so /photos/trip/c.jpg becomes
        // _photos_trip_c.jpg and same-named photos in different folders keep separate cache files.
        File local = new File(getCacheDir(), photo.replace('/', '_'));
        boolean downloaded;
        if (stream.equals(Memory.FTP)) {
            downloaded = new ConnectFtp().downloadFtpFile(prefs.getString(Memory.FTP_HOST, ""),
                    prefs.getString(Memory.FTP_ID, ""), prefs.getString(Memory.FTP_PS, ""),
                    Integer.parseInt(prefs.getString(Memory.FTP_PORT, "21")), prefs.getString(Memory.FTP_ENTYPE, "UTF-8"),
                    photo, local.getPath(), ConnectFtp.DEFAULT_TIMEOUT_MS) == ConnectFtp.DOWNLOAD_SUCCESS;
        } else {
            downloaded = new ConnectSmb().downloadSmbFile(prefs.getString(Memory.SMB_HOST, ""),
                    prefs.getString(Memory.SMB_ID, ""), prefs.getString(Memory.SMB_PS, ""),
                    photo, local.getPath(), ConnectFtp.DEFAULT_TIMEOUT_MS) == ConnectSmb.DOWNLOAD_SUCCESS;
        }
        return downloaded ? local : null;
    }

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            String stream = prefs.getString(Memory.STREAM_SET, Memory.NOSET);
            // Advancing before the download means a failed photo is skipped, not retried.
            String photo = photos[next++ % photos.length];
            worker.execute(() -> {
                File local = fetch(stream, photo);
                handler.post(() -> show(local));
            });
        }
    };

    private void show(File photo) {
        if (photo == null) {
            notice(R.string.view_noti_net_connect_fail);
        } else {
            noti.setVisibility(View.GONE);
            Glide.with(this).load(photo).into(photoView);
            playTransition(prefs.getInt(Memory.NEW_TRANS, 2));
        }
        // Removing before posting keeps exactly one step pending; a failure is rescheduled too, so
        // the show goes on with the following photo.
        handler.removeCallbacks(showNext);
        handler.postDelayed(showNext, INTERVAL_MS);
    }

    /**
     * Brings the photo view in by the transition numbered as SettingSelectTransActivity lists them:
     * 1 none, 2 fade, 3 slide across, 4 slide down, 5 zoom out, 6 zoom in, 7 rotate across,
     * 8 rotate down, 9 circular reveal.
     */
    private void playTransition(int trans) {
        int width = photoView.getWidth();
        int height = photoView.getHeight();
        switch (trans) {
            // Each case sets the start state of one property, and the shared animate() below
            // returns every property to rest, so only the changed one moves: with width 1080, case
            // 3 slides translationX from 1080 to 0 over one second.
            case 2: photoView.setAlpha(0f); break;
            case 3: photoView.setTranslationX(width); break;
            case 4: photoView.setTranslationY(-height); break;
            case 5: photoView.setScaleX(1.5f); photoView.setScaleY(1.5f); break;
            case 6: photoView.setScaleX(0f); photoView.setScaleY(0f); break;
            case 7: photoView.setRotationY(90f); break;
            case 8: photoView.setRotationX(90f); break;
            case 9:
                // The reveal clips the view rather than changing its properties, so the shared
                // animate() is skipped; a radius of half the diagonal reaches the corners, about
                // 1101 for 1080 by 1920.
                ViewAnimationUtils.createCircularReveal(photoView, width / 2, height / 2, 0,
                        (float) Math.hypot(width, height) / 2).setDuration(TRANSITION_MS).start();
                return;
            default: return;
        }
        photoView.animate().alpha(1f).translationX(0f).translationY(0f).scaleX(1f).scaleY(1f)
                .rotationX(0f).rotationY(0f).setDuration(TRANSITION_MS);
    }

    /** Each second: the time in the chosen font and the clock's hands; finishes at the auto-finish time. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            timeText.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
            clock.invalidate();
            // Matching both hour and minute means the screen finishes at the first tick of that
            // minute, 23:00 by default; the switch is read under the plain key auto_finish.
            if (prefs.getBoolean("auto_finish", false) && hour == prefs.getInt(Memory.FINISH_TIME_H, 23)
                    && minute == prefs.getInt(Memory.FINISH_TIME_M, 0)) {
                finish();
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };
}
