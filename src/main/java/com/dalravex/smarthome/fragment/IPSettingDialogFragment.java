/*
 * Builds a dialog for editing network cards, with one tab per card from
 * SystemAction.Instance.getNetCard() and a shared host-name field. Each tab pages to an
 * IPLayoutFragment seeded with that card's values. TabsAdapter keeps the TabHost and ViewPager on
 * the same index in both directions. getNewNetcardInfo reads the fragment of the visible tab and
 * adds the tab's card name and the host name to its result. With no cards, the activity's
 * empty-list view is shown instead, and getNewNetcardInfo then has no tab host to read.
 */
package com.dalravex.smarthome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.smarthome.client.SystemAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class IPSettingDialogFragment extends DalraVexDialogFragment {
    private TabHost mDialogTabHost;
    private ViewPager mDialogViewPager;
    private List<HashMap<String, Object>> mNetcard;
    private EditText mHostEditText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetcard = SystemAction.Instance.getNetCard();
    }

    @Override
    protected View builerView(LayoutInflater inflater) {
        View view_layout = null;
        // An empty card list takes the else branch, which casts the host activity to
        // AbstractActivity, so the activity must be one.
        if (mNetcard.size() != 0) {
            view_layout = inflater.inflate(R.layout.zyt_fragment_tabs_pager, null);
            mDialogTabHost = (TabHost) view_layout.findViewById(android.R.id.tabhost);
            mDialogTabHost.setup();
            mDialogViewPager = (ViewPager) view_layout.findViewById(R.id.pager);
            TabsAdapter mTabsAdapter = new TabsAdapter(this, mDialogTabHost, mDialogViewPager);
            for (int i = 0; i < mNetcard.size(); i++) {
                TextView textview = new TextView(getActivity());
                String name = mNetcard.get(i).get("name").toString();
                textview.setText("网卡名称：" + name);
                textview.setSingleLine(true);
                textview.setPadding(40, 10, 40, 10);
                textview.setTextColor(getResources().getColorStateList(R.drawable.zyt_tab_mainselect_text));
                textview.setBackgroundResource(R.drawable.zyt_tab_mainselect);
                textview.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zyt_license, 0, 0);
                textview.setGravity(Gravity.CENTER);

                // Every entry of the card map is copied into the tab arguments as a string, which
                // is why IPLayoutFragment calls toString on what it reads. A null key or value
                // fails here.
                Iterator<Map.Entry<String, Object>> iter = mNetcard.get(i).entrySet().iterator();
                Bundle args = new Bundle();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    args.putString(entry.getKey().toString(), entry.getValue().toString());
                }
                // The tab tag is the card name, and getNewNetcardInfo later returns that tag as
                // the card's "name".
                mTabsAdapter.addTab(mDialogTabHost.newTabSpec(name).setIndicator(textview), IPLayoutFragment.class, args);
            }
            // The host-name row is inserted at child index 1 of the pager's parent, right after
            // that parent's first child. Its text comes from the first card's hostname entry,
            // which must exist.
            ViewGroup layout_group = (ViewGroup) mDialogViewPager.getParent();
            LinearLayout hostLayout = new LinearLayout(getActivity());
            hostLayout.setPadding(0, 5, 0, 10);
            layout_group.addView(hostLayout, 1);
            hostLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView hostTextView = new TextView(getActivity(), null, R.attr.zytSettingTextStyle);
            hostTextView.setText(R.string.setting_ip_computer_name);
            hostLayout.addView(hostTextView);
            mHostEditText = new EditText(getActivity(), null, R.attr.zytSettingEditTextStyle);
            mHostEditText.setText(mNetcard.get(0).get("hostname").toString());
            hostLayout.addView(mHostEditText);
            // The adapter is set again only after all tabs are added. Selecting tab 0 then moves
            // the pager to page 0 through onTabChanged.
            mDialogViewPager.setAdapter(mTabsAdapter);
            mDialogTabHost.setCurrentTab(0);
        } else {
            AbstractActivity activity = (AbstractActivity) getActivity();
            view_layout = activity.getListEmptyView();
            view_layout.setVisibility(View.VISIBLE);
        }
        return view_layout;
    }

    public HashMap<String, Object> getNewNetcardInfo() {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<item id>",
        // and the item id defaults to the position. So this tag finds the page of the current tab,
        // provided the pager has created it.
        IPLayoutFragment fragement = (IPLayoutFragment) getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + mDialogTabHost.getCurrentTab());
        HashMap<String, Object> card = fragement.getNewNetcardInfo();
        // A null card means IPLayoutFragment rejected a field and has already shown a message, so
        // null is passed on unchanged.
        if (card != null) {
            card.put("name", mDialogTabHost.getCurrentTabTag());
            card.put("hostname", mHostEditText.getText().toString());
        }
        return card;
    }

    /**
     * Links a TabHost to a ViewPager: tab clicks move the pager through onTabChanged, and swipes
     * move the tab through onPageSelected. mTabs gives the fragment class and arguments for each
     * position, in the order tabs were added.
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

        static final class TabInfo {
            private final Class<?> mClss;
            private Bundle mArgs;

            TabInfo(Class<?> _class, Bundle _args) {
                mClss = _class;
                mArgs = _args;
            }

        }

        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final Fragment mFragment;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;

        /**
         * TabHost needs content for every tab, so each gets an empty zero-sized view; the visible
         * page lives in the ViewPager.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            /** {@inheritDoc} */
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public TabsAdapter(Fragment fragment, TabHost tabHost, ViewPager pager) {
            // Pages go into the dialog's child fragment manager, which is where getNewNetcardInfo
            // looks them up by tag.
            super(fragment.getChildFragmentManager());
            mFragment = fragment;
            mTabHost = tabHost;
            mViewPager = pager;

            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mFragment.getActivity()));
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            // Tells the pager that the count grew, so the new tab gets a matching page.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // A tab added without arguments gets a bundle holding only its position under "page".
            // That bundle is stored in the TabInfo and reused on later calls.
            if (info.mArgs == null) {
                info.mArgs = new Bundle();
                info.mArgs.putInt("page", position);
            }
            Fragment fragment = Fragment.instantiate(mFragment.getActivity(), info.mClss.getName(), info.mArgs);
            return fragment;

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            // Descendant focus is blocked while the tab changes, so a swipe does not move focus
            // into the tab widget. The previous setting is restored afterwards.
            widget.setDescendantFocusability(
                    android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onTabChanged(String tabId) {
            // Moving the pager triggers onPageSelected, which sets the same tab again; TabHost
            // ignores a switch to the current tab, so the two listeners do not loop.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

    }
}
