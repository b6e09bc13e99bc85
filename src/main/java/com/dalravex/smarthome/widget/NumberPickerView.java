/*
 * Builds a horizontal stepper with an add button, a text showing the value, and a subtract button.
 * The two buttons are views produced by the hosting AbstractActivity, so the context must be one.
 * Each click reads the value back from the text, shifts it by mDisputedValue when that is
 * positive, steps it by one within [mMin, mMax], and asks the listener whether to accept. A
 * rejected step leaves the text alone. Min and max come from XML attributes defaulting to 1 and
 * 10, while the shown value starts at 0 until setCurrValue is called.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.assistance.home.AbstractActivity;

import dalravex.assistance.R;

public class NumberPickerView extends LinearLayout{
	private Context _context;
	private TextView mValueText;
	private int mMax;
	private int mMin;
	private int mCurrValue;
	private OnValueChanagerListener mOnValueChanagerListener;
	private int mDisputedValue;			//数值变化的差额

	public interface OnValueChanagerListener{
		boolean onValueChanged(int oldValue, int newValue);
	}

	public NumberPickerView(Context context) {
		this(context, null);
	}

    public NumberPickerView(Context context, AttributeSet attrs) {  
    	super(context, attrs);
    	_context = context;
        if (attrs != null) {  
             // Without attributes, both min and max stay 0.
             TypedArray array =context.obtainStyledAttributes(attrs,R.styleable.NumberPickerView);
             this.setMin( array.getInteger(R.styleable.NumberPickerView_min, 1) );
             this.setMax( array.getInteger(R.styleable.NumberPickerView_max, 10) );
             array.recycle();
        }  
        mDisputedValue = 0;
        builderView();
     }

    //构造器
    public void builderView(){
    	// The cast throws ClassCastException when the view is created from any other kind of
    	// context.
    	AbstractActivity abstractActivity = (AbstractActivity)_context;
		View zytBtnAddVolumeView = abstractActivity.getZytCustomViewAction("", "\uf067", 1, addVolumeClickListener,1,1.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0,0,0,0);
		addView(zytBtnAddVolumeView,params);

		mValueText = new TextView(_context);
		mValueText.setMinimumWidth(75);
		mValueText.setMaxWidth(105);
		mValueText.setPadding(2,0,2,0);
		mValueText.setTextSize(25);
		mValueText.setGravity(Gravity.CENTER);
		mValueText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		// mCurrValue is still 0 here, so the text shows 0 regardless of min.
		mValueText.setText(String.valueOf(mCurrValue));
		addView(mValueText);

		View zytBtnMinVolumeView = abstractActivity.getZytCustomViewAction("", "\uf068", 1, minVolumeClickListener,1,1.0);
		addView(zytBtnMinVolumeView, params);

    }

    //增加音量
    OnClickListener addVolumeClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The text, not mCurrValue, is the value the step starts from.
			int _currValue = Integer.parseInt(mValueText.getText().toString());
			// For example, text 5 with a difference of 2 gives 7; if 7 does not exceed max the
			// value becomes 8, and the listener is asked with 7 and 8.
			if (mDisputedValue > 0){
				_currValue = _currValue + mDisputedValue;
			}
			if(_currValue <= mMax){
				mCurrValue = _currValue;
				// At exactly max there is no step and no listener call; the shifted value is only
				// written to the text, so with max 10, text 8 and difference 2 the text becomes
				// 10.
				if(_currValue != mMax){
					mCurrValue = mCurrValue + 1;
					if(onValueChanged(_currValue)){
						setCurrValue(mCurrValue);
					}else{
						// On rejection, mCurrValue is reset from the unchanged text.
						mCurrValue = Integer.parseInt(mValueText.getText().toString());
					}
				}else{
					setCurrValue(mCurrValue);
				}
			}
		}
    };
    //减小音量
    OnClickListener minVolumeClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int _currValue = Integer.parseInt(mValueText.getText().toString());
			if (mDisputedValue > 0){
				_currValue = _currValue - mDisputedValue;
			}
			// If the shifted value is below min, the click does nothing.
			if(_currValue >= mMin){
				mCurrValue = _currValue;
				if(_currValue != mMin){
					mCurrValue = mCurrValue - 1;
					if(onValueChanged(_currValue)){
						setCurrValue(mCurrValue);
					}else{
						mCurrValue = Integer.parseInt(mValueText.getText().toString());
					}
				}else{
					setCurrValue(mCurrValue);
				}
			}
		}
    };

    public void setOnValueChanagerListener(OnValueChanagerListener onValueChanagerListener){
    	mOnValueChanagerListener = onValueChanagerListener;
    }
    
	private boolean onValueChanged(int oldValue){
		// With no listener set, every step away from a limit is rejected.
		return (mOnValueChanagerListener!=null)?mOnValueChanagerListener.onValueChanged(oldValue, mCurrValue):false;
	}

	public void setMax(int max){
		this.mMax = max;
	}
	public void setMin(int min){
		this.mMin = min;
	}

	public int getCurrValue(){
		return mCurrValue;
	}
	/**
	 * Neither checks the range nor asks the listener.
	 */
	public void setCurrValue(int currValue){
		mCurrValue = currValue;
		mValueText.setText(String.valueOf(currValue));
	}

	public int getdisputedValue(){
		return mDisputedValue;
	}
	public void setdisputedValue(int disputedValue){
		this.mDisputedValue = disputedValue;
	}
}
