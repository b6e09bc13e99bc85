package com.dalravex.smarthome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture password. The points are numbered 1 to 9 row by row; the drawn pattern is reported
 * as its point numbers in drawing order, e.g. "123456" for the top row and then the middle row,
 * both left to right. The pattern stays shown until clearPassword() or the next touch.
 */
public class LocusPassWordView extends View {

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> mSelected = new ArrayList<Integer>();
	private OnCompleteListener mCompleteListener;
	private float mMoveX = -1;
	private float mMoveY = -1;

	public LocusPassWordView(Context context) {
		super(context);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	public void clearPassword() {
		mSelected.clear();
		mMoveX = -1;
		invalidate();
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/** Centre of point index 0..8, column then row, in the square centred in the view. */
	private float pointX(int index) {
		return (getWidth() - 3 * cell()) / 2 + cell() * (index % 3 + 0.5f);
	}

	private float pointY(int index) {
		return (getHeight() - 3 * cell()) / 2 + cell() * (index / 3 + 0.5f);
	}

	private int pointAt(float x, float y) {
		float radius = cell() * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX(i);
			float dy = y - pointY(i);
			if (dx * dx + dy * dy <= radius * radius)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSelected.clear();
			// fall through: the first point may be under the finger
		case MotionEvent.ACTION_MOVE:
			int point = pointAt(event.getX(), event.getY());
			if (point >= 0 && !mSelected.contains(point))
				mSelected.add(point);
			mMoveX = event.getX();
			mMoveY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			mMoveX = -1;
			invalidate();
			if (!mSelected.isEmpty() && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int index : mSelected)
					password.append(index + 1);
				mCompleteListener.onComplete(password.toString());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPassword();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cell() * 0.3f;
		mPaint.setStrokeWidth(radius / 6);
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		for (int i = 1; i < mSelected.size(); i++) {
			int from = mSelected.get(i - 1);
			int to = mSelected.get(i);
			canvas.drawLine(pointX(from), pointY(from), pointX(to), pointY(to), mPaint);
		}
		if (mMoveX >= 0 && !mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), mMoveX, mMoveY, mPaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean selected = mSelected.contains(i);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(selected ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
			canvas.drawCircle(pointX(i), pointY(i), radius, mPaint);
			if (selected) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pointX(i), pointY(i), radius / 3, mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
	}
}
