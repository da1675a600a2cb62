/*
 * Shows the clock fonts as a swipeable pager of preview cards with a dot indicator, and saves the
 * chosen one as a 1-based number under "clockfont" in default shared preferences. onCreate builds
 * the item list, configures ViewPager2 spacing and the page transform, creates one dot per item,
 * then jumps to the stored font. select_num holds the 1-based pick and is kept in step by the
 * page-change callback. The select button either saves it and closes the screen or, outside the
 * pro package, opens GoProDialog for any font past the third.
 */
package com.obrodor.myphoto.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class SettingSelectFontActivity extends AppCompatActivity {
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
     * PAGE_MARGIN is in dp and is multiplied by the display density below; SCALE_FACTOR is the
     * smallest scale and alpha a page reaches in the transformer.
     */
    private final float PAGE_MARGIN = 2;
    private final float SCALE_FACTOR = 0.9f;

    private String mThisPkgName;
    /**
     * 1-based index of the highlighted font, equal to the pager position plus one; this is the
     * value written to preferences.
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

        // 폰트 리스트

        itemList = new ArrayList<>();
        // List order defines the stored number: Roboto is 1, Lexend 2 and so on up to Unica One at
        // 9, so reordering or inserting entries changes which font existing saved values select.
        // Each entry passes the same drawable, its display name, true, the loaded font and the
        // string "12:34" to the adapter item.
        Typeface ttf_font = ResourcesCompat.getFont(this, R.font.roboto);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Roboto", true, ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.lexend);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Lexend", true, ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.librebaskerville);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Librebasker Ville", true, ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.rampartone);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Rampartone", true, ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.sharetechmono);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Sharetech Mono", true, ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.emilyscandy);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Emilys Candy", true,  ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.kranky);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Kranky", true, ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.miltoniantattoo);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Miltonian Tattoo", true, ttf_font, "12:34"));

        ttf_font = ResourcesCompat.getFont(this, R.font.unicaone);
        itemList.add(new ImagePagerAdapter.ImageItem(R.drawable.clock_wall, "Unica One", true, ttf_font, "12:34"));

        Log.d(TAG, "itemList.size = " + itemList.size());
        pagerAdapter = new ImagePagerAdapter(this, itemList);

        imagePager.setAdapter(pagerAdapter);
        // =========item간 간격을 위한 decoration

        float marginPx = getResources().getDisplayMetrics().density * PAGE_MARGIN;
        // Each page gets marginPx of horizontal offset on both sides; marginPx is PAGE_MARGIN
        // times the density, truncated to whole pixels, so at density 2.75 it is 5.5 and becomes
        // 5.
        imagePager.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = (int) marginPx;
                outRect.right = (int) marginPx;
            }
        });

        // Padding of the same size plus setClipToPadding(false) lets neighbouring pages draw into
        // the padded edges instead of being clipped.
        imagePager.setPadding((int) marginPx, 0, (int) marginPx, 0);
        imagePager.setClipToPadding(false);

        imagePager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset from the centre in page widths: at 0 scale and
                // alpha are 1; at 0.5 scale is max(0.9, 0.5) = 0.9 and alpha 0.9 + 0.1 × 0.5 =
                // 0.95; at 1 both are 0.9; beyond that alpha keeps falling, 0.8 at position 2,
                // while scale stays 0.9.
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
        // The dot drawables must be loaded before setupIndicator, which assigns them.
        setupIndicator();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored value is 1-based, so the default 1 selects pager index 0; select_num is
        // assigned directly because the page-change callback is registered only after this jump.
        int font = prefs.getInt("clockfont", 1);

        if(itemList.size() > 0) {
            imagePager.setCurrentItem(font - 1, true);
            updateIndicator(font - 1);
            select_num = font;
        }

        imagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps select_num and the dots in step with every swipe, for example position 4
                // gives select_num 5.
                select_num = position + 1;
                updateIndicator(position);
            }
        });

        selectButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 선택 버튼 클릭 시 동작

                if(!mThisPkgName.equals("com.obrodor.myphoto.pro") && select_num > 3) {
                    // Reached when the running package name is not the pro package and the pick is
                    // above 3, so only fonts 1 to 3 can be saved there; nothing is stored and this
                    // screen stays open behind the dialog.
                    Intent dialogIntent = new Intent(SettingSelectFontActivity.this, GoProDialog.class);
                    startActivity(dialogIntent);
                }
                else
                {
                    Log.d(TAG, "font Select = " + select_num);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingSelectFontActivity.this);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("clockfont", select_num);
                    editor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds the row with one dot per page, all inactive except the first; the 8 margins are raw
     * pixels, not dp.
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
     * Marks only the dot at activePosition as active; a position outside 0 to pageCount - 1 leaves
     * every dot inactive.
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
