package com.dalravex.smarthome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dalravex.smarthome.utils.GraphicsUtil;

import dalravex.assistance.R;

/**
 * DashboardView 压力表盘 draws a dial with its needle at the value, red from the alert value on,
 * through GraphicsUtil.drawClock.
 */
public class DashboardView extends View {

	private int value;
	private int maxValue = 200;
	private int alertValue = 120;
	private int stepValue = 20;
	private int radiusValue = 50;
	private String description;

	public DashboardView(Context context) {
		super(context);
	}

	public DashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardView);
		value = (int) a.getFloat(R.styleable.DashboardView_dashboard_value, value);
		maxValue = (int) a.getFloat(R.styleable.DashboardView_dashboard_maxvalue, maxValue);
		alertValue = (int) a.getFloat(R.styleable.DashboardView_dashboard_alertvalue, alertValue);
		stepValue = (int) a.getFloat(R.styleable.DashboardView_dashboard_stepvalue, stepValue);
		radiusValue = a.getDimensionPixelSize(R.styleable.DashboardView_dashboard_radiusvalue, radiusValue);
		description = a.getString(R.styleable.DashboardView_dashboard_description);
		a.recycle();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	/**
	 * The labels sit 20 px outside the rim and the description 50 px below the centre line.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(2 * radiusValue + 80, widthMeasureSpec),
				resolveSize(2 * radiusValue + 100, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Minor ticks every fifth of a step; a step under 5 gives a minor tick on every unit.
		GraphicsUtil.drawClock(canvas, new int[] { value }, getWidth() / 2, radiusValue + 40, radiusValue,
				maxValue, stepValue, Math.max(1, stepValue / 5), description, alertValue);
	}
}
