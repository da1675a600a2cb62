/*
 * Lets the user turn automatic on/off on or off and pick a stop time and a start time through
 * time-picker dialogs. onCreate reads the flag and the four time fields from default preferences,
 * falling back to off, 23:00 and 07:00, and shows them in labels. The switch and both dialogs only
 * change these fields and redraw the labels, so the fields are the state shared by the listeners
 * and the lifecycle methods.
 */
package com.obrodor.myphoto;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

/**
 * Edits the auto on/off flag and the stop and start times. All five values are written to default
 * preferences in onPause, so a change made here is kept as soon as the screen is left.
 */
public class SettingAutoOnOffActivity extends AppCompatActivity {
    private static final String TAG = "TimePicker";

    /**
     * Follows the switch; it stays false until onCreate reads "auto_on_off".
     */
    boolean autoonoff=false;

    /**
     * These start values match the getInt fallbacks in onCreate; hours run 0–23, as
     * TimePickerDialog reports them.
     */
    int stop_hour = 23, stop_min = 0;
    int start_hour = 7, start_min = 0;

    /**
     * Acts only on ACTION_UP, so one tap opens one dialog. performClick keeps click and
     * accessibility handling, and returning false lets the view process the touch itself too.
     */
    private final View.OnTouchListener mTouchListener_stoptime_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();

                showStopTime();
            }
            return false;
        }
    };

    /**
     * Same pattern as the stop listener, but it opens the start-time dialog.
     */
    private final View.OnTouchListener mTouchListener_starttime_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();

                showStartTime();
            }
            return false;
        }
    };

    /**
     * Saves the four time fields with commit and then closes the screen; the flag is not written
     * here.
     */
    private final View.OnTouchListener mTouchListener_settime_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();

                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SettingAutoOnOffActivity.this).edit();
                edit.putInt("stoptimeh", stop_hour);
                edit.putInt("stoptimem", stop_min);
                edit.putInt("starttimeh", start_hour);
                edit.putInt("starttimem", start_min);
                edit.commit();

                finish();
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_picker);

        findViewById(R.id.stopset).setOnTouchListener(mTouchListener_stoptime_select);
        findViewById(R.id.startset).setOnTouchListener(mTouchListener_starttime_select);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        autoonoff = mPrefs.getBoolean("auto_on_off", false);
        Switch mMirror = findViewById(R.id.switch1);
        if(autoonoff)
        {
            mMirror.setChecked(true);
        }
        else
        {
            mMirror.setChecked(false);
        }

        // Attached after the initial setChecked, so restoring the stored state does not reach the
        // listener.
        mMirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the field changes here; the flag is saved in onPause.
                autoonoff = isChecked;
            }
        });

        // Loaded before setTimeString so the labels show the stored times rather than the field
        // defaults.
        stop_hour = mPrefs.getInt("stoptimeh", 23);
        stop_min = mPrefs.getInt("stoptimem", 0);
        start_hour = mPrefs.getInt("starttimeh", 7);
        start_min = mPrefs.getInt("starttimem", 0);

        setTimeString();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("auto_on_off", autoonoff);
        edit.putInt("stoptimeh", stop_hour);
        edit.putInt("stoptimem", stop_min);
        edit.putInt("starttimeh", start_hour);
        edit.putInt("starttimem", start_min);
        // commit writes synchronously, so the values are stored before the screen is left.
        edit.commit();
    }

    /**
     * Pads each part to two digits, so hour 7 and minute 5 become "07:05". Runs after loading and
     * after every pick in a dialog.
     */
    void setTimeString()
    {
        TextView mstop=findViewById(R.id.onoff_stop);
        mstop.setText(String.format("%02d", stop_hour)+":"+String.format("%02d", stop_min));

        TextView mstart=findViewById(R.id.onoff_start);
        mstart.setText(String.format("%02d", start_hour)+":"+String.format("%02d", start_min));
    }

    void showStartTime() {
        // The final false requests a 12-hour picker, but onTimeSet still gets the hour as 0–23, so
        // 7 PM is stored as 19.
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                start_hour = hour;
                start_min = minute;
                setTimeString();
            }
        }, start_hour, start_min, false);
        dialog.setMessage(getString(R.string.setting_onoff_set_start_title));
        dialog.show();
    }
    /**
     * Counterpart of showStartTime that changes only the stop fields before redrawing both labels.
     */
    void showStopTime() {
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                stop_hour = hour;
                stop_min = minute;
                setTimeString();
            }
        }, stop_hour, stop_min, false);
        dialog.setMessage(getString(R.string.setting_onoff_set_stop_title));
        dialog.show();
    }

}
