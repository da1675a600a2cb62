package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Drives screens as a user does: taps, list rows, and waits for their background work. */
final class Screens {
    private Screens() {
    }

    /** The connection tables are process-wide singletons: each test starts with new ones. */
    static void newDatabases() {
        ReflectionHelpers.setStaticField(DBlistFTP.class, "myDBManager", null);
        ReflectionHelpers.setStaticField(DBlistSMB.class, "myDBManager", null);
        ReflectionHelpers.setStaticField(com.obrodor.myphoto.DBlistFTP.class, "myDBManager", null);
    }

    /** Types into the input that follows the given label, as the input dialogs lay them out. */
    static void fill(View root, String label, String text) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        if (group.getChildCount() == 2 && group.getChildAt(0) instanceof TextView
                && ((TextView) group.getChildAt(0)).getText().toString().equals(label)) {
            ((EditText) group.getChildAt(1)).setText(text);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            fill(group.getChildAt(i), label, text);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, its clock going on with real time, until done holds; background
     * threads and tasks go on meanwhile.
     */
    static void idleUntil(BooleanSupplier done) {
        idleUntil(done, 25);
    }

    /** As idleUntil, the main looper's clock going on by clockStepMs at each look. */
    static void idleUntil(BooleanSupplier done, long clockStepMs) {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(clockStepMs, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** A finger down and up on the view, for the screens that act on touch events. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the list to get an adapter other than the one it had, and gives its row names. */
    static List<String> nextRows(ListView list, ListAdapter before) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name_saved)).getText().toString());
        }
        return names;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks the named row's name, where the list screens listen; returns the adapter it had. */
    static ListAdapter clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = row(list, i).findViewById(R.id.name_saved);
            if (text.getText().toString().equals(name)) {
                return click(list, text);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Clicks a view of the list's rows and waits for the background part of the list task that it
     * starts: the rows shown stay as they were until the main thread takes the new ones. Returns
     * the adapter the list had.
     */
    static ListAdapter click(ListView list, View target) {
        ListAdapter before = list.getAdapter();
        List<Object> shown = items(before);
        target.performClick();
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        try {
            assertTrue(loaded.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(shown, items(before));
        return before;
    }

    private static List<Object> items(ListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
