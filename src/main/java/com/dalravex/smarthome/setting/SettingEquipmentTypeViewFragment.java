/*
 * Shows the equipment of one space, grouped into one tab per equipment type, with a ViewPager
 * holding the equipment lists. A tab whose list is longer than one page size is split across
 * several pager pages, so one tab can own several pages. TabsAdapter keeps a per-tab page count
 * and maps between tab index and page index, so tab changes and page swipes each follow the other.
 * It uses a flag so that this following does not trigger another round. Each page is a
 * SettingEquipmentListItemPadFragment tagged by position, which lets the refresh button find the
 * current page and reload it.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCEquipmentList;
import com.solrono.assistance.SCEquipmentType;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ToolbarUtils;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.PageControlView;
import com.dalravex.smarthome.widget.DalraVexViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 功能：XPad设备列表分页窗口 当设备数目超过每页数量时自动分页显示
 */
public class SettingEquipmentTypeViewFragment extends Fragment {

	/**
	 * Prefix for the parent ID given to each page fragment, followed by "_" and the page position.
	 */
	private static String FragmentTag = "type_equipment_list";

	private ConfigManager mConfigManager;

	private String mSptaialName; // 空间名称
	private Bundle bundle = null;
	private TabHost tabHost;
	private DalraVexViewPager mViewPagerType;
	private PageControlView pageControl;
	private TabsAdapter tabsAdapter = null;
	private View mLoadingView;

	// 重写Fragment方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化数据
		mConfigManager = ServiceUtil.getService().getZytCore()
				.getConfigManager();
		bundle = getArguments();
		// The arguments must hold "name", the space whose equipment is listed.
		mSptaialName = bundle.getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view_layout = (LinearLayout) inflater.inflate(
				R.layout.zyt_layout_spatial_type_control, container, false);
		ToolbarUtils.builder_Waiting(view_layout);
		// 设置标题
		TextView textView = (TextView) view_layout
				.findViewById(R.id.sub_title);
		textView.setVisibility(View.VISIBLE);
		if (bundle != null) {
			textView.setText(bundle.getString("label"));
		}
		// 设置loadingView
		mLoadingView = view_layout.findViewById(R.id.loading_load);
		// 刷新按钮
		BootstrapButton btnRefresh = (BootstrapButton) view_layout
				.findViewById(R.id.buttonRefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshEquipment();
			}
		});
		LinearLayout type_layout = (LinearLayout) view_layout
				.findViewById(R.id.zyt_layout_content);
		// 构建TabHost,获得相应的控件
		View view_layout2 = inflater.inflate(R.layout.zyt_tab_type,
				type_layout);
		// The layout is inflated straight into zyt_layout_content, so the tab host, pager and page
		// indicator are looked up from that container.
		tabHost = (TabHost) view_layout2.findViewById(android.R.id.tabhost);
		mViewPagerType = (DalraVexViewPager) view_layout2.
				findViewById(R.id.pager);
		pageControl = (PageControlView) view_layout2.
				findViewById(R.id.pageControl);
		// setup() must run before any tab is added to the TabHost.
		tabHost.setup();
		// The adapter attaches itself to the tab host and the pager as their listener and sets
		// itself as the pager's adapter.
		tabsAdapter = new TabsAdapter(this, tabHost, mViewPagerType, pageControl);
		List<HashMap<String, Object>> category = getCategory();
		for (int i = 0; i < category.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putString("label", String.valueOf(category.get(i).get(
					"label")));
			// "size" is the number of categories, the same for every tab.
			bundle.putInt("size", category.size());
			// The equipment for this tab is the space's equipment filtered by the category's
			// "name" entry.
			DCEquipmentList dcEquipmentList = mConfigManager.getDeviceConfig()
					.getEquipments(mSptaialName,
							category.get(i).get("name").toString());
			List<DCEquipment> listEquipments = BindingUtils
					.transDCEquipmentList(dcEquipmentList);
			tabsAdapter.addTab(builderTab(String.valueOf(i), ""
					+ category.get(i).get("label")), listEquipments, bundle);
		}
		tabHost.setCurrentTab(0);
		// The indicator counts pager pages, not tabs, which can be more when a tab was split.
		pageControl.setIndication(tabsAdapter.mTabPages.size(), 0);
		return view_layout;
	}

	private void refreshEquipment() {
		// Finds the current page by the "android:switcher:<pager id>:<position>" tag that getItem
		// writes by reflection. If no fragment carries that tag, the refresh does nothing.
		SettingEquipmentListItemPadFragment fragment = (SettingEquipmentListItemPadFragment) getChildFragmentManager()
				.findFragmentByTag(
						"android:switcher:"
								+ R.id.pager + ":" + tabsAdapter.mViewPager.getCurrentItem());
		if (fragment != null) {
			fragment.reLoadConfigFile();
		}
	}

	/**
	 * 构建Tab上的标签
	 * 
	 * @param i
	 * @param name
	 * @return
	 */
	public TabHost.TabSpec builderTab(String i, String name) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setBackgroundResource(R.drawable.radiobutton_background);
		TextView textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		textView.setText(name);
		textView.setPadding(10, 0, 10, 0);
		layout.addView(textView);
		// The tab's tag is its index as a string, and its indicator is a white, centred,
		// single-line label.
		return tabHost.newTabSpec(i).setIndicator(layout);
	}

	/*------------------------ListView的显示--------------------------*/
	/**
	 * 获取空间内的全部设备
	 * 
	 * @return
	 */
	public List<DCEquipment> getCategoryEquipmentNum() {
		List<DCEquipment> equipmentTypeList;
		// Returns every equipment in the space regardless of type, which getCategory passes to
		// BindingUtils with the type list.
		DCEquipmentList dcEquipmentList = mConfigManager.getDeviceConfig()
				.getEquipmentsBySpatial(mSptaialName);
		equipmentTypeList = BindingUtils
				.transDCEquipmentList(dcEquipmentList);
		return equipmentTypeList;
	}

	/**
	 * 获取显示的设备类别及数量
	 * 
	 * @return
	 */
	private List<HashMap<String, Object>> getCategory() {
		List<HashMap<String, Object>> categoryList;
		List<SCEquipmentType> equipmentTypeList = new ArrayList<SCEquipmentType>();
		SCEquipmentType eqType = mConfigManager.getSysConfig()
				.getFirstEquipmentType();
		// Walks the linked equipment types from the first one through next() until an empty type,
		// keeping a copy of each.
		while (!eqType.empty()) {
			equipmentTypeList.add(eqType.copy());
			eqType = eqType.next();
		}
		categoryList = BindingUtils.builderEquipmentTypeCategoryAdapter(
				equipmentTypeList, getCategoryEquipmentNum());
		return categoryList;
	}

	/**
	 * 构建Tab子分页加载容器。
	 */
	public class TabsAdapter extends FragmentStatePagerAdapter implements
			TabHost.OnTabChangeListener,
			ViewPager.OnPageChangeListener {
		private SettingEquipmentTypeViewFragment mTypeViewFragment;
		private TabHost mTabHost;
		private ViewPager mViewPager;
		private PageControlView mPageControl;
		/**
		 * Pages owned by each tab, indexed by tab. The entries add up to mTabPages.size().
		 */
		private ArrayList<Integer> tabPageNo = new ArrayList<Integer>();
		/**
		 * One TabInfo per pager page, stored in tab order.
		 */
		private ArrayList<TabInfo> mTabPages = new ArrayList<TabInfo>();
		/**
		 * Flag values: -2 means no tab change yet, 0 means a page change is moving the tab, and 1
		 * means a tab change is moving the pager. -1 is idle. The flag stops the two listeners
		 * from driving each other again.
		 */
		int flag = -2;

		public class TabInfo {
			private final List<DCEquipment> equipmentList;
			private final Bundle mArgs;

			TabInfo(List<DCEquipment> DCEquipmentList, Bundle _args) {
				equipmentList = DCEquipmentList;
				mArgs = _args;
			}
		}

		/**
		 * Content factory for the TabHost, which needs content for each tab. It returns an empty
		 * zero-size view because the pager shows the real content.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 *
		 * @param fm
		 * @param tabHost
		 * @param viewPager
		 * @param pageControlView
		 */
		public TabsAdapter(SettingEquipmentTypeViewFragment fm, TabHost tabHost,
				ViewPager viewPager, PageControlView pageControlView) {
			// Uses the owning fragment's child fragment manager, the same one refreshEquipment
			// searches for page fragments.
			super(fm.getChildFragmentManager());
			mTypeViewFragment = fm;
			mTabHost = tabHost;
			mViewPager = viewPager;
			mPageControl = pageControlView;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		/**
		 *
		 * @param tabSpec
		 * @param listEquipment
		 * @param args
		 */
		public void addTab(TabHost.TabSpec tabSpec, List<DCEquipment> listEquipment,
				Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mTypeViewFragment
					.getActivity()));
			int eqCount = listEquipment.size();
			int pageCount = 1;
            // Page size: the configured page count times 100 equipments.
            int equipmentPageSum= ViewWorkConfig.GetEquimentPageCount()*100;
			if (eqCount > equipmentPageSum) {
                pageCount = 0;
				// Slices the list into page-sized sublists. With a page size of 100 and 250 items,
				// the slices are [0,100), [100,200) and [200,250), and pageCount becomes 3.
				for (int i = 0 ; i < eqCount &&  i < eqCount;) {
                    int end = i + equipmentPageSum;
                    if(end > eqCount){
                        end =eqCount;
                    }
					// subList returns a view backed by the original list, not a copy. Every page
					// of the tab shares the same args bundle.
					List<DCEquipment> lst = listEquipment.subList(i ,end);
					TabInfo info = new TabInfo(lst, args);
					mTabPages.add(info);
					pageCount++;
                    i=i+equipmentPageSum;
				}
			} else {
				TabInfo info = new TabInfo(listEquipment, args);
				mTabPages.add(info);
			}
			mTabHost.addTab(tabSpec);
			// Appended in the same order as the tab, keeping tabPageNo aligned with tab indexes.
			tabPageNo.add(pageCount);
			notifyDataSetChanged();
		}

		/**
		 * Turns the zero-based page into a one-based number and finds the tab whose page range
		 * holds it. With tabPageNo [1,3,2], page 2 becomes 3, which falls in (1,4], so the result
		 * is tab 1. A page past all ranges returns 0.
		 */
		private int PageNoToTabNo(int pageNo) {
			int rt = 0;
			int sum = 0;
			int i = pageNo + 1;
			for (int i1 = 0; i1 < tabPageNo.size(); i1++) {
				int pre = sum;
				sum += tabPageNo.get(i1);
				if (i > pre && i <= sum) {
					rt = i1;
					break;
				}
			}
			return rt;
		}

		/**
		 * Adds up the pages of all earlier tabs. With tabPageNo [1,3,2], tab 2 starts at page
		 * 1+3=4.
		 */
		private int TabNoToPageNo(int tabNo) {
			int rt = 0;
			for (int i = 0; i < tabNo; i++) {
				rt = rt + tabPageNo.get(i);
			}
			return rt;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mPageControl.setIndication(mTabPages.size(), position);
			// This page change was caused by onTabChanged, so the tab is already right and the
			// flag only returns to idle.
			if (flag == 1) {
				flag = -1;
			} else {
				int tabNo = PageNoToTabNo(position);
				// A swipe within the same tab's pages leaves the tab alone. Otherwise flag 0 marks
				// the tab change that follows as page-driven.
				if (tabNo == mTabHost.getCurrentTab()) {
					flag = -1;
				} else {
					flag = 0;
					mTabHost.setCurrentTab(tabNo);
				}
			}
		}

		@Override
		public void onTabChanged(String tabId) {
			// Page-driven tab change: the pager is already on the right page.
			if (flag == 0) {
				flag = -1;
			} else {
				// The first tab change after creation sets the flag to idle instead of 1.
				if (flag == -2) {
					flag = -1;
				} else
					flag = 1;
				int position = mTabHost.getCurrentTab();
				int pageNo = TabNoToPageNo(position);
				// Moves the pager to the first page of the selected tab. If the pager changes
				// page, onPageSelected sees flag 1 and leaves the tab as it is.
				mViewPager.setCurrentItem(pageNo);
			}
		}

		/**
		 * 反射设置Fragment标识。
		 *
		 * @param obj
		 * @param tag
		 */
		private void setTag(Object obj, String tag) {
			// Writes the private field "mTag" declared on the superclass of the object's class.
			// Any reflection failure is printed and ignored, and the fragment then keeps no such
			// tag.
			try {
				Field field = obj.getClass().getSuperclass()
						.getDeclaredField("mTag");
				field.setAccessible(true);
				field.set(obj, tag);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Fragment getItem(int position) {
			String label = null;
			TabInfo info = mTabPages.get(position);
			if (info.mArgs != null) {
				// Records the one-based page number in the args that all pages of this tab share.
				// Only the label is copied into the fragment's own arguments.
				info.mArgs.putInt("page", position + 1);
				label = info.mArgs.getString("label");
			}
			SettingEquipmentListItemPadFragment typeEquipmentFragmentList = (SettingEquipmentListItemPadFragment) Fragment
					.instantiate(mTypeViewFragment.getActivity(),
							SettingEquipmentListItemPadFragment.class.getName());
			typeEquipmentFragmentList.setListEquipment(info.equipmentList);
			typeEquipmentFragmentList.setParentId(FragmentTag + "_" + position);
			// Every page gets the parent fragment's loading view.
			typeEquipmentFragmentList.setHeaderView(mLoadingView);
			Bundle bundle = new Bundle();
			bundle.putString("label", label);
			typeEquipmentFragmentList.setArguments(bundle);
			// The tag matches the name refreshEquipment builds from the pager ID and the current
			// item.
			setTag(typeEquipmentFragmentList,
					"android:switcher:" + R.id.pager + ":" + position);
			return typeEquipmentFragmentList;
		}

		@Override
		public int getCount() {
			return mTabPages.size();
		}
	}

	@Override
	public void onDestroy() {
		try {
			Log.d("DalraVex", "释放TypeViewFragment空间名称" + mSptaialName + "对象");
			// Releases the pager, indicator and tab host views and drops the references. Any
			// exception is only logged, so super.onDestroy still runs.
			mViewPagerType.removeAllViews();
			mViewPagerType = null;
			if (pageControl != null) {
				pageControl.removeAllViews();
			}
			pageControl = null;
			if (tabHost != null) {
				tabHost.removeAllViews();
			}
			tabHost = null;
			tabsAdapter = null;
		} catch (Exception e) {
			Log.e("DalraVex", "释放TypeViewFragmentPad Error");
		}
		super.onDestroy();
	}
}
