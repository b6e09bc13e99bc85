/*
 * Custom view that shows a temperature meter with an alert threshold, a rotation and a title,
 * handing both sizing and drawing to GraphicsUtil. The XML constructor reads styled attributes,
 * using 25 for the value, 5 for the offset, 29 for the alert value and 0 for the angle when they
 * are absent. setDynamicValue stores a value and posts a redraw, so it can be called off the UI
 * thread; the plain setters neither redraw nor request a new layout.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dalravex.smarthome.utils.GraphicsUtil;

import dalravex.assistance.R;

/**
 * ThermometerView 温度条形图 显示当前温度值，当温度过度时报告危险
 */
public class ThermometerView extends View {
	
	private double value; // 需要显示的现在温度值
	/**
	 * An Integer that stays null when the view is built with the one-argument constructor, and is
	 * passed to GraphicsUtil as it is.
	 */
	private Integer offsetValue; // 设置图形最小值因子
	private double alertValue; // 设置报警温度
	private float rotateAngle; // 图形旋转角度
	private String title;
	
	public ThermometerView(Context context) {
		super( context );
	}
	
	public ThermometerView(Context context, AttributeSet attrs) {
		super( context, attrs );
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ThermometerView );
		setValue( a.getFloat( R.styleable.ThermometerView_value, 25 ) );
		setOffset( a.getInteger( R.styleable.ThermometerView_offsetValue, 5 ) );
		setAlertValue( a.getFloat( R.styleable.ThermometerView_alertValue, 29 ) );
		setRotateAngle( a.getFloat( R.styleable.ThermometerView_rotateAngle, 0 ) );
		setTitle( a.getString( R.styleable.ThermometerView_titleValue ) );
		a.recycle();
	}

	public void setRotateAngle(float _rotateAngle) {
		this.rotateAngle = _rotateAngle;
	}
	
	public float getRotateAngle()
	{
		return rotateAngle;
	}
	
	public void setValue(double _value) {
		this.value = _value;
	}
	
	public double getValue()
	{
		return this.value;
	}
	
	public void setOffset(Integer offsetValue) {
		this.offsetValue = offsetValue;
	}
	
	public Integer getOffset() {
		return this.offsetValue;
	}
	
	public void setAlertValue(double alertValue) {
		this.alertValue = alertValue;
	}
	
	public double getAlertValue() {
		return this.alertValue; 
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		// A null or empty title falls back to a text with a {0} placeholder, which is passed to
		// drawMeter unchanged.
		this.title = TextUtils.isEmpty( title ) ? "当前温度{0}℃" : title;
	}
	
	/**
	 * Only redraws; no new layout is requested, so the height worked out in measureHeight is not
	 * recomputed for the new value.
	 */
	public void setDynamicValue(double v) {
		setValue( v );
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure( widthMeasureSpec, heightMeasureSpec );

		int height = measureHeight( heightMeasureSpec );
		int width = measureWidth( widthMeasureSpec );

		setMeasuredDimension( width, height );
	}
		
	private int measureHeight(int heightMeasureSpec) { 
		int specMode = MeasureSpec.getMode( heightMeasureSpec );
		int specSize = MeasureSpec.getSize( heightMeasureSpec );
		// Preferred height is the meter's height plus a 5 px margin. It is used as is when the spec
		// is UNSPECIFIED, and AT_MOST clamps it to the spec size.
		int result = GraphicsUtil.MeterHeight( getValue(), this.getOffset(), this.getAlertValue(), this.getRotateAngle() ) + 5;

		// EXACTLY ignores the preferred height and uses the size the parent fixed.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min( result, specSize );
		}
		
		return result;
	}

	/**
	 * Unlike the height, AT_MOST is not clamped here, so the preferred meter width is returned
	 * even when it exceeds the spec size.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int specMode = MeasureSpec.getMode( widthMeasureSpec );
		int specSize = MeasureSpec.getSize( widthMeasureSpec );
		int result = GraphicsUtil.MeterWidth();

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;

	}
		

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw( canvas );
		// Passes the laid-out height and width, which may differ from the preferred size worked
		// out while measuring.
		GraphicsUtil.drawMeter( canvas, this.getValue(), this.getOffset(), this.getAlertValue(), this.getRotateAngle(), this.getTitle(), this.getHeight(), this.getWidth() );
	}
	
}
