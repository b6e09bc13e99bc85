/*
 * Full-screen activity that shows one message. It reads the subject, content and date from the
 * launching intent's extras and stacks them vertically. Below them is a toolbar holding only
 * AbstractActivity's back button, which finishes the activity.
 */
package com.dalravex.assistance.home;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalravex.assistance.R;

public class ActivityInfoContent extends AbstractActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView, so the window is laid out without the
		// status bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Calling this in onCreate replaces the default opening transition with the zoom_enter
		// animation while the previous screen holds.
		overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
		
		//--主布局
		LinearLayout contentLinearLayout = new LinearLayout(this);
		contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		contentLinearLayout.setLayoutParams(LP_FF);
		contentLinearLayout.setPadding(10, 10, 10, 0);
		
		LinearLayout.LayoutParams LP_Content = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 makes the message area take all the height left over after the toolbar, which
		// keeps the toolbar at the bottom.
		LP_Content.weight = 1;
		
		LinearLayout newsLinearLayout = new LinearLayout(this);
		newsLinearLayout.setOrientation(LinearLayout.VERTICAL);
		newsLinearLayout.setLayoutParams(LP_FW);
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, the message area stays empty and only the toolbar shows. Each text comes
		// from its key in the extras: "subject", "content" and "date".
		if(bundle != null){
			TextView subjectTextView = new TextView(this);
			subjectTextView.setGravity(Gravity.CENTER);
			subjectTextView.setLayoutParams(LP_FW);
			subjectTextView.setText(bundle.getString("subject"));
			subjectTextView.setPadding(0, 0, 0, 20);
			subjectTextView.setTextSize(18);
			newsLinearLayout.addView(subjectTextView);
			
			TextView contentTextView = new TextView(this);
			// The movement method lets the user scroll the content text inside its own view by
			// touch.
			contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
			contentTextView.setGravity(Gravity.LEFT);
			contentTextView.setText(bundle.getString("content"));
			contentTextView.setLayoutParams(LP_FW);
			newsLinearLayout.addView(contentTextView);

			TextView dateTextView = new TextView(this);
			dateTextView.setGravity(Gravity.RIGHT);
			dateTextView.setText("2011-" + bundle.getString("date"));
			dateTextView.setLayoutParams(LP_FW);
			newsLinearLayout.addView(dateTextView);
		}
		
		contentLinearLayout.addView(newsLinearLayout,LP_Content);
		
		//--创建工具栏
		LinearLayout toolbarLinearLayout = new LinearLayout(this);
		toolbarLinearLayout.setLayoutParams(LP_FW);
		toolbarLinearLayout.setGravity(Gravity.CENTER);
		// getBackButton builds the button with orientation 1 and attaches onBackClickListener, so
		// tapping it calls backEvent.
		toolbarLinearLayout.addView(getBackButton());
		
		contentLinearLayout.addView(toolbarLinearLayout);
		
		setContentView(contentLinearLayout);
	}
}
