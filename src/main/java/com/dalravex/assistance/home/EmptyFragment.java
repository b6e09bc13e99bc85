package com.dalravex.assistance.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalravex.assistance.R;

/**
 * A page with only the "no content" text, shown where a page cannot be used now.
 */
public class EmptyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same text and style as AbstractActivity.getListEmptyView.
		TextView emptyView = new TextView(getActivity(), null, R.attr.zytNoContentStyle);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText(R.string.app_no_content);
		return emptyView;
	}
}
