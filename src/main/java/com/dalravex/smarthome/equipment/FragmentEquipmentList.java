/*
 * Shows a list of devices as a grid of tiles. Each row map can carry an AbstractEquipmentFragment,
 * created when its tile is first built, which decides what a tap does. Callers set the device
 * list, the parent id and an optional header before the fragment starts; onStart then rebuilds the
 * row maps through BindingUtils and installs a new adapter. A tap branches on the row fragment's
 * list mode: a delayed activity launch, a message, a replacing dialog fragment or updateAction. A
 * long press offers to add or remove a shortcut, depending on the parent id. A shared busy flag
 * blocks taps while a launch is pending, and an incoming-call broadcast or onDestroy cancels that
 * launch.
 */
package com.dalravex.smarthome.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.ECShortcut;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.fragment.EquipmentDialogFragment;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.QuickAction;
import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 以网格形式显示设备列表的Fragment
 */
public class FragmentEquipmentList extends Fragment {

	/*
	 * 每次快速设置菜单时 将Dialog Fragment对象保存，这样可以释放Dialog以释放它下面的Fragment对象。
	 */
	private EquipmentDialogFragment mDialogFragment;

	/*
	 * 快速设置用的控件菜单
	 */
	private QuickActionWidget mQuickAction;

	/**
	 * The new list only takes effect at the next notifyEquipmentDataSet call, which onStart makes.
	 * The tap handler reads names from this list by the same position it uses for the row maps, so
	 * the two lists must stay in the same order.
	 */
	public void setListEquipment(List<DCEquipment> equipmentList) {
		mEquipmentList = equipmentList;
	}

	/**
	 * 设置父节点Id
	 * 
	 * @param parentNode
	 *            父节点Id
	 */
	public void setParentId(String parentNode) {
		// If this is still empty when onCreate runs, it falls back to mActivityShortcutNameString.
		// The long-press menu compares it with that constant to choose between delete and add.
		mParentId = parentNode;

	}

	private String mParentId;

	private List<DCEquipment> mEquipmentList;

	/**
	 * There is one map per tile. Besides the keys built by BindingUtils, the adapter stores the
	 * tile's ViewHolder under SHOWVIEWTAG, and setEquipmentModeList stores the row fragment under
	 * ADAPTEREQUIPMENT.
	 */
	private List<HashMap<String, Object>> mEquipmentData;

	private GridView mEquipmentGridView;

	/*
	 * 防止按钮连续点击
	 */
	private boolean mIsItemRuning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = this.getArguments();
		// This runs after setParentId, so an id set beforehand is kept; only a null or empty id
		// becomes the shortcut-list name.
		if (TextUtils.isEmpty(mParentId))
			mParentId = mActivityShortcutNameString;

		mQuickAction=new QuickActionBar(getActivity());
		// The menu starts out not dismissing on click. The long-press handler switches this on
		// while the menu is shown, and the click listener switches it off again.
		mQuickAction.setDismissOnClick(false);
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
		mIsItemRuning = false;
		// Registered once per instance here and unregistered in onDestroy, so the two calls are
		// paired over the fragment's life.
		getActivity().registerReceiver(callPhoneReceiver, new IntentFilter("dalravex.incoming.call"));
	}

 
	private View mHeaderView;

	public void setHeaderView(View headView) {
		mHeaderView = headView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		// 如果有顶部背景控件,则放于顶部
		if (mHeaderView != null) {
			// A View can have only one parent. When the view is recreated, the header must be
			// detached from its old layout before it is added again; otherwise addView throws
			// IllegalStateException.
			if (mHeaderView.getParent() != null)
				((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(mHeaderView, params);
		}

		View gridview_layout = inflater.inflate(
				R.layout.zyt_layout_gridview, null);

		mEquipmentGridView = (GridView) gridview_layout
				.findViewById(R.id.zyt_gridview);
		mEquipmentGridView.setNumColumns(ViewWorkConfig
				.GetEquimentFragmentColumns());
		// The empty view is shown while the adapter has zero items, or while no adapter is set
		// because mEquipmentData is still null.
		mEquipmentGridView.setEmptyView(gridview_layout
				.findViewById(R.id.zyt_empty));
		mEquipmentGridView.setOnItemClickListener(onItemClickListener);
		mEquipmentGridView.setOnItemLongClickListener(onItemLongClickListener);

		// One value sets the padding on all four sides and both gaps between cells.
		int spac = ViewWorkConfig.GetSpacing();
		mEquipmentGridView.setPadding(spac, spac, spac, spac);

		mEquipmentGridView.setVerticalSpacing(spac);
		mEquipmentGridView.setHorizontalSpacing(spac);

		

		LinearLayout.LayoutParams l_param= new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(gridview_layout , l_param);

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The rebuild runs every time the fragment becomes visible, so tiles are built fresh after
		// returning from ActivitySingleEquipment or the dialog fragment.
		notifyEquipmentDataSet();

	}

	/**
	 * 释放旧的设备对象,重新构建设备数据并刷新列表
	 */
	public void notifyEquipmentDataSet() {

		// Each rebuild creates new row fragments in getView. The fragments held by the old maps
		// are destroyed first; a null value under the key is skipped.
		if (mEquipmentData != null) {
			for (int i = 0; i < mEquipmentData.size(); i++) {

				if (mEquipmentData.get(i).containsKey(ADAPTEREQUIPMENT)) {

					AbstractEquipmentFragment fragment = (AbstractEquipmentFragment) mEquipmentData
							.get(i).get(ADAPTEREQUIPMENT);
					if (fragment != null)
						fragment.destroy();
				}

			}

		}

		// If no device list was set, the previous maps are kept and wrapped in a new adapter.
		if (mEquipmentList != null) {
			mEquipmentData = BindingUtils
					.builderEquipmentsAdapter(mEquipmentList);
		}

		if (mEquipmentData != null) {
			mEquipmentListAdapter = new EquipmentListAdapter(
					getActivity(),
					mEquipmentData);

			mEquipmentGridView.setAdapter(mEquipmentListAdapter);
		}
	}

	/**
	 * Instead of recycling convertView, the adapter caches each inflated tile in its row map.
	 * Every position keeps its own view and fragment for as long as the map lives.
	 */
	private class EquipmentListAdapter extends BaseAdapter {

		List<HashMap<String, Object>> list;
		Context context;

		public EquipmentListAdapter(Context _context,
				List<HashMap<String, Object>> _list) {
			list = _list;
			context = _context;
		}

		@Override
		public int getCount() {
			// The adapter is always constructed with mEquipmentData, so this list and the one
			// getView reads are the same object.
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			// The position itself serves as the item id.
			return postion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int _position = position;
			final HashMap<String, Object> map = mEquipmentData
					.get(_position);
			ViewHolder holder = null;

			// A holder cached in the map means the tile was already built; reusing it skips
			// inflation and avoids creating a second fragment for the row.
			if (map.containsKey(SHOWVIEWTAG)) {
				holder = (ViewHolder) map.get(SHOWVIEWTAG);
			}

			if (holder == null) {
				holder = new ViewHolder();
				View showView = getActivity().getLayoutInflater().inflate(
						R.layout.zyt_layout_item_equipment, null); 
				AbsListView.LayoutParams l_param=ViewWorkConfig.GetEquipmentItemLayoutParams(getActivity());
				
					showView.setLayoutParams(l_param);

					holder.imageView = (ImageView) showView.findViewById(R.id.image);
					holder.textView = (TextView) showView.findViewById(R.id.label);
					holder.textView.setTextColor(Color.WHITE);
					
					// This happens only when the tile is first built, so each map gets at most one
					// fragment during its lifetime.
					setEquipmentModeList(map,showView);
					
					
					// The icon is sized as a square, with both width and height equal to the
					// configured item width.
					int itemWidth = ViewWorkConfig.GetEquipmentItemWidth(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
					holder.imageView.setLayoutParams(lp);

					holder.showView = showView;
					map.put(SHOWVIEWTAG, holder);
					convertView = showView;  

			} else { 
				convertView = holder.showView; 
			}
 
				// The icon is looked up by the name stored under "image", and only a positive
				// resource id is used. A row with no "image" key, or a name that does not resolve,
				// shows zyt_add instead.
				if (map.containsKey("image")) {
					int imageId = IconUtil.get_ImageRSID(context, map
							.get("image").toString());
	
					if (imageId > 0) {
						holder.imageView.setImageResource(imageId);
					} else
						holder.imageView.setImageResource(R.drawable.zyt_add);
	
				} else
					holder.imageView.setImageResource(R.drawable.zyt_add); 
	
				if (map.containsKey("label")) {
						holder.textView.setText(map.get("label").toString()); 
						holder.textView.setTextColor(Color.WHITE);
				}
		 
			// This line sits outside the cached branch, so the background is set again on every
			// getView call, chosen by position.
			convertView.setBackgroundResource(selectionColor.selectColor(_position,
					4)); 
 
		 
			return convertView;

		}

	}

	 

	/*
	 * 保存视图显示的元素,优化界面显示效率
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
		View showView;
		AbstractEquipmentFragment equipmentFragment;
	}
	private EquipmentListAdapter mEquipmentListAdapter; 

	private final String SHOWVIEWTAG = "showview";
	 
	private final String ADAPTEREQUIPMENT = "object_new";
	
	private ConfigManager mConfigManager;
	
	private	Handler mNextHandler;
	private Runnable mNextRunnable;
	
	/**
	 * The parent id marks the shortcut list itself; when the id equals this value, long press
	 * offers delete instead of add.
	 */
	public static final String mActivityShortcutNameString = "shortcutequipmentlist";
	
	private RandomSelectionColor selectionColor=new RandomSelectionColor();

	
	/**
	 * The row map must contain "name"; otherwise toString throws. When createEquipment returns
	 * null, no ADAPTEREQUIPMENT key is stored, and a tap on that row reports that the device has
	 * no implementation.
	 */
	private void setEquipmentModeList(HashMap<String,Object> map,View showView){
		
		Bundle bundle=new Bundle();
		String name = map.get("name").toString(); 
		bundle.putString("name", name);
		bundle.putBoolean("issetting", false); 
 
		AbstractEquipmentFragment fragment = AbstractEquipmentFragment
				.createEquipment(getActivity(),
						bundle);
 
		
		if (fragment != null) {
			map.put(ADAPTEREQUIPMENT, fragment);  
			fragment.setArguments(bundle);  
			fragment.setLabel2((TextView) showView.findViewById(R.id.label2));
		}
	}

	protected Bundle bundle;

	/**
	 * The dialog fragment is given the row fragment and replaces the content of
	 * R.id.fragmentContent in the host activity. The host layout must contain that id. Adding the
	 * transaction to the back stack lets Back return to the grid. The field keeps the dialog
	 * fragment so that onDestroy can remove it.
	 */
	private void showAdvancedView(String name,
			AbstractEquipmentFragment fragment) {

		mDialogFragment = (EquipmentDialogFragment) Fragment.instantiate(
				getActivity(), EquipmentDialogFragment.class.getName());
		mDialogFragment.setAbstractEquipmentFragment(fragment);

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out,
                R.anim.push_left_in, 
                R.anim.push_left_out); 
		ft.replace(R.id.fragmentContent, mDialogFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		 
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HashMap<String, Object> map = mEquipmentData
					.get(position);
 
			if (map.containsKey(ADAPTEREQUIPMENT)) {
				
				// The busy check only applies to rows that have a fragment; rows without one get
				// the no-implementation message regardless.
				if (mIsItemRuning) {
					ServiceUtil.sendMessageState(getActivity(), "info", FragmentEquipmentList.this.getString(R.string.app_action_running));
					return;
				}
	
				AbstractEquipmentFragment fragment = (AbstractEquipmentFragment) map
						.get(ADAPTEREQUIPMENT);

				// A key that is present but holds null gets the same message as a missing key.
				if (fragment == null) {
					ServiceUtil.sendMessageState(getActivity(), "info", "此设备无实现接口,请检查配置文件及程序版本.");
					return;
				}

				// The name comes from mEquipmentList at the tapped position, which relies on the
				// row maps keeping that list's order.
				final  String name = mEquipmentList.get(position).getName();

				// 如果此设备指向下一级则显示设备链表
				if (fragment.getListMode() == AbstractEquipmentFragment.ListMode.nextPage) {
					mIsItemRuning = true;
					
					// 延迟100毫秒启动新界面,启动前的点击无效
					int delayMillis=100;
					// The launch waits 100 ms on a new Handler. During that wait mIsItemRuning is
					// true, so repeated taps only show the "action running" message. The runnable
					// starts ActivitySingleEquipment with the device name, issetting=false and
					// isnext=true, and then clears the flag.
					mNextHandler=new Handler();
					mNextRunnable=new Runnable() {
						 
						@Override
						public void run() {
							Intent __intent = new Intent();
							__intent.putExtra("name", name);
	
							__intent.putExtra("issetting", false);
							__intent.putExtra("isnext", true);
	
							__intent.setClass(getActivity(),
									ActivitySingleEquipment.class);
							
							FragmentEquipmentList.this.startActivity(__intent);	
							mIsItemRuning = false;
						}
					};
					mNextHandler.postDelayed(mNextRunnable, delayMillis);
					
				}// 如果此设备既无视图也无子列表
				else if (fragment.getListMode() == AbstractEquipmentFragment.ListMode.noView) {
					mIsItemRuning = true;
					ServiceUtil.sendMessageState(getActivity(), "info", "无可用视图");
					mIsItemRuning = false;
				} else if (fragment.getListMode() == AbstractEquipmentFragment.ListMode.modalView) {
					mIsItemRuning = true;
					// Stale long-press entries are cleared from the menu before the dialog
					// fragment replaces this screen.
					mQuickAction.clearAllQuickActions();
					String fname = mEquipmentList.get(position).getName();
					showAdvancedView(fname, fragment);
					mIsItemRuning = false;
				} else if (fragment.getListMode() == AbstractEquipmentFragment.ListMode.external) {
					mIsItemRuning = true;
					fragment.updateAction();
					mIsItemRuning = false;
				}
	
			} else
				ServiceUtil.sendMessageState(getActivity(), "info", "此设备无实现接口,请检查配置文件及程序版本.");
		}

	};
 
	
	/*
	 * 长按设备显示快速设置菜单
	 */
	AdapterView.OnItemLongClickListener onItemLongClickListener= new AdapterView.OnItemLongClickListener() {
		 
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

	          // The row map becomes the menu's tag, and shortcutHandler later reads "name" from
	          // it.
	          HashMap<String, Object> item = (HashMap<String, Object>) ((Adapter) parent.getAdapter()).getItem(position);
	         
	          mQuickAction.clearAllQuickActions();
	          // onCreate guarantees a non-empty id, so this comparison has a value to work with
	          // once the fragment is created.
	          if (mParentId.equalsIgnoreCase(mActivityShortcutNameString)) {
	        	 
	              QuickAction _quickAction = new QuickAction(getResources().getDrawable(R.drawable.zyt_setting_delete), getResources().getString(R.string.equipment_deleteshortcut));
	              mQuickAction.addQuickAction(_quickAction);
	              _quickAction.setTag("delete"); 
	          }
	          else
	          {  
	        	  QuickAction _quickAction = new QuickAction(getResources().getDrawable(R.drawable.zyt_add), getResources().getString(R.string.equipment_addshortcut));
	        	  _quickAction.setTag("add");
	        	  mQuickAction.addQuickAction(_quickAction);
	          }
	           
      		  mQuickAction.setTag(item);
	          mQuickAction.show(view);
	          // Dismiss-on-click is switched on only after the menu is shown; the click listener
	          // turns it back off once the chosen action has run.
	          mQuickAction.setDismissOnClick(true); 
	          mQuickAction.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
	              @Override
	              public void onQuickActionClicked(QuickActionWidget widget, int position) {
	            	  QuickAction action=widget.getQuickAction(position);
	            	  
	            	  if (null!=action&&null!=action.getTag())
	            	  	FragmentEquipmentList.this.shortcutHandler(widget.getTag(),action.getTag().toString());
	            	  
	            	  mQuickAction.setDismissOnClick(false);
	              }
	          });
	    
		 	  // Every dismissal empties the menu, so the next long press starts with no actions.
		 	  mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
	              @Override
	              public void onDismiss() {

	            	  
	                  mQuickAction.clearAllQuickActions(); 
	                  mQuickAction.dismiss();
	              }
	          });
			return true;
		}
	};

	/**
	 * The tag is the row map stored on the menu. Any action tag other than "add" is treated as
	 * remove. On success, a broadcast with action "dalravex.config.extconfig.chanage" and a
	 * "shortcut" extra of "add" or "remove" goes out, and the menu is dismissed. Only a failed add
	 * shows a message; a failed remove shows nothing.
	 */
	private void shortcutHandler(Object tag,String tagValue) {

		String name=((HashMap<String, Object>) tag).get("name").toString();
		
		String gwid = ServiceUtil.getService().getZytCore().getAppInfo().getGwid();

		if (tagValue.equalsIgnoreCase("add")) {

			ECShortcut shortCut = new ECShortcut();
			shortCut.setFname(name);

			boolean ret = mConfigManager.getExtConfig().addShortcut(gwid,
					shortCut);

			 
			if (ret) {
				Intent intent = new Intent();
				intent.setAction("dalravex.config.extconfig.chanage");
				intent.putExtra("shortcut", "add");
				getActivity().sendBroadcast(intent);
				ServiceUtil.sendMessageState(getActivity(), "info", "添加常用电器成功！");
	
				if (mQuickAction != null)
					mQuickAction.dismiss();
				
			} else {
				ServiceUtil.sendMessageState(getActivity(), "info", "添加常用电器失败！");
			}
		}
		else
		{
			ECShortcut shortCut = new ECShortcut();
			shortCut.setFname(name);

			boolean ret = mConfigManager.getExtConfig().removeShortcut(gwid,
					shortCut);

			 
			if (ret) {
				Intent intent = new Intent();
				intent.setAction("dalravex.config.extconfig.chanage");
				intent.putExtra("shortcut", "remove");
				getActivity().sendBroadcast(intent);
	
				if (mQuickAction != null)
					mQuickAction.dismiss();
				
			} 
			
		}
		 
	}

	/**
	 * An incoming-call broadcast cancels a pending delayed launch and clears the busy flag, so the
	 * device screen is not started after the call arrives.
	 */
	private BroadcastReceiver callPhoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// 来电时取消延迟启动
			if (mNextHandler!=null)
			{
				mNextHandler.removeCallbacks(mNextRunnable);
				mIsItemRuning=false;
			}
				
		}

	};

	/**
	 * Teardown runs in this order: cancel the pending launch, empty the menu, destroy every row
	 * fragment, remove the dialog fragment, clear the grid and unregister the receiver. Any
	 * exception in the outer block skips the remaining steps and only logs. unregisterReceiver
	 * throws IllegalArgumentException when the receiver is not registered, which also lands in the
	 * outer catch.
	 */
	@Override
	public void onDestroy() {
		
		Log.d("DalraVex", "释放FragmentEquipmentList对象");
		if (mNextHandler!=null)
		{
			mNextHandler.removeCallbacks(mNextRunnable);
			mIsItemRuning=false;
		}
		try
		{
			
			if (mQuickAction!=null)
			{
				  mQuickAction.clearAllQuickActions();
				  mQuickAction.dismiss();
			}
			
			if (mEquipmentData != null) {
				for (int i = 0; i < mEquipmentData.size(); i++) {
					if (mEquipmentData.get(i).containsKey(ADAPTEREQUIPMENT)) {
						AbstractEquipmentFragment fragment = (AbstractEquipmentFragment) mEquipmentData
								.get(i).get(ADAPTEREQUIPMENT);

						fragment.destroy();
					}
				}
			}
			
			
			try
			{
			// The dialog fragment is removed from the activity's FragmentManager so it does not
			// outlive the list that created it.
			if (mDialogFragment!=null)
			{
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				ft.setCustomAnimations(R.anim.push_left_in,
						R.anim.push_left_out, R.anim.push_left_in,
						R.anim.push_left_out);

				ft.remove(mDialogFragment);
				ft.commit();
			} 

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
					// This is wrapped in its own try block: if onCreateView never ran, the grid is
					// null, and the resulting exception is caught here so the receiver can still
					// be unregistered.
					mEquipmentGridView.removeAllViewsInLayout();
					mEquipmentGridView.removeAllViews();
			 
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			getActivity().unregisterReceiver(callPhoneReceiver);
		}
		catch(Exception ee)
		{
			Log.e("DalraVex", "电话呼叫事件广播对象已经释放");
		}
		
		super.onDestroy();
	}
}
