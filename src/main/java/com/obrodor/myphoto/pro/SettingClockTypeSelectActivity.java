/*
 * Lets the user cycle through four clock types with left and right buttons, previewing each type's
 * name and image. The chosen number is saved under the "clock_type" preference when the set button
 * is released. typeIndex holds the choice: onCreate loads it (default 1), imageLeft and imageRight
 * step it round the 1..4 ring, and setImageAndMenu redraws the shared selector layout from it. The
 * layout's switch and its label are hidden because this screen has no such option.
 */
package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

public class SettingClockTypeSelectActivity extends AppCompatActivity {
    private static final String TAG = "ClockType";

    private final boolean IS_PAID = Boolean.TRUE;

    /**
     * Current clock type, expected to be 1 to 4. A stored value outside that range is not changed
     * by the arrows, and setImageAndMenu then sets no name or image for it.
     */
    int typeIndex;

    private final View.OnClickListener mTouchListener_type_up_select = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageLeft();
        }
    };
    private final View.OnClickListener mTouchListener_type_down_select = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageRight();
        }
    };
    private final View.OnTouchListener mTouchListener_type_set_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // With IS_PAID true, the choice is saved and the screen closes. Otherwise types 3
                // and 4 open GoProDialog and the screen stays open on the same choice.
                if (IS_PAID) {
                    v.performClick();
                    setClock();
                    finish();
                } else {
                    if (typeIndex > 2) {
                        goPro();
                    } else {
                        setClock();
                        finish();
                    }
                }
            }
            return false;
        }
    };

    /**
     * Attached to both the lock icon and its text in onCreate, so touching either one opens
     * GoProDialog.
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
        Switch switchV = findViewById(R.id.select_switch_switch);
        switchV.setVisibility(View.GONE);
        TextView switch_name = findViewById(R.id.select_switch_name);
        switch_name.setVisibility(View.GONE);
        findViewById(R.id.select_left).setOnClickListener(mTouchListener_type_up_select);
        findViewById(R.id.select_right).setOnClickListener(mTouchListener_type_down_select);
        findViewById(R.id.select_ok).setOnTouchListener(mTouchListener_type_set_select);
        findViewById(R.id.pro_only).setOnTouchListener(mTouchListener_pro_select);
        findViewById(R.id.pro_only_text).setOnTouchListener(mTouchListener_pro_select);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        typeIndex = sharedPrefs.getInt("clock_type", 1);
        setImageAndMenu(typeIndex);
    }

    /**
     * Steps back one type with wrap-around: from 1 it goes to 4, and from 3 it goes to 2.
     */
    private void imageLeft() {
        if (typeIndex == 1) {
            typeIndex = 4;
        } else if (typeIndex == 2) {
            typeIndex = 1;
        } else if (typeIndex == 3) {
            typeIndex = 2;
        } else if (typeIndex == 4) {
            typeIndex = 3;
        }
        setImageAndMenu(typeIndex);
    }

    /**
     * Steps forward one type with wrap-around: from 4 it goes back to 1, so four taps return to
     * the starting type.
     */
    private void imageRight() {
        if (typeIndex == 1) {
            typeIndex = 2;
        } else if (typeIndex == 2) {
            typeIndex = 3;
        } else if (typeIndex == 3) {
            typeIndex = 4;
        } else if (typeIndex == 4) {
            typeIndex = 1;
        }
        setImageAndMenu(typeIndex);
    }


    /**
     * Redraws the whole preview for sel. First the lock icon, lock text and set-button label
     * follow the paid flag. Without that flag, sel 3 or 4 shows the lock and puts the pro-support
     * text on the button. Then the name and image follow sel.
     */
    private void setImageAndMenu(int sel) {
        ImageView selectedImageView;
        TextView selectedNameView;
        ImageView lock;
        TextView lockN;
        Button bottombtn;
        selectedImageView = findViewById(R.id.select_image);
        selectedNameView = findViewById(R.id.select_name);
        lock = findViewById(R.id.pro_only);
        lockN = findViewById(R.id.pro_only_text);
        bottombtn = findViewById(R.id.select_ok);

        if (!IS_PAID) {
            if (sel > 2) {
                lock.setVisibility(View.VISIBLE);
                lockN.setVisibility(View.VISIBLE);
                bottombtn.setText(getString(R.string.setting_pro_version_support));
            } else {
                lock.setVisibility(View.INVISIBLE);
                lockN.setVisibility(View.INVISIBLE);
                bottombtn.setText(getString(R.string.setting_clocktype_set_button));
            }
        } else {
            lock.setVisibility(View.INVISIBLE);
            lockN.setVisibility(View.INVISIBLE);
            bottombtn.setText(getString(R.string.setting_clocktype_set_button));
        }


        if (sel == 1) {
            selectedNameView.setText(getString(R.string.clock_type1));
            selectedImageView.setImageResource(R.drawable.clocktype1);
        } else if (sel == 2) {
            selectedNameView.setText(getString(R.string.clock_type2));
            selectedImageView.setImageResource(R.drawable.clocktype2);
        } else if (sel == 3) {
            selectedNameView.setText(getString(R.string.clock_type3));
            selectedImageView.setImageResource(R.drawable.clocktype3);
        } else if (sel == 4) {
            selectedNameView.setText(getString(R.string.clock_type4));
            selectedImageView.setImageResource(R.drawable.clocktype4);
        }
    }

    private void setClock() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("clock_type", typeIndex);
        // commit writes synchronously and its boolean result is not checked. The caller finishes
        // the activity right after this call.
        editor.commit();
    }

    private void goPro() {
         startActivity(new Intent(this, GoProDialog.class));
    }


}
