/*
 * Draws a segmented progress bar from bitmaps: a background stretched over the view, then a start
 * piece, middle pieces, and an end piece once progress reaches the maximum. setProgress and
 * setMaxPrograss clamp their values and call reDraw, which invalidates directly on the main thread
 * and posts an invalidate from any other thread. onDraw converts paddings given in
 * background-bitmap pixels into view pixels by the ratio of the view size to the bitmap size.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import dalravex.assistance.R;

public class SplashProgressBar extends View {
	private float progress = 0;
	private float maxPrograss = 10;
	/**
	 * Both paddings are in background-bitmap pixels and are scaled in onDraw.
	 */
	private int px_x_padding = 5;  // 开始结束图标在x轴的偏移量
	private int px_y_top_padding = 4; // 在y轴的偏移量

	public SplashProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		// defStyleAttr is not passed on; the style attribute is always zytSplashProgressBarStyle.
		super( context, attrs, R.attr.zytSplashProgressBarStyle );
	}
	public SplashProgressBar(Context context) {
		this( context, null );
	}

	public SplashProgressBar(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Clamps into 0..maxPrograss, e.g. with a maximum of 10, 12 becomes 10 and -3 becomes 0.
	 */
	public void setProgress(float progress) {
		if (maxPrograss < progress) {
			this.progress = maxPrograss;
		} else {
			if (progress <= 0) {
				this.progress = 0;
			} else {
				this.progress = progress;
			}
		}
		reDraw();
	}

	public float getMaxPrograss() {
		return maxPrograss;
	}

	public void setMaxPrograss(float maxPrograss) {
		// Progress is clamped to the new value before it is checked, so setMaxPrograss(0) with
		// progress 5 leaves progress 0 and maximum 10.
		if (progress > maxPrograss) {
			progress = maxPrograss;
		}

		if (maxPrograss <= 0) {
			this.maxPrograss = 10;
		} else {
			this.maxPrograss = maxPrograss;
		}
		reDraw();
	}

	protected void reDraw() {
		long id = Thread.currentThread().getId();
		long mainID = Looper.getMainLooper().getThread().getId();
		if (id == mainID) {
			invalidate();
		} else {
			postInvalidate();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw( canvas );
		Bitmap b_progress = ((BitmapDrawable) getResources().getDrawable( R.drawable.zyt_progress )).getBitmap();
		canvas.drawBitmap( b_progress, null, new Rect( 0, 0, getWidth(), getHeight() ), null );
		
		float x_scale = (float) getWidth() / b_progress.getWidth();
		float y_scale = (float) getHeight() / b_progress.getHeight();
		
		float x_padding = px_x_padding * x_scale;
		float y_padding = px_y_top_padding * y_scale;
		
		float p_width;
		float p_height;
		if (progress > 0) {
			Bitmap m_s_progress = ((BitmapDrawable) getResources().getDrawable( R.drawable.zyt_start_progress )).getBitmap();
			// Number of segments that fit between the paddings, e.g. a 210 px background with 5 px
			// padding and 20 px pieces gives round(200 / 20) = 10.
			int pic_num = Math.round( (float) (b_progress.getWidth() - px_x_padding*2) / m_s_progress.getWidth() );
			// Truncated, e.g. progress 7.5 of 10 with 10 segments fills 7; a full bar is reduced
			// by one so the end piece can take the last slot.
			int num = (int) (progress * pic_num / maxPrograss);			
			if(num == pic_num)
				num -= 1;
			// Progress below one segment draws only the background.
			if (num > 0) {
				p_width = (getWidth() - 2 * x_padding) / pic_num;
				p_height = m_s_progress.getHeight() * y_scale;
								
				canvas.drawBitmap( m_s_progress, null, new RectF( x_padding, y_padding, x_padding + p_width, y_padding
						+ p_height ), null );
				
				Bitmap m_c_progress = ((BitmapDrawable) getResources().getDrawable( R.drawable.zyt_center_progress )).getBitmap();
				// Slot 0 holds the start piece, so middle pieces fill slots 1 to num-1.
				for (int i = 1; i < num; i++) {
					canvas.drawBitmap( m_c_progress, null, new RectF( i * p_width + x_padding, y_padding, (i+1)*p_width + x_padding, y_padding
							+ p_height ), null );
				}				
				
				if (progress >= maxPrograss) {
					Bitmap m_e_progress = ((BitmapDrawable) getResources().getDrawable( R.drawable.zyt_end_progress )).getBitmap(); 
					// Placed in slot pic_num-1, flush with the right padding.
					canvas.drawBitmap( m_e_progress, null, new RectF( getWidth() - x_padding - p_width, y_padding, getWidth() - x_padding, y_padding +
							  p_height), null );
				}
				
			}
		}
		
	}



}
