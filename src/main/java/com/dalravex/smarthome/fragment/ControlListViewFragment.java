/*
 * Builds the list of control targets: a fixed first row tied to ShortcutViewFragment, then one row
 * per spatial entry returned by BindingUtils, each row a map with label, name, image and value
 * keys. The value key holds the class name of the fragment linked to that row. onActivityCreated
 * binds the rows, sets single-choice mode and the width, and reselects the row stored in the
 * static mIndex. setSelectedStyle records and checks a new position and asks the adapter to
 * redraw, and getView paints the checked row with its own background.
 */
package com.dalravex.smarthome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class ControlListViewFragment extends ListFragment {

	/**
	 * Static, so the last chosen position outlives each fragment instance and is shared by all of
	 * them; onActivityCreated scrolls back to it.
	 */
	public static int mIndex = 0;
	protected ControlListViewAdapter mSimpleAdapter = null;

	public ControlListViewFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
        // The adapter is set first so that setSelection(mIndex) at the end has rows to select.
        bindListView();
        
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		getListView().setSelected(true);
		getListView().setFocusable(true);
		getListView().setBackgroundResource(R.color.zyt_activity_background);
		
		// On a pad the list takes the fixed width given by ViewWorkConfig.getPadLeft; otherwise it
		// fills the parent's width.
		if (WorkConfig.isPad) {
			getListView().setLayoutParams(new FrameLayout.LayoutParams(ViewWorkConfig.getPadLeft(getActivity()), FrameLayout.LayoutParams.WRAP_CONTENT));
		} else {
			getListView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		
		setSelection(mIndex);
	}
	
	/**
	 * Rows are added in display order, with the shortcut row at position 0, so each spatial row
	 * sits one position after its index in spatialLists.
	 */
	private void bindListView() {
		ConfigManager configManager = ServiceUtil.getService().getZytCore().getConfigManager();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
    	hashMap.put("label", "常用电器");
    	hashMap.put("name", ContextDependentUtils.MD5("-1"));
    	hashMap.put("image", "house_common_equiment");
    	hashMap.put("value", ShortcutViewFragment.class.getName());
		list.add(hashMap);

		List<DCEquipment> equipmentAllList = new ArrayList<DCEquipment>();
		// Walks the device config's equipment chain until an entry reports empty(), keeping what
		// copy() returns for each entry.
		for(DCEquipment eq = configManager.getDeviceConfig().getFirstEquipment(); !eq.empty(); eq = eq.next()) {
			equipmentAllList.add(eq.copy());
		}

		List<DCSpatial> spatialList = new ArrayList<DCSpatial>();
		for (DCSpatial spatial = configManager.getDeviceConfig().getFirstSpatial(); !spatial.empty(); spatial = spatial.next()) {
			spatialList.add(spatial.copy());
		}
		
		// Each returned map is read for label, equipmentsize, name and image; for example, label
		// "Kitchen" with equipmentsize 3 is shown as "Kitchen (3)".
		List<HashMap<String, Object>> spatialLists = BindingUtils.builderSpatialAdapter(spatialList, equipmentAllList);
		for (int i = 0; i < spatialLists.size(); i++) {
			hashMap = new HashMap<String, Object>();			
	    	hashMap.put("label", spatialLists.get(i).get("label") + " ("+ spatialLists.get(i).get("equipmentsize") + ")");
	    	hashMap.put("name", spatialLists.get(i).get("name").toString());
	    	hashMap.put("image", spatialLists.get(i).get("image"));
	    	hashMap.put("value", TypeViewFragment.class.getName());
			list.add(hashMap);
		}
		
    	mSimpleAdapter = new ControlListViewAdapter(getActivity(), list);
        setListAdapter(mSimpleAdapter);
	}

	/**
	 * Caches a row's two child views on the row itself, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView label;
		ImageView image;
	}
	
	public class ControlListViewAdapter extends BaseAdapter {
		List<HashMap<String, Object>> list;
		Context context;

		public ControlListViewAdapter(Context context, List<HashMap<String, Object>> list) {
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
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is offered and reads the holder back from the
		 * tag otherwise, so every field set below must be set again on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_info_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.image.setVisibility(ImageView.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(list.get(position).get("label").toString());
			// The image key is turned into a string and resolved to a drawable resource by name
			// through IconUtil.
			holder.image.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));
			
			// The checked state comes from the list's single-choice mode, and a position never
			// checked reads as false; setSelectedStyle's notifyDataSetChanged triggers this
			// repaint.
			if (getListView().getCheckedItemPositions().get(position)) {
				convertView.setBackgroundResource(R.color.zyt_tabText_click);
			} else {
				convertView.setBackgroundResource(R.drawable.zyt_list_selector_background);
			}
			
			return convertView;
		}
	}
	
	public void setSelectedStyle(int position) {
		// Does nothing until bindListView has created the adapter.
		if (mSimpleAdapter == null || getListView() == null) return;

		// Stored before the list is updated so that a later onActivityCreated restores the same
		// row.
		mIndex = position;
		getListView().setSelection(position);
		getListView().setItemChecked(position, true);
		getListView().setSelected(true);
		mSimpleAdapter.notifyDataSetChanged();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
