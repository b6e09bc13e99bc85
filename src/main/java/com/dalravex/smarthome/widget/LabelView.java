/*
 * A TextView that paints a red pill behind white centred text, and paints only the text when there
 * is none.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Count badge: white text on a red rounded mark; an empty text draws nothing.
 */
public class LabelView extends TextView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public LabelView(Context context) {
		super(context);
		initialise();
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	private void initialise() {
		mPaint.setColor(Color.RED);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 4 dp of side padding, converted to pixels, keeps the digits off the round ends.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The pill is painted before super.onDraw so the text lands on top; a radius of half the
		// height makes fully round ends.
		if (getText().length() > 0) {
			mRect.set(0, 0, getWidth(), getHeight());
			float radius = getHeight() / 2f;
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}
		super.onDraw(canvas);
	}
}
