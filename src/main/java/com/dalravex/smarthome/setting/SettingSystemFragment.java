/*
 * Builds the left-hand list of system settings and, when an entry is picked, asks the parent
 * settings fragment to show that entry's page on the right. onCreate reads the title label and
 * fills the item list. onCreateView wires the list and back button. onStart attaches the adapter
 * and opens the first entry. Selection is tracked through the ListView's checked state, which the
 * adapter reads back to colour the chosen row.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingSystemFragment extends Fragment {

    private ListView mSettingSystemListView;
    protected SystemSettingListViewAdapter mSimpleAdapter;
    private List<Map<String, Object>> list;
    private String labels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null with a "label" string, or this throws or shows a blank
        // title.
        labels = getArguments().getString("label");

        // Resets a static index shared with SettingListFragment whenever this fragment is created.
        SettingListFragment.mIndex=0;

        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View SystemView = inflater.inflate(
                R.layout.zyt_layout_setting_system, container, false);

        TextView label=(TextView)SystemView.findViewById(R.id.sub_title);
        label.setText(labels);

        LinearLayout leftLayout = (LinearLayout)SystemView.findViewById(R.id.linearLayoutClockList);
        // The left column's width comes from ViewWorkConfig rather than the layout file; its
        // height fills the parent.
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewWorkConfig.getPadLeft(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT));

        BootstrapButton mBackButton=(BootstrapButton)SystemView.findViewById(R.id.buttonBack);
        mBackButton.setLeftIcon("fa-chevron-left");
        mBackButton.setOnClickListener(buttonBackClickListener);
        mBackButton.setVisibility(View.VISIBLE);

        mSettingSystemListView = (ListView) SystemView.findViewById(R.id.zyt_listview);
        mSettingSystemListView.setEmptyView(SystemView.findViewById(R.id.zyt_empty));
        // Single choice mode lets setItemChecked keep exactly one checked row, which getView uses
        // for highlighting.
        mSettingSystemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSettingSystemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long id) {
                SettingSystemFragment.this.loadFragment(position);
            }
        });

        return SystemView;
    }

    View.OnClickListener buttonBackClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            SettingSystemFragment.this.back();
        }

    };

    @Override
    public void onStart() {
        super.onStart();

        // Returns early when no list exists, so neither the adapter nor the first page is loaded.
        if (list == null || TextUtils.isEmpty(list.toString()))
            return;

        // A fresh adapter is created on every start, and entry 0 is reopened, so returning to this
        // fragment always shows the first page.
        mSimpleAdapter = new SystemSettingListViewAdapter(getActivity(), list);
        mSettingSystemListView.setAdapter(mSimpleAdapter);
        loadFragment(0);
    }

    /**
     * Each entry holds a display label, the fully qualified class name of the page to open, and an
     * icon name. The last two entries share SettingSystemRestart and differ only in the label
     * passed to it.
     */
    private void initData() {
        list= new ArrayList<Map<String, Object>>();
        addListViewItem(list, "系统日志", SettingSystemLog.class.getName(),"setting_about_zyt");
        addListViewItem(list, "服务器设置", SettingSystemServices.class.getName(),"setting_about_zyt");
        addListViewItem(list, "协议设置", SettingSystemProtocol.class.getName(),"setting_about_zyt");
        addListViewItem(list, "密码修改", SettingSystemChangePass.class.getName(),"setting_about_zyt");

        addListViewItem(list, "重启网关", SettingSystemRestart.class.getName(),"setting_about_zyt");
        addListViewItem(list, "恢复出厂设置", SettingSystemRestart.class.getName(),"setting_about_zyt");
    }

    public void addListViewItem(List<Map<String, Object>> lst, String laber,
                                String name, String image) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("label", laber);
        map.put("value", name);
        map.put("image", image);
        lst.add(map);

    }

    /**
     * Negative positions are ignored. Any other position must be below the adapter's count, and
     * mSimpleAdapter must already be set, which onStart ensures.
     */
    private void loadFragment(int position) {
        if (position < 0)
            return;

        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) mSimpleAdapter.getItem(position);
        String className = map.get("value").toString();

        if (!TextUtils.isEmpty(className)) {
            Map<String,String> item = (Map<String,String>) mSimpleAdapter.getItem(position);
            String label=item.get("label").toString();

            Bundle args = new Bundle();
            args.putString("label", label);

            // Only a parent whose class is SettingFragment is asked to swap the right pane.
            // Otherwise the row is still highlighted but no page opens.
            if (getParentFragment() != null
                    && getParentFragment().getClass().getName() == SettingFragment.class.getName()) {
                SettingFragment sf = (SettingFragment) getParentFragment();
                // For example, position 5 sends SettingSystemRestart's class name with the sixth
                // entry's label, so that page can tell the two restart entries apart.
                sf.loadRightFragment(className, args);
            }
        }

        // Runs even when no page was loaded, so the tapped row always becomes the checked one.
        setSelectedStyle(position);
    }

    public class SystemSettingListViewAdapter extends BaseAdapter {
        List<Map<String, Object>> list;
        Context context = null;

        public SystemSettingListViewAdapter(Context context,
                                            List<Map<String, Object>> list) {
            super();
            this.list = list;
            this.context = context;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder, so label, icon and background must be reset on
         * every call, not only when inflating.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_info_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.label);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.image.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.label.setText(list.get(position).get("label").toString());
            // IconUtil turns the stored icon name into a drawable resource id.
            viewHolder.image.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list
                    .get(position).get("image"))));

            // A position missing from the checked array reads as false, so unchecked rows get the
            // normal selector background.
            if (mSettingSystemListView.getCheckedItemPositions().get(position)) {
                convertView.setBackgroundResource(R.color.zyt_tabText_click);
                // A clickable row view handles its own touches, so tapping the already-checked row
                // does not reach the list's item click listener and does not reload the page.
                convertView.setClickable(true);
            } else {
                convertView.setBackgroundResource(R.drawable.zyt_list_selector_background);
                convertView.setClickable(false);
            }

            return convertView;
        }
    }

    static class ViewHolder {
        TextView label;
        ImageView image;
    }

    public void setSelectedStyle(int index) {
        // Does nothing before onStart has set the adapter.
        if (mSimpleAdapter != null) {
            mSettingSystemListView.setSelection(index);
            mSettingSystemListView.setItemChecked(index, true);
            mSettingSystemListView.setSelected(true);
        }
    }

    /**
     * Hands navigation back to the parent SettingFragment so it shows SettingListFragment with no
     * arguments. Under any other parent the back button does nothing.
     */
    private void back(){
        if (getParentFragment() != null
                && getParentFragment().getClass().getName() == SettingFragment.class.getName()) {
            SettingFragment sf = (SettingFragment) getParentFragment();
            sf.loadBackFragment(SettingListFragment.class.getName(), null);
        }
    }

}
