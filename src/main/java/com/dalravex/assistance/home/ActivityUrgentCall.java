/*
 * Builds a screen entirely in code: three fixed lines saying the property office, 120 and the
 * family have been called, with a back button centered below them. The screen only displays this
 * text.
 */
package com.dalravex.assistance.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityUrgentCall extends AbstractActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout contentLinearLayout = new LinearLayout(this);
		contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		contentLinearLayout.setLayoutParams(LP_FF);
		contentLinearLayout.setPadding(10, 10, 10, 0);
				
		LinearLayout.LayoutParams LP_Content = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A weight of 1 gives the message column all the height the toolbar leaves, which keeps
		// the back button at the bottom.
		LP_Content.weight = 1.0f;
		LinearLayout contentLinearLayout2 = new LinearLayout(this);
		contentLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		contentLinearLayout2.setLayoutParams(LP_Content);
		TextView t1 = new TextView(this);
		t1.setText("已经呼叫到小区物业。");
		// A single-argument setTextSize is in scaled pixels, so 25 follows the user's font scale.
		t1.setTextSize(25);
		contentLinearLayout2.addView(t1);
		TextView t2 = new TextView(this);
		t2.setText("已经呼叫120。");
		t2.setTextSize(25);
		contentLinearLayout2.addView(t2);
		TextView t3 = new TextView(this);
		t3.setText("已经呼叫家人。");
		t3.setTextSize(25);
		contentLinearLayout2.addView(t3);
		contentLinearLayout.addView(contentLinearLayout2, LP_Content);
		
		LinearLayout toolbarLinearLayout = new LinearLayout(this);
		toolbarLinearLayout.setLayoutParams(LP_FW);
		toolbarLinearLayout.setGravity(Gravity.CENTER);
		toolbarLinearLayout.addView(getBackButton());
		contentLinearLayout.addView(toolbarLinearLayout);		
		setContentView(contentLinearLayout);
	}
	
}
