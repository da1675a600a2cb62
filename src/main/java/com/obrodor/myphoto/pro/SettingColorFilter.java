/*
 * Lets the user browse fourteen colour filters on the shared selector layout and save the chosen
 * number under the "filter_type" preference. The layout's switch toggles a separate
 * "filter_random" preference. typeIndex carries the choice: onCreate loads it (default 1), and the
 * left and right buttons step it round the 1..14 ring through imageLeft and imageRight.
 * setImageAndMenu redraws the name, image, lock views and switch state from typeIndex. The set
 * button's touch listener stores the choice with setFilter and closes the screen. The switch is
 * saved the moment it changes, so a toggle persists even if the user leaves without pressing set.
 */
package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

public class SettingColorFilter extends AppCompatActivity {
    private static final String TAG = "ClockType";
    private final boolean IS_PAID = Boolean.TRUE;

    /**
     * Current filter number, expected to be 1 to 14. A stored value outside that range is not
     * moved by the arrows, and setImageAndMenu shows no name or image for it.
     */
    int typeIndex;
    /**
     * Mirrors the switch. It is loaded from preferences in onCreate and rewritten on every toggle.
     */
    boolean randomFilter = false;

    private final View.OnClickListener mTouchListener_filter_up_select = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageLeft();
        }
    };
    private final View.OnClickListener mTouchListener_filter_down_select = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageRight();
        }
    };
    private final View.OnTouchListener mTouchListener_filter_set_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // With IS_PAID true, the filter is saved and the screen closes. Otherwise a
                // typeIndex above 2 opens GoProDialog and leaves the screen open.
                if (IS_PAID) {
                    v.performClick();
                    setFilter();
                    finish();
                } else {
                    if (typeIndex > 2) {
                        goPro();
                    } else {
                        setFilter();
                        finish();
                    }
                }
            }
            return false;
        }
    };

    /**
     * Shared by the lock icon and its text, so touching either one opens GoProDialog.
     */
    private final View.OnTouchListener mTouchListener_pro_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            goPro();
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_selector);
        findViewById(R.id.select_left).setOnClickListener(mTouchListener_filter_up_select);
        findViewById(R.id.select_right).setOnClickListener(mTouchListener_filter_down_select);
        findViewById(R.id.select_ok).setOnTouchListener(mTouchListener_filter_set_select);
        findViewById(R.id.pro_only).setOnTouchListener(mTouchListener_pro_select);
        findViewById(R.id.pro_only_text).setOnTouchListener(mTouchListener_pro_select);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        typeIndex = sharedPrefs.getInt("filter_type", 1);
        // This runs before the switch is read, so the switch's enabled state and label are already
        // set when its checked state is restored below.
        setImageAndMenu(typeIndex);
        randomFilter = sharedPrefs.getBoolean("filter_random", false);
        Switch switchView = findViewById(R.id.select_switch_switch);
        // The checked state is restored before the listener is attached. As a result, the initial
        // setChecked does not fire a write back into preferences.
        if (randomFilter) {
            switchView.setChecked(true);
        } else {
            switchView.setChecked(false);
        }
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written here on its own, apart from the set button. Backing out
                // afterwards keeps the new random setting even though filter_type stays unchanged.
                randomFilter = isChecked;
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SettingColorFilter.this);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("filter_random", randomFilter);
                editor.commit();
            }
        });
    }

    /**
     * Steps back one filter with wrap-around: 1 goes to 14, and 14 goes to 13.
     */
    private void imageLeft() {
        if (typeIndex == 1) {
            typeIndex = 14;
        } else if (typeIndex == 2) {
            typeIndex = 1;
        } else if (typeIndex == 3) {
            typeIndex = 2;
        } else if (typeIndex == 4) {
            typeIndex = 3;
        } else if (typeIndex == 5) {
            typeIndex = 4;
        } else if (typeIndex == 6) {
            typeIndex = 5;
        } else if (typeIndex == 7) {
            typeIndex = 6;
        } else if (typeIndex == 8) {
            typeIndex = 7;
        } else if (typeIndex == 9) {
            typeIndex = 8;
        } else if (typeIndex == 10) {
            typeIndex = 9;
        } else if (typeIndex == 11) {
            typeIndex = 10;
        } else if (typeIndex == 12) {
            typeIndex = 11;
        } else if (typeIndex == 13) {
            typeIndex = 12;
        } else if (typeIndex == 14) {
            typeIndex = 13;
        }
        setImageAndMenu(typeIndex);
    }

    /**
     * Steps forward one filter with wrap-around: 14 goes to 1. For example, three right taps from
     * 13 give 14, then 1, then 2.
     */
    private void imageRight() {
        if (typeIndex == 1) {
            typeIndex = 2;
        } else if (typeIndex == 2) {
            typeIndex = 3;
        } else if (typeIndex == 3) {
            typeIndex = 4;
        } else if (typeIndex == 4) {
            typeIndex = 5;
        } else if (typeIndex == 5) {
            typeIndex = 6;
        } else if (typeIndex == 6) {
            typeIndex = 7;
        } else if (typeIndex == 7) {
            typeIndex = 8;
        } else if (typeIndex == 8) {
            typeIndex = 9;
        } else if (typeIndex == 9) {
            typeIndex = 10;
        } else if (typeIndex == 10) {
            typeIndex = 11;
        } else if (typeIndex == 11) {
            typeIndex = 12;
        } else if (typeIndex == 12) {
            typeIndex = 13;
        } else if (typeIndex == 13) {
            typeIndex = 14;
        } else if (typeIndex == 14) {
            typeIndex = 1;
        }
        setImageAndMenu(typeIndex);
    }


    private void setImageAndMenu(int sel) {
        ImageView selectedImageView;
        TextView selectedNameView;
        ImageView lock;
        TextView lockN;
        Button bottombtn;
        Switch switchView;
        TextView switchText;
        selectedImageView = findViewById(R.id.select_image);
        selectedNameView = findViewById(R.id.select_name);
        lock = findViewById(R.id.pro_only);
        lockN = findViewById(R.id.pro_only_text);
        bottombtn = findViewById(R.id.select_ok);
        switchView = findViewById(R.id.select_switch_switch);
        switchText = findViewById(R.id.select_switch_name);

        // Without the paid flag, numbers above 3 show the lock and put the pro-support text on the
        // button. The random switch is also disabled, with a pro note appended to its label. With
        // the flag, the lock stays hidden and the switch is usable. All of this is reapplied on
        // every arrow tap.
        if (!IS_PAID) {
            if (sel > 3) {
                lock.setVisibility(View.VISIBLE);
                lockN.setVisibility(View.VISIBLE);
                bottombtn.setText(getString(R.string.setting_pro_version_support));
            } else {
                lock.setVisibility(View.INVISIBLE);
                lockN.setVisibility(View.INVISIBLE);
                bottombtn.setText(getString(R.string.setting_clocktype_set_button));
            }
            switchView.setEnabled(false);
            switchText.setText(getString(R.string.effect_filter_random) + " (" + getString(R.string.setting_pro_version_support) + ")");
        } else {
            lock.setVisibility(View.INVISIBLE);
            lockN.setVisibility(View.INVISIBLE);
            bottombtn.setText(getString(R.string.setting_clocktype_set_button));
            switchView.setEnabled(true);
            switchText.setText(getString(R.string.effect_filter_random));
        }


        // Each number 1 to 14 maps to its effect_filter_N name string and a matching drawable. A
        // number outside the range leaves both views as they were.
        if (sel == 1) {
            selectedNameView.setText(getString(R.string.effect_filter_1));
            selectedImageView.setImageResource(R.drawable.filter_origin);
        } else if (sel == 2) {
            selectedNameView.setText(getString(R.string.effect_filter_2));
            selectedImageView.setImageResource(R.drawable.filter_struck);
        } else if (sel == 3) {
            selectedNameView.setText(getString(R.string.effect_filter_3));
            selectedImageView.setImageResource(R.drawable.filter_clarendon);
        } else if (sel == 4) {
            selectedNameView.setText(getString(R.string.effect_filter_4));
            selectedImageView.setImageResource(R.drawable.filter_oldman);
        } else if (sel == 5) {
            selectedNameView.setText(getString(R.string.effect_filter_5));
            selectedImageView.setImageResource(R.drawable.filter_mars);
        } else if (sel == 6) {
            selectedNameView.setText(getString(R.string.effect_filter_6));
            selectedImageView.setImageResource(R.drawable.filter_april);
        } else if (sel == 7) {
            selectedNameView.setText(getString(R.string.effect_filter_7));
            selectedImageView.setImageResource(R.drawable.filter_amazon);
        } else if (sel == 8) {
            selectedNameView.setText(getString(R.string.effect_filter_8));
            selectedImageView.setImageResource(R.drawable.filter_starlit);
        } else if (sel == 9) {
            selectedNameView.setText(getString(R.string.effect_filter_9));
            selectedImageView.setImageResource(R.drawable.filter_whisper);
        } else if (sel == 10) {
            selectedNameView.setText(getString(R.string.effect_filter_10));
            selectedImageView.setImageResource(R.drawable.filter_lime);
        } else if (sel == 11) {
            selectedNameView.setText(getString(R.string.effect_filter_11));
            selectedImageView.setImageResource(R.drawable.filter_bluemess);
        } else if (sel == 12) {
            selectedNameView.setText(getString(R.string.effect_filter_12));
            selectedImageView.setImageResource(R.drawable.filter_cruz);
        } else if (sel == 13) {
            selectedNameView.setText(getString(R.string.effect_filter_13));
            selectedImageView.setImageResource(R.drawable.filter_metropolis);
        } else if (sel == 14) {
            selectedNameView.setText(getString(R.string.effect_filter_14));
            selectedImageView.setImageResource(R.drawable.filter_adele);
        }
    }

    private void setFilter() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("filter_type", typeIndex);
        // commit writes synchronously and its result is ignored. The set-button listener calls
        // finish immediately afterwards.
        editor.commit();
    }

    private void goPro() {
        startActivity(new Intent(this, GoProDialog.class));
    }


}
