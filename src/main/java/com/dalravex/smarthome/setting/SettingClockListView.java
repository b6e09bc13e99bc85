/*
 * Shows the left-hand list of three clock categories, each with its count, and opens the matching
 * pane in the parent. On every onStart, init starts a HandlerThread that fetches all clocks from
 * EquipmentClockAction and tallies them by type code 0, 1 or 2. It posts the counts to
 * MainUIHandler on the main looper, which stores them, rebuilds the adapter in bindListView and
 * selects row 0 through loadFragment. A row click passes that row's class name and a bundle of
 * position and label to the parent SettingClockFragment2. The plus button opens a popup of three
 * "add" rows, which loadListFragment routes to the parent's left pane.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrono.assistance.DCClockEquipment;
import com.solrono.assistance.DCEquipment;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.EquipmentClockAction;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingClockListView extends Fragment {
	private ListView mClockTypeListView;
	
	/**
	 * Category counts. Only MainUIHandler writes them, on the main thread, and bindListView reads
	 * them; a count of zero leaves the row label bare.
	 */
	private int mEquipmentSize;
	private int mSecuritySize;
	private int mSceneSize;
	
	/**
	 * A new thread is created on each init call, and MainUIHandler clears this field once the
	 * result arrives.
	 */
	private HandlerThread mReadClockThread;
	private Handler mReadClockHander;
	private MainUIHandler mUIHander;
	
	/**
	 * The last index passed to setSelectedStyle; because it is static, every instance of this
	 * fragment shares it.
	 */
	public static int mIndex = 0;
	BootstrapButton mAddClockButton;
	
	List<DCEquipment> mEquipmentList;
	SettingEquipmentListViewAdapter mSimpleAdapter; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler is built on the main looper so handleMessage can touch views, and it is
		// created in onCreate so it exists before onStart's init posts a result to it.
		mUIHander = new MainUIHandler(this.getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View settingViewList = inflater.inflate(
				R.layout.zyt_layout_left_list, container, false);
		
		// The column width comes from ViewWorkConfig.getPadLeft, the same width the add popup
		// uses, so the popup lines up with this column.
		settingViewList.setLayoutParams(new LinearLayout.LayoutParams(
				ViewWorkConfig.getPadLeft(this.getActivity()),
				ViewGroup.LayoutParams.MATCH_PARENT));
		settingViewList.setBackgroundResource(R.drawable.zyt_listview_background);
		
		TextView subTitle = (TextView) settingViewList.findViewById(R.id.sub_title);
		subTitle.setText("定时");
		
		mAddClockButton = (BootstrapButton) settingViewList.findViewById(R.id.buttonRefresh);
		mAddClockButton.setLeftIcon("fa-plus");
		mAddClockButton.setOnClickListener(addClockClickListener);
		mAddClockButton.setVisibility(View.VISIBLE);
		
		mClockTypeListView = (ListView) settingViewList.findViewById(R.id.zyt_listview);
		mClockTypeListView.setEmptyView(settingViewList.findViewById(R.id.zyt_empty));
		// Single choice matters because the adapter colors rows from getCheckedItemPositions.
		mClockTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mClockTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long arg3) {
				loadFragment(position);
			}
		});
		
		return settingViewList;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so the counts are re-read and the list is rebuilt each time the
		// fragment becomes visible.
		init();
	}
	
	/**
	 * Turns a row map into a bundle with "select_item" (the row position) and "label", plus the
	 * class name stored under "value". The position must lie within the adapter's range, because
	 * getItem indexes the backing list directly.
	 */
	private void loadFragment(int position) {
		if (position >= 0) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) mClockTypeListView
					.getAdapter().getItem(position);

			Bundle bundle = new Bundle();

			String className = hashMap.get("value").toString();
			String label = hashMap.get("label").toString();

			bundle.putInt("select_item", position);
			bundle.putString("label", label);

			if (getParentFragment() != null
					&& getParentFragment().getClass().getName() == SettingClockFragment2.class
							.getName()) {
				SettingClockFragment2 scf = (SettingClockFragment2) this
						.getParentFragment();
				// An empty class name skips loading the right pane, but the row is still
				// highlighted below.
				if (!TextUtils.isEmpty(className)) {
					scf.loadRightFragment(className, bundle);
				}

				setSelectedStyle(position);

			} 
		}
	}
	
	/**
	 * Checking the row is what makes getView paint it with the click color, and
	 * notifyDataSetChanged forces the visible rows to repaint. Before bindListView has built an
	 * adapter, this does nothing.
	 */
	public void setSelectedStyle(int index) {

		if (mSimpleAdapter != null) {
			mIndex = index;

			mClockTypeListView.setSelection(index);
			mClockTypeListView.setItemChecked(index, true);
			mClockTypeListView.setSelected(true);

			mSimpleAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * The rows are added in a fixed order that matches the type codes counted in init: equipment
	 * 0, security 1, scene 2. For example, with mEquipmentSize 3 the first label gets "(3)"
	 * appended.
	 */
	private void bindListView() {
		List<HashMap<String, Object>> mSettingList = new ArrayList<HashMap<String, Object>>();
		
		if (mEquipmentSize > 0)
			addListViewItem(mSettingList, "电器定时(" + mEquipmentSize + ")",
					"setting_about_zyt",
					SettingClockListInfoFragment.class.getName());
		else
			addListViewItem(mSettingList, "电器定时", "setting_about_zyt",
					SettingClockListInfoFragment.class.getName());
		
		if (mSecuritySize > 0)
			addListViewItem(mSettingList, "安防定时(" + mSecuritySize + ")",
					"setting_about_zyt",
					SettingClockListInfoFragment.class.getName());
		else
			addListViewItem(mSettingList, "安防定时", "setting_about_zyt",
					SettingClockListInfoFragment.class.getName());
		
		if (mSceneSize > 0)
			addListViewItem(mSettingList, "情景定时(" + mSceneSize + ")",
					"setting_about_zyt",
					SettingClockListInfoFragment.class.getName());
		else
			addListViewItem(mSettingList, "情景定时", "setting_about_zyt",
					SettingClockListInfoFragment.class.getName());

		if (mSettingList != null)
		{
			// A fresh adapter is built on each refresh from the newly built list.
			mSimpleAdapter = new SettingEquipmentListViewAdapter(this.getActivity(),
					mSettingList, mClockTypeListView);
			mClockTypeListView.setAdapter(mSimpleAdapter);
		}
	}
	
	private void init()
	{
		// The counts are read off the UI thread. The runnable quits its own thread's looper once the
		// result is sent, so each thread handles one runnable.
		mReadClockThread = new HandlerThread("DalraVex.Read.All.Clock");
		mReadClockThread.start();
		mReadClockHander = new Handler(mReadClockThread.getLooper());
		Runnable mReadClockRunnable = new Runnable()
		{
			public void run() {
				// These locals shadow the fields, so the worker thread never writes fragment
				// state; the counts reach the main thread only through the message Bundle.
				int mEquipmentSize = 0;
				int mSceneSize = 0;
				int mSecuritySize = 0;
				
				List<DCClockEquipment> clockEquipments = EquipmentClockAction.Instance.getEquipmentClocks();
				// A null or empty list still sends all-zero counts, so the UI is rebuilt anyway.
				if(clockEquipments != null && clockEquipments.size() > 0)
				{
					for(int i=0;i<clockEquipments.size();i++)
					{
						// The type is parsed from its string form, so a non-numeric value throws
						// NumberFormatException on this thread, and codes other than 0, 1 and 2
						// are not counted.
						switch (Integer.parseInt(clockEquipments.get(i).getType().toString())) 
						{
						case 0:
							mEquipmentSize++;
							break;
						case 1:
							mSecuritySize++;
							break;
						case 2:
							mSceneSize++;
							break;
						}
					}
				}
				
				// The message targets mUIHander, and what 1 is the only code its handleMessage
				// acts on.
				Message msg = mUIHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("mEquipmentSize", mEquipmentSize);
				bundle.putInt("mSceneSize", mSceneSize);
				bundle.putInt("mSecuritySize", mSecuritySize);
				msg.setData(bundle);
				msg.what = 1;
				mUIHander.sendMessage(msg);
				Looper.myLooper().quit();
			}
		};
		mReadClockHander.post(mReadClockRunnable);
	}
	
	/**
	 * Each row is a map with keys "label", "image" and "value". getView reads the label and image,
	 * and loadFragment and loadListFragment read the label and value.
	 */
	private void addListViewItem(List<HashMap<String, Object>> lst,
			String label, String image, String className) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("label", label);
		map.put("image", image);
		map.put("value", className);
		lst.add(map);
	}
	
	/**
	 * The named class is instantiated only to test its type. Only when it is
	 * SettingClockOptionListView does the parent's loadLeftFragment receive the class name and
	 * bundle, not the instance. The popup position becomes "select_item", which
	 * SettingClockOptionListView reads as its type.
	 */
	private void loadListFragment(int position, ListView listView) {
		if (position >= 0) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) listView
					.getAdapter().getItem(position);

			Bundle bundle = new Bundle();

			String className = hashMap.get("value").toString();
			String label = hashMap.get("label").toString();

			bundle.putInt("select_item", position);
			bundle.putString("label", label);
			Fragment mFragment = Fragment.instantiate(getActivity(),className, bundle);

			if (getParentFragment() != null
					&& getParentFragment().getClass().getName() == SettingClockFragment2.class
							.getName()) {
				SettingClockFragment2 scf = (SettingClockFragment2) this
						.getParentFragment();
				if (mFragment.getClass().getName() == SettingClockOptionListView.class
						.getName()) {
					scf.loadLeftFragment(className, bundle);
				}
			}
		}
	}
	
	class MainUIHandler extends Handler
	{
		MainUIHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == 1)
			{
				// One result per thread: the reader thread has quit its own looper.
				mReadClockThread = null;
				
				Bundle bundle = msg.getData();
				// The fields are assigned here on the main thread, before bindListView reads them
				// to build the labels.
				mEquipmentSize = bundle.getInt("mEquipmentSize");
				mSceneSize = bundle.getInt("mSceneSize");
				mSecuritySize = bundle.getInt("mSecuritySize");
				
				bindListView();
				// After each refresh, the first category is selected and its right pane is loaded
				// again.
				loadFragment(0);
			}
		}
	}
	
	View.OnClickListener addClockClickListener = new View.OnClickListener()
	{
		@SuppressLint("NewApi")
		@Override
		public void onClick(final View v) {
			// The rows use the same order as the main list, so a row's index is also its type
			// code.
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			addListViewItem(list, "添加电器定时", "setting_about_zyt", SettingClockOptionListView.class.getName());
			addListViewItem(list, "添加安防定时", "setting_about_zyt", SettingClockOptionListView.class.getName());
			addListViewItem(list, "添加情景定时", "setting_about_zyt", SettingClockOptionListView.class.getName());
			
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.zyt_layout_setting_equipment_find_equipment_popup, null);
			final PopupWindow pop = new PopupWindow(view,
					ViewWorkConfig.getPadLeft(SettingClockListView.this.getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT, false);
			final ListView mListView = (ListView) view.findViewById(R.id.zyt_listview);
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setEmptyView(view.findViewById(R.id.zyt_empty));
			SettingEquipmentListViewAdapter adapter = new SettingEquipmentListViewAdapter(getActivity(),list,mListView);
			mListView.setAdapter(adapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					pop.dismiss();
					loadListFragment(arg2, mListView);
				}
			});

			// With a non-null background and outside touch enabled, touching outside the popup
			// dismisses it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			// pop is created just above in this call, so it is not showing yet and the else branch
			// runs.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				// The x offset moves the popup left so its right edge sits 4dp past the button's
				// right edge. For example, a 100px button, 4dp = 8px and a pad width of 400 give x
				// = -292, so the right edge lands at button left + 108.
				pop.showAsDropDown(
						v,
						(v.getWidth() + ViewWorkConfig.dip2px(getActivity(), 4.0F))
								- ViewWorkConfig.getPadLeft(getActivity()), 0);
			}
		}
	};
	
	/**
	 * Holds the row's views in the view tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView label;
		ImageView image;
		boolean isSelete;
	}
	
	/**
	 * Holds the ListView it serves so getView can read which position is checked.
	 */
	public class SettingEquipmentListViewAdapter extends BaseAdapter {
		List<HashMap<String, Object>> list;
		Context context;
		ListView mListView;
		
		public SettingEquipmentListViewAdapter(Context context,
				List<HashMap<String, Object>> list,ListView mListView) {
			this.list = list;
			this.context = context;
			this.mListView = mListView;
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
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when nothing can be recycled; otherwise its holder comes from
			// the tag.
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
			// IconUtil.get_ImageRSID resolves the stored image name to a resource id.
			holder.image.setImageResource(IconUtil.get_ImageRSID(context,
					String.valueOf(list.get(position).get("image"))));

			long checked = position;

			SparseBooleanArray isChecked = mListView.getCheckedItemPositions();
			// Both branches set the background, because a recycled view still carries the previous
			// row's background.
			if (isChecked.get((int) checked)) {
				convertView.setBackgroundResource(R.color.zyt_tabText_click);
			} else {
				convertView
						.setBackgroundResource(R.drawable.zyt_list_selector_background);
			}
			
			return convertView; 
		}
	}
}
