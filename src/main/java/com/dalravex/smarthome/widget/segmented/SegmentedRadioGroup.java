package com.dalravex.smarthome.widget.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import dalravex.assistance.R;

/**
 * RadioGroup drawn as one segmented bar: the first button gets the left segment, the last the
 * right segment and the others the middle one.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	private void changeButtonsImages() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int background = R.drawable.segment_radio_middle;
			if (count > 1 && i == 0)
				background = R.drawable.segment_radio_left;
			else if (count > 1 && i == count - 1)
				background = R.drawable.segment_radio_right;
			getChildAt(i).setBackgroundResource(background);
		}
	}
}
