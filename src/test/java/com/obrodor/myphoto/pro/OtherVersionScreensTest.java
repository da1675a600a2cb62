/*
 * Drives the clock-type and colour-filter pickers of both packages, com.obrodor.myphoto.pro and
 * com.obrodor.myphoto, with one loop over the two classes, and the com.obrodor.myphoto auto on/off
 * screen. Each picker shows its entry in select_name and wraps at both ends with the left and
 * right arrows. It writes nothing until OK, which stores the value and finishes the screen.
 * Preferences are the application's default shared preferences, which both classes use, so each
 * pass of a loop clears them first.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The other version's screens, opened by intent as nothing in the program leads to them. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    private static String shownName(Activity selector) {
        return ((TextView) selector.findViewById(R.id.select_name)).getText().toString();
    }

    @Test
    public void clockTypeWrapsBothWaysAndOkStoresIt() {
        for (Class<? extends Activity> screen : java.util.List.of(SettingClockTypeSelectActivity.class,
                com.obrodor.myphoto.SettingClockTypeSelectActivity.class)) {
            // Without this, the clock_type stored by the first class would still be in place when
            // the second class opens.
            Screens.prefs().edit().clear().commit();
            Activity clock = Robolectric.buildActivity(screen).setup().get();
            assertEquals("Clock type 1", shownName(clock));
            // The pro_only view stays hidden on this picker.
            assertEquals(View.INVISIBLE, clock.findViewById(R.id.pro_only).getVisibility());

            // Left from the first entry wraps to the last: type 1 goes to type 4, and then two
            // right taps go 4 to 1 to 2.
            clock.findViewById(R.id.select_left).performClick();
            assertEquals("Clock type 4", shownName(clock));
            clock.findViewById(R.id.select_right).performClick();
            clock.findViewById(R.id.select_right).performClick();
            assertEquals("Clock type 2", shownName(clock));
            assertFalse(Screens.prefs().contains("clock_type"));

            // Screens.tap sends a down and an up touch event, then idles the looper, since the OK
            // view acts on touches.
            Screens.tap(clock.findViewById(R.id.select_ok));
            assertEquals(2, Screens.prefs().getInt("clock_type", 0));
            assertTrue(clock.isFinishing());
        }
    }

    @Test
    public void colorFilterWrapsOkStoresItAndRandomIsStoredAtOnce() {
        for (Class<? extends Activity> screen : java.util.List.of(SettingColorFilter.class,
                com.obrodor.myphoto.SettingColorFilter.class)) {
            Screens.prefs().edit().clear().commit();
            Activity filter = Robolectric.buildActivity(screen).setup().get();
            assertEquals("No filter", shownName(filter));

            // Left wraps from "No filter" to "Colour filter 14". Two right taps then reach "Colour
            // filter 2", whose stored value is 2.
            filter.findViewById(R.id.select_left).performClick();
            assertEquals("Colour filter 14", shownName(filter));
            filter.findViewById(R.id.select_right).performClick();
            filter.findViewById(R.id.select_right).performClick();
            assertEquals("Colour filter 2", shownName(filter));

            ((Switch) filter.findViewById(R.id.select_switch_switch)).setChecked(true);
            assertTrue(Screens.prefs().getBoolean("filter_random", false));
            assertFalse(Screens.prefs().contains("filter_type"));

            Screens.tap(filter.findViewById(R.id.select_ok));
            assertEquals(2, Screens.prefs().getInt("filter_type", 0));
            assertTrue(filter.isFinishing());
        }
    }

    @Test
    public void versionSevenAutoOnOffStoresSwitchAndBothTimesOnLeaving() {
        ActivityController<com.obrodor.myphoto.SettingAutoOnOffActivity> controller =
                Robolectric.buildActivity(com.obrodor.myphoto.SettingAutoOnOffActivity.class).setup();
        Activity auto = controller.get();
        // The stop and start times show 23:00 and 07:00 before any change.
        assertEquals("23:00", ((TextView) auto.findViewById(R.id.onoff_stop)).getText().toString());
        assertEquals("07:00", ((TextView) auto.findViewById(com.obrodor.myphoto.R.id.onoff_start)).getText().toString());

        // The start-time view opens a TimePickerDialog; 8:05 confirmed with its positive button
        // shows as "08:05", each part padded to two digits.
        Screens.tap(auto.findViewById(com.obrodor.myphoto.R.id.startset));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:05", ((TextView) auto.findViewById(com.obrodor.myphoto.R.id.onoff_start)).getText().toString());
        ((Switch) auto.findViewById(R.id.switch1)).setChecked(true);
        assertFalse(Screens.prefs().contains("auto_on_off"));

        // Nothing is stored while the screen is shown. Pausing and stopping it writes the switch
        // and the times, and the untouched stop hour keeps 23.
        controller.pause().stop();
        assertTrue(Screens.prefs().getBoolean("auto_on_off", false));
        assertEquals(8, Screens.prefs().getInt("starttimeh", 0));
        assertEquals(5, Screens.prefs().getInt("starttimem", 0));
        assertEquals(23, Screens.prefs().getInt("stoptimeh", 0));
    }
}
