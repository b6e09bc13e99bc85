/*
 * Shows the settings menu as a single-choice list in the left column, built from the chain of menu
 * items that the config manager's system config returns. onCreate fetches the config manager, and
 * onActivityCreated sizes the list and binds it, which at once loads the first entry. Each click
 * goes through loadFragment, which creates the fragment class named in the row's "value" entry and
 * has the parent SettingFragment show it across the whole area, in the left pane or in the right
 * pane. The static mIndex holds the checked row and is shared by every instance.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.SCMenuItem;
import com.dalravex.assistance.home.IHomeFragmentActive;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * 设置中的List列表界面 放在左边
 */
public class SettingListFragment extends ListFragment implements IHomeFragmentActive {

    /**
     * 这个变量是类变量，记录当前选中项
     */
    public static  int          mIndex  = 0;

    /**
     * Replaced each time bindListView or setListView runs; setSelectedStyle does nothing while
     * this is null.
     */
    private SettingAdapter      mSettingAdapter;
    private ConfigManager       mConfigManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because bindListView, called from onActivityCreated, reads the system
        // config, and onCreate runs before onActivityCreated.
        mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Single choice mode means getCheckedItemPositions in the adapter reports at most one
        // checked row, and that row alone gets the highlighted background.
        getListView().setChoiceMode( ListView.CHOICE_MODE_SINGLE);
        getListView().setSelected(true);
        getListView().setFocusable(true);
        getListView().setBackgroundResource(R.color.zyt_activity_background);
        // The width comes from ViewWorkConfig.getPadLeft, so the list takes only the left column
        // of the FrameLayout.
        getListView().setLayoutParams(new FrameLayout.LayoutParams(ViewWorkConfig.getPadLeft(getActivity()), FrameLayout.LayoutParams.WRAP_CONTENT));
        bindListView();
    }

    /**
     * Swaps in a new adapter over the given rows; each row map is read by the keys "label" and
     * "image", and by "value" on click.
     */
    public void setListView(List<HashMap<String, Object>> list){
        mSettingAdapter = new SettingAdapter(getActivity(), list);
        setListAdapter(mSettingAdapter);
        mSettingAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the row at index and stores it in the shared mIndex; notifyDataSetChanged makes
     * getView repaint each row's background for the new checked state.
     */
    public void setSelectedStyle(int index){
        if(mSettingAdapter!=null){
            SettingListFragment.mIndex=index;
            getListView().setSelection(SettingListFragment.mIndex);
            getListView().setItemChecked(SettingListFragment.mIndex, true);
            getListView().setSelected(true);
            mSettingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定左侧的listview
     */
    private void bindListView() {
        // The menu is a chain walked from getFirstMenu through next() until an item reports
        // empty(), and that empty item is not added; for example A then B then an empty item gives
        // two rows.
        List<SCMenuItem> menuItemList = new ArrayList<SCMenuItem>();

        SCMenuItem menu =mConfigManager.getSysConfig().getFirstMenu();

        while(!menu.empty()){
            menuItemList.add(menu);
            menu = menu.next();
        }


        // Only a non-empty menu gets an adapter and loads row 0 at once; otherwise the list shows
        // the no-content text.
        if(menuItemList.size()>0){
            mSettingAdapter =new SettingAdapter(getActivity(), BindingUtils.builderMenuItemAdapter(menuItemList));
            setListAdapter(mSettingAdapter);
            loadFragment(0);
        }else{
            setEmptyText(getActivity().getString(R.string.app_no_content));
        }
    }

    @Override
    public void onListItemClick(ListView listview, View view, int position, long id) {
        loadFragment(position);
    }

    /**
     * 加载fragment
     * @param position
     */
    private void loadFragment(int position){
        // A negative position is ignored.
        if(position>=0){
            @SuppressWarnings("unchecked")
            HashMap<String,Object> map = (HashMap<String, Object>) getListView().getAdapter().getItem(position);

            Bundle bundle = new Bundle();
            // Each row map must hold "value" and "label"; calling toString on a missing key throws
            // a NullPointerException.
            String className = map.get("value").toString();
            String label = map.get("label").toString();

            bundle.putString("label",label);

            // An empty class name gives no fragment, so only the last branch can run, and it then
            // only checks the row.
            Fragment mFragment =  TextUtils.isEmpty(className) ? null : Fragment.instantiate(getActivity(), className, bundle);

            // Routing happens only when the parent is a SettingFragment; otherwise the click does
            // nothing.
            if(getParentFragment()!=null && 
            	getParentFragment().getClass().getName() == SettingFragment.class.getName()){
                SettingFragment sf = (SettingFragment)getParentFragment();
                // The fragment is created here only so its class can pick the pane. A scene
                // fragment resets mIndex to 0 and replaces the whole settings area. The gateway,
                // equipment and system fragments load into the left pane. Anything else loads into
                // the right pane.
                if(mFragment != null && mFragment.getClass().getName() == SettingSceneFragment.class.getName() ){
                	SettingListFragment.mIndex=0;
                	sf.loadReplaceAllFragment(null,className,bundle);
                }else if(mFragment != null && (mFragment.getClass().getName() == SettingGatewayListView.class.getName() ||
                        mFragment.getClass().getName() == SettingEquipmentFragment.class.getName() ||
                        mFragment.getClass().getName() == SettingSystemFragment.class.getName() )){
                    sf.loadLeftFragment(className,bundle);
                }else{
                	if(!TextUtils.isEmpty(className)){
                		sf.loadRightFragment(className,bundle);
                	}
                	
                	// Only this branch checks the clicked row, so left-pane and whole-area loads
                	// leave the highlight unchanged.
                	setSelectedStyle(position);
                }
            }
        }
    }

    /**
     * 激活机制
     */
    @Override
    public void onActive(boolean isUpdate) {
    }


    /**
     * 自定义的adapter
     *
     */
    private class SettingAdapter extends BaseAdapter {

        /**
         * Used to inflate rows and to resolve icon resource IDs.
         */
        Context context;
        List<HashMap<String, Object>> list;

        public SettingAdapter(Context c, List<HashMap<String, Object>> s) {
            list = s;
            context = c;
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
            ViewHolder holder = null;

            // A new row is inflated once and its label and image views cached in its tag; a
            // recycled row reuses them without another findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_info_item, null);

                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.label);
                holder.image = (ImageView) convertView.findViewById(R.id.image);

                holder.image.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(list.get(position).get("label").toString());
            // String.valueOf turns a missing "image" entry into the text "null" before IconUtil
            // resolves the name to a resource ID.
            holder.image.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image"))));

            // The checked row gets the click colour and is made clickable, so it takes its own
            // touches and onListItemClick does not fire for it; the other rows keep the selector
            // background and pass clicks to the list.
            if(getListView().getCheckedItemPositions().get(position)){
                convertView.setBackgroundResource(R.color.zyt_tabText_click);
                convertView.setClickable(true);
            }else{
                convertView.setBackgroundResource(R.drawable.zyt_list_selector_background);
                convertView.setClickable(false);
            }

            return convertView;
        }

    }

    private static class ViewHolder {
        TextView label;
        ImageView image;
    }
}
