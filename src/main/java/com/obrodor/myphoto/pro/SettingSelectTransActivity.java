/*
 * Offers the slide transition effects as a pager of preview images with a dot indicator, and
 * stores the choice, 1-based, under "newtrans" in default shared preferences. Setup follows the
 * same sequence as the font screen: build the items, set the adapter, spacing and page transform,
 * create the dots, jump to the stored pick, then track swipes in select_num. The select button
 * saves and closes, except outside the pro package, where any choice past the second opens
 * GoProDialog instead.
 */
package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class SettingSelectTransActivity extends AppCompatActivity {
    private static final String TAG = "obrodor";

    private ViewPager2 imagePager;
    private Button selectButton1;
    private ImagePagerAdapter pagerAdapter;
    private TextView timeFontView;
    private List<ImagePagerAdapter.ImageItem> itemList;
    private List<Integer> imageList;
    private int pageCount;
    private Drawable activeDotDrawable;
    private Drawable inactiveDotDrawable;
    private LinearLayout indicatorLayout;
    /**
     * PAGE_MARGIN is a dp value scaled by density; SCALE_FACTOR is the lowest scale and alpha that
     * off-centre pages reach.
     */
    private final float PAGE_MARGIN = 2;
    private final float SCALE_FACTOR = 0.9f;

    private String mThisPkgName;
    /**
     * 1-based number of the highlighted effect, the pager position plus one, and the value saved
     * on select.
     */
    private int select_num = 1;
    private final int START_PAGE_INDEX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pager);

        mThisPkgName = this.getPackageName();

        imagePager = findViewById(R.id.imagePager);
        selectButton1 = findViewById(R.id.selectButton1);
        indicatorLayout = findViewById(R.id.indicatorLayout);

        itemList = new ArrayList<>();
        // The order of these nine entries fixes the stored numbers, from 1 for the first to 9 for
        // the last, so existing saved values change meaning if entries move. Each entry passes a
        // preview drawable, a localized label, false, a null font and an empty string to the
        // adapter item.
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_none, getString(R.string.effect_anim_none), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_fade, getString(R.string.effect_anim_fade), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_slide_garo, getString(R.string.effect_anim_slide_garo), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_slide_sero, getString(R.string.effect_anim_slide_sero), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_zoom_in, getString(R.string.effect_anim_zoom_out), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_zoom_out, getString(R.string.effect_anim_zoom_in), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_rotate_garo, getString(R.string.effect_anim_rotate_garo), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_rotate_sero, getString(R.string.effect_anim_rotate_sero), false, null, ""));
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.trans_circle, getString(R.string.effect_anim_circlular_reveal), false, null, ""));

        Log.d(TAG, "itemList.size = " + itemList.size());
        pagerAdapter = new ImagePagerAdapter(this, itemList);

        imagePager.setAdapter(pagerAdapter);
        // =========item간 간격을 위한 decoration

        float marginPx = getResources().getDisplayMetrics().density * PAGE_MARGIN;
        // Both sides of every page get marginPx, which is 2 dp converted to pixels and truncated,
        // for example 6 at density 3.
        imagePager.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = (int) marginPx;
                outRect.right = (int) marginPx;
            }
        });

        // Matching padding with clipping off keeps the neighbouring previews visible at the pager
        // edges.
        imagePager.setPadding((int) marginPx, 0, (int) marginPx, 0);
        imagePager.setClipToPadding(false);

        imagePager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // At offset 0 a page is full size and opaque; at offset 0.5 scale clamps to 0.9
                // and alpha is 0.95; at offset 1 both are 0.9.
                float scale = Math.max(SCALE_FACTOR, 1 - Math.abs(position));
                float alpha = SCALE_FACTOR + (1 - SCALE_FACTOR) * (1 - Math.abs(position));

                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(alpha);
            }
        });

        pageCount = itemList.size();
        activeDotDrawable = ContextCompat.getDrawable(this, R.drawable.active_dot);
        inactiveDotDrawable = ContextCompat.getDrawable(this, R.drawable.inactive_dot);

        setupIndicator();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored value the default 2 selects index 1, the second entry; select_num is set
        // here because the page-change callback is registered only afterwards.
        int trans = prefs.getInt("newtrans", 2);

        if(itemList.size() > 0) {
            imagePager.setCurrentItem(trans - 1, true);
            updateIndicator(trans - 1);
            select_num = trans;
        }

        imagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Converts the 0-based page to the 1-based number, for example position 8 gives 9.
                select_num = position + 1;
                updateIndicator(position);
            }
        });

        selectButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 선택 버튼 클릭 시 동작

                if(!mThisPkgName.equals("com.obrodor.myphoto.pro") && select_num > 2) {

                    // Taken when the package name differs from the pro package and the pick is
                    // above 2, so only effects 1 and 2 can be saved there; the choice is left
                    // unsaved and this screen stays open.
                    Intent dialogIntent = new Intent(SettingSelectTransActivity.this, GoProDialog.class);
                    startActivity(dialogIntent);
                }
                else
                {
                    Log.d(TAG, "filter Select = " + select_num);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingSelectTransActivity.this);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("newtrans", select_num);
                    editor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Removes any existing dots, then builds one dot per item with raw 8-pixel side margins, all
     * inactive except the first.
     */
    private void setupIndicator() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(inactiveDotDrawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0);
            dot.setLayoutParams(params);
            indicatorLayout.addView(dot);
        }
        if (indicatorLayout.getChildCount() > 0) {
            ((ImageView) indicatorLayout.getChildAt(0)).setImageDrawable(activeDotDrawable);
        }
    }

    /**
     * Redraws every dot, making only activePosition active; an index outside the dot range leaves
     * none active.
     */
    private void updateIndicator(int activePosition) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            if (i == activePosition) {
                dot.setImageDrawable(activeDotDrawable);
            } else {
                dot.setImageDrawable(inactiveDotDrawable);
            }
        }
    }
}
