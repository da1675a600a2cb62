/*
 * Uses the same browse-and-save selector pattern for 14 colour filters, and adds a switch for
 * random filtering. typeIndex is read from "filter_type" (default 1) and stepped around the ring
 * 1–14 by the arrows, and only the OK button saves it. randomFilter is read from "filter_random"
 * and saved as soon as the switch is toggled, whether or not OK is pressed. setImageAndMenu
 * redraws the name, preview and switch label after every change to the index.
 */
package com.obrodor.myphoto;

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
import com.obrodor.myphoto.pro.GoProDialog;

public class SettingColorFilter extends AppCompatActivity {
    private static final String TAG = "ClockType";

    /**
     * The selected filter, 1–14, stored under "filter_type".
     */
    int typeIndex;
    /**
     * Follows the random switch and is stored under "filter_random".
     */
    boolean randomFilter=false;

    private void goPro()
    {
        Intent intent=new Intent(this, GoProDialog.class);
        startActivity(intent);
    }

    /**
     * Steps back one place and wraps around, so 1 becomes 14 and 9 becomes 8. A value outside 1–14
     * stays as it is.
     */
    private void imageLeft()
    {
        if(typeIndex==1)
            typeIndex=14;
        else if(typeIndex==2)
            typeIndex=1;
        else if(typeIndex==3)
            typeIndex=2;
        else if(typeIndex==4)
            typeIndex=3;
        else if(typeIndex==5)
            typeIndex=4;
        else if(typeIndex==6)
            typeIndex=5;
        else if(typeIndex==7)
            typeIndex=6;
        else if(typeIndex==8)
            typeIndex=7;
        else if(typeIndex==9)
            typeIndex=8;
        else if(typeIndex==10)
            typeIndex=9;
        else if(typeIndex==11)
            typeIndex=10;
        else if(typeIndex==12)
            typeIndex=11;
        else if(typeIndex==13)
            typeIndex=12;
        else if(typeIndex==14)
            typeIndex=13;

        setImageAndMenu(typeIndex);
    }

    /**
     * Steps forward one place and wraps around, so 14 becomes 1 and 5 becomes 6.
     */
    private void imageRight()
    {
        if(typeIndex==1)
            typeIndex=2;
        else if(typeIndex==2)
            typeIndex=3;
        else if(typeIndex==3)
            typeIndex=4;
        else if(typeIndex==4)
            typeIndex=5;
        else if(typeIndex==5)
            typeIndex=6;
        else if(typeIndex==6)
            typeIndex=7;
        else if(typeIndex==7)
            typeIndex=8;
        else if(typeIndex==8)
            typeIndex=9;
        else if(typeIndex==9)
            typeIndex=10;
        else if(typeIndex==10)
            typeIndex=11;
        else if(typeIndex==11)
            typeIndex=12;
        else if(typeIndex==12)
            typeIndex=13;
        else if(typeIndex==13)
            typeIndex=14;
        else if(typeIndex==14)
            typeIndex=1;

        setImageAndMenu(typeIndex);
    }

    /**
     * Writes only the filter index; the switch listener saves the random flag on its own.
     */
    private void setFilter()
    {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putInt("filter_type", typeIndex);
        edit.commit();
    }

    private final View.OnClickListener mTouchListener_filter_up_select = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            imageLeft();
        }
    };

    private final View.OnClickListener mTouchListener_filter_down_select = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            imageRight();
        }
    };

    /**
     * On release it saves the index and then closes. This activity has no save in onPause, so
     * leaving any other way drops the changes made with the arrows.
     */
    private final View.OnTouchListener mTouchListener_filter_set_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
                setFilter();
                finish();
            }
            return false;
        }
    };

    private final View.OnTouchListener mTouchListener_pro_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            goPro();
            return false;
        }
    };

    /**
     * On every redraw it enables the random switch, sets its label, hides the pro icon and label
     * and resets the OK text. It then picks one of 14 names and previews, and any other index
     * leaves them unchanged.
     */
    private void setImageAndMenu(int index)
    {
        ImageView mimage = findViewById(R.id.select_image);
        TextView mname = findViewById(R.id.select_name);
        ImageView mpro = findViewById(R.id.pro_only);
        TextView mprotext = findViewById(R.id.pro_only_text);
        Button mok=findViewById(R.id.select_ok);
        // Enabled on every redraw, whatever state the layout gave the switch.
        Switch mrandom=findViewById(R.id.select_switch_switch);
        mrandom.setEnabled(true);
        TextView mrandomname = findViewById(R.id.select_switch_name);
        mrandomname.setText(getString(R.string.effect_filter_random));

        mpro.setVisibility(View.INVISIBLE);
        mprotext.setVisibility(View.INVISIBLE);
        mok.setText(getString(R.string.setting_clocktype_set_button));

        if(index ==1)
        {
            mname.setText(getString(R.string.effect_filter_1));
            mimage.setImageResource(R.drawable.filter_origin);
        }
        else if(index ==2)
        {
            mname.setText(getString(R.string.effect_filter_2));
            mimage.setImageResource(R.drawable.filter_struck);
        }
        else if(index ==3)
        {
            mname.setText(getString(R.string.effect_filter_3));
            mimage.setImageResource(R.drawable.filter_clarendon);
        }
        else if(index ==4)
        {
            mname.setText(getString(R.string.effect_filter_4));
            mimage.setImageResource(R.drawable.filter_oldman);
        }
        else if(index ==5)
        {
            mname.setText(getString(R.string.effect_filter_5));
            mimage.setImageResource(R.drawable.filter_mars);
        }
        else if(index ==6)
        {
            mname.setText(getString(R.string.effect_filter_6));
            mimage.setImageResource(R.drawable.filter_april);
        }
        else if(index ==7)
        {
            mname.setText(getString(R.string.effect_filter_7));
            mimage.setImageResource(R.drawable.filter_amazon);
        }
        else if(index ==8)
        {
            mname.setText(getString(R.string.effect_filter_8));
            mimage.setImageResource(R.drawable.filter_starlit);
        }
        else if(index ==9)
        {
            mname.setText(getString(R.string.effect_filter_9));
            mimage.setImageResource(R.drawable.filter_whisper);
        }
        else if(index ==10)
        {
            mname.setText(getString(R.string.effect_filter_10));
            mimage.setImageResource(R.drawable.filter_lime);
        }
        else if(index ==11)
        {
            mname.setText(getString(R.string.effect_filter_11));
            mimage.setImageResource(R.drawable.filter_bluemess);
        }
        else if(index ==12)
        {
            mname.setText(getString(R.string.effect_filter_12));
            mimage.setImageResource(R.drawable.filter_cruz);
        }
        else if(index ==13)
        {
            mname.setText(getString(R.string.effect_filter_13));
            mimage.setImageResource(R.drawable.filter_metropolis);
        }
        else if(index ==14)
        {
            mname.setText(getString(R.string.effect_filter_14));
            mimage.setImageResource(R.drawable.filter_adele);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_selector);

        // The arrows use click listeners, while OK and the pro views use touch listeners.
        findViewById(R.id.select_left).setOnClickListener(mTouchListener_filter_up_select);
        findViewById(R.id.select_right).setOnClickListener(mTouchListener_filter_down_select);
        findViewById(R.id.select_ok).setOnTouchListener(mTouchListener_filter_set_select);
        findViewById(R.id.pro_only).setOnTouchListener(mTouchListener_pro_select);
        findViewById(R.id.pro_only_text).setOnTouchListener(mTouchListener_pro_select);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values are read before setImageAndMenu runs and before the switch is restored.
        typeIndex = mPrefs.getInt("filter_type", 1);
        randomFilter = mPrefs.getBoolean("filter_random", false);

        setImageAndMenu(typeIndex);

        // setChecked is called before the listener is attached, so restoring the stored state does
        // not write it back.
        Switch mMirror = findViewById(R.id.select_switch_switch);
        if(randomFilter)
        {
            mMirror.setChecked(true);
        }
        else
        {
            mMirror.setChecked(false);
        }

        // Each toggle is committed at once, so the random choice is kept even if the screen is
        // left without pressing OK.
        mMirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                randomFilter = isChecked;
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SettingColorFilter.this).edit();
                edit.putBoolean("filter_random", randomFilter);
                edit.commit();
            }
        });
    }
}
