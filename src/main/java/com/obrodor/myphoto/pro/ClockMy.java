/*
 * Draws an analog clock face on a View: a ring plus hour, minute and optional second hands, read
 * from the system clock at each draw. initClock sets the size, color and all paints that onDraw
 * and its helpers read, so it must run before the view first draws. Every shape is measured from
 * the center (width/2, height/2) and from radius, which come from the values passed to initClock,
 * not from the view's measured size.
 */
package com.obrodor.myphoto.pro;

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

	private int width = 0;
	private int height;
	private int padding = 0;
	private int fontSize = 0;
	private int numeralSpacing = 0;
	private int handTruncation;
	private int hourHandTruncation = 0;
	private int radius = 0;
	private Paint paintClock;
	private int[] numbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
	private Rect rect = new Rect();
	private boolean isInit;

	private boolean secondDisplay = true;
	private int colorCircle = 0;
	private Paint paintH;
	private Paint paintM;
	private Paint paintS;
	private Paint paintC;

	public ClockMy(Context context) {
		super(context);
	}

	public ClockMy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClockMy(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void secondDisplay(boolean use) {
		secondDisplay = use;
	}

	/**
	 * Sizes scale with the given box. For width 400 and height 300, padding is 10 and radius is
	 * 300/2 - 10 = 140. Hands lose 25, and the hour hand loses another 42. Strokes are 10 for the
	 * ring, 20 for the hour hand, 10 for the minute hand and 4 for the second hand.
	 */
	public void initClock(int width, int height, int color) {
		colorCircle = color;
		this.height = height;
		this.width = width;
		padding = width / 40 ;
		// 15 sp converted to pixels for the current display density; it is used only when numerals
		// are drawn.
		fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		int min = Math.min(this.height, this.width);
		radius = min / 2 - padding;

		handTruncation = min / 12;
		hourHandTruncation = min / 7;
		paintClock = new Paint();
		paintClock.setColor(colorCircle);
		paintClock.setStrokeWidth(this.width /40);
		paintClock.setStyle(Paint.Style.STROKE);
		paintClock.setAntiAlias(true);

		paintH = new Paint();
		paintH.setColor(colorCircle);
		paintH.setStrokeWidth(this.width /20);
		paintH.setStyle(Paint.Style.STROKE);
		paintH.setAntiAlias(true);

		paintM = new Paint();
		paintM.setColor(colorCircle);
		paintM.setStrokeWidth(this.width /40);
		paintM.setStyle(Paint.Style.STROKE);
		paintM.setAntiAlias(true);

		paintS = new Paint();
		paintS.setColor(colorCircle);
		paintS.setStrokeWidth(this.width /100);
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
	 * Nothing here asks for another draw, so the hands move only when something else invalidates
	 * the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		drawCircle(canvas);
		drawHands(canvas);
	}

	private void drawHand(Canvas canvas, double loc, boolean isHour, Paint paint, boolean isTail) {
		// loc is in minute ticks, 0 to 60 per full turn. Dividing by 30 gives radians, and
		// subtracting PI/2 puts tick 0 at twelve o'clock. Canvas y grows downward, so the hands
		// turn clockwise; for example, 15 maps to angle 0, which is three o'clock.
		double angle = Math.PI * loc / 30 - Math.PI / 2;
		int handRadius = radius - handTruncation;
		if (isHour) {
			handRadius -= hourHandTruncation;
		}
		canvas.drawLine(width / 2, height / 2, (float) (width / 2 + Math.cos(angle) * handRadius), (float) (height / 2 + Math.sin(angle) * handRadius), paint);

		// short tail on the opposite side of the hand
		if (isTail) {
			// Shifting by half a turn points the tail opposite the hand: 17.5 becomes 47.5 and 45
			// becomes 15. The tail is one eighth of the hand's length.
			if (loc > 30) {
				loc = loc - 30;
			} else {
				loc = loc + 30;
			}
			angle = Math.PI * loc / 30 - Math.PI / 2;
			canvas.drawLine(width / 2, height / 2, (float) (width / 2 + Math.cos(angle) * handRadius / 8), (float) (height / 2 + Math.sin(angle) * handRadius / 8), paint);
		}
	}

	private void drawHands(Canvas canvas) {
		Calendar c = Calendar.getInstance();
		float hour = c.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY runs 0 to 23, and 13 to 23 become 1 to 11. Both 0 and 12 point straight up,
		// as 0 and 60 ticks.
		hour = hour > 12 ? hour - 12 : hour;
		// The hour hand moves five ticks per hour plus a share of those five for the minutes, so
		// 3:30 gives 15 + 2.5 = 17.5.
		drawHand(canvas, (hour * 5f + c.get(Calendar.MINUTE) / 60.0 * 5.0), true, paintH, true);
		drawHand(canvas, c.get(Calendar.MINUTE), false, paintM, true);
		if (secondDisplay) {
			drawHand(canvas, c.get(Calendar.SECOND), false, paintS, false);
		}
	}

	/**
	 * Numerals sit on the radius itself, and angle PI/6 * (number - 3) puts 3 at three o'clock and
	 * 12 straight up. Subtracting half the text width and adding half its height centers each
	 * label on its point, since drawText takes a left baseline position.
	 */
	private void drawNumeral(Canvas canvas) {
		paintClock.setTextSize(fontSize);

		for (int number : numbers) {
			String tmp = String.valueOf(number);
			paintClock.getTextBounds(tmp, 0, tmp.length(), rect);
			double angle = Math.PI / 6 * (number - 3);
			int x = (int) (width / 2 + Math.cos(angle) * radius - rect.width() / 2);
			int y = (int) (height / 2 + Math.sin(angle) * radius + rect.height() / 2);
			canvas.drawText(tmp, x, y, paintClock);
		}
	}


	private void drawCenter(Canvas canvas) {
		canvas.drawCircle(width / 2, height / 2, width / 20, paintC);
	}

	private void drawCircle(Canvas canvas) {
		// The ring is drawn one more padding inside radius, at 130 for a radius of 140.
		canvas.drawCircle(width / 2, height / 2, radius - padding, paintClock);
	}
}
