/*
 * Hosts a device-control screen: a child ControlListViewFragment on the left and, on the right, a
 * fragment created by class name from the selected list item. onCreateView adds the list and wires
 * the menu button to slide the layout. onStart hooks list clicks and loads the entry at the list's
 * static mIndex, and onActive reloads the last selection. loadFragment keeps mSelectIndex in step
 * with the highlighted row.
 */
package dalravex.assistance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalravex.assistance.home.IHomeFragmentActive;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.fragment.ControlListViewFragment;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.SlidingLayout;

import java.util.HashMap;

/**
 * 设备界面类
 */
public class FragmentControlIndex extends Fragment implements IHomeFragmentActive{
	
	// 变量
	private ControlListViewFragment mControlListViewFragment = null;//左侧List列表类
	
	private SlidingLayout slidingLayout;
	private BootstrapButton backButton;
	private LinearLayout menuLayout;
	private int mSelectIndex = -1;
	 
	/**
	 *  Fragment Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view_layout = inflater.inflate(dalravex.assistance.phone.R.layout.zyt_layout_equipment_fragment, container, false);
		//控制侧边类初始化
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		mControlListViewFragment = (ControlListViewFragment) Fragment.instantiate(getActivity(),
				ControlListViewFragment.class.getName());
		ft.replace(dalravex.assistance.phone.R.id.zyt_fragment_list, mControlListViewFragment);
		ft.commit();
		
		slidingLayout = (SlidingLayout)view_layout.findViewById(dalravex.assistance.phone.R.id.slidingLayout);
		backButton = (BootstrapButton)view_layout.findViewById(dalravex.assistance.phone.R.id.menuButton);
		menuLayout = (LinearLayout)view_layout.findViewById(dalravex.assistance.phone.R.id.menuLayout);
		
		RelativeLayout.LayoutParams params = ViewWorkConfig.GetLeftLayoutParams(getActivity());
		menuLayout.setLayoutParams(params);
		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both branches show menuLayout; only the scroll direction depends on which side
				// is visible.
				if (slidingLayout.isLeftLayoutVisible()) {
					slidingLayout.scrollToRightLayout();
					menuLayout.setVisibility(View.VISIBLE);
				}
				else{
					slidingLayout.scrollToLeftLayout();
					menuLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		return view_layout;
	}

	/**
	 * Fragment start
	 */
	@Override
	public void onStart() {
		// The click listener and the first load both need the child list view, so they are skipped
		// while it has none.
		super.onStart();
		// List Click
		if(mControlListViewFragment.getListView()!=null) {
			mControlListViewFragment.getListView().setOnItemClickListener(
					new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> listView,
								View view, int position, long arg3) {
							
							// Each tap toggles the sliding panel before the selected item's
							// fragment loads.
							if (slidingLayout.isLeftLayoutVisible()) {
								slidingLayout.scrollToRightLayout();
							}
							else{
								slidingLayout.scrollToLeftLayout();
							}
							
							loadFragment(position);
						}
					});
			loadFragment(ControlListViewFragment.mIndex);
		}
	}

	// Grid列表点击
	private void loadFragment(int position) {
		
		int intPos = position;
		// Out-of-range positions fall back to the first row: with 5 items, position 7 becomes 0.
		// Negative values pass through, get highlighted, and stop at the check below.
		if (position >= mControlListViewFragment.getListAdapter().getCount())
			intPos = 0;
		
		mControlListViewFragment.setSelectedStyle(intPos);
		mSelectIndex = intPos;
		
		if(mSelectIndex < 0) return;
		
		@SuppressWarnings("unchecked")
		HashMap<String,Object> hashMap = (HashMap<String,Object>)mControlListViewFragment.getListAdapter().getItem(intPos);
		// Each item map holds the fragment class name under value, plus name and label, which
		// become the new fragment's arguments.
		String className = hashMap.get("value").toString();
		if(TextUtils.isEmpty(className)) return;
		
		Bundle args = new Bundle();
		if (!TextUtils.isEmpty(className)) {
			String name = hashMap.get("name").toString();
			String label = hashMap.get("label").toString();
			args.putString("name", name);
			args.putString("label", label);
			//打开gridfragment
			Fragment fragment = null;
			// getActivity is null once the fragment is detached, so no fragment is created in that
			// case.
			if (getActivity() != null) {
				fragment = Fragment.instantiate(getActivity(), className, args);
				if (null != fragment) {
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					ft.replace(R.id.zyt_fragment_gridlist, fragment);
					ft.setCustomAnimations(dalravex.assistance.phone.R.anim.tab_fragment_out, dalravex.assistance.phone.R.anim.tab_fragment_in);
					ft.commit();
				}
			}
		}
	}
	
	@Override
	public void onActive(boolean isUpdate) {
		if (isUpdate) {
			// mSelectIndex stays -1 until a load runs; in that case loadFragment only updates the
			// highlight and returns.
			loadFragment(mSelectIndex);
		}
	}
}
