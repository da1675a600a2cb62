/*
 * Tests the font and transition pickers, which page through nine images in a ViewPager2 with one
 * dot per page. Pages count from 0 and stored values from 1, so the page shown is the stored value
 * minus one, and selecting a page stores it plus one. The auto-finish screen keeps its switch and
 * time in its views until it is paused and stopped, and a new screen reads them back. The
 * GoProDialog button is checked last.
 */
package com.obrodor.myphoto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /** The page shown, checked against the one lit dot. */
    private static int shownPage(AppCompatActivity pagerScreen) {
        ViewPager2 pager = pagerScreen.findViewById(R.id.imagePager);
        LinearLayout dots = pagerScreen.findViewById(R.id.indicatorLayout);
        // The adapter and the dot row must both hold nine entries, one dot per page.
        assertEquals(9, pager.getAdapter().getItemCount());
        assertEquals(9, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            // getCreatedFromResId tells which drawable the dot was built from; only the dot at the
            // current page may be active_dot.
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == pager.getCurrentItem() ? R.drawable.active_dot : R.drawable.inactive_dot, dot);
        }
        return pager.getCurrentItem();
    }

    private static void selectPage(AppCompatActivity pagerScreen, int page) {
        ((ViewPager2) pagerScreen.findViewById(R.id.imagePager)).setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        pagerScreen.findViewById(R.id.selectButton1).performClick();
    }

    @Test
    public void fontScreenShowsTheStoredFontAndStoresTheSelectedPage() {
        // A stored font of 4 opens the pager on page 3.
        Screens.prefs().edit().putInt(Memory.CLOCK_FONT, 4).commit();
        SettingSelectFontActivity font = Robolectric.buildActivity(SettingSelectFontActivity.class).setup().get();
        assertEquals(3, shownPage(font));

        ((ViewPager2) font.findViewById(R.id.imagePager)).setCurrentItem(6, false);
        ShadowLooper.idleMainLooper();
        assertEquals(6, shownPage(font));
        font.findViewById(R.id.selectButton1).performClick();
        assertEquals(7, Screens.prefs().getInt(Memory.CLOCK_FONT, 0));
        assertTrue(font.isFinishing());
    }

    @Test
    public void transitionScreenDefaultsToFadeAndStoresTheSelectedPage() {
        SettingSelectTransActivity trans = Robolectric.buildActivity(SettingSelectTransActivity.class).setup().get();
        // With no stored transition, the pager opens on page 1.
        assertEquals(1, shownPage(trans));

        // Page 8, the last of nine, is stored as 9.
        selectPage(trans, 8);
        assertEquals(9, Screens.prefs().getInt(Memory.NEW_TRANS, 0));
        assertTrue(trans.isFinishing());
    }

    @Test
    public void autoFinishShowsDefaultsAndStoresAllThreeOnLeaving() {
        ActivityController<SettingAutoOnOffActivity> controller =
                Robolectric.buildActivity(SettingAutoOnOffActivity.class).setup();
        SettingAutoOnOffActivity auto = controller.get();
        Switch onOff = auto.findViewById(R.id.switch1);
        TextView time = auto.findViewById(R.id.onoff_stop);
        // With nothing stored, the switch is off and the stop time reads 23:00.
        assertFalse(onOff.isChecked());
        assertEquals("23:00", time.getText().toString());

        // stopset acts on touches, so Screens.tap is used; the picker's 6:04 then shows as
        // "06:04".
        Screens.tap(auto.findViewById(R.id.stopset));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        onOff.setChecked(true);
        assertEquals("06:04", time.getText().toString());
        // Nothing reaches preferences while the screen stays in the foreground.
        assertFalse(Screens.prefs().contains("auto_finish"));

        controller.pause().stop();
        assertTrue(Screens.prefs().getBoolean("auto_finish", false));
        assertEquals(6, Screens.prefs().getInt(Memory.FINISH_TIME_H, 0));
        assertEquals(4, Screens.prefs().getInt(Memory.FINISH_TIME_M, 0));

        // A fresh screen reads the stored values back: the switch is on and the time is 06:04.
        auto = Robolectric.buildActivity(SettingAutoOnOffActivity.class).setup().get();
        assertTrue(((Switch) auto.findViewById(R.id.switch1)).isChecked());
        assertEquals("06:04", ((TextView) auto.findViewById(R.id.onoff_stop)).getText().toString());
    }

    @Test
    public void goProButtonOpensTheStorePageAndCloses() {
        GoProDialog dialog = Robolectric.buildActivity(GoProDialog.class).setup().get();
        // btn2 starts a view intent for the app's store page and finishes the dialog.
        dialog.findViewById(R.id.btn2).performClick();

        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obrodor.myphoto.pro", store.getDataString());
        assertTrue(dialog.isFinishing());
    }
}
