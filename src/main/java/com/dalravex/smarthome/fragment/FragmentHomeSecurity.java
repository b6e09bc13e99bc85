/*
 * Shows a home-security panel that sits behind a pattern lock, and sends alarm-system commands:
 * disarm, home mode, full arming, alarm cancel and status reads. A correct pattern is checked
 * against the MD5 value stored under the "security" system node. It reveals four square command
 * buttons and starts a 30-second countdown that locks the panel again. Each command goes through
 * action(), which posts the request to a background thread that waits on mLockedObject until
 * OnReportReceived notifies it or the configured task time runs out. Replies become messages for
 * SecurityMessageHandler on the main looper, which ends the worker thread and enables or disables
 * the buttons to match the reported or requested state.
 */
package com.dalravex.smarthome.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.home.IHomeFragmentActive;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.manager.IMessageSendListener;
import com.dalravex.smarthome.manager.MessageManager;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.LocusPassWordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

/**
 * Registered with MessageManager under the alarm-system command key from onCreate until onDestroy,
 * so OnReportReceived sees those reports while the fragment exists.
 */
public class FragmentHomeSecurity extends Fragment implements IMessageSendListener, IHomeFragmentActive {

    private ZytCore mZytCore;
    /**
     * securityContent holds the four command buttons and securityPasswordContent holds the pattern
     * view; exactly one of them is visible at a time.
     */
    private LinearLayout securityContent, securityPasswordContent;

    private ImageButton securityAlermCancel, securityClose, securityAround, securityFamily;
    /**
     * Bound to the main looper, so the worker thread and the report callback hand view changes and
     * thread teardown to it instead of touching views themselves.
     */
    protected SecurityMessageHandler mMessageHandler;
    /**
     * Monitor the worker thread waits on after sending a request; OnReportReceived and onDestroy
     * notify it to end that wait early.
     */
    private Object mLockedObject = new Object();
    private DisplayMetrics dm;
    private ListView mListView;
    /**
     * Created on demand by action(), then quit and set to null after each command by the what ==
     * 10 message or by onDestroy, so a later command starts a fresh thread.
     */
    private HandlerThread mHomeSecurityActionThread;
    private Handler mHomeSecurityActionHandler;
    /**
     * Set by action() before posting and cleared by the worker once its wait ends; together with a
     * non-null worker thread it marks a command as pending.
     */
    private boolean isTaskRun = false;
    /**
     * Menu entries for the popup, filled once in onCreate; their order fixes the positions handled
     * by the popup's item listener.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private LocusPassWordView locusPassWordView;
    private BootstrapButton buttonBack, buttonRefresh;
    private PopupWindow pop;
    private Fragment mFragment;
    private TextView lable;
    /**
     * Set command the user last pressed (1 disarm, 2 home mode, 3 full arm). It is read by the
     * what == 2 message when a reply carries no status value, then reset to -1.
     */
    int reportNum = -1;

    // 撤防广播
    private BroadcastReceiver iasCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends the same disarm command as the disarm button, whether or not the pattern lock
            // is showing, but sets no reportNum and does not start the countdown.
            action(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL));
        }
    };

    /**
     * Locks the panel 30 seconds after start(), updating the back button caption once per second;
     * the unlock, each command button and refresh all call start().
     */
    CountDownTimer tim = new CountDownTimer(30000, 1000) {// 倒计时锁定

        @Override
        public void onFinish() {
            // Closes the menu popup so it does not stay open over the locked screen.
            if (pop != null)
                pop.dismiss();

            returnPassword();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Caption shows whole seconds left, e.g. 29999 ms / 1000 = 29.
            buttonBack.setText(millisUntilFinished / 1000 + "秒后锁定");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.register(HA_CMDID_E.HA_CMDID_IAS.toString(), this);
        mMessageHandler = new SecurityMessageHandler(Looper.getMainLooper());
        // Core service used both for reading the stored pattern hash and for sending requests.
        mZytCore = ServiceUtil.getService().getZytCore();
        // 注册广播: a local one, so only this app's own disarm (the door lock opening) reaches it
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(iasCancelReceiver, new IntentFilter("com.neat.ias_cancel"));
        // 初始化数据
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取分辨率
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view_layout = inflater.inflate(R.layout.zyt_layout_home_security, container, false);
        // 以下获取默认控件
        securityContent = (LinearLayout) view_layout.findViewById(R.id.securityContent);
        securityAlermCancel = (ImageButton) view_layout.findViewById(R.id.securityAlarm);
        securityClose = (ImageButton) view_layout.findViewById(R.id.securityClose);
        securityAround = (ImageButton) view_layout.findViewById(R.id.securityAround);
        securityFamily = (ImageButton) view_layout.findViewById(R.id.securityFamily);

        securityPasswordContent = (LinearLayout) view_layout.findViewById(R.id.securityPasswordContent);
        locusPassWordView = (LocusPassWordView) view_layout.findViewById(R.id.locusPassWord);
        buttonBack = (BootstrapButton) view_layout.findViewById(R.id.buttonBack);
        // 设置安防按钮大小
        int width;
        // The shorter screen side sizes the buttons, so they fit in either orientation.
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.heightPixels;
        } else {
            width = dm.widthPixels;
        }
        buttonBack.setOnClickListener(clickListenerBack);
        LinearLayout.LayoutParams params;
        // On a tablet 71 dp is taken off and each button is a third of what is left; e.g. a 1200
        // px short side with 71 dp as 142 px gives (1200 - 142) / 3 = 352 px. On a phone each
        // button is two fifths of the short side, e.g. 1080 gives 432 px.
        if (WorkConfig.isPad) {
            width = width - ViewWorkConfig.dip2px(getActivity(), 71);
            // 默认按钮
            params = new LinearLayout.LayoutParams(width / 3, width / 3);
        } else {
            // 默认按钮
            params = new LinearLayout.LayoutParams((width * 2 / 5), (width * 2 / 5));
        }
        int margin = 5;
        // One LayoutParams object is shared by all four buttons, so they stay the same square size
        // with 5 px margins on every side.
        params.setMargins(margin, margin, margin, margin);
        securityAlermCancel.setLayoutParams(params);
        securityClose.setLayoutParams(params);
        securityAround.setLayoutParams(params);
        securityFamily.setLayoutParams(params);

        securityAlermCancel.setOnClickListener(clickListener);
        securityClose.setOnClickListener(clickListener);
        securityAround.setOnClickListener(clickListener);
        securityFamily.setOnClickListener(clickListener);

        buttonRefresh = (BootstrapButton) view_layout.findViewById(R.id.buttonRefresh1);
        buttonRefresh.setLeftIcon("fa-plus");
        buttonRefresh.setOnClickListener(clickListenerRefresh);

        locusPassWordView.setOnCompleteListener(completeListener);

        lable = (TextView) view_layout.findViewById(R.id.lable);
        lable.setText(R.string.zyt_security_hint);

        return view_layout;
    }

    // 返回按钮,锁定
    public void returnPassword() {
        // Hides the command buttons, menu and back buttons and shows the pattern view again; used
        // by the back button and when the countdown finishes.
        locusPassWordView.setVisibility(View.VISIBLE);
        securityContent.setVisibility(View.GONE);
        securityPasswordContent.setVisibility(View.VISIBLE);
        buttonRefresh.setVisibility(View.GONE);
        buttonBack.setVisibility(View.GONE);
        lable.setText(R.string.zyt_security_hint);
    }

    // 密码校验
    LocusPassWordView.OnCompleteListener completeListener = new LocusPassWordView.OnCompleteListener() {

        @Override
        public void onComplete(String password) {
            String security_password = mZytCore.getConfigManager().getDeviceConfig().getSystemNodeValue("security");
            // If either the stored value or the entered pattern is empty, nothing happens and the
            // drawn pattern is not cleared. Otherwise the MD5 of the pattern string is compared
            // with the stored value, ignoring case.
            if (!TextUtils.isEmpty(security_password) && !TextUtils.isEmpty(password)) {
                String input_md5pass = ContextDependentUtils.MD5(password);
                if (security_password.equalsIgnoreCase(input_md5pass)) {
                    locusPassWordView.clearPassword();
                    locusPassWordView.setVisibility(View.GONE);
                    securityContent.setVisibility(View.VISIBLE);

                    securityPasswordContent.setVisibility(View.GONE);

                    buttonRefresh.setVisibility(View.VISIBLE);
                    buttonBack.setVisibility(View.VISIBLE);

                    lable.setText(R.string.zyt_security_hint_password_true);

                    // Starts the relock countdown, then reads the current alarm status so the
                    // buttons reflect it once the reply arrives.
                    tim.start();

                    // 查询
                    action(HA_CMDID_E.HA_CMDID_IAS_READ, HA_ATTRID_E.HA_ATTRID_INVALID, "");
                } else {
                    locusPassWordView.clearPassword();
                    // 密码错误
                    ServiceUtil.sendMessageState(getActivity(), "error", getString(R.string.security_input_password_err));
                }
            }
        }
    };

    // 返回按钮
    View.OnClickListener clickListenerBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            returnPassword();
        }
    };

    // 刷新按钮，弹出菜单
    View.OnClickListener clickListenerRefresh = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new popup, list view and adapter are built on every press, all reading the shared
            // list.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.zyt_layout_setting_equipment_find_equipment_popup, null);
            pop = new PopupWindow(view, ViewWorkConfig.dip2px(getActivity(), 220), ViewGroup.LayoutParams.WRAP_CONTENT, false);

            mListView = (ListView) view.findViewById(R.id.zyt_listview);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setEmptyView(view.findViewById(R.id.zyt_empty));
            HomeSecurityAdapter adapter = new HomeSecurityAdapter(getActivity(), list);
            mListView.setAdapter(adapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow initData's order: 0 refresh, 1 change password, 2 view log.
                    pop.dismiss();
                    switch (position) {
                        case 0:
                            refresh();
                            break;
                        case 1:
                            changePassword();
                            break;
                        case 2:
                            seeLog();
                            break;
                    }
                }
            });

            // A background drawable plus outside touch and focus lets a touch outside the popup or
            // the back key close it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);

            // pop was created just above, so it is not yet showing and the else branch opens it
            // 190 dp to the left of the button's lower-left corner.
            if (pop.isShowing())
                pop.dismiss();
            else
                // 显示菜单
                pop.showAsDropDown(v, ViewWorkConfig.dip2px(getActivity(), -190), 0);
        }
    };

    // 默认按钮监听事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Computed before action() sets isTaskRun, so busy tells whether this press will be
            // refused; a refused press leaves reportNum as it was.
            boolean busy = isTaskRun && mHomeSecurityActionThread != null;
            if ((v.getId() == R.id.securityAlarm)) {
                // 解除警报
                action(HA_CMDID_E.HA_CMDID_IAS_ALERM_CANCEL, HA_ATTRID_E.HA_ATTRID_INVALID, "");
                // Alarm cancel sets no reportNum, so a reply without status leaves the buttons as
                // they are unless reportNum still holds an earlier value.
                tim.start();
            } else if (v.getId() == R.id.securityClose) {
                // 撤防
                action(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL));
                if (!busy) reportNum = 1;
                tim.start();
            } else if (v.getId() == R.id.securityAround) {
                // 在家防护
                action(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_AROUND));
                if (!busy) reportNum = 2;
                tim.start();
            } else {
                // 全防护
                action(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_NORMAL));
                if (!busy) reportNum = 3;
                tim.start();
            }
        }
    };

    /**
     * Each menu entry is a map with "label" text and an "image" drawable name, both read back by
     * HomeSecurityAdapter.getView.
     */
    private void addListViewItem(List<HashMap<String, Object>> lst, String label, String image) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("label", label);
        map.put("image", image);
        lst.add(map);
    }

    /**
     * Called from onCreate; a second call would append the three entries again and shift nothing,
     * leaving duplicates at positions 3 to 5.
     */
    public void initData() {
        addListViewItem(list, "刷新安防状态", "setting_about_zyt");
        addListViewItem(list, "修改密码", "setting_about_zyt");
        addListViewItem(list, "查看日志", "setting_about_zyt");
    }

    // 刷新
    public void refresh() {
        // Same status read as after unlocking; start() is called again on the countdown.
        action(HA_CMDID_E.HA_CMDID_IAS_READ, HA_ATTRID_E.HA_ATTRID_INVALID, "");
        tim.start();
    }

    // 修改密码
    public void changePassword() {
        // Replaces the main content area with the change-password fragment, titled through the
        // "label" argument. Adding it to the back stack lets the back key return to this panel.
        mFragment = Fragment.instantiate(getActivity(), FragmentHomeSecurityChangePass.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("label", "修改密码");
        mFragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in,
                R.anim.push_left_out);
        ft.replace(R.id.fragmentContent, mFragment);
        // 这里加返回栈
        ft.addToBackStack(null);
        ft.commit();
    }

    // 查看日志
    public void seeLog() {
        // Same transaction as changePassword but with the log fragment; mFragment keeps the latest
        // child so onDestroy can remove it.
        mFragment = Fragment.instantiate(getActivity(), FragmentHomeSecurityLog.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("label", "安防日志");
        mFragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in,
                R.anim.push_left_out);
        ft.replace(R.id.fragmentContent, mFragment);
        // 这里加返回栈
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Renders the menu rows from the list reference passed in, so it shows whatever the fragment's
     * list holds at draw time.
     */
    public class HomeSecurityAdapter extends BaseAdapter {
        List<HashMap<String, Object>> list;
        Context context;

        public HomeSecurityAdapter(Context context, List<HashMap<String, Object>> list) {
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
            ViewHolder holder = null;
            // A recycled row arrives with its ViewHolder as tag, so view lookups and making the
            // image visible happen once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.zyt_layout_info_item, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.label);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.image.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(this.list.get(position).get("label").toString());
            // The "image" string is turned into a drawable resource id by IconUtil.get_ImageRSID.
            holder.image.setImageResource(IconUtil.get_ImageRSID(context,
                    String.valueOf(this.list.get(position).get("image"))));

            // 设置选中效果
            if (mListView.getCheckedItemPositions().get(position))
                convertView.setBackgroundResource(R.color.zyt_tabText_click);
            else
                convertView.setBackgroundResource(R.drawable.zyt_list_selector_background);

            return convertView;
        }
    }

    static class ViewHolder {
        TextView label;
        ImageView image;
        boolean isSelete;
    }

    @Override
    public void onActive(boolean isUpdate) {
    }

    /**
     * 用于对报文做操作
     */
    private void action(final HA_CMDID_E cmdid, final HA_ATTRID_E attr, final String value) {
        // While an earlier command is pending, the new one is dropped with a notice rather than
        // queued.
        if (isTaskRun && mHomeSecurityActionThread != null) {
            ServiceUtil.sendMessageState(getActivity(), "app_message_seeding");
            return;
        }

        isTaskRun = true;

        if (mHomeSecurityActionThread == null) {
            mHomeSecurityActionThread = new HandlerThread("DalraVex.SecurityActionThread");
            mHomeSecurityActionThread.start();
            mHomeSecurityActionHandler = new Handler(mHomeSecurityActionThread.getLooper());
        }

        // The request is built and sent on the worker thread after 100 ms, and that thread then
        // blocks, so the main thread never waits for a reply.
        mHomeSecurityActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 构造请求报文并发送
                ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                ControlXML attributeMap = request.getAttrEditable();
                attributeMap.setCmdId(cmdid);
                attributeMap.setValue(attr, value);
                mZytCore.getMessageManager().sendMessage(request);

                // 开始计数等待
                synchronized (mLockedObject) {
                    try {
                        long start = System.currentTimeMillis();
                        // Waits at most WorkConfig.EquipmentTaskTime ms; a notify from
                        // OnReportReceived or onDestroy ends the wait sooner.
                        mLockedObject.wait(WorkConfig.EquipmentTaskTime);
                        long now = System.currentTimeMillis();
                        long waitTime = now - start;
                        // Elapsed time at or over the limit counts as a timeout. The isAdded()
                        // check keeps getString from running on a detached fragment, where it
                        // would throw.
                        if (waitTime >= WorkConfig.EquipmentTaskTime && isAdded()) {
                            ServiceUtil.sendMessageState(getActivity(), "info", getString(R.string.security_msg_reader_timeout));
                        }
                        // Cleared only after the wait, so any command pressed during it is refused
                        // by the check at the top of action().
                        isTaskRun = false;
                        mLockedObject.notify();
                        // 发消息给handler，移除线程。
                        mMessageHandler.sendEmptyMessage(10);
                    } catch (InterruptedException e) {

                    }
                }
            }
        }, 100);
    }

    @Override
    public void OnReportReceived(ProtocolMessage report) {
        // Reports are reduced to their group command id, and only alarm-system reports go further.
        HA_CMDID_E cmd_id = report.getAttr().getCmdId();
        HA_CMDID_E big_id = zyt.get_big_cmd(cmd_id);
        // 判断是否是安防报文,若是，则取消当前消息发送线程，并取消等待
        if (big_id == HA_CMDID_E.HA_CMDID_IAS) {
            // 发送结束
            synchronized (mLockedObject) {
                // Wakes the worker so its wait ends before the time limit and no timeout notice is
                // shown.
                mLockedObject.notify();
            }

            // 发消息给handler，移除线程。
            mMessageHandler.sendEmptyMessage(10);

            if (report instanceof ProtocolMessage) {
                // A report with an error string shows that error. Otherwise a status value is
                // posted as what == 1, and a missing status as what == 2, which applies reportNum.
                // An empty attribute set changes nothing on screen.
                if (TextUtils.isEmpty(report.getError())) {
                    ControlXML rpt = report.getAttr();
                    if (!rpt.empty()) {
                        String value = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS);
                        if (!TextUtils.isEmpty(value)) {
                            Message msg = mMessageHandler.obtainMessage();
                            msg.obj = value;
                            msg.what = 1;
                            mMessageHandler.sendMessage(msg);

                            ServiceUtil.sendMessageState(getActivity(), "info", getString(R.string.security_msg_reader_ok));
                        } else {
                            Message msg = mMessageHandler.obtainMessage();
                            msg.what = 2;
                            mMessageHandler.sendMessage(msg);

                            ServiceUtil.sendMessageState(getActivity(), "app_message_ok");
                        }
                    }
                } else {
                    ServiceUtil.sendMessageState(getActivity(), "error", report.getError());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e("DalraVex", "释放FragmentHomeSecurity对象");
        // Cancelling the countdown first keeps onFinish from touching views after teardown.
        tim.cancel();
        // Clearing isTaskRun and waking any waiter under the lock lets the worker leave its wait
        // before its looper is quit and the thread interrupted.
        synchronized (mLockedObject) {
            isTaskRun = false;
            mLockedObject.notifyAll();
        }

        if (mHomeSecurityActionThread != null) {
            mHomeSecurityActionThread.getLooper().quit();
            mHomeSecurityActionThread.interrupt();
            mHomeSecurityActionThread = null;
        }
        // Unregistering here means reports stop reaching this instance once it is destroyed.
        MessageManager.remove(HA_CMDID_E.HA_CMDID_IAS.toString(), this);
        // 注销广播
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(iasCancelReceiver);
        }

        // Removes the last pushed child fragment, allowing state loss because this runs while the
        // fragment is being destroyed.
        if (mFragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(mFragment);
            ft.commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private class SecurityMessageHandler extends Handler {
        SecurityMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 线程退出
            if (msg.what == 10 && mHomeSecurityActionThread != null) {
                mHomeSecurityActionThread.getLooper().quit();
                mHomeSecurityActionThread.interrupt();
                mHomeSecurityActionThread = null;
            }

            // what == 1 carries the reported status string: full or home arming leaves only disarm
            // enabled, and any other value shows the disarmed layout.
            if (msg.what == 1) {
                String value = msg.obj.toString();
                HA_ATTR_E e_status = zyt.str2ha_attr(value);
                if (e_status == HA_ATTR_E.HA_ATTR_IAS_NORMAL) {
                    securityFamily.setEnabled(false);
                    securityClose.setEnabled(true);
                    securityAround.setEnabled(false);
                    lable.setText(R.string.zyt_security_content_item_family);
                } else if (e_status == HA_ATTR_E.HA_ATTR_IAS_AROUND) {
                    securityFamily.setEnabled(false);
                    securityClose.setEnabled(true);
                    securityAround.setEnabled(false);
                    lable.setText(R.string.zyt_security_content_item_around);
                } else {
                    securityFamily.setEnabled(true);
                    securityAround.setEnabled(true);
                    securityClose.setEnabled(false);
                    lable.setText(R.string.zyt_security_content_item_not_deployment);
                }
            } else if (msg.what == 2) {
                // what == 2 carries no status, so the screen follows the button the user pressed;
                // any other reportNum changes nothing. reportNum is then reset to -1 so a later
                // reply does not reuse it.
                switch (reportNum) {
                    case 1:// 撤防
                        securityClose.setEnabled(false);
                        securityAround.setEnabled(true);
                        securityFamily.setEnabled(true);
                        lable.setText(R.string.zyt_security_content_item_not_deployment);
                        break;
                    case 2:// 在家防护
                        securityClose.setEnabled(true);
                        securityAround.setEnabled(false);
                        securityFamily.setEnabled(false);
                        lable.setText(R.string.zyt_security_content_item_around);
                        break;
                    case 3:// 全防护
                        securityClose.setEnabled(true);
                        securityAround.setEnabled(false);
                        securityFamily.setEnabled(false);
                        lable.setText(R.string.zyt_security_content_item_family);
                        break;
                }
                reportNum = -1;
            } else if (msg.what == 3) {
                // what == 3 expects a Boolean in obj that gives the result of the password change.
                boolean isChange = (Boolean) msg.obj;
                if (isChange)
                    ServiceUtil.sendMessageState(getActivity(), "info", "修改密码成功。");
                else
                    ServiceUtil.sendMessageState(getActivity(), "info", "修改密码失败。");

            }
        }
    }
}
