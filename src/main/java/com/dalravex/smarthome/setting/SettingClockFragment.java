/*
 * Shows a list of three timer categories, each with the number of clocks of that type, and opens a
 * detail fragment for the chosen category in a side pane. Each call to init starts a new
 * HandlerThread that reads all clocks through EquipmentClockAction, counts them by type and sends
 * the counts to MainUIHandler on the main looper. The handler stops that worker, rebuilds the
 * adapter through bindListView and then posts loadFragmentEvent, which wires row clicks and opens
 * the row held in mIndex. A broadcast with action dalravex.setting.clock.info sets mIndex from its
 * mType extra and runs the whole cycle again.
 */
package com.dalravex.smarthome.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import com.solrono.assistance.DCClockEquipment;
import com.dalravex.assistance.home.IHomeFragmentActive;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.EquipmentClockAction;
import com.dalravex.smarthome.utils.IconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingClockFragment extends Fragment implements IHomeFragmentActive {

    private ListView mListView;

    private List<Map<String, Object>> mSettingList;

    private SettingListAdapter mSimpleAdapter;

    /**
     * Bound to the main looper, so worker results are applied on the UI thread.
     */
    private MainUIHandler mUIHander;

    /**
     * Worker from the latest init; cleared by MainUIHandler when its own result arrives, or
     * stopped in onDestroy.
     */
    private HandlerThread mReadClockThread;

    private Handler mReadClockHander;

    /**
     * The three counts hold clocks of type 0, 1 and 2, copied from the worker's message; they feed
     * the number shown beside each row.
     */
    private int mEquipmentSize;

    private int mSecuritySize;

    private int mSceneSize;

    /**
     * Row opened after each reload; it starts at the first row and is replaced by the mType extra
     * of a refresh broadcast.
     */
    private int mIndex = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View setting_view = inflater.inflate(R.layout.zyt_layout_setting_clock_fragment, container, false);
        LinearLayout mLinearLayoutClockList = (LinearLayout) setting_view.findViewById(R.id.linearLayoutClockList);
        // The list pane width comes from ViewWorkConfig.getPadLeft for the hosting activity, while
        // its height fills the parent.
        mLinearLayoutClockList.setLayoutParams(new LinearLayout.LayoutParams(ViewWorkConfig.getPadLeft(getActivity()),
                LinearLayout.LayoutParams.MATCH_PARENT));
        mListView = (ListView) setting_view.findViewById(R.id.listView);
        // Single choice mode lets setItemChecked mark one row, which the adapter reads back to
        // pick each row's background.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Created before init because the worker's runnable posts its counts to this handler.
        mUIHander = new MainUIHandler(getActivity().getMainLooper());

        init();

        refreshClockListReceiver();
        return setting_view;
    }

    private void refreshClockListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("dalravex.setting.clock.info");
        // Registered on the activity rather than the fragment, so onDestroy unregisters it from
        // the same activity.
        getActivity().registerReceiver(refreshClockReceiver, filter);

    }

    /**
     * 广播监听接收，接收刷新定时列表的自定义广播包
     */
    final BroadcastReceiver refreshClockReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra gives 0, so the first row is opened.
            mIndex = intent.getIntExtra("mType", 0);
            init();
        }
    };

    /**
     * 绑定数据源
     */
    private void bindListView() {

        // Row order fixes positions: 0 carries the type-0 count, 1 the type-1 count, 2 the type-2
        // count, and loadFragment and the mType extra index by these positions. All three rows
        // open SettingClockListInfoFragment and differ only in the label and position passed to
        // it.
        mSettingList = new ArrayList<Map<String, Object>>();
        addListViewItem(mSettingList, "电器定时", mEquipmentSize,
                "zyt_system_time_setting",
                SettingClockListInfoFragment.class.getName());
        addListViewItem(mSettingList, "安防定时", mSecuritySize,
                "zyt_system_time_setting",
                SettingClockListInfoFragment.class.getName());
        addListViewItem(mSettingList, "情景定时", mSceneSize,
                "zyt_system_time_setting",
                SettingClockListInfoFragment.class.getName());

        if (mSettingList != null) {
            mSimpleAdapter = new SettingListAdapter(getActivity(), mSettingList);
            mListView.setAdapter(mSimpleAdapter);
        }

    }

    /**
     * 增加一行参数列表项
     */
    private void addListViewItem(List<Map<String, Object>> lst,
            String _label_, int _number_, String _image_, String _value_) {
        // The number is boxed as an Integer; the adapter casts it back and shows it only when it
        // is above zero.
        Map<String, Object> map;
        map = new HashMap<String, Object>();
        map.put("label", _label_);
        map.put("image", _image_);
        map.put("value", _value_);
        map.put("number", _number_);
        lst.add(map);
    }

    private void init() {

        // A new thread is made on each call, so a broadcast arriving while a read runs leaves two
        // workers; each is stopped through its own result message.
        mReadClockThread = new HandlerThread("DalraVex.Read.All.Clock");
        mReadClockThread.start();
        mReadClockHander = new Handler(mReadClockThread.getLooper());
        // Captured so the result message names the thread that produced it, even if a later call
        // has since replaced mReadClockThread.
        final HandlerThread readThread = mReadClockThread;
        Runnable mReadClockRunnable = new Runnable() {
            @Override
            public void run() {
                List<DCClockEquipment> clockEquipments = EquipmentClockAction.Instance
                        .getEquipmentClocks();
                int mEquipmentSize = 0;
                int mSecuritySize = 0;
                int mSceneSize = 0;

                // A null or empty result leaves all three counts at zero, which still triggers a
                // rebuild showing labels without numbers.
                if (clockEquipments != null && clockEquipments.size() > 0) {
                    for (int i = 0; i < clockEquipments.size(); i++) {
                        // The type is parsed as an integer; for types 0, 0, 2 and 5 the counts
                        // become equipment 2, security 0, scene 1, and 5 falls to the default
                        // branch.
                        switch (Integer.parseInt(clockEquipments.get(i)
                                .getType().toString())) {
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
                msg.obj = readThread;
                // Code 1 is the only one MainUIHandler acts on.
                msg.what = 1;
                mUIHander.sendMessage(msg);
            }
        };
        mReadClockHander.post(mReadClockRunnable);

    }

    private void loadFragmentEvent() {
        // This Handler binds to the calling thread's looper, the main one since MainUIHandler
        // calls this method, so the runnable runs on a later pass of the main loop.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The fragment may have been detached between posting and running.
                if (getView() == null || getActivity() == null) {
                    return;
                }

                mListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(
                                    AdapterView<?> listView, View view,
                                    int position, long id) {
                                loadFragment(position);
                            }
                        });
                // Opens the detail for mIndex without a click, so each refresh reopens the row
                // named by the last broadcast.
                loadFragment(mIndex);
            }
        });

    }

    private void loadFragment(int position) {
        if (position >= 0) {
            // Rows are the HashMaps built by addListViewItem; the value key holds the class name
            // of the fragment to open.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) mSimpleAdapter.getItem(position);
            String className = hashMap.get("value").toString();
            if (!TextUtils.isEmpty(className)) {
                String label = hashMap.get("label").toString();
                Bundle args = new Bundle();
                args.putString("label", label);
                args.putInt("select_item", position);
                // Fragment.instantiate builds the class by name with args holding label and
                // select_item, and the new fragment replaces whatever sits in
                // linearLayoutClockContent of this fragment's child manager.
                Fragment fragment = Fragment.instantiate(getActivity(),
                        className, args);
                if (fragment != null) {
                    FragmentTransaction ft = getChildFragmentManager()
                            .beginTransaction();
                    ft.replace(R.id.linearLayoutClockContent, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // state has been saved, at the cost of that change not being restored.
                    ft.commitAllowingStateLoss();
                }
            }
            // Highlighting runs even when the row has no class name.
            setSelectedStyle(position);
        }
    }

    /**
     * 设置选中项，刷新ListView显示风格。
     */
    public void setSelectedStyle(
            int index) {
        // Does nothing until bindListView has made an adapter.
        if (mSimpleAdapter != null) {
            mListView.setSelection(index);
            mListView.setItemChecked(index, true);
            mListView.setSelected(true);
            // Redrawing makes getView recheck getCheckedItemPositions and repaint row backgrounds.
            mSimpleAdapter.notifyDataSetChanged();
        }
    }

    class MainUIHandler extends Handler {
        MainUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The worker is stopped before the view check, so it ends even if the fragment is
                // gone.
                HandlerThread readThread = (HandlerThread) msg.obj;
                readThread.quit();
                readThread.interrupt();
                // The field is cleared only while it still points at this worker, so a newer
                // worker started by a later init stays referenced for onDestroy.
                if (mReadClockThread == readThread) {
                    mReadClockThread = null;
                }
                if (getView() == null || getActivity() == null) {
                    return;
                }
                Bundle bundle = msg.getData();
                mEquipmentSize = bundle.getInt("mEquipmentSize");
                mSceneSize = bundle.getInt("mSceneSize");
                mSecuritySize = bundle.getInt("mSecuritySize");

                // Rows are rebuilt with the new counts, then the posted step reopens and
                // highlights mIndex.
                bindListView();
                loadFragmentEvent();
            }
        }
    }

    static class ViewHolder {
        TextView label;
        ImageView image;
    }

    class SettingListAdapter extends BaseAdapter {

        List<Map<String, Object>> list;
        Context context;

        public SettingListAdapter(Context context,
                List<Map<String, Object>> list) {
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
            // A count of 3 shows as "label (3)"; a count of zero shows the bare label.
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

            // The checked row gets the click colour; the others get the selector drawable so
            // pressed states still show.
            if (mListView.getCheckedItemPositions().get(position)) {
                convertView.setBackgroundResource(R.color.zyt_tabText_click);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.zyt_list_selector_background);
            }
            return convertView;
        }
    }

    @Override
    public void onActive(boolean isUpdate) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshClockReceiver != null) {
            // Undoes the registration made in onCreateView on the same activity.
            getActivity().unregisterReceiver(refreshClockReceiver);
        }
        if (mSettingList != null)
            mSettingList.clear();

        if (mReadClockThread != null) {
            // Quitting the looper ends a worker whose result has not come back yet; the thread is
            // also interrupted.
            mReadClockThread.getLooper().quit();
            mReadClockThread.interrupt();
            mReadClockThread = null;
        }
        mSimpleAdapter = null;
    }
}
