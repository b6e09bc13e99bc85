/*
 * Shows a gateway settings menu as a fragment whose list has three fixed rows, each mapping a
 * label and an icon name to a fragment class name. onCreate builds the rows, onCreateView wires up
 * the list and back button, and onStart attaches the adapter and opens row 0. Picking a row passes
 * its class name and label to a parent SettingFragment, which shows that fragment in the right
 * pane. The row is then marked checked so the adapter draws it highlighted, and the back button
 * asks the same parent to return to SettingListFragment.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingGatewayListView extends Fragment{
	private ListView mSettingSystemListView;
	private List<Map<String, Object>> list;
	private String labels;
	protected SystemSettingListViewAdapter mSimpleAdapter;
	View.OnClickListener buttonQuickSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments holding a "label" string, which onCreateView
		// shows as the title.
		labels = getArguments().getString("label");
		SettingListFragment.mIndex=0;
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View SystemView = inflater.inflate(R.layout.zyt_layout_setting_system, container,
				false);
		TextView label = (TextView) SystemView.findViewById(R.id.sub_title);
		label.setText(labels);
		LinearLayout leftLayout = (LinearLayout) SystemView
				.findViewById(R.id.linearLayoutClockList);
		// The left pane takes its width from ViewWorkConfig for the current activity and the full
		// height of its parent.
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewWorkConfig.getPadLeft(getActivity()),
				LinearLayout.LayoutParams.MATCH_PARENT));
		// 回退按钮
		BootstrapButton mBackButton = (BootstrapButton) SystemView
				.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonQuickSettingClickListener);
		mBackButton.setVisibility(View.VISIBLE);

		mSettingSystemListView = (ListView) SystemView
				.findViewById(R.id.zyt_listview);
		mSettingSystemListView.setEmptyView(SystemView
				.findViewById(R.id.zyt_empty));
		// Single choice keeps at most one checked position, and getView reads that position to
		// pick each row's background.
		mSettingSystemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mSettingSystemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				loadFragment(position);
			}
		});
		return SystemView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a list there is nothing to show, so no adapter is set and no row is opened.
		if (null==list||TextUtils.isEmpty(list.toString())) {
			return;
		}
		// A new adapter is built on each start and shares the fragment's list object rather than a
		// copy.
		mSimpleAdapter = new SystemSettingListViewAdapter(getActivity(), list);
		mSettingSystemListView.setAdapter(mSimpleAdapter);
		// Opening row 0 on start fills the right pane with the gateway info fragment before the
		// user taps anything.
		loadFragment(0);
	}

	// 构建系统设置的具体目录条目
	private void initData() {
		list = new ArrayList<Map<String, Object>>(); // 保存系统设置清单的List
		addListViewItem(list, "网关信息",
				SettingGatewayInfoFragment.class.getName(),
				"setting_about_zyt");
		addListViewItem(list, "网关IP设置",
				SettingGatewayIPFragment.class.getName(),
				"setting_about_zyt");
		addListViewItem(list, "云账户",
				SettingGatewaySynchronousFragment.class.getName(),
				"setting_about_zyt");
	}

	/**
	 * 添加一个元素
	 */
	public void addListViewItem(List<Map<String, Object>> list, String label,
			String name, String image) {
		// A HashMap is used because loadFragment casts each adapter item back to HashMap.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("label", label);
		map.put("value", name);
		map.put("image", image);
		list.add(map);
	}

	// 加载右边的Fragment
	private void loadFragment(int index) {
		if (index < 0)
			return;
		// Tapping row 1, for example, yields the map holding "网关IP设置" and
		// SettingGatewayIPFragment's class name.
		HashMap<String, Object> item = (HashMap<String, Object>) mSimpleAdapter
				.getItem(index);

		String name = item.get("value").toString();
		if (!TextUtils.isEmpty(name)) {
			String labels = item.get("label").toString();
			Bundle arguments = new Bundle();
			arguments.putString("label", labels);
			// The request is forwarded only when the parent fragment's class name matches
			// SettingFragment; otherwise nothing loads, but the row is still styled.
			if (null != this.getParentFragment()
					&& this.getParentFragment().getClass().getName() == SettingFragment.class
							.getName()) {
				SettingFragment zyt_GuideBody = (SettingFragment) this
						.getParentFragment();
				zyt_GuideBody.loadRightFragment(name, arguments);
			}
		}
		setSelectedStyle(index);
	}

	/**
	 * 设置选中项的样式
	 * 
	 * @param index
	 */
	public void setSelectedStyle(int index) {
		// Before onStart sets the adapter there are no rows to mark, so the call does nothing.
		if (null == mSimpleAdapter)
			return;
		mSettingSystemListView.setSelection(index);
		// The checked state set here is what getView later reads to choose the highlight colour.
		mSettingSystemListView.setItemChecked(index, true);
		mSettingSystemListView.setSelected(true);
	}
	private void back() {
		if (null != this.getParentFragment()
				&& this.getParentFragment().getClass().getName() == SettingFragment.class
						.getName()) {
			SettingFragment zyt_GuideBody = (SettingFragment) this
					.getParentFragment();
			// Null arguments are passed, so the target list fragment is loaded with no label.
			zyt_GuideBody.loadBackFragment(SettingListFragment.class.getName(),
					null);
		}
		
	}
	// 系统设置清单的ListView Adapter
	public class SystemSettingListViewAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> list;

		public SystemSettingListViewAdapter(Context context,
				List<Map<String, Object>> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since the rows are fixed and never reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_info_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.image.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(list.get(position).get("label").toString());
			// The stored image name is resolved through IconUtil to a resource id for the icon.
			holder.image.setImageResource(IconUtil.get_ImageRSID(context,
					String.valueOf(list.get(position).get("image"))));
			// The check state is read on every bind, so recycled rows never keep another row's
			// highlight.
			if (mSettingSystemListView.getCheckedItemPositions().get(
					position) == true) {
				convertView.setBackgroundResource(R.color.zyt_tabText_click);
				convertView.setClickable(true);
			} else {
				convertView
						.setBackgroundResource(R.drawable.zyt_list_selector_background);
				convertView.setClickable(false);
			}
			return convertView;
		}

	}


	static class ViewHolder {
		TextView label;
		ImageView image;
	}
}
