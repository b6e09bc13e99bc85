/*
 * Draws a ring in mRoundColor, then an arc clockwise from the top whose sweep is progress/max of
 * 360 degrees. In stroke style, the progress rescaled to maxValue is drawn as centred text. The
 * setters store the value and call postInvalidate, so they also work from a non-UI thread.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dalravex.assistance.R;

/**
 * Round progress: a ring whose arc grows with the progress, with the value in the middle.
 */
public class DalraVexProgressBar extends View {

	/** style values: an arc along the ring, or a filled sector. */
	private static final int STROKE = 0;
	/**
	 * FILL draws a filled pie sector and hides the number.
	 */
	private static final int FILL = 1;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mRoundColor = Color.LTGRAY;
	private int mRoundProgressColor = Color.GREEN;
	private float mRoundWidth = 5;
	private int mTextColor = Color.GREEN;
	private float mTextSize = 15;
	private boolean mTextIsDisplayable = true;
	private int mStyle = STROKE;
	private int mMax = 100;
	/**
	 * mMax scales the arc while mMaxValue is only the number shown for a full ring; the XML
	 * maxValue sets both.
	 */
	private int mMaxValue = 100;
	private double mProgress;

	public DalraVexProgressBar(Context context) {
		super(context);
	}

	public DalraVexProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DalraVexProgressBar);
		mRoundColor = a.getColor(R.styleable.DalraVexProgressBar_roundColor, mRoundColor);
		mRoundProgressColor = a.getColor(R.styleable.DalraVexProgressBar_roundProgressColor, mRoundProgressColor);
		mRoundWidth = a.getDimension(R.styleable.DalraVexProgressBar_roundWidth, mRoundWidth);
		mTextColor = a.getColor(R.styleable.DalraVexProgressBar_textColor, mTextColor);
		mTextSize = a.getDimension(R.styleable.DalraVexProgressBar_textSize, mTextSize);
		mMaxValue = a.getInteger(R.styleable.DalraVexProgressBar_maxValue, mMaxValue);
		mMax = mMaxValue;
		mTextIsDisplayable = a.getBoolean(R.styleable.DalraVexProgressBar_textIsDisplayable, mTextIsDisplayable);
		mStyle = a.getInt(R.styleable.DalraVexProgressBar_style, mStyle);
		a.recycle();
	}

	/**
	 * @param max the progress that fills the whole ring
	 */
	public void setMax(int max) {
		mMax = max;
		postInvalidate();
	}

	/**
	 * @param maxValue the number shown for a full ring; the middle shows progress * maxValue / max
	 */
	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		postInvalidate();
	}

	public void setProgress(double progress) {
		// Clamped to 0..mMax at call time; a later setMax does not clamp it again. E.g. with max
		// 100, setProgress(150) stores 100.
		mProgress = Math.max(0, Math.min(progress, mMax));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing fits a square at the view's top-left, sized to the shorter side.
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// Inset by half the stroke, so the stroke stays inside that square.
		float radius = centre - mRoundWidth / 2;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(centre, centre, radius, mPaint);

		// E.g. progress 25 of max 100 sweeps 90 degrees; a max of 0 or less draws no arc.
		float sweep = mMax > 0 ? (float) (360 * mProgress / mMax) : 0;
		mPaint.setColor(mRoundProgressColor);
		mOval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		if (mStyle == FILL) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true closes the arc through the centre, which makes a sector.
			canvas.drawArc(mOval, -90, sweep, true, mPaint);
		} else {
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}

		if (mTextIsDisplayable && mStyle == STROKE) {
			// E.g. progress 30, max 60 and maxValue 100 show "50".
			int value = mMax > 0 ? (int) Math.round(mProgress * mMaxValue / mMax) : 0;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// The baseline shift puts the digits near the vertical centre.
			canvas.drawText(String.valueOf(value), centre, centre + mTextSize / 2 - mPaint.descent() / 2, mPaint);
		}
	}
}
