/*
 * Builds an equipment-settings screen with one tab per configured equipment type, each tab backed
 * by a TypeListViewFragment page in a ViewPager. createContent inflates the layout and walks the
 * chain of types to add tabs. TabsAdapter keeps the TabHost and ViewPager on the same index and
 * asks the activity to refresh the visible list after each tab change. Three toolbar buttons add
 * equipment for the current tab's type: two start separate activities, and one opens a match-code
 * dialog that commissions the device and downloads definitions. The visible list is refreshed
 * again in onRestart, when the user comes back from those activities.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCEquipmentType;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.client.CommissioningAction;
import com.dalravex.smarthome.client.EquipmentAction;
import com.dalravex.smarthome.equipment.ActivityNewEquipment;
import com.dalravex.smarthome.equipment.ActivityNewWIFIEquipment;
import com.dalravex.smarthome.equipment.DialogEditEquipment;
import com.dalravex.smarthome.fragment.TypeListViewFragment;
import com.dalravex.smarthome.utils.AlertDialogUtil;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

import dalravex.assistance.R;

public class SettingEquipmentActivity extends AbstractSettingActivity {

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;

	/**
	 * Re-entry guard for the match-code dialog's OK handler; it is set while matchCode runs and
	 * cleared afterwards on both outcomes.
	 */
	private Boolean mIsrun = false;

	/**
	 * Root of the inflated tab and pager layout; createTabContent looks up the TabHost and
	 * ViewPager inside it, so it must be assigned before that call.
	 */
	private View mFragmentTabPageView;

	/**
	 * Supplies the page content to the base activity; mIsShowSave is cleared first, and save()
	 * here has an empty body.
	 */
	public View createContent() {
		mIsShowSave = false;
		mFragmentTabPageView = getLayoutInflater().inflate(
				R.layout.zyt_fragment_tabs_pager, null);
		createTabContent();

		return mFragmentTabPageView;
	}

	private void createTabContent() {
		mTabHost = (TabHost) mFragmentTabPageView.findViewById(android.R.id.tabhost);
		// TabHost.setup() must run before any tab is added when the host is found by id rather
		// than through a TabActivity.
		mTabHost.setup();
		mViewPager = (ViewPager) mFragmentTabPageView.findViewById(R.id.pager);
		// The adapter registers itself as the host's tab listener and as the pager's adapter and
		// page listener, so tabs added through it drive both views.
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		// Equipment types form a chain: next() gives the following type and empty() marks the end,
		// so an empty first node produces no tabs.
		SCEquipmentType f_eqType = ServiceUtil.getService().getZytCore()
				.getConfigManager().getSysConfig().getFirstEquipmentType();
		if (!f_eqType.empty()) {
			SCEquipmentType eqType = f_eqType;
			while (!eqType.empty()) {

				String img = eqType.getIcon();
				String name = eqType.getName();
				String label = eqType.getLabel();

			
				// Only a positive id is treated as an icon; otherwise the tab shows just its
				// label.
				int rsID = IconUtil.get_ImageRSID(this, img);

				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setPadding(5, 5, 5, 5);
				
				TextView textview = new TextView(this);
				if (rsID > 0) {
					ImageView imageView = new ImageView(this);
					imageView.setBackgroundResource(rsID);
					// The size is 48 by 48 pixels, not dp, so the icon's physical size changes
					// with screen density.
					LayoutParams params = new LayoutParams(48, 48);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ScaleType.FIT_CENTER);
					linearLayout.addView(imageView);
				}
				textview.setText(label);
				textview.setSingleLine(true);
				textview.setGravity(Gravity.CENTER);
				
				linearLayout.addView(textview);

				// The type name is used both as the tab tag and as the fragment's "name" argument.
				// The toolbar actions read it back through getCurrentTabTag() to choose the type
				// for new equipment.
				Bundle args = new Bundle();
				args.putString("name", name);
				mTabsAdapter.addTab(mTabHost.newTabSpec(name).setIndicator(
						linearLayout), TypeListViewFragment.class, args);
				eqType = eqType.next();
			}
			// This is reached only when at least one tab was added, so index 0 is valid.
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * Refreshes only the list on the current page. The fragment is looked up by the pager id and
	 * the tab index. It is null when the pager has not created that page yet, and then nothing
	 * happens.
	 */
	private void updataView() {
		int position = mTabHost.getCurrentTab();  
		// FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>"
		TypeListViewFragment fragment = (TypeListViewFragment) getSupportFragmentManager()
				.findFragmentByTag(
						"android:switcher:" + R.id.pager + ":"
								+ String.valueOf(position));
		if (fragment != null) {
			fragment.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from ActivityNewEquipment or ActivityNewWIFIEquipment passes through
		// onRestart, so the current list picks up equipment added there.
		updataView();
	}

	@Override
	public List<View> createToolbar() {
		// The order of the returned views is the toolbar order: network search, match code, then
		// WiFi.
		List<View> views = new ArrayList<View>();

		TextView equipmentfindnewbtn = new TextView(this, null,
				R.attr.zytActionStyle);
		equipmentfindnewbtn.setGravity(Gravity.CENTER);
		equipmentfindnewbtn.setText(R.string.equipment_network_new);
		equipmentfindnewbtn.setLayoutParams(LP_TOOLBAR);
		equipmentfindnewbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				equipmentFindNew();
			}
		});
		views.add(equipmentfindnewbtn);

		TextView equipmentmatchnewbtn = new TextView(this, null,
				R.attr.zytActionStyle);
		equipmentmatchnewbtn.setGravity(Gravity.CENTER);
		equipmentmatchnewbtn.setText(R.string.equipment_machcode_new);
		equipmentmatchnewbtn.setLayoutParams(LP_TOOLBAR);
		equipmentmatchnewbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				equipmentMatchNew();
			}
		});
		views.add(equipmentmatchnewbtn);

		TextView wifiaddnewbtn = new TextView(this, null, R.attr.zytActionStyle);
		wifiaddnewbtn.setGravity(Gravity.CENTER);
		wifiaddnewbtn.setText(R.string.equipment_new_wifi);
		wifiaddnewbtn.setLayoutParams(LP_TOOLBAR);
		wifiaddnewbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wifinew();
			}
		});
		views.add(wifiaddnewbtn);

		return views;
	}

	private void equipmentFindNew() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityNewEquipment.class);
		intent.putExtra("typename", mTabHost.getCurrentTabTag());
		intent.putExtra("spatialname", "");
		this.startActivity(intent);
	}

	private void equipmentMatchNew() {
		// Seeds a blank equipment with the current tab's type; the dialog is given a single
		// profile id to match against.
		DCEquipment equipment = new DCEquipment();
		equipment.setTypeName(mTabHost.getCurrentTabTag());

		List<Integer> matchProfileIDs = new ArrayList<Integer>();
		matchProfileIDs.add(zyt.getHA_PROFILE_ID_NEAT());

		final DialogEditEquipment dialogEditEquipment = new DialogEditEquipment(
				this, equipment, matchProfileIDs);
		dialogEditEquipment
				.setOnOKClickListener(new DialogEditEquipment.OnOKClickListener() {

					@Override
					public boolean onClick(DCEquipment editDCEquipment) {
						// Returning false means the dialog was not accepted. True is returned only
						// after a successful match, and a click that arrives while a match is
						// running gets false.
						boolean isOK = false;
						if (!mIsrun) {
							mIsrun = true;
							// On a failed match, the equipment named in the dialog is removed
							// again, an error state message is sent, and setNoClose is applied to
							// the dialog.
							if (!CommissioningAction.Instance
									.matchCode(editDCEquipment.getName())) {
								EquipmentAction.Instance
										.removeEquipment(editDCEquipment
												.getName());
								ServiceUtil.sendMessageState(
										SettingEquipmentActivity.this,
										"app_message_machcode_err");
								AlertDialogUtil.setNoClose(dialogEditEquipment);
							} else {
								ServiceUtil
										.sendMessageState(
												SettingEquipmentActivity.this,
												"app_message_machcode_ok");
								// After a successful match, definitions are downloaded for the
								// gateway id from the app info, and the current list is refreshed
								// before the dialog is dismissed.
								ServiceUtil
										.downloadDefination(
												SettingEquipmentActivity.this,
												ServiceUtil
														.getService()
														.getZytCore()
														.getAppInfo()
														.getGwid());
								updataView();
								dialogEditEquipment.dismiss();
								isOK = true;
							}
							mIsrun = false;

						}
						return isOK;
					}
				});
	}

	private void wifinew() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityNewWIFIEquipment.class);
		intent.putExtra("typename", mTabHost.getCurrentTabTag());
		intent.putExtra("spatialname", "");
		this.startActivity(intent);
	}

	@Override
	public void save() {
	}

	/**
	 * Bridges a TabHost and a ViewPager. Tab i and page i refer to the same TabInfo because addTab
	 * appends to mTabs and to the host in the same call.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements
			OnTabChangeListener, OnPageChangeListener {

		private final SettingEquipmentActivity mFragmentActivity;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		static final class TabInfo {
			private final Class<?> mClss;
			private final Bundle mArgs;

			TabInfo(Class<?> _class, Bundle _args) {
				mClss = _class;
				mArgs = _args;
			}
		}

		/**
		 * The TabHost needs content for every tab, but the real content lives in the pager, so
		 * each tab gets an empty zero-sized view.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {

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

		public TabsAdapter(SettingEquipmentActivity fragmentActivity,
				TabHost tabHost, ViewPager pager) {
			super(fragmentActivity.getSupportFragmentManager());
			mFragmentActivity = fragmentActivity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mFragmentActivity));
			TabInfo info = new TabInfo(clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			// Tells the pager that getCount() has grown, so the new page becomes reachable.
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// The cast requires each registered class to be TypeListViewFragment or a subclass;
			// the position picks the class and arguments in the order the tabs were added.
			TypeListViewFragment fragment = (TypeListViewFragment) Fragment
					.instantiate(mFragmentActivity, info.mClss.getName(),
							info.mArgs);
			return fragment;
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swiping the pager moves the tab indicator to match.
			mTabHost.setCurrentTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onTabChanged(String tabId) {
			// Selecting a tab moves the pager to the same index and then refreshes that page's
			// list. For example, tapping tab 2 shows page 2 and notifies the fragment at position
			// 2.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
			mFragmentActivity.updataView();
		}

	}
}
