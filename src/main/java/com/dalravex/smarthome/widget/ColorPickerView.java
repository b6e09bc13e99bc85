/*
 * Square view for choosing a hue and a saturation. A hue ring surrounds a filled circle showing
 * the current colour, and outside the ring sit a 270-degree saturation arc and an arrow marker.
 * onSizeChanged derives every radius, rectangle, the arc path and the gradient matrix from the
 * width, and onDraw reads these together with the shared colorHSV array, so sizing has to happen
 * before the first draw. Touches change colorHSV and redraw, and ACTION_UP reports hue and
 * saturation (scaled to 0..100) to the listener. setHSVColor and getHSVColor use the same 0..100
 * saturation scale.
 */
package com.dalravex.smarthome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择器，用于选择色相和饱和度。
 */
public class ColorPickerView extends View {

	// 变更后的监听器
	private OnColorChangedListener mListener;

	// View相关参数
	private int viewPadding;
	private int innerPadding;
	private int outerPadding;
	private int hueWidth;
	private int saturationWidth;
	private int arrowSize;
	/**
	 * Radii nest inward from the edge: outer saturation, inner saturation, outer hue ring, inner
	 * hue ring, then the centre circle. All are set in onSizeChanged.
	 */
	private int outerHueRingRadius;
	private int innerHueRingRadius;
	private int hueRingCenterRadius;
	private int curColorRadius;
	private int innerSaturationRadius;
	private int outerSaturationRadius;

	// 常量
	private final int paramviewPadding = 2;
	/**
	 * These values are percentages of the view width, applied in onSizeChanged.
	 */
	private final int paramInnerPadding = 2;
	private final int paramOuterPadding = 3;
	private final int paramHueWidth = 25;
	private final int paramSaturationWidth = 3;
	private final int paramArrowSize = 6;

	// 绘制相关
	private Paint curHuePaint;
	private Paint huePaint;

	private Paint saturationPaint;

	private Paint curSaturationArrowPaint;
	private Path curSaturationArrowPath;

	private RectF outerSaturationRect;
	private RectF innerSaturationRect;

	private Paint curColorPaint;

	private Path saturationPath;

	private Matrix gradientRotationMatrix;

	// 状态相关
	private boolean mIsSelectCenter = false;

	/** [H,S,V] */
	private float[] colorHSV = { 0.f, 0.f, 1.f };

	public ColorPickerView(Context context) {
		super(context);
		init();
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OnColorChangedListener getListener() {
		return mListener;
	}

	public void setColorChangedListener(OnColorChangedListener listener) {
		this.mListener = listener;
	}

	/**
	 * 初始化Paint等
	 */
	private void init() {

		// 当前色相
		curHuePaint = new Paint();
		curHuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		curHuePaint.setStrokeWidth(2);
		curHuePaint.setARGB(200, 255, 255, 255);
		curHuePaint.setAntiAlias(true);

		// 饱和度箭头
		curSaturationArrowPaint = new Paint();

		// 色相
		huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		huePaint.setStyle(Paint.Style.STROKE);
		huePaint.setAntiAlias(true);

		// 饱和度
		saturationPaint = new Paint();
		saturationPaint.setAntiAlias(true);
		saturationPaint.setDither(true);

		// 当前选择色
		curColorPaint = new Paint();
		curColorPaint.setAntiAlias(true);

		saturationPath = new Path();
		curSaturationArrowPath = new Path();
		outerSaturationRect = new RectF();
		innerSaturationRect = new RectF();
	}

	/**
	 * 设置View的大小，使View宽高相等。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The smaller requested size is used for both sides, so a 400x600 spec gives a 400x400
		// view. The measure mode is not read.
		int size = Math.min(width, height);

		setMeasuredDimension(size, size);
	}

	/**
	 * 绘制
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// Later calls paint over earlier ones, so the hue point lands on top of the ring and the
		// arrow on top of the arc.
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		// 中间选择的颜色
		drawCurColorCircle(canvas, centerX, centerY);
		// 色相环
		drawHueRing(canvas, centerX, centerY);
		// 绘制饱和度弧线
		drawSaturationArc(canvas, centerX, centerY);
		// 绘制选择色点
		drawCurHuePoint(canvas, centerX, centerY);
		// 绘制选择饱和度
		drawCurSaturationArrow(canvas);
	}

	/**
	 * 绘制选择色
	 * 
	 * @param canvas
	 * @param cx
	 * @param cy
	 */
	private void drawCurColorCircle(Canvas canvas, int cx, int cy) {
		curColorPaint.setColor(Color.HSVToColor(colorHSV));
		canvas.drawCircle(cx, cy, curColorRadius, curColorPaint);
	}

	/**
	 * 绘制色相环
	 * 
	 * @param canvas
	 * @param cx
	 * @param cy
	 */
	private void drawHueRing(Canvas canvas, int cx, int cy) {
		// 渐变色相环，色相(Hue)分布：360 / 30 + 1 = 13
		int mHueColorCount = 12;
		int mHueRingColorAngleStep = 30;
		int[] hueArray = new int[mHueColorCount + 1];
		float[] hsv = { 0.f, 1.f, 1.f };
		for (int i = 0; i < hueArray.length; i++) {
			// The gradient's first stop lies at 3 o'clock and holds hue 180, so hue h appears at
			// screen angle h+180, with red at 9 o'clock. drawCurHuePoint's negated cos/sin and the
			// +180 in onTouchEvent use the same mapping.
			int h = (i * mHueRingColorAngleStep + 180) % 360;
			hsv[0] = h;
			hueArray[i] = Color.HSVToColor(hsv);
		}
		// The last stop repeats the first, so the gradient wraps around without a seam.
		hueArray[mHueColorCount] = hueArray[0];
		// 渐变着色器
		SweepGradient sweepGradient = new SweepGradient(cx, cy, hueArray, null);

		huePaint.setStrokeWidth(hueWidth);
		huePaint.setShader(sweepGradient);
		// The stroke is centred on hueRingCenterRadius and is hueWidth wide, so the ring spans
		// exactly innerHueRingRadius to outerHueRingRadius.
		canvas.drawOval(new RectF(cx - hueRingCenterRadius, cy
				- hueRingCenterRadius, cx + hueRingCenterRadius, cy
				+ hueRingCenterRadius), huePaint);
	}

	/**
	 * 绘制饱和度弧线
	 * 
	 * @param canvas
	 */
	private void drawSaturationArc(Canvas canvas, int cx, int cy) {
		float[] hsv = { colorHSV[0], 1.f, 1.f };
		int[] mSaturationColorArray = { Color.HSVToColor(hsv), Color.WHITE,
				Color.HSVToColor(hsv) };
		// After the 45-degree rotation, stop t lands at screen angle 45+360t, clockwise from 3
		// o'clock. White at 0.25 falls at 135 degrees, where the arc starts, and full colour at 1
		// falls at 45 degrees, where it ends. The 0 to 0.25 stretch lies in the bottom gap that
		// the path leaves undrawn.
		float[] mSaturationLocations = { 0.f, 0.25f, 1.f };
		SweepGradient sweepGradient = new SweepGradient(cx, cy,
				mSaturationColorArray, mSaturationLocations);
		sweepGradient.setLocalMatrix(gradientRotationMatrix);
		saturationPaint.setShader(sweepGradient);

		canvas.drawPath(saturationPath, saturationPaint);
	}

	/**
	 * 绘制当前色相上的点
	 * 
	 * @param canvas
	 * @param cx
	 * @param cy
	 */
	private void drawCurHuePoint(Canvas canvas, int cx, int cy) {
		float hueAngle = (float) Math.toRadians(colorHSV[0]);

		int colorPointX = (int) (-Math.cos(hueAngle) * hueRingCenterRadius)
				+ cx;
		int colorPointY = (int) (-Math.sin(hueAngle) * hueRingCenterRadius)
				+ cy;

		float pointRadius = 0.15f * outerHueRingRadius;

		int left = (int) (colorPointX - pointRadius / 2);
		int top = (int) (colorPointY - pointRadius / 2);

		canvas.drawOval(new RectF(left, top, left + pointRadius, top
				+ pointRadius), curHuePaint);

	}

	/**
	 * 绘制当前饱和度箭头
	 * 
	 * @param canvas
	 */
	private void drawCurSaturationArrow(Canvas canvas) {
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;

		// 将饱和度映射到饱和度弧线上的角度
		double temp = colorHSV[1] * 0.75f;
		// Maps S to a fraction of a turn that runs along the arc. S=0 gives 0+1-0.625 = 0.375 (135
		// degrees, the arc start), S=0.5 gives -0.25 (-90 degrees, the top), and S=1 gives 0.125
		// (45 degrees, the arc end). Adding 1 for small values keeps them on the start side of the
		// gap.
		if (temp < 0.125) {
			temp += 1.;
		}
		temp -= 0.625;

		double pointAngle = temp * 2 * Math.PI;
		// 箭头两侧相对箭尖的偏转角（弧度）
		double tempAngle = 0.054165390579134366;
		double masterAngle = pointAngle + tempAngle;
		double viceAngle = pointAngle - tempAngle;

		// The tip sits on the outer saturation edge, and the two base corners lie arrowSize
		// further out, so the arrow points inward at the arc.
		double pointX = Math.cos(pointAngle) * outerSaturationRadius;
		double pointY = Math.sin(pointAngle) * outerSaturationRadius;
		double masterX = Math.cos(masterAngle)
				* (outerSaturationRadius + arrowSize);
		double masterY = Math.sin(masterAngle)
				* (outerSaturationRadius + arrowSize);
		double viceX = Math.cos(viceAngle)
				* (outerSaturationRadius + arrowSize);
		double viceY = Math.sin(viceAngle)
				* (outerSaturationRadius + arrowSize);

		// 箭头
		curSaturationArrowPath.reset();
		curSaturationArrowPath.moveTo(cx + (float) pointX, cy
				+ (float) pointY);
		curSaturationArrowPath.lineTo(cx + (float) masterX, cy
				+ (float) masterY);
		curSaturationArrowPath.lineTo(cx + (float) viceX, cy
				+ (float) viceY);
		curSaturationArrowPath.lineTo(cx + (float) pointX, cy
				+ (float) pointY);

		// 填充
		curSaturationArrowPaint.setAntiAlias(true);
		curSaturationArrowPaint.setColor(Color.HSVToColor(colorHSV));
		curSaturationArrowPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(curSaturationArrowPath, curSaturationArrowPaint);

		// 绘制边框
		curSaturationArrowPaint.setStyle(Paint.Style.STROKE);
		curSaturationArrowPaint.setStrokeJoin(Paint.Join.ROUND);
		curSaturationArrowPaint.setARGB(200, 255, 255, 255);
		curSaturationArrowPaint.setStrokeWidth(2);
		canvas.drawPath(curSaturationArrowPath, curSaturationArrowPaint);

	}

	/**
	 * View大小变动后重计算一些参数
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int cx = w / 2;
		int cy = h / 2;

		// Every size comes from the width alone; onMeasure asks for a square view. At w=400 the
		// paddings are 8, 12 and 8, arrowSize is 24, hueWidth is 100 and saturationWidth is 12.
		innerPadding = w * paramviewPadding / 100;
		outerPadding = w * paramOuterPadding / 100;
		viewPadding = w * paramInnerPadding / 100;
		arrowSize = w * paramArrowSize / 100;
		hueWidth = w * paramHueWidth / 100;
		saturationWidth = w * paramSaturationWidth / 100;

		// At w=400 this gives outerSaturation 168, innerSaturation 156, outerHue 144, innerHue 44,
		// hueRingCenter 94 and curColor 36.
		this.outerSaturationRadius = w / 2 - viewPadding - arrowSize;
		this.innerSaturationRadius = outerSaturationRadius - saturationWidth;
		this.outerHueRingRadius = innerSaturationRadius - outerPadding;
		this.innerHueRingRadius = outerHueRingRadius - hueWidth;

		this.hueRingCenterRadius = outerHueRingRadius - hueWidth / 2;
		this.curColorRadius = innerHueRingRadius - innerPadding;

		outerSaturationRect.set(cx - outerSaturationRadius, cy
				- outerSaturationRadius, cx + outerSaturationRadius, cy
				+ outerSaturationRadius);
		innerSaturationRect.set(cx - innerSaturationRadius, cy
				- innerSaturationRadius, cx + innerSaturationRadius, cy
				+ innerSaturationRadius);

		// Rotates the saturation gradient by 45 degrees about the centre, so that its white stop
		// meets the start of the arc drawn in drawSaturationArc.
		gradientRotationMatrix = new Matrix();
		gradientRotationMatrix.preRotate(45, w / 2, h / 2);

		saturationPath.reset();
		// The outer arc runs clockwise from 135 to 45 degrees, and the inner arc runs back
		// counter-clockwise. arcTo joins the ends with straight lines, so the fill is a band open
		// at the bottom.
		saturationPath.arcTo(outerSaturationRect, 135, 270);
		saturationPath.arcTo(innerSaturationRect, 45, -270);
	}

	/**
	 * 触摸事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Here cx and cy are offsets of the touch from the centre, not the centre itself.
			int cx = x - getWidth() / 2;
			int cy = y - getHeight() / 2;

			double d = Math.sqrt(cx * cx + cy * cy);

			// The checks run in order: hue ring, then anything at or beyond the inner saturation
			// radius, then the centre circle. Touches in the gap just outside the ring, or between
			// the circle and the ring, change nothing.
			if (d <= outerHueRingRadius && d >= innerHueRingRadius) {
				// atan2 returns -180..180 degrees, so hue lands in 0..360; a touch at 9 o'clock
				// gives 360, which is red. Picking a hue also resets saturation to full.
				colorHSV[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
				colorHSV[1] = 1.0f;
				invalidate();
			} else if (d >= innerSaturationRadius) {

				// 根据触摸点的角度计算饱和度
				double angle = Math.atan2(cy, cx) / (2 * Math.PI) + 0.625;

				if (angle > 1.) {
					angle -= 1.;
				}
				// In the bottom gap, touches from 45 to 90 degrees give values above 1 that are
				// later clamped to 1, and touches from 90 to 135 degrees are set to 0 here.
				if (angle > 0.875) {
					angle = 0.;
				}
				angle = angle * 4. / 3.;

				colorHSV[1] = (float) Math.max(0, Math.min(1, angle));

				invalidate();

			} else if (d <= curColorRadius) {
				// Stays set for the rest of the gesture even if the finger leaves the centre. It
				// is cleared on ACTION_UP or ACTION_CANCEL.
				mIsSelectCenter = true;
			}
			return true;

		case MotionEvent.ACTION_CANCEL:
			mIsSelectCenter = false;
			return true;

		case MotionEvent.ACTION_UP:
			// A gesture that touched the centre circle sets saturation to 0, which shows as white
			// because V is 1.
			if (mIsSelectCenter) {
				colorHSV[1] = 0;
				invalidate();
			}

			mIsSelectCenter = false;
			if (mListener != null) {
				// Hue goes out in degrees, saturation on a 0..100 scale, and value as a fixed 100.
				// This runs on every ACTION_UP, even when the touch changed nothing.
				mListener.onColorChanged(colorHSV[0], colorHSV[1] * 100, 100);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置当前的颜色
	 * 
	 * @param h
	 *            色相
	 * @param s
	 *            饱和度
	 */
	public void setHSVColor(float h, float s) {
		this.colorHSV[0] = h;
		// s is on the 0..100 scale and is stored as a fraction; for example, 50 becomes 0.5.
		this.colorHSV[1] = s / 100;
		invalidate();
	}

	/**
	 * 获取当前选择的颜色
	 */
	public float[] getHSVColor() {
		// Builds a new two-element array [hue, saturation*100], so writing to it does not touch
		// colorHSV. V is not included.
		float[] temp = { this.colorHSV[0], this.colorHSV[1] * 100 };
		return temp;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		// Stores the whole HSV array under "color" beside the superclass state under "super";
		// onRestoreInstanceState reads both keys back.
		state.putFloatArray("color", colorHSV);
		state.putParcelable("super", super.onSaveInstanceState());
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Replaces the live array with the saved one, which brings back V as well as H and S.
			colorHSV = bundle.getFloatArray("color");
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	public interface OnColorChangedListener {
		 void onColorChanged(float paramFloat1, float paramFloat2,
				int paramInt);
	}

}
