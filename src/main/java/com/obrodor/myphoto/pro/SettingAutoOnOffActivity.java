/*
 * Lets the user switch an automatic finish on or off and pick its time, keeping both in default
 * shared preferences under "auto_finish", "finishtimeh" and "finishtimem". onCreate loads the
 * stored values into the fields and the switch. Touching the stopset view opens a time picker that
 * writes into finish_hour and finish_min, and setTimeString mirrors those fields into a text view.
 * The fields are the shared state; onPause persists them, so every change made on screen is saved
 * when the screen is left.
 */
package com.obrodor.myphoto.pro;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

public class SettingAutoOnOffActivity extends AppCompatActivity {

    private static final String TAG = "TimePicker";

    /**
     * Opens the time picker when a touch on the attached view ends; returning false leaves the
     * event unconsumed, so the view's own touch handling still runs.
     */
    private final View.OnTouchListener mTouchListener_stoptime_select = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    showStopTime();
                    break;
            }
            return false;
        }
    };

    /**
     * On touch release, stores the current finish time under the same keys onPause uses and then
     * closes the screen; the switch state is not written here, but onPause also runs as the screen
     * closes and writes it.
     */
    private final View.OnTouchListener mTouchListener_settime_select = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            SharedPreferences prefs;
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    prefs = PreferenceManager.getDefaultSharedPreferences(SettingAutoOnOffActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("finishtimeh", finish_hour);
                    editor.putInt("finishtimem", finish_min);
                    editor.commit();

                    finish();
                    break;
            }
            return false;
        }
    };

    boolean autoonoff = false;
    int stop_hour = 23;
    int stop_min = 0;
    int start_hour = 7;
    int start_min = 0;
    /**
     * Finish time in 24-hour form (hour 0 to 23); these defaults match the preference defaults
     * read in onCreate, so a fresh install shows 23:00.
     */
    int finish_hour = 23;
    int finish_min = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);

        findViewById(R.id.stopset)
                .setOnTouchListener(mTouchListener_stoptime_select);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        autoonoff = prefs.getBoolean("auto_finish", false);

        // The switch is set before its listener is attached, so restoring the stored state does
        // not pass through onCheckedChanged.
        Switch autoonoff_sw = findViewById(R.id.switch1);
        if(autoonoff == true)
            autoonoff_sw.setChecked(true);
        else
            autoonoff_sw.setChecked(false);

        autoonoff_sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // Only the field changes here; the value is written to preferences in onPause.
                autoonoff = isChecked;
            }
        });

        finish_hour = prefs.getInt("finishtimeh", 23);
        finish_min = prefs.getInt("finishtimem", 0);

        setTimeString();

        Log.d(TAG, "SettingAutoOnOffActivity onCreate() autoonoff : " + autoonoff
                + " finish_hour :" + finish_hour + " finish_min :" + finish_min);
    }

    /**
     * Every time the screen is left, all three keys are written, so switch and picked time persist
     * without a separate save step, even when the process is ended in the background.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        Log.d(TAG, "SettingAutoOnOffActivity onPause() autoonoff : " + autoonoff
                + " finish_hour :" + finish_hour + " finish_min :" + finish_min);
        editor.putBoolean("auto_finish", autoonoff);
        editor.putInt("finishtimeh", finish_hour);
        editor.putInt("finishtimem", finish_min);
        // commit writes synchronously, so the values are stored before the screen is left.
        editor.commit();
    }

    void showStopTime()
    {
        // The chosen time only updates the fields and the label; it reaches preferences later
        // through onPause.
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener () {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                finish_hour = hourOfDay;
                finish_min = minute;

                setTimeString();
            }
        };

        // The picker starts at the current finish time and shows a 12-hour clock (is24HourView
        // false), but onTimeSet still delivers hourOfDay from 0 to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, listener, finish_hour, finish_min, false);
        timePickerDialog.setMessage(getString(R.string.setting_onoff_set_stop_title));
        timePickerDialog.show();
    }

    void setTimeString()
    {
        // Formats two-digit hour and minute, for example 7 and 5 become "07:05" and 23 and 0
        // become "23:00", whatever the picker displays.
        TextView stoptime_tv = findViewById(R.id.onoff_stop);
        stoptime_tv.setText(""+ String.format("%02d",finish_hour)+ ":" + String.format("%02d", finish_min));
    }
}
