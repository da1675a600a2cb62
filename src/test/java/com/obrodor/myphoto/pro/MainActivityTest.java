/*
 * Checks with Robolectric that the start screen installs ExceptionHandler as the default
 * uncaught-exception handler and that its four buttons open their screens. It also checks that the
 * settings screen's entries open theirs and that the subfolder choice reaches default shared
 * preferences. The JVM's handler is saved before each test and put back after it.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void keepHandler() {
        // Read before MainActivity replaces it, so restoreHandler has the earlier handler to put
        // back.
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    // ExceptionHandler ends the process, so the JVM's own handler comes back after each test.
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    private static void assertOpens(Activity from, Class<?> screen) {
        // Each call takes the next started intent off the shadow's queue, so each click must be
        // checked before the next one. A click that started nothing leaves next null, and the
        // check then fails with an exception.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startInstallsExceptionHandlerAndButtonsOpenTheirScreens() {
        // setup runs create, start and resume, so the handler is already installed when it is
        // checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        main.findViewById(R.id.s_device_button).performClick();
        assertOpens(main, DeviceMainActivity.class);
        main.findViewById(R.id.s_ftp_button).performClick();
        assertOpens(main, FtpMainActivity.class);
        main.findViewById(R.id.s_samba_button).performClick();
        assertOpens(main, SmbMainActivity.class);
        main.findViewById(R.id.setting_button).performClick();
        assertOpens(main, SettingsActivity.class);
    }

    @Test
    public void settingsEntriesOpenTheirScreensAndSubfolderIsStored() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);

        Class<?>[] screens = {SettingSelectFontActivity.class, SettingSelectTransActivity.class,
                SettingAutoOnOffActivity.class};
        // The first three preferences on the screen must be the three entries of screens, in that
        // order.
        for (int i = 0; i < screens.length; i++) {
            fragment.getPreferenceScreen().getPreference(i).performClick();
            assertOpens(settings, screens[i]);
        }

        Preference subfolder = fragment.findPreference("subfolder");
        subfolder.performClick();
        // The click shows a list dialog; idling the main looper lets it appear before
        // getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second choice, which must be stored as the string "1". Idling again
        // lets posted work finish before the value is read.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(settings).getString("subfolder", null));
    }
}
