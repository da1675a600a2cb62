/*
 * Checks what ExceptionHandler does on a crash. Building MainActivity installs it as the default
 * handler; the test takes it, restores the earlier handler and calls it directly while NoExit
 * blocks System.exit. The handler must exit with status 2, leave an alarm that starts
 * MainActivity, and finish the activity.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    /** Stops System.exit, which ExceptionHandler calls to end the process, for this test's JVM. */
    private static final class NoExit extends SecurityManager {
        /**
         * Stays -1 until an exit is attempted.
         */
        int status = -1;

        /**
         * Allows every other check, so installing this manager changes nothing else.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing stops the exit and carries out of uncaughtException into the catch below.
            throw new SecurityException("exit");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void crashSchedulesTheStartScreenAgainAndEndsTheProcess() {
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Restored at once, so later tests do not run into the app's handler.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            fail("the process goes on");
        } catch (SecurityException expected) {
            assertEquals(2, noExit.status);
        } finally {
            System.setSecurityManager(null);
        }

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
