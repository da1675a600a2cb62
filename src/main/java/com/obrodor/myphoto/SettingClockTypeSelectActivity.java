/*
 * Lets the user browse four clock types one at a time and save the chosen one. typeIndex is loaded
 * from "clock_type" (default 1) and is the only state. The left and right arrows step it around
 * the ring 1–4, and setImageAndMenu redraws the name and preview each time. Only the OK button
 * stores the choice, and then it closes the screen. The selector layout's switch row is hidden
 * because this screen has no toggle.
 */
package com.obrodor.myphoto;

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
import com.obrodor.myphoto.pro.GoProDialog;

public class SettingClockTypeSelectActivity extends AppCompatActivity {
    private static final String TAG = "ClockType";

    /**
     * The selected type, 1–4. The arrows leave any value outside that range unchanged, and
     * setImageAndMenu draws nothing for it.
     */
    int typeIndex;

    private void goPro()
    {
        Intent intent=new Intent(this, GoProDialog.class);
        startActivity(intent);
    }

    /**
     * Steps back one place and wraps around, so 1 becomes 4 and 3 becomes 2.
     */
    private void imageLeft()
    {
        if(typeIndex==1)
            typeIndex=4;
        else if(typeIndex==2)
            typeIndex=1;
        else if(typeIndex==3)
            typeIndex=2;
        else if(typeIndex==4)
            typeIndex=3;

        setImageAndMenu(typeIndex);
    }

    /**
     * Steps forward one place and wraps around, so 4 becomes 1 and 2 becomes 3.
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
            typeIndex=1;

        setImageAndMenu(typeIndex);
    }

    /**
     * commit writes synchronously, so the value is stored before finish closes the screen.
     */
    private void setClock()
    {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putInt("clock_type", typeIndex);
        edit.commit();
    }

    private final View.OnClickListener mTouchListener_type_up_select = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            imageLeft();
        }
    };

    private final View.OnClickListener mTouchListener_type_down_select = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            imageRight();
        }
    };

    /**
     * On release it saves and then closes. Arrow changes are written only here, so leaving any
     * other way keeps the previously stored type.
     */
    private final View.OnTouchListener mTouchListener_type_set_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
                setClock();
                finish();
            }
            return false;
        }
    };

    /**
     * Shared by the pro icon and its label, and it calls goPro for each touch event it receives.
     */
    private final View.OnTouchListener mTouchListener_pro_select = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            goPro();
            return false;
        }
    };

    /**
     * On every redraw it hides the pro icon and label and resets the OK text. It then sets the
     * name and preview for index, and any value outside 1–4 leaves them as they were.
     */
    private void setImageAndMenu(int index)
    {
        ImageView mimage = findViewById(R.id.select_image);
        TextView mname = findViewById(R.id.select_name);
        ImageView mpro = findViewById(R.id.pro_only);
        TextView mprotext = findViewById(R.id.pro_only_text);
        Button mok=findViewById(R.id.select_ok);

        mpro.setVisibility(View.INVISIBLE);
        mprotext.setVisibility(View.INVISIBLE);
        mok.setText(getString(R.string.setting_clocktype_set_button));

        if(index ==1)
        {
            mname.setText(getString(R.string.clock_type1));
            mimage.setImageResource(R.drawable.clocktype1);
        }
        else if(index ==2)
        {
            mname.setText(getString(R.string.clock_type2));
            mimage.setImageResource(R.drawable.clocktype2);
        }
        else if(index ==3)
        {
            mname.setText(getString(R.string.clock_type3));
            mimage.setImageResource(R.drawable.clocktype3);
        }
        else if(index ==4)
        {
            mname.setText(getString(R.string.clock_type4));
            mimage.setImageResource(R.drawable.clocktype4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same layout serves SettingColorFilter, which uses the switch row that is hidden
        // here.
        setContentView(R.layout.activity_setting_selector);
        Switch mswitch = findViewById(R.id.select_switch_switch);
        mswitch.setVisibility(View.GONE);
        TextView mswitchmenu=findViewById(R.id.select_switch_name);
        mswitchmenu.setVisibility(View.GONE);

        findViewById(R.id.select_left).setOnClickListener(mTouchListener_type_up_select);
        findViewById(R.id.select_right).setOnClickListener(mTouchListener_type_down_select);
        findViewById(R.id.select_ok).setOnTouchListener(mTouchListener_type_set_select);
        findViewById(R.id.pro_only).setOnTouchListener(mTouchListener_pro_select);
        findViewById(R.id.pro_only_text).setOnTouchListener(mTouchListener_pro_select);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to type 1 when nothing has been stored yet.
        typeIndex = mPrefs.getInt("clock_type", 1);

        setImageAndMenu(typeIndex);
    }
}
