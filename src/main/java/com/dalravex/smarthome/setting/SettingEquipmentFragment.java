/*
 * Shows the equipment settings page inside a parent SettingFragment: a titled header, a back
 * button, a plus button, and a child SettingEquipmentListViewFragment that holds the equipment
 * list. The plus button opens a popup with three add modes, in the order set by initData, and each
 * choice asks the parent to load the matching fragment. The child list is rebound when refresh()
 * is called or a "dalravex.setting.listview" broadcast arrives. Navigation happens only when the
 * parent fragment's class is SettingFragment; otherwise the actions do nothing.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingEquipmentFragment extends Fragment{
	/**
	 * Static, so it outlives this instance; loadFragment stores the created info fragment here.
	 */
	public static Fragment mFragment;
	/**
	 * Set only when the popup opens. The row adapter reads its checked positions, so that adapter
	 * works only with the popup list.
	 */
	private ListView mListView;
	private String labels;
	protected SettingEquipmentListViewAdapter mSimpleAdapter;
	private SettingEquipmentListViewFragment mSettingEquipmentListViewFragment;
	private BootstrapButton mBackButton, mFindEquipmentButton;
	
	/**
	 * Popup rows, each a map with "label" and "image" keys, filled once in onCreate.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects a "label" argument, which onCreateView shows as the sub-title.
		labels = getArguments().getString("label");
		initData();
		// Resets a shared static index on SettingListFragment each time this fragment is created.
		SettingListFragment.mIndex = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View equipmentView = inflater.inflate(R.layout.zyt_layout_setting_equipment, container, false);
		
		TextView label = (TextView) equipmentView.findViewById(R.id.sub_title);
		label.setText(labels);
		
		mBackButton = (BootstrapButton) equipmentView.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		
		mFindEquipmentButton = (BootstrapButton) equipmentView.findViewById(R.id.buttonRefresh);
		mFindEquipmentButton.setLeftIcon("fa-plus");
		mFindEquipmentButton.setOnClickListener(findEquipmentClickListener);
		mFindEquipmentButton.setVisibility(View.VISIBLE);
		
		// The list is a child fragment placed in R.id.zyt_fragment_list; commitAllowingStateLoss
		// lets the commit proceed even after state has been saved.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		mSettingEquipmentListViewFragment = (SettingEquipmentListViewFragment) Fragment.instantiate(getActivity(), SettingEquipmentListViewFragment.class.getName());
		ft.replace(R.id.zyt_fragment_list, mSettingEquipmentListViewFragment);
		ft.commitAllowingStateLoss();
		
		// Registers the broadcast receiver that rebinds the list; onDestroy unregisters it.
		refreshListView();
		return equipmentView;
	}
	
	/**
	 * 设备Fragment销毁时设备中的子Fragment销毁
	 */
	@Override
	public void onDetach() {
	    super.onDetach();
	    // Sets the support Fragment's private child-manager field to null through reflection; if
	    // the field is missing or inaccessible, the error is rethrown unchecked and the detach
	    // fails.
	    try {
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	private void refreshListView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.setting.listview");
		getActivity().registerReceiver(registerRefreshListView, filter);
	}
	
	public void refresh() {
		// Null until onCreateView has created the child list.
		if(mSettingEquipmentListViewFragment != null) {
			mSettingEquipmentListViewFragment.bindListView();
		}
	}
	
	BroadcastReceiver registerRefreshListView = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mSettingEquipmentListViewFragment != null) {
				mSettingEquipmentListViewFragment.bindListView();
			}
		}
		
	};

	private void equipmentFindNew() {
		Bundle bundle = new Bundle();
        // Passed under the "label" key, the same key this fragment reads for its own title.
        bundle.putString("label", "查找网络类型新设备");
        // The parent is matched by exact class name, so a subclass of SettingFragment does not
        // qualify and nothing is loaded.
        if(getParentFragment() != null && getParentFragment().getClass().getName() == SettingFragment.class.getName()) {
        	SettingFragment sf = (SettingFragment) getParentFragment();
        	sf.loadAllFragment(getParentFragment(), SettingEquipmentNewFragment.class.getName(), bundle);
        }
	}
	
	
	/**
	 * Passes the equipment and profile ids to SettingEquipmentListItemPadFragment through its
	 * static fields, so they are in place before the parent loads SettingEquipmentInfoFragment by
	 * class name with operation type 4 and the equipment label.
	 */
	private void loadFragment(DCEquipment equipment, List<Integer> paramsIDs) {
		SettingEquipmentListItemPadFragment.mEquipmentObject = equipment;
		SettingEquipmentListItemPadFragment.mProfileIDs = paramsIDs;
		mFragment = Fragment.instantiate(getActivity(), SettingEquipmentInfoFragment.class.getName());
		
		Bundle bundle = new Bundle();
		bundle.putInt(WorkConfig.SETTING_EQUIPMENT_OPERTYPE, 4);
		bundle.putString(WorkConfig.SETTING_EQUIPMENT_EQNAME, equipment.getLabel());
		if(getParentFragment() != null && getParentFragment().getClass().getName() == SettingFragment.class.getName()) {
        	SettingFragment sf = (SettingFragment) getParentFragment();
        	sf.loadAllFragment(getParentFragment(), SettingEquipmentInfoFragment.class.getName(), bundle);
        }
	}
	
	private void equipmentMatchNew() {
		DCEquipment equipment = new DCEquipment();
		// This page has no current type, unlike the tabbed activity, so the type name is left
		// empty.
		equipment.setTypeName("");
		
		List<Integer> matchProfileIDs = new ArrayList<Integer>();
		matchProfileIDs.add(zyt.getHA_PROFILE_ID_NEAT());
		
		loadFragment(equipment, matchProfileIDs);
	}
	
	private void wifinew() {
		Bundle bundle = new Bundle();
        bundle.putString("label", "查找WIFI类型新设备");
        if(getParentFragment() != null && getParentFragment().getClass().getName() == SettingFragment.class.getName()) {
        	SettingFragment sf = (SettingFragment) getParentFragment();
        	sf.loadAllFragment(getParentFragment(), SettingEquipmentNewWIFIFragment.class.getName(), bundle);
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	View.OnClickListener findEquipmentClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.zyt_layout_setting_equipment_find_equipment_popup, null);
			
	    	// The popup width equals ViewWorkConfig.getPadLeft(); it is created unfocusable, but
	    	// setFocusable(true) below changes that before it is shown.
	    	final PopupWindow pop = new PopupWindow(view, ViewWorkConfig.getPadLeft(getActivity()), LayoutParams.WRAP_CONTENT, false);
	    	mListView = (ListView) view.findViewById(R.id.zyt_listview);
			// Single-choice mode lets getView highlight the tapped row through
			// getCheckedItemPositions().
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setEmptyView(view.findViewById(R.id.zyt_empty));
			
			SettingEquipmentListViewAdapter adapter = new SettingEquipmentListViewAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					pop.dismiss();
					switch (position) {
					case 0:
						equipmentFindNew();
						break;
					case 1:
						equipmentMatchNew();
						break;
					case 2:
						wifinew();
						break;
					default:
						break;
					}
				}
			});
			
	    	// A background drawable is needed for outside touches to dismiss the popup on older
	    	// platform versions.
	    	pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
	        if (pop.isShowing()) {
	            pop.dismiss();
	        } else {
	        	// The x offset is 4dp plus the anchor width minus the popup width, which puts the
	        	// popup's right edge 4dp past the anchor's right edge. For example, a 100px
	        	// anchor, a 300px popup and density 2 give 8 + 100 - 300 = -192px.
	        	pop.showAsDropDown(v, ViewWorkConfig.dip2px(getActivity(), 0 + 4) + v.getWidth() - ViewWorkConfig.getPadLeft(getActivity()), 0);
	        }  
	    }
	};
	
	
	private void back() {
		if(getParentFragment() != null && getParentFragment().getClass().getName() == SettingFragment.class.getName()) {
        	SettingFragment sf = (SettingFragment) getParentFragment();
        	// Goes back to the settings list with no arguments.
        	sf.loadBackFragment(SettingListFragment.class.getName(), null);
        }
	}
	
	/**
	 * Appends one popup row; the image value is a drawable name that IconUtil resolves when the
	 * row is drawn.
	 */
	private void addListViewItem(List<HashMap<String, Object>> lst, String label, String image) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("label", label);
		map.put("image", image);
		lst.add(map);
	}
	
	public class SettingEquipmentListViewAdapter extends BaseAdapter {
		
		/**
		 * Holds the same list instance the fragment passed in, not a copy.
		 */
		List<HashMap<String, Object>> list;
        Context context;

		public SettingEquipmentListViewAdapter(Context context, List<HashMap<String, Object>> list) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled; the ViewHolder stored as the tag avoids
			// repeated findViewById calls.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_info_item,null);
				holder = new ViewHolder();
				holder.label = (TextView)convertView.findViewById(R.id.label);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.image.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			
			holder.label.setText(list.get(position).get("label").toString());
			holder.image.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));
			
			// Checked state comes from the popup's ListView. Both branches set a background, so a
			// recycled row never keeps a stale highlight.
			if(mListView.getCheckedItemPositions().get(position)) {
               convertView.setBackgroundResource(R.color.zyt_tabText_click);
			} else {
               convertView.setBackgroundResource(R.drawable.zyt_list_selector_background);
			}
			
			return convertView;
		}
		
	}
	
	static class ViewHolder {
		ImageView image;
		TextView label;
		boolean isSelete;
	}
	
	/**
	 * This row order fixes the meaning of each position in the popup's click handler; all three
	 * rows use the same icon name.
	 */
	public void initData(){
        addListViewItem(list, "网络类型新设备", "setting_about_zyt");
        addListViewItem(list, "对码模式新设备", "setting_about_zyt");
        addListViewItem(list, "WIFI新设备", "setting_about_zyt");
    }
	

	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			back();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration that onCreateView makes through refreshListView.
		if (registerRefreshListView != null) {
			getActivity().unregisterReceiver(registerRefreshListView);
		}
	}

}
