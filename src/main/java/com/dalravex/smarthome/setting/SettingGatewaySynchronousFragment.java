/*
 * Lists the gateway's remote user accounts and lets the user add, delete or register one, with
 * each server call made off the main thread. Every request is a Runnable posted to one
 * HandlerThread, which startThread creates when needed. The Runnable reports back through
 * MainUIHandler with a what code (1 load, 2 add, 3 delete, 4 register) and puts the result in the
 * message data or obj. MainUIHandler rebuilds the list on code 1, and after a successful add,
 * delete or registration it calls into() again to reload. The item listener sets mPosition, the
 * delete button reads it, and onDestroy quits the worker and drops the list.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingGatewaySynchronousFragment extends Fragment {
    private ListView                                    listView;
    /**
     * Index of the row last tapped, or -1 when none is chosen. The delete button refuses to act
     * while it is negative, and it is reset to -1 after each reload and each successful delete.
     */
    private int                                         mPosition      = -1;
    private SynchronousAdapter                          mSynchronousAdapter;
    /**
     * Rows shown by the list. Each map holds the styled "username" text, the unchecked icon name
     * under "image2" and the server's own user map under "object".
     */
    private List<HashMap<String, Object>>               mSynchronousList;
    private MainUIHandler                               mUIHander;
    /**
     * Last result of the settings fetch; it may be null, and then the list is built empty.
     */
    private HashMap<String, Object>                     mDataHashMap;
    /**
     * Worker thread for all server calls; it is null when none is running, and startThread checks
     * for that before creating one.
     */
    private HandlerThread                               mSettingGatewaySynchronousThread;
    /**
     * Handler bound to the worker's looper. It is not cleared when the thread stops, so each
     * request must go through startThread first to get a live looper.
     */
    private Handler                                     mSettingGatewaySynchronousHandler;

    private BootstrapButton                             mButtonAdd;
    private BootstrapButton                             mButtonDelete;
    private BootstrapButton                             mButtonReguser;

    private String                                      labels;

    /**
     * Opens a login-style dialog for adding an account; the typed name, password and toggle state
     * are sent to SystemAction.saveuser on the worker.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity(), true);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setTitle("用户信息设置");
            // Inflated with a null parent because the dialog, not a container, hosts the view.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.zyt_layout_my_login, null);
            final EditText mAddCodeEditText = (EditText) view.findViewById(R.id.textbox_UserName);
            final EditText mPasswordEditText = (EditText) view.findViewById(R.id.textbox_Password);
            final ToggleButton mCheckTB = (ToggleButton) view.findViewById(R.id.toggleButton_RememberMe);
            TextView mLabelTV = (TextView) view.findViewById(R.id.textView_label);
            // The layout's label is replaced, and the toggle's checked state becomes the third
            // saveuser argument.
            mLabelTV.setText("是默认");
            dialog.setView(view);
            dialog.setButton("确 定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int whichButton) {
                    // 添加账户
                    Runnable mAddRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Reads the EditText contents on the worker thread when the Runnable
                            // runs, not when the button was pressed.
                            boolean isAdd = SystemAction.Instance.saveuser(mAddCodeEditText.getText().toString(), mPasswordEditText.getText().toString(),
                                    mCheckTB.isChecked());
                            Message message = mUIHander.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isAdd", isAdd);
                            message.setData(bundle);
                            // The dialog travels in obj so that branch 2 on the main thread can
                            // close it, which it does only when the add succeeded; on failure the
                            // dialog stays open for another try.
                            message.obj = dialog;
                            message.what = 2;
                            mUIHander.sendMessage(message);
                        }
                    };
                    // startThread must come before post, because whenever no worker is running the
                    // handler field is null or points at a stopped looper.
                    startThread();
                    mSettingGatewaySynchronousHandler.post(mAddRunnable);
                }
            });
            dialog.setButton2("退 出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        }
    };

    /**
     * Deletes the account in the selected row. The row's "object" map is the server entry, and its
     * "name" value is passed to SystemAction.deleteuser.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Guards the adapter lookup: with no tapped row mPosition is -1 and getItem would
            // fail, so a notice is shown instead.
            if (mPosition < 0) {
                ServiceUtil.sendMessageState(getActivity(), "info", "请先选择账户");
            } else {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> _hash = (HashMap<String, Object>) mSynchronousAdapter.getItem(mPosition);
                @SuppressWarnings("unchecked")
                HashMap<String, Object> _object = (HashMap<String, Object>) _hash.get("object");
                // Read into a final local on the main thread, so the Runnable does not touch the
                // list, which a reload may replace in the meantime.
                final String _name = _object.get("name").toString();
                Runnable mDeleteRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 删除用户
                        boolean isDelete = SystemAction.Instance.deleteuser(_name);
                        Message message = mUIHander.obtainMessage();
                        // The boolean result is boxed into obj, and branch 3 unboxes it with a
                        // cast.
                        message.obj = isDelete;
                        message.what = 3;
                        mUIHander.sendMessage(message);
                    }
                };
                startThread();
                mSettingGatewaySynchronousHandler.post(mDeleteRunnable);
            }
        }
    };
    
    /**
     * Opens a registration dialog and checks the fields in order: name, password length, match,
     * character mix, email, phone. The first failure shows a notice, focuses that field and
     * returns before any request is queued.
     */
    View.OnClickListener reguserClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity(), true);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setTitle("注册新用户");
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.zyt_register_user, null);
            dialog.setView(view);
            final EditText userEditText = (EditText) view.findViewById(R.id.textbox_UserName);
            final EditText passEditText = (EditText) view.findViewById(R.id.textbox_Password);
            final EditText pass_confirmEditText = (EditText) view.findViewById(R.id.textbox_Confirm_Password);
            final EditText emailEditText = (EditText) view.findViewById(R.id.textbox_Email);
            final EditText phoneEditText = (EditText) view.findViewById(R.id.textbox_Phone);
            dialog.setButton("确 定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int whichButton) {
                    // 注册账户
                    String user = userEditText.getText().toString();
                    // Names shorter than 4 characters are refused, which includes an empty name of
                    // length 0.
                    if (user.length()<4) {
                        ServiceUtil.sendMessageState(getActivity(), "info", "用户名称不能够小于4个字符！");
                        userEditText.setFocusable(true);

                        return ;

                    }
                    String pass = passEditText.getText().toString();
                    String confirm_pass = pass_confirmEditText.getText().toString();

                    // The password needs at least 8 characters, so "abc123" (6) stops here before
                    // the match and pattern checks.
                    if (pass.length()<8) {
                        ServiceUtil.sendMessageState(getActivity(), "info", "用户密码不能小于8个字符！");
                        passEditText.setFocusable(true);

                        return ;

                    }
                    if (!pass.equals(confirm_pass)) {

                        ServiceUtil.sendMessageState(getActivity(), "info", "两次输入密码不相同，请检查！");
                        passEditText.setFocusable(true);
                        
                        return ;
                    }
                    // The lookahead needs, somewhere in the text, a letter followed by an unbroken
                    // alphanumeric run ending in a digit, or a digit followed by such a run ending
                    // in a letter. "abcd1234" matches at index 0, while "abcdefgh" and "12345678"
                    // have no such run and fail.
                    if (!pass.matches("^.*?((?=[a-zA-Z][a-zA-Z0-9]*[0-9])|(?=[0-9][a-zA-Z0-9]*[a-zA-Z])).*$")) {

                        ServiceUtil.sendMessageState(getActivity(), "info", "用户密码必须是数字和字母组成,不包含特殊符！");
                        passEditText.setFocusable(true);

                        return;
                    }
                    final String email = emailEditText.getText().toString();
                    // The email must be non-empty and match: word characters with optional "-" or
                    // "." segments, then "@", then a domain ending in a dot and a final part.
                    // "a.b@x-y.com" passes, and "a@b" fails for lack of that final dot part.
                    if (!(email.length() > 0
                            && email.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")))
                    {
                        ServiceUtil.sendMessageState(getActivity(), "info", "输入Email格式不正确,请检查！");
                        emailEditText.setFocusable(true);
                        
                        return ;
                    }
                    final String phone = phoneEditText.getText().toString();
                    // The length check pins the number to 11 characters. With it, the pattern
                    // accepts a 1, then a digit from 3 to 8, then nine more digits, so
                    // "13812345678" passes and "12812345678" fails on its second digit.
                    if (!(phone.length() == 11 && phone.matches("^(((1[3-8][0-9]{1}))+\\d{8})$"))) {
                        ServiceUtil.sendMessageState(getActivity(), "info", "输入手机号码不正确!");
                        phoneEditText.setFocusable(true);
                        
                        return ;
                    }
                    // 注册用户
                    Runnable mReguserRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // user and pass are effectively final locals, which lets the anonymous
                            // Runnable capture them.
                            boolean isReguser = SystemAction.Instance.registeruser(user,pass,email,phone);
                            Message message = mUIHander.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isReguser", isReguser);
                            message.setData(bundle);
                            // As with add, the dialog is passed in obj, and branch 4 closes it
                            // only on success.
                            message.obj = dialog;
                            message.what = 4;
                            mUIHander.sendMessage(message);
                        }
                    };
                    
                    startThread();
                    mSettingGatewaySynchronousHandler.post(mReguserRunnable);
                }
            });
            dialog.setButton2("退 出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

        }};

    /**
     * Creates a worker thread when none is running and points mSettingGatewaySynchronousHandler at
     * its looper; otherwise the running one is reused.
     */
    private void startThread() {
        if (mSettingGatewaySynchronousThread != null) {
            return;
        }
        mSettingGatewaySynchronousThread = new HandlerThread("DalraVex.Setting.Internet");
        mSettingGatewaySynchronousThread.start();
        // getLooper waits until the started thread has prepared its looper, which is why start
        // must be called first.
        mSettingGatewaySynchronousHandler = new Handler(mSettingGatewaySynchronousThread.getLooper());
    }

    /**
     * The quit is queued behind any pending request, so that request still runs before the loop
     * ends; the field is nulled so a second call does nothing.
     */
    private void stopThread() {
        if (mSettingGatewaySynchronousThread != null) {
            final Looper looper = mSettingGatewaySynchronousThread.getLooper();
            mSettingGatewaySynchronousHandler.post(new Runnable() {
                @Override
                public void run() {
                    looper.quit();
                }
            });
            mSettingGatewaySynchronousThread = null;
        }
    }

    /**
     * The fragment's arguments must carry the "label" string shown as the sub-title. The UI
     * handler is tied to the main looper, so results are handled on the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        labels = bundle.getString("label");
        mUIHander = new MainUIHandler(getActivity().getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zyt_layout_gw_synchronous_setting, container, false);
        TextView label=(TextView)view.findViewById(R.id.sub_title);
        label.setText(labels);
        listView = (ListView) view.findViewById(R.id.zyt_listview);
        // The empty view takes the list's place while the adapter has no rows, so a load that
        // returns no accounts shows it.
        listView.setEmptyView(view.findViewById(R.id.zyt_empty));
        // Single choice mode is what lets the adapter's getCheckedItemPositions report the one
        // tapped row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        mButtonAdd = (BootstrapButton)view.findViewById(R.id.buttonAdd);
        mButtonDelete = (BootstrapButton)view.findViewById(R.id.buttonDelete);
        mButtonReguser = (BootstrapButton)view.findViewById(R.id.buttonReguser);
        mButtonAdd.setOnClickListener(addClickListener);
        mButtonDelete.setOnClickListener(deleteClickListener);
        mButtonReguser.setOnClickListener(reguserClickListener);

        return view;
    }

    @Override
    public void onStart() {

        // Reloads on every start, so returning to the fragment refreshes the accounts.
        super.onStart();
        // 获取外网账号
        into();
    }

    public void into() {
        Runnable mDataRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the worker. The gateway's local IP from the service's app info is passed
                // to getSystemSetting, and the returned map, possibly null, goes back as code 1.
                HashMap<String, Object> mDataHashMap = SystemAction.Instance.getSystemSetting(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP());
                Message message = mUIHander.obtainMessage();
                message.obj = mDataHashMap;
                message.what = 1;
                mUIHander.sendMessage(message);
            }
        };
        startThread();
        mSettingGatewaySynchronousHandler.post(mDataRunnable);
    }

    /**
     * Unlike stopThread, quits the looper directly, so requests still queued are not run and their
     * replies never reach the UI handler.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mSettingGatewaySynchronousThread != null) {
            mSettingGatewaySynchronousThread.getLooper().quit();
            mSettingGatewaySynchronousThread.interrupt();
            mSettingGatewaySynchronousThread = null;
        }
        if(mSynchronousList!=null)
        {
            mSynchronousList.clear();
            mSynchronousList=null;
        }
    }

    class MainUIHandler extends Handler {

        MainUIHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            // Requests share one worker thread, which the reply stops once any queued request has
            // run; the result branches below run on the main looper and may touch views.
            stopThread();

            if (msg.what == 1) {
                // No check is made on the map's type; a null map is allowed and yields an empty
                // list below.
                mDataHashMap = (HashMap<String, Object>) msg.obj;
                mSynchronousList = new ArrayList<HashMap<String, Object>>();
                // The new adapter clears the checked row, so no row is selected after a load.
                mPosition = -1;

                if (mDataHashMap != null && mDataHashMap.containsKey("users")) {
                    List<HashMap<String, Object>> list_users = (List<HashMap<String, Object>>) mDataHashMap.get("users");
                    // For two users, say "u1" and "u2", this builds two rows. Each row's display
                    // text is the name wrapped in red font markup and turned into a Spanned by
                    // Html.fromHtml.
                    for (int i = 0; i < list_users.size(); i++) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        // Each server entry must have a "username", since toString is called on
                        // it.
                        hashMap.put("username", Html.fromHtml("<font size='20' color='red'>" + list_users.get(i).get("username").toString() + "</font>"));
                        hashMap.put("image2", "guide_gw_list_unchecked");
                        hashMap.put("object", list_users.get(i));
                        mSynchronousList.add(hashMap);
                    }
                }

                if (TextUtils.isEmpty(mSynchronousList.toString()))
                    return;
                // Each load installs a fresh adapter over the new list, so mSynchronousAdapter
                // matches what the delete button indexes.
                mSynchronousAdapter = new SynchronousAdapter(getActivity(), mSynchronousList);
                listView.setAdapter(mSynchronousAdapter);
                listView.setOnItemClickListener(itemClickListener);
                mSynchronousAdapter.notifyDataSetChanged();

            } else  if (msg.what == 2) {

                // Success closes the dialog and reloads; failure leaves the dialog open with its
                // typed values.
                boolean isAdd = msg.getData().getBoolean("isAdd");
                if (isAdd) {
                    ServiceUtil.sendMessageState(getActivity(), "info", "添加外网账号成功。");
                    DialogInterface dialogInterface = (DialogInterface) msg.obj;
                    dialogInterface.dismiss();
                    into();
                } else {
                    ServiceUtil.sendMessageState(getActivity(), "info", "添加外网账号失败。");
                }

            } else if (msg.what == 3) {

                boolean isDelete = (Boolean) msg.obj;
                if (isDelete) {
                    ServiceUtil.sendMessageState(getActivity(), "info", "删除账户成功。");
                    // Cleared because after the reload the deleted row's index would point at a
                    // different entry.
                    mPosition = -1;
                    into();
                } else {
                    ServiceUtil.sendMessageState(getActivity(), "info", "删除账户失败。");
                }
            }else if(msg.what==4)
            {
                boolean isReguser = msg.getData().getBoolean("isReguser");
                if (isReguser) {
                    ServiceUtil.sendMessageState(getActivity(), "info", "远程用户注册成功。");
                    DialogInterface dialogInterface = (DialogInterface) msg.obj;
                    dialogInterface.dismiss();
                    into();
                } else {
                    ServiceUtil.sendMessageState(getActivity(), "info", "注册用户失败，请检查网络！");
                }
            }
        }
    };

    /**
     * Marks the tapped row checked, scrolls to it and redraws all rows so getView can swap the
     * icon and background. The position is stored last, for the delete button.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            listView.setItemChecked(arg2, true);
            listView.setSelection(arg2);

            if (mSynchronousAdapter != null)
                mSynchronousAdapter.notifyDataSetChanged();
            mPosition = arg2;
        }
    };

    /**
     * Adapter over the row maps built in branch 1. It keeps the list reference it is given, so
     * clearing that list in onDestroy also empties the adapter's data.
     */
    class SynchronousAdapter extends BaseAdapter {

        Context                             context;
        List<HashMap<String, Object>>       list;

        SynchronousAdapter(Context context, List<HashMap<String, Object>> mSynchronousList) {
            super();
            this.context = context;
            this.list = mSynchronousList;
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

            // Row ids are just positions, since the row maps carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder tag and skip both the inflation and the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_gw_list_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.label);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
                convertView.setBackgroundResource(R.drawable.zyt_drawable_in_side_list_item_bg);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Every row built in branch 1 sets "image2", so this branch runs for each of them.
            if (list.get(position).get("image2") != null) {
                holder.image2.setVisibility(View.VISIBLE);
                // The checked state comes from the ListView, not the row map. A checked row gets
                // the checked icon and highlight colour, and "image2" supplies only the unchecked
                // icon.
                if (listView.getCheckedItemPositions().get(position)) {
                    holder.image2.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf("guide_gw_list_checked")));
                    convertView.setBackgroundResource(R.color.zyt_tabText_click);
                } else {
                    holder.image2.setImageResource(IconUtil.get_ImageRSID(context, String.valueOf(list.get(position).get("image2"))));
                    convertView.setBackgroundResource(R.drawable.zyt_list_selector_background);
                }
            }
            // The value is the Spanned from Html.fromHtml, hence the cast to CharSequence rather
            // than String.
            holder.text.setText((CharSequence) list.get(position).get("username"));
            return convertView;
        }
    }

    /**
     * Caches a row's label and icon views in the row's tag.
     */
    static class ViewHolder {
        TextView       text;
        ImageView      image2;
    }
}
