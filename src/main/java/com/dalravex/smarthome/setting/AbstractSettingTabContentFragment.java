/*
 * A fragment base that inflates a tabbed settings page with a title, a loading view, a back
 * button, a TabHost and a ViewPager. Subclasses list their tabs in initTabData; each entry names a
 * fragment class that is loaded by reflection and becomes one page, and initUI runs after every
 * tab is built. TabsAdapter keeps the tab strip and the pager in step: choosing a tab moves the
 * pager and swiping the pager selects the tab. The TabHost only shows the tab labels, while each
 * real page is a child fragment created with a Bundle that holds its label.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

/**
 * 设置Tab子页容器基类
 */
@SuppressWarnings("all")
public abstract class AbstractSettingTabContentFragment extends Fragment {
    protected TextView mTitleTxt = null;
    protected List<Map<String, Object>> mTabList;
    public BootstrapButton mBackButton = null;
    /**
     * Static, so every instance shares it; each onCreateView overwrites it with the loading view
     * of the fragment created last.
     */
    public static View mProcessWaiting = null;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter tabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    abstract public void initUI();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zyt_layout_setting_tabcontent, container, false);
        mTitleTxt = (TextView) view.findViewById(R.id.sub_title);
        mProcessWaiting = view.findViewById(R.id.loading_load);
        mBackButton = (BootstrapButton) view.findViewById(R.id.buttonBack);

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);

        // setup() must run before any tab is added to the TabHost.
        mTabHost.setup();
        // The adapter constructor registers itself as the tab listener and as the pager's adapter
        // and page listener.
        tabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        /* 初始化数据 */
        mTabList = initTabData();
        /* 构建选项卡 */
        for (int i = 0; i < mTabList.size(); i++) {
            // Each entry needs "label" and "name" keys, since both are read with toString(). The
            // tab tag is the index as a string. If the class is not found, the error is
            // printed and the tab is skipped.
            Bundle bundle = new Bundle();
            bundle.putString("label", mTabList.get(i).get("label").toString());
            Class<?> clss = null;
            try {
                clss = Class.forName(mTabList.get(i).get("name").toString());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            // The tag can differ from the pager position when an entry is skipped. With entries 0,
            // 1, 2 and class 1 missing, the tags are "0" and "2" while the positions are 0 and 1.
            // Syncing still works because it goes by index, not tag.
            tabsAdapter.addTab(builderTab(String.valueOf(i), mTabList.get(i).get("label").toString()), clss, bundle);
        }
        mTabHost.setCurrentTab(0);
        mViewPager.setOffscreenPageLimit(0);
        // Runs after the views are found and the tabs are added, so subclasses can use mTitleTxt,
        // mBackButton and the tabs here.
        initUI();//初始化UI

        return view;
    }

    /**
     * 初始化tab内容参数
     */
    abstract public List<Map<String, Object>> initTabData();

    /**
     * Appends one entry in the form onCreateView reads. name must be a full class name for
     * Class.forName, and duplicate entries give duplicate tabs.
     */
    public void addListViewItem(List<Map<String, Object>> lst, String label, String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("label", label);
        map.put("name", name);
        lst.add(map);
    }

    /**
     * 生成Tab选项卡
     */
    public TabHost.TabSpec builderTab(String tag, String label) {
        // The indicator is a centered vertical layout holding one single-line white label with 10
        // px padding on the left and right.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.radiobutton_background);
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setText(label);
        textView.setPadding(10, 0, 10, 0);
        linearLayout.addView(textView);
        return mTabHost.newTabSpec(tag).setIndicator(linearLayout);
    }

    /**
     * Each tab's TabInfo sits at the same index in mTabs as the tab in the TabHost and the page in
     * the pager, because addTab appends to both together.
     */
    public class TabsAdapter extends FragmentPagerAdapter
            implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private TabHost tabHost;
        private ViewPager viewPager;
        AbstractSettingTabContentFragment settingTabFragment;

        public TabsAdapter(AbstractSettingTabContentFragment fm, TabHost tabHost, ViewPager pager) {
            super(fm.getChildFragmentManager());
            this.settingTabFragment = fm;
            this.tabHost = tabHost;
            this.viewPager = pager;
            tabHost.setOnTabChangedListener(this);
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }

        /**
         * 添加一个Tab选项卡
         *
         * @param tabSpec 此选项卡的样式和TabSpec
         * @param clss    TabHost加载时要实例化的fragment内容
         * @param args    创建Fragment实例时要传递的参数
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // Each tab gets a zero-size placeholder as content, because the pager shows the real
            // page.
            tabSpec.setContent(new DummyTabFactory(settingTabFragment.getActivity()));
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            tabHost.addTab(tabSpec);
            // The pager is notified after each add so its page count matches mTabs.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // A fresh fragment of the stored class is created with the stored Bundle, so it can
            // read its "label" argument.
            Fragment fragment = Fragment.instantiate(settingTabFragment.getActivity(), info.mClss.getName(), info.mArgs);
            return fragment;
        }

        @Override
        public void onTabChanged(String tabId) {
            // tabId is ignored; the current tab index is used directly as the pager position.
            int position = tabHost.getCurrentTab();
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // This listener and onTabChanged call each other once; the second call stops because
            // the index it sets is already current.
            tabHost.setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 当TabHost的setContent()需要内容时，使用(空的)TabHost.TabContentFactory创建假视图。
         * 实际视图不需要创建，因为我们使用ViewPager来显示页面内容。
         * 所以我们创建了一个假的View来满足TabHost的需要。
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                // A blank zero-size view is all that TabHost needs as content.
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Tab的信息
         */
        public class TabInfo {
            /**
             * The fragment class and its arguments for one tab, both fixed at creation.
             */
            private final Class<?> mClss;
            private final Bundle mArgs;

            TabInfo(Class<?> _class, Bundle _args) {
                mClss = _class;
                mArgs = _args;
            }
        }
    }
}
