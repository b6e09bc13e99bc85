/*
 * Shows the equipment of one space as tabs, one per equipment-type category, with a ViewPager
 * whose pages each list a slice of a category's equipment. onCreate reads the space name from the
 * arguments; onCreateView builds the categories, asks ConfigManager for each category's equipment
 * and hands it to TabsAdapter, which splits long lists into several pages. TabsAdapter keeps the
 * tab strip, the pager and the page indicator in step through a flag that stops a tab change and a
 * page change from triggering each other in a loop. Page fragments get a tag through reflection so
 * refreshEquipment can find the page on screen.
 */
package com.dalravex.smarthome.fragment;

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
import com.dalravex.smarthome.equipment.FragmentEquipmentList;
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
 * 设备列表显示界面
 */
public class TypeViewFragment extends Fragment {
	/**
	 * Prefix of the parent id given to each page fragment, followed by an underscore and the page
	 * position.
	 */
	private  static String FragmentTag="type_equipment_list";
	private DalraVexViewPager mViewPagerType;  
	private TabHost tabHost;
	private PageControlView pageControl;
	private ConfigManager mConfigManager;
	private String mSptaialName;
	private Bundle bundle=null;
	private TabsAdapter tabsAdapter=null;

 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfigManager=ServiceUtil.getService().getZytCore().getConfigManager();
		bundle = getArguments();
		// The arguments must carry "name", the space whose equipment is listed; their "label"
		// becomes the subtitle.
		mSptaialName= bundle.getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view_layout = (LinearLayout) inflater.inflate(R.layout.zyt_layout_spatial_type_control, container,false);
		ToolbarUtils.builder_Waiting(view_layout);
		TextView textView=(TextView)view_layout.findViewById(R.id.sub_title);
		textView.setVisibility(View.VISIBLE);
		if (bundle != null) {
			textView.setText(bundle.getString("label"));
		}
		BootstrapButton btnRefresh=(BootstrapButton)view_layout.findViewById(R.id.buttonRefresh);
		// Hidden, although still wired to refreshEquipment, so it has no effect until made
		// visible.
		btnRefresh.setVisibility(View.GONE);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshEquipment();
			}
		});
		LinearLayout type_layout = (LinearLayout) view_layout.findViewById(R.id.zyt_layout_content);
		View view_layout2=inflater.inflate(R.layout.zyt_tab_type, type_layout);
		this.tabHost = (TabHost) view_layout2.findViewById(android.R.id.tabhost);
		mViewPagerType = (DalraVexViewPager) view_layout2.findViewById(R.id.pager);
		pageControl = (PageControlView) view_layout2.findViewById(R.id.pageControl);
		// TabHost needs setup() before tabs are added, and the adapter constructor registers its
		// listeners on this TabHost.
		tabHost.setup();
		tabsAdapter = new TabsAdapter(this,tabHost, mViewPagerType,pageControl);
		List<HashMap<String,Object>>category=getCategory();
		for(int i=0;i<category.size();i++){
			Bundle bundle = new Bundle();
			bundle.putString("label", String.valueOf(category.get(i).get("label")));
			// "size" is the number of categories, the same value for every tab.
			bundle.putInt("size", category.size());
			DCEquipmentList dcEquipmentList = mConfigManager.getDeviceConfig().getEquipments(mSptaialName, category.get(i).get("name").toString());
			List<DCEquipment> listEquipments = BindingUtils.transDCEquipmentList(dcEquipmentList);
			tabsAdapter.addTab(builderTab(String.valueOf(i), ""+category.get(i).get("label")), listEquipments, bundle);
		}      
		return view_layout;
	}
	@Override
	 public void onStart() {
	        super.onStart();
	        // Starts on the first tab, with the indicator sized to the total page count across all
	        // tabs rather than the number of tabs.
	        this.tabHost.setCurrentTab(0);
	        pageControl.setIndication(tabsAdapter.mTabPages.size(),0);
	    }
	 private void refreshEquipment(){
		 // The tag matches the one getItem writes with setTag, so this finds the page currently
		 // shown; if that tag was not set the lookup returns null and nothing is refreshed.
		 FragmentEquipmentList fragment=(FragmentEquipmentList) getChildFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager+":"+tabsAdapter.mViewPager.getCurrentItem());
		 if(fragment!=null){
			 fragment.notifyEquipmentDataSet();
		 } 
	 }
    /**
     * Feeds the pager a flat list of pages while the TabHost shows one tab per category; tabPageNo
     * records how many pages each tab owns, in tab order, and is used to map between page index
     * and tab index.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter implements  TabHost.OnTabChangeListener,  ViewPager.OnPageChangeListener {
	    	private TypeViewFragment mTypeViewFragment;
	    	private TabHost mTabHost;
	        private ViewPager mViewPager;
	        private PageControlView mPageControl;
	        /**
	         * Entry i is the number of pages of tab i; the entries sum to mTabPages.size().
	         */
	        private ArrayList<Integer> tabPageNo = new ArrayList<Integer>();
	        private ArrayList<TabInfo> mTabPages=new  ArrayList<TabInfo>();
	  
        public class TabInfo {
        	
            private final List<DCEquipment>equipmentList;
            private final  Bundle mArgs;
            TabInfo(List<DCEquipment>equipments, Bundle args) {
                this.equipmentList = equipments;
                this.mArgs = args;
            }
        }
        /**
         * The pager shows the real content, so each tab's own content is a zero-sized empty view
         * that TabHost still requires.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;
            public DummyTabFactory(Context context) {
                mContext = context;
            }
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }
        /**
         * 构造函数
         * @param fragment
         * @param tabHost
         * @param viewPager
         * @param pageControl
         */
        public TabsAdapter(TypeViewFragment fragment, TabHost tabHost, ViewPager viewPager,PageControlView pageControl) {
            // Uses the child fragment manager so page fragments belong to this fragment;
            // registering here as adapter and as both listeners links the three widgets.
            super(fragment.getChildFragmentManager());
            mTypeViewFragment = fragment;
            mTabHost=tabHost;
            mViewPager=viewPager;
            mPageControl=pageControl;
            tabHost.setOnTabChangedListener(this);
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }
        /**
         * 添加Tab，设备按每页数量拆分为多个页面
         * @param tabSpec
         * @param equipmentList
         * @param args
         */
        public void addTab(TabHost.TabSpec tabSpec, List<DCEquipment>equipmentList, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mTypeViewFragment.getActivity()));
           
            // A list no longer than the page size becomes one page, and a longer one is cut into
            // subList views. Example with a page size of 6 and 14 items: slices [0,6), [6,12) and
            // [12,14), so pageNo ends at 3. An empty list also yields one page.
            int pageNo=1;
            int tabNum=equipmentList.size();
            if(tabNum>ViewWorkConfig.GetEquimentPageCount()){
            	pageNo=0;
            	for (int i = 0; i < tabNum; i += ViewWorkConfig.GetEquimentPageCount()) {  
	                   int len=i+ViewWorkConfig.GetEquimentPageCount();
	                   if(len>tabNum){
	                	   len=tabNum;
	                   }
	                   List<DCEquipment> lst = equipmentList.subList(i, len);  
	                   TabInfo info = new TabInfo(lst, args);
	                   mTabPages.add(info);
	                   pageNo+=1;
	            } 
            }else{
            	TabInfo info = new TabInfo(equipmentList, args);
            	mTabPages.add(info);
            }
            // TabHost selects tab 0 when its first tab is added, which reaches onTabChanged while
            // flag is still -2.
            mTabHost.addTab(tabSpec);
         
            tabPageNo.add(pageNo);
            // Needed after each tab so the pager's count includes the pages just added.
            notifyDataSetChanged();
        }
        /**
         *页码切换到Tab页码
         * @param pageNo
         * @return
         */
        private int PageNoToTabNo(int pageNo){
        	int rt=0;
        	int sum=0;
        	// Finds the tab whose cumulative page range holds the 1-based page i. Example with
        	// tabPageNo [3,1,2]: page 3 gives i=4, which lies in (3,4], so tab 1. A page past the
        	// end returns 0.
        	int i=pageNo+1;
        	for(int index=0;index<this.tabPageNo.size();index++){  
        		int pre_sum=sum;
        		sum+=this.tabPageNo.get(index);
        		if(i>pre_sum && i<=sum){
        			rt=index;
        			break;
        		}
        	}
        	return rt;
        }
        /**
         * Tab页码切换到页面页码
         * @param index
         * @return
         */
        private int TabNoToPageNo(int index){
            // Index of a tab's first page, the sum of the page counts of the tabs before it; with
            // [3,1,2], tab 2 starts at page 4.
            int T=0;
            for(int i=0;i<index;i++){
            	T+= tabPageNo.get(i);
            }
            return T;
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
           
        }
        @Override
        public void onPageScrolled(int arg0, float arg0v, int arg1) {
          
        }
        /**
         * Read by both onPageSelected and onTabChanged: -2 before the first tab change, -1 idle, 0
         * while a page swipe is changing the tab, 1 while a tab click is moving the pager.
         */
        int flag=-2; //-2初始化，-1空闲，0为页面滑动引起的Tab切换，1为Tab点击引起的页面切换
        @Override
        public void onPageSelected(int arg0) {
        	
            // The indicator counts pages over all tabs, so the pager position is used directly.
            mPageControl.setIndication(mTabPages.size(),arg0);
         
            if(this.flag==1){//Tab点击引起的页面切换
            	 this.flag=-1;
            }else{
            	 // A swipe switches the tab only when the new page belongs to another tab; setting
            	 // flag 0 first makes onTabChanged skip moving the pager back to that tab's first
            	 // page.
            	 int tabNo=this.PageNoToTabNo(arg0);
            	 if(tabNo==mTabHost.getCurrentTab()){ 
            		 this.flag=-1;
            	 }else{
            		 this.flag=0;
	            	 mTabHost.setCurrentTab(tabNo);
            	 }
            	 
            }
        }
      @Override
        public void onTabChanged(String arg0) {
    	  // Flag 0 means a swipe already chose the page, so the pager is left where it is.
    	  if(this.flag==0){//滑动
         	 this.flag=-1;
         }else{
             // The first tab change also moves the pager to that tab's first page, but without
             // marking the page change as click-caused.
             if(this.flag==-2){//初次赋值
            	 this.flag=-1;
             }else{
            	 // Flag 1 lets onPageSelected recognise the page change it is about to receive as
            	 // caused by this click.
            	 this.flag=1;
             }
        	int i=mTabHost.getCurrentTab();
        	int T=this.TabNoToPageNo(i);
            mViewPager.setCurrentItem(T);
         }
        }
        /**
         * 通过反射设置Fragment的mTag
         * @param obj
         * @param tag
         */
        private void setTag(Object obj, String tag) {
            Field field;
            try {
                // Writes the mTag field declared by the direct superclass of the page fragment;
                // any reflection failure is only printed, and the fragment then keeps no tag.
                field = obj.getClass().getSuperclass().getDeclaredField("mTag");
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
            TabInfo info =mTabPages.get(position);
            String label=null;
            if (info.mArgs != null) {
            	 // The args bundle is shared by every page of a tab; only its label reaches the
            	 // new fragment, in a fresh bundle.
            	 info.mArgs.putInt("page", position+1);
            	 label =info.mArgs.getString("label");
            }   
            FragmentEquipmentList typeEquipmentFragmentList=(FragmentEquipmentList)Fragment.instantiate(mTypeViewFragment.getActivity(),FragmentEquipmentList.class.getName());
            typeEquipmentFragmentList.setListEquipment(info.equipmentList);
            typeEquipmentFragmentList.setParentId(FragmentTag+"_"+position);
            Bundle bundle=new Bundle();
	        bundle.putString("label", label);
	        typeEquipmentFragmentList.setArguments(bundle);
            // FragmentStatePagerAdapter adds its pages without a tag, so the tag refreshEquipment
            // looks up is written here directly.
            setTag(typeEquipmentFragmentList,"android:switcher:"+R.id.pager+":"+position);
            return typeEquipmentFragmentList;
        }
        @Override
        public int getCount() {
        	return mTabPages.size();
        }
    }
    public TabHost.TabSpec builderTab(String index,String name){
		LinearLayout linearLayout=new LinearLayout(getActivity());
		linearLayout.setBackgroundResource(R.drawable.radiobutton_background);
		TextView textView=new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine(true);
		textView.setText(name);
		textView.setPadding(10, 0, 10, 0); 
		linearLayout.addView(textView);
		// The tab tag is the category index as text, and the indicator is a custom view showing
		// the category label.
		return tabHost.newTabSpec(index).setIndicator(linearLayout);
	}
    public List<DCEquipment> getCategoryEquipmentNum(){
    	// All equipment in the space, which getCategory uses to build the category list.
    	DCEquipmentList dcEquipmentList = mConfigManager.getDeviceConfig().getEquipmentsBySpatial(mSptaialName);
    	List<DCEquipment> list = BindingUtils.transDCEquipmentList(dcEquipmentList);
    	return list;
    }

  
    /**
     * 获取当前空间的设备类型分类
     * @return List<HashMap<String,Object>>
     */
    private List<HashMap<String,Object>> getCategory(){
    	List<SCEquipmentType> equipmentTypeList=new ArrayList<SCEquipmentType>();
    	SCEquipmentType eqType=mConfigManager.getSysConfig().getFirstEquipmentType();
    	// Walks the configured equipment types as a chain from the first entry via next() until an
    	// empty entry, keeping a copy of each.
    	while(!eqType.empty()){
    		equipmentTypeList.add(eqType.copy());
    		eqType=eqType.next();
    	} 
    	List<DCEquipment>equipmentList=this.getCategoryEquipmentNum();
    	// Each map built here is read in onCreateView for its "label" and "name" keys.
    	List<HashMap<String, Object>> category = BindingUtils.builderEquipmentTypeCategoryAdapter(equipmentTypeList,equipmentList);
    	return category;
    }
	@Override
	public void onDestroy() { 
		// Releases views and drops references; any exception is logged, so super.onDestroy still
		// runs.
		try{
			Log.d("DalraVex", "释放TypeViewFragment空间名称"+this.mSptaialName+"对象");
			mViewPagerType.removeAllViews();
			mViewPagerType=null;
			if(pageControl!=null){
				pageControl.removeAllViews();
			}    
			pageControl=null;
			if(tabHost!=null){
				tabHost.removeAllViews();
			}
			tabHost=null;
			tabsAdapter=null;
		}catch(Exception e){
			Log.e("DalraVex", "释放TypeViewFragmentPad Error");
		}  
		super.onDestroy();
	}
	
}
