/*
 * TextView that can draw an outline around its text: constructors given an AttributeSet read the
 * stroke flag, width and colour, and onDraw then paints the text twice, first stroked in the
 * outline colour, then filled in the normal colour on top.
 */
package com.obrodor.myphoto.pro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OutlineTextView extends AppCompatTextView {
    private boolean stroke = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;

    /**
     * No attributes are read here, so stroke stays false and the view draws like a plain text
     * view.
     */
    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
        stroke = styledAttributes.getBoolean(R.styleable.OutlineTextView_textStroke, false);
        // Read with getFloat, so the width is used as given, in pixels, without density scaling;
        // the colour defaults to white.
        strokeWidth = styledAttributes.getFloat(R.styleable.OutlineTextView_textStrokeWidth,0.0f);
        strokeColor = styledAttributes.getColor(R.styleable.OutlineTextView_textStrokeColor, Color.WHITE);
        styledAttributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on each glyph edge and the fill pass covers its inner half, e.g.
        // strokeWidth 6 leaves about 3 pixels of outline visible.
        if(stroke){
            // 외곽선을 먼저 그린 뒤 원래 색으로 본문을 다시 그립니다.
            ColorStateList states = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(states);
        }

        super.onDraw(canvas);
    }
}
