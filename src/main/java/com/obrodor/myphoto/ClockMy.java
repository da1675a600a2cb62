/*
 * Draws an analog clock face as a custom View whose geometry, colours and Paint objects are all
 * set up by initClock from a given frame size and colour, so initClock must run before the first
 * draw. onDraw then paints the outer ring and the hour, minute and optional second hands for the
 * current Calendar time. Hand positions use a 0–60 scale in which each unit is 6 degrees of arc.
 */
package com.obrodor.myphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

public class ClockMy extends View {
    private final String TAG = "ClockMy";
    private Paint paintClock;
    private Paint paintH;
    private Paint paintM;
    private Paint paintS;
    private Paint paintC;
    private int height;
    private int width = 0;
    private int padding = 0;
    private int fontSize = 0;
    private int numeralSpacing = 0;
    private int handTruncation;
    private int hourHandTruncation = 0;
    private int radius = 0;
    private boolean isInit;
    private int[] numbers = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    private Rect rect = new Rect();
    private boolean secondDisplay = true;
    private int colorCircle = 0;

    public ClockMy(Context context) {
        super(context);
    }

    public ClockMy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockMy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawCenter(Canvas canvas) {
        canvas.drawCircle(width / 2, height / 2, width / 20, paintC);
    }

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(width / 2, height / 2, radius - padding, paintClock);
    }

    /**
     * loc is on the 0–60 dial scale, and angle = π·loc/30 − π/2 turns it into radians measured
     * from the positive x axis; loc 0 points up and loc 15 gives angle 0, which points right
     * because canvas y grows downward.
     */
    private void drawHand(Canvas canvas, double loc, boolean isHour, Paint mPaint, boolean is_tail) {
        double angle = Math.PI * loc / 30 - Math.PI / 2;
        // Hour hands are shortened twice; with a 300-pixel short side, the minute hand is
        // 140−25=115 pixels long and the hour hand is 115−42=73.
        int handRadius = radius - handTruncation;
        if (isHour) {
            handRadius = handRadius - hourHandTruncation;
        }
        canvas.drawLine(width / 2, height / 2,
                (float) (width / 2 + Math.cos(angle) * handRadius),
                (float) (height / 2 + Math.sin(angle) * handRadius),
                mPaint);

        if (is_tail) {
            // The tail sits half a dial (30 units) opposite the hand, so loc 10 becomes 40 and loc
            // 45 becomes 15, drawn at one eighth of the hand length.
            double tail_angle = (loc <= 30) ? (loc + 30) : (loc - 30);
            tail_angle = Math.PI * tail_angle / 30 - Math.PI / 2;
            canvas.drawLine(width / 2, height / 2,
                    (float) (width / 2 + Math.cos(tail_angle) * handRadius / 8),
                    (float) (height / 2 + Math.sin(tail_angle) * handRadius / 8),
                    mPaint);
        }
    }

    private void drawHands(Canvas canvas) {
        Calendar c = Calendar.getInstance();
        float hour = c.get(Calendar.HOUR_OF_DAY);
        // Folds the 24-hour value onto the dial, so 13 becomes 1; 0 and 12 both map to the top.
        hour = hour>12?hour-12:hour;
        // The hour hand advances five units per hour plus a fraction for the minutes, so 3:30
        // gives 3·5 + 0.5·5 = 17.5.
        drawHand(canvas, hour*5 + (c.get(Calendar.MINUTE) / 60.0) * 5, true, paintH,true);
        drawHand(canvas, c.get(Calendar.MINUTE), false, paintM, true);
        if(secondDisplay)
            drawHand(canvas, c.get(Calendar.SECOND), false, paintS, false);
    }

    private void drawNumeral(Canvas canvas) {
        paintClock.setTextSize(fontSize);
        for (int number : numbers) {
            String tmp = String.valueOf(number);
            paintClock.getTextBounds(tmp, 0, tmp.length(), rect);
            // Number 3 gives angle 0 (right) and 12 gives 3π/2 (top); subtracting half the text
            // width and adding half its height centres the glyphs, because drawText's y is the
            // baseline.
            double angle = Math.PI / 6 * (number - 3);
            int x = (int) (width / 2 + Math.cos(angle) * radius - rect.width() / 2);
            int y = (int) (height / 2 + Math.sin(angle) * radius + rect.height() / 2);
            canvas.drawText(tmp, x, y, paintClock);
        }
    }

    /**
     * Example with a 400×300 frame: padding is 10, min is 300, radius is 140, handTruncation is 25
     * and hourHandTruncation is 42; the ring itself is drawn at radius − padding = 130.
     */
    public void initClock(int frame_width, int frame_height, int color) {
        colorCircle = color;
        this.height = frame_height;
        this.width = frame_width;
        padding = width / 40;
        // The font is a fixed 15sp regardless of frame size.
        fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15, getResources().getDisplayMetrics());
        int min = Math.min(this.height, this.width);
        handTruncation = min / 12;
        hourHandTruncation = min / 7;
        radius = min / 2 - padding;

        paintClock = new Paint();
        paintClock.setColor(colorCircle);
        paintClock.setStrokeWidth(this.width/40);
        paintClock.setStyle(Paint.Style.STROKE);
        paintClock.setAntiAlias(true);

        paintH = new Paint();
        paintH.setColor(colorCircle);
        paintH.setStrokeWidth(this.width/20);
        paintH.setStyle(Paint.Style.STROKE);
        paintH.setAntiAlias(true);

        paintM = new Paint();
        paintM.setColor(colorCircle);
        paintM.setStrokeWidth(this.width/40);
        paintM.setStyle(Paint.Style.STROKE);
        paintM.setAntiAlias(true);

        paintS = new Paint();
        paintS.setColor(colorCircle);
        paintS.setStrokeWidth(this.width/100);
        paintS.setStyle(Paint.Style.STROKE);
        paintS.setAntiAlias(true);

        paintC = new Paint();
        paintC.setColor(colorCircle);
        paintC.setStrokeWidth(1);
        paintC.setStyle(Paint.Style.FILL);
        paintC.setAntiAlias(true);
        isInit = true;
    }

    /**
     * Depends on initClock having created the Paint fields, which are null until then; nothing
     * here schedules another redraw, so the time shown changes only when the view is redrawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas);
        drawHands(canvas);
    }

    /**
     * Takes effect at the next draw.
     */
    public void secondDisplay(boolean seconds){
        secondDisplay = seconds;
    }
}
