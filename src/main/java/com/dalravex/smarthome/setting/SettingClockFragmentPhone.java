/*
 * Shows, on a single page with a title and back button, the same three timer categories with their
 * clock counts, and pushes a detail fragment over the activity's content area when a row is
 * tapped. Each onStart calls initData, which stops any earlier reader looper, starts a new
 * HandlerThread and posts a runnable that reads all clocks through EquipmentClockAction and counts
 * them by type. MainUIHandler receives the counts on the main looper, stops the matching worker
 * and rebuilds the adapter. The title is read from the fragment arguments, which must be set
 * before onCreate.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrono.assistance.DCClockEquipment;
import com.dalravex.smarthome.client.EquipmentClockAction;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingClockFragmentPhone extends Fragment {
    private ListView listView;

    List<List<HashMap<String, Object>>> lists;

    private MainUIHandler mUIHander;

    private HandlerThread mReadClockThread;

    private Handler mReadClockHander;

    private int mEquipmentSize;

    private int mSecuritySize;

    private int mSceneSize;

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; a missing title key leaves the title null.
        title = getArguments().getString("title");
        // Made in onCreate, which runs before onStart, so initData has a handler to reply to.
        mUIHander = new MainUIHandler(getActivity().getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View clock_view = inflater.inflate(R.layout.zyt_layout_setting_clock_fragment, container, false);

        TextView label = (TextView) clock_view.findViewById(R.id.sub_title);
        label.setText(title);

        BootstrapButton mBackButton = (BootstrapButton) clock_view.findViewById(R.id.buttonBack);
        mBackButton.setLeftIcon("fa-chevron-left");
        mBackButton.setOnClickListener(buttonBackClickListener);
        mBackButton.setVisibility(View.VISIBLE);
        
        BootstrapButton btnRefresh = (BootstrapButton) clock_view.findViewById(R.id.buttonRefresh);
        btnRefresh.setOnClickListener(onRefreshListener);
        btnRefresh.setVisibility(View.VISIBLE);
        
        listView = (ListView) clock_view.findViewById(R.id.zyt_listview);
        // The empty view stays shown until the first bindListView gives the list rows.
        listView.setEmptyView(clock_view.findViewById(R.id.zyt_empty));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(itemClickListener);
        return clock_view;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row from the clicked list's adapter, which is the one set by the latest
            // bindListView.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
            String className = hashMap.get("value").toString();
            if (!TextUtils.isEmpty(className)) {
                String label = hashMap.get("label").toString();
                Bundle args = new Bundle();
                args.putString("label", label);
                args.putInt("select_item", position);
                Fragment fragment = Fragment.instantiate(getActivity(),className, args);
                if (fragment != null) {
                    // The activity's manager is used, not a child manager, so the detail replaces
                    // the content of fragmentContent.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The four arguments are enter, exit, pop enter and pop exit, so going back
                    // plays the same pair of animations.
                    ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                            , R.anim.push_left_in, R.anim.push_left_out);
                    ft.replace(R.id.fragmentContent, fragment);  
                    // Adding to the back stack lets the back button or system back return to this
                    // list.
                    ft.addToBackStack(null);  
                    ft.commitAllowingStateLoss();
                }
            }
        }
    };
    
    View.OnClickListener onRefreshListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
        }
    };
    
    View.OnClickListener buttonBackClickListener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // popBackStackImmediate runs the pop at once and returns false when the stack is
            // empty.
            fm.popBackStackImmediate();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Counts are reloaded each time the page starts, including on return from a detail page.
        initData();
    }

    private void initData() {
        Runnable mReadClockRunnable = new Runnable() {
            @Override
            public void run() {
                List<DCClockEquipment> clockEquipments = EquipmentClockAction.Instance.getEquipmentClocks();
                int mEquipmentSize = 0;
                int mSecuritySize = 0;
                int mSceneSize = 0;

                if (clockEquipments != null && clockEquipments.size() > 0) {
                    for (int i = 0; i < clockEquipments.size(); i++) {
                        // The type is parsed as an integer; for types 1, 1 and 2 the counts become
                        // equipment 0, security 2, scene 1, and other values are ignored.
                        switch (Integer.parseInt(clockEquipments.get(i).getType().toString())) {
                        case 0:
                            mEquipmentSize += 1;
                            break;
                        case 1:
                            mSecuritySize += 1;
                            break;
                        case 2:
                            mSceneSize += 1;
                            break;
                        default:
                            break;
                        }
                    }
                }

                Message msg = mUIHander.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("mEquipmentSize", mEquipmentSize);
                bundle.putInt("mSceneSize", mSceneSize);
                bundle.putInt("mSecuritySize", mSecuritySize);
                msg.setData(bundle);
                msg.what = 11;
                // This runs on the worker thread, so it is the worker's own looper; the handler
                // compares it to tell the current worker from a replaced one.
                msg.obj = Looper.myLooper();
                mUIHander.sendMessage(msg);
            }
        };
        // An earlier reader still running is stopped before being replaced; its message may still
        // arrive but will not match the new looper.
        if (mReadClockThread != null) {
            mReadClockThread.getLooper().quit();
        }
        mReadClockThread = new HandlerThread("DalraVex.Read.All.Clock");
        mReadClockThread.start();
        mReadClockHander = new Handler(mReadClockThread.getLooper());
        mReadClockHander.post(mReadClockRunnable);
    }

    private void bindListView() {
        List<HashMap<String,Object>> groupList=new ArrayList<HashMap<String,Object>>();
        addListViewItem(groupList, "电器定时", mEquipmentSize,
                "zyt_system_time_setting",
                SettingClockListInfoFragment.class.getName());
        addListViewItem(groupList, "安防定时", mSecuritySize,
                "zyt_system_time_setting",
                SettingClockListInfoFragment.class.getName());
        addListViewItem(groupList, "情景定时", mSceneSize,
                "zyt_system_time_setting",
                SettingClockListInfoFragment.class.getName());
        if (groupList != null) {
            SettingListAdapter mSimpleAdapter = new SettingListAdapter(getActivity(), groupList);
            listView.setAdapter(mSimpleAdapter);
        }

    }

    /**
     * 增加一行参数列表项
     */
    private void addListViewItem(List<HashMap<String, Object>> lst,
            String _label_, int _number_, String _image_, String _value_) {
        HashMap<String, Object> map= new HashMap<String, Object>();
        map.put("label", _label_);
        map.put("image", _image_);
        map.put("value", _value_);
        map.put("number", _number_);
        lst.add(map);
    }

    class MainUIHandler extends Handler {
        MainUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                // A message from a replaced worker fails this check and leaves the current worker
                // running, though its counts are still applied below.
                if (mReadClockThread != null && mReadClockThread.getLooper() == msg.obj) {
                    mReadClockThread.getLooper().quit();
                    mReadClockThread.interrupt();
                    mReadClockThread = null;
                }
                Bundle bundle = msg.getData();
                mEquipmentSize = bundle.getInt("mEquipmentSize");
                mSceneSize = bundle.getInt("mSceneSize");
                mSecuritySize = bundle.getInt("mSecuritySize");

                // A new adapter is built on each result, so the list shows the counts from the
                // latest message.
                bindListView();
            }
        }
    }

    static class ViewHolder {
        TextView label;
        ImageView image;
    }

    class SettingListAdapter extends BaseAdapter {

        List<HashMap<String, Object>> list;
        Context context;

        public SettingListAdapter(Context context,
                List<HashMap<String, Object>> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.zyt_layout_info_item, null);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView
                        .findViewById(R.id.label);
                viewHolder.image = (ImageView) convertView
                        .findViewById(R.id.image);
                viewHolder.image.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A count of 4 shows as "label (4)"; a count of zero shows the bare label.
            if (((Integer) list.get(position).get("number")).intValue() > 0) {
                viewHolder.label.setText(list.get(position).get("label")
                        .toString()
                        + " ("
                        + list.get(position).get("number").toString()
                        + ")");
            } else {
                viewHolder.label.setText(list.get(position).get("label")
                        .toString());
            }
            // The image key holds a resource name that IconUtil.get_ImageRSID resolves for this
            // context.
            viewHolder.image.setImageResource(IconUtil.get_ImageRSID(context,
                    String.valueOf(list.get(position).get("image"))));
            return convertView;
        }
    }
}
