/*
 * Hosts an information screen with a child InFoListViewFragment menu and an InFoContentFragment
 * that shows the selected entry. onCreateView adds the list and sets isInit. onStart hooks list
 * clicks, loads the entry at the list's static mIndex and registers a receiver that shows or hides
 * the menu button; onStop unregisters it. loadFragment passes the item's position, name and value
 * to a new content fragment and highlights the row, and onActive repeats the last load.
 */
package dalravex.assistance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalravex.assistance.home.IInfoFragment;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.fragment.InFoContentFragment;
import com.dalravex.smarthome.fragment.InFoListViewFragment;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.SlidingLayout;

import java.util.HashMap;

public class FragmentInfoManager extends Fragment implements IInfoFragment{
	
	// 变量
	private InFoListViewFragment mInfoListViewFragment;
	
	private LinearLayout mMenuLayout;
	private SlidingLayout mSlidingLayout;
	private BootstrapButton mMenuButton;
	/**
	 * Stays -1 until the first load; loadFragment skips negative values.
	 */
	private int mSelectIndex = -1;
	/**
	 * Set true in onCreateView and never cleared in this class, so every onStart after the view is
	 * built loads the mIndex entry.
	 */
	private boolean isInit = false;
	 
	/**
	 *  Fragment Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view_layout = inflater.inflate(dalravex.assistance.phone.R.layout.zyt_layout_home_fragment, container, false);
		
		//控制侧边类初始化
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		mInfoListViewFragment = (InFoListViewFragment) Fragment.instantiate(getActivity(), InFoListViewFragment.class.getName());
		
		ft.replace(dalravex.assistance.phone.R.id.zyt_info_list, mInfoListViewFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
		
		mSlidingLayout = (SlidingLayout)view_layout.findViewById(dalravex.assistance.phone.R.id.slidingLayout);
		mMenuButton = (BootstrapButton)view_layout.findViewById(dalravex.assistance.phone.R.id.menuButton);
		mMenuLayout = (LinearLayout)view_layout.findViewById(dalravex.assistance.phone.R.id.menuLayout);
		
		RelativeLayout.LayoutParams params = ViewWorkConfig.GetLeftLayoutParams(getActivity());
		mMenuLayout.setLayoutParams(params);
		mMenuLayout.invalidate();
		
		mMenuButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Both branches show mMenuLayout; only the slide direction depends on which side
				// is visible.
				if (mSlidingLayout.isLeftLayoutVisible()) {
					mSlidingLayout.scrollToRightLayout();
					mMenuLayout.setVisibility(View.VISIBLE);
				}
				else{
					mSlidingLayout.scrollToLeftLayout();
					mMenuLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		this.isInit = true;
		
		return view_layout;
	}

	/**
	 * Fragment start
	 */
	@Override
	public void onStart() {
		super.onStart();
		// List Click
		mInfoListViewFragment.getListView().setOnItemClickListener(onItemClickListener);
		// The shared listener field is reattached on every start, and the initial content load is
		// repeated each time.
		if (this.isInit) {
			loadFragment(InFoListViewFragment.mIndex);
		}
		// Registered on every onStart and unregistered in onStop.
		regMenuChanageReceiver();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> listView,
				View view, int position, long arg3) {
			
			// Each tap toggles the sliding panel before the tapped entry loads.
			if (mSlidingLayout.isLeftLayoutVisible()) {
				mSlidingLayout.scrollToRightLayout();
			}
			else{
				mSlidingLayout.scrollToLeftLayout();
			}
			
			loadFragment(position);
		}
	};
		
	// Grid列表点击
	private void loadFragment(int position) {

		mSelectIndex = position;
		// Only negative positions are skipped; any other position is used as-is as the adapter
		// index.
		if(mSelectIndex >= 0){
			@SuppressWarnings("unchecked")
			HashMap<String,Object> hashMap = (HashMap<String,Object>)mInfoListViewFragment.getListAdapter().getItem(position);
			Bundle args = new Bundle();
			String htmlName = hashMap.get("value").toString();
			String title = hashMap.get("name").toString();
			// The content fragment receives the row index, the item's name as its title, and the
			// item's value, the html name.
			args.putInt("item_index", position);
			args.putString("item_title", title);
			args.putString("item_value", htmlName);
			//内容面板
			Fragment fragment = null;
			
			fragment = Fragment.instantiate(getActivity(), InFoContentFragment.class.getName(), args);
			if(null != fragment){
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.replace(dalravex.assistance.phone.R.id.zyt_info_gridlist, fragment);
				// commitAllowingStateLoss lets the swap go through even after the activity has
				// saved its state, where commit would throw; the swap can then be lost on restore.
				ft.commitAllowingStateLoss();
			}

			// The row is highlighted only after the content swap has been queued.
			mInfoListViewFragment.setSelectedStyle(position);
		}
	}

	@Override
	public void onActive(boolean isUpdate) {
		if (isUpdate) {
			loadFragment(mSelectIndex);
		}
	}

	@Override
	public void updateBadger(String variable) {
		if(mInfoListViewFragment!=null){
			// Forwards the fixed value "1" to the list fragment, when one exists.
			mInfoListViewFragment.updateBadger("1");
		}
	}
	
	/**
	 * 注册菜单显示监听
	 */
	private void regMenuChanageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.info.page.menu");
		getActivity().registerReceiver(operMenuReceiver, filter);
		Log.d("dalravex", "注册网络状态改变.");
	}
	
	final BroadcastReceiver operMenuReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The extra defaults to false, so a broadcast without it hides the menu button.
			if (action.equalsIgnoreCase("dalravex.info.page.menu")) {
				boolean isShow = intent.getBooleanExtra(WorkConfig.SHOW_INFO_MENU, false);
				if (isShow) {
					mMenuButton.setVisibility(View.VISIBLE);
				}
				else{
					mMenuButton.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so the receiver is held only while the fragment
		// is started.
		if(operMenuReceiver!=null)
			getActivity().unregisterReceiver(operMenuReceiver);
	}
}
