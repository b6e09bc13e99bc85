/*
 * Inflates the bar layout once and keeps its item container. QuickActionWidget.show() triggers
 * populateQuickActions, which rebuilds that container with one TextView per action. Each item's
 * click reports its index back through onQuickActionClicked.
 */
package com.dalravex.smarthome.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import dalravex.assistance.R;

/**
 * QuickActionWidget laid out as one row of items, each an icon above its title.
 */
public class QuickActionBar extends QuickActionWidget {

	private final ViewGroup mQuickActionItems;

	public QuickActionBar(Context context) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.gd_quick_action_bar, null);
		mQuickActionItems = (ViewGroup) content.findViewById(R.id.gdi_quick_action_items);
		setContentView(content);
	}

	@Override
	protected void populateQuickActions(List<QuickAction> quickActions) {
		// Clearing first keeps items from piling up when the widget repopulates after its action
		// list changes.
		mQuickActionItems.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < quickActions.size(); i++) {
			QuickAction action = quickActions.get(i);
			TextView item = (TextView) inflater.inflate(R.layout.gd_quick_action_bar_item, mQuickActionItems, false);
			item.setText(action.mTitle);
			item.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
			// The index is copied into a final local because the click listener captures it.
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onQuickActionClicked(position);
				}
			});
			mQuickActionItems.addView(item);
		}
	}
}
