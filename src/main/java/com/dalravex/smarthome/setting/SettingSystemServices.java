/*
 * A fragment that shows the stored server settings, lets the user test the cloud, service and
 * manager servers, and saves the edited service and manager values. Every call to SystemAction
 * runs on a new HandlerThread. The result comes back to MainUIHander on the main looper as a
 * Message whose what code is 1 for load, 2 for save and 3 for a test. The field
 * mSystemServiceThread works as a busy flag: the click handlers refuse to start a job while it is
 * set, and the UI handler quits and clears it when a result arrives. mDataHashMap holds the last
 * loaded settings and is the same map that save sends back.
 */
package com.dalravex.smarthome.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.HashMap;

import dalravex.assistance.R;

public class SettingSystemServices extends Fragment {
    private String labels;
    private TextView cloudTextView;
    private EditText mServiceEditText;
    private EditText mManagerEditText;
    /**
     * Bound to the activity's main looper in onCreate, so handleMessage runs on the UI thread and
     * may update the views.
     */
    private MainUIHander mUIHander;
    /**
     * Set when a background job starts, and cleared by MainUIHander when the result arrives or by
     * onDestroy; the click listeners treat any non-null value as "busy".
     */
    private HandlerThread mSystemServiceThread;
    private Handler mSystemServiceHandler;
 
    /**
     * Assigned from the load result (code 1). Save writes the edited service and manager values
     * into this same map, so any other loaded keys are sent back unchanged.
     */
    private HashMap<String, Object> mDataHashMap;    
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created with arguments; the "label" string becomes the
        // sub-title text in onCreateView.
        labels = getArguments().getString("label");
        mUIHander = new MainUIHander(getActivity().getMainLooper());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.zyt_layout_setting_system_services, container, false);
        
        TextView label = (TextView)view.findViewById(R.id.sub_title);
        label.setText(labels);
        
        cloudTextView = (TextView)view.findViewById(R.id.setting_cloud_ser);
        mServiceEditText = (EditText)view.findViewById(R.id.setting_service_ser);
        mManagerEditText = (EditText)view.findViewById(R.id.setting_manager_ser);
        
        BootstrapButton testCloudButton = (BootstrapButton)view.findViewById(R.id.testCloudButton);
        testCloudButton.setOnClickListener(testClickListener);
        // The tag chooses which test testClickListener runs, matched without regard to case.
        testCloudButton.setTag("cloud");
        
        BootstrapButton testServiceButton = (BootstrapButton)view.findViewById(R.id.testServiceButton);
        testServiceButton.setOnClickListener(testClickListener);
        testServiceButton.setTag("service");
        
        BootstrapButton testManagerButton = (BootstrapButton)view.findViewById(R.id.testManagerButton);
        testManagerButton.setOnClickListener(testClickListener);
        testManagerButton.setTag("manager");
        
        BootstrapButton saveButton = (BootstrapButton)view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(saveClickListener);
        
        return view;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		// Reloads the settings on every start, so the fields show the stored values each time the
		// fragment becomes visible again.
		getServers();
	}
    
    View.OnClickListener testClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only one background job runs at a time; a second click while one is pending just
            // shows an info notice.
            if (mSystemServiceThread != null) {
                ServiceUtil.sendMessageState(getActivity(), "info", "正在执行操作，请稍后再试。");
            } else {
                String type = (String)view.getTag();
                Runnable runnable = null;
                if (type.equalsIgnoreCase("cloud")) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            boolean ret = SystemAction.Instance.testCloudServers();
                            
                            Message message = mUIHander.obtainMessage();
                            message.obj = ret;
                            message.what = 3;
                            mUIHander.sendMessage(message);
                        }
                    };
                } else if (type.equalsIgnoreCase("service")) {
                    // The text is read here on the UI thread and captured as final, so the worker
                    // thread never touches the view.
                    final String mStr = mServiceEditText.getText().toString();
                    if (mStr.length() == 0) {
                        // Empty input shows an info notice with empty text and starts no thread.
                        ServiceUtil.sendMessageState(getActivity(), "info", "");
                        return;
                    }
                    
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // All three tests report with code 3, so the UI handler shows the same
                            // success or failure notice for each of them.
                            boolean ret = SystemAction.Instance.testServiceServers(mStr);
                            
                            Message message = mUIHander.obtainMessage();
                            message.obj = ret;
                            message.what = 3;
                            mUIHander.sendMessage(message);
                        }
                    };
                } else if (type.equalsIgnoreCase("manager")) {
                    final String mStr = mManagerEditText.getText().toString();
                    if (mStr.length() == 0) {
                        ServiceUtil.sendMessageState(getActivity(), "info", "");
                        return;
                    }
                    
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            boolean ret = SystemAction.Instance.testManagerServers(mStr);
                            
                            Message message = mUIHander.obtainMessage();
                            message.obj = ret;
                            message.what = 3;
                            mUIHander.sendMessage(message);
                        }
                    };
                }

                // runnable stays null only when the tag matches none of "cloud", "service" or
                // "manager"; in that case no thread is started and the busy flag stays clear.
                if (runnable != null) {
                    mSystemServiceThread = new HandlerThread("DalraVex.Setting.System.Services");
                    mSystemServiceThread.start();
                    // The Handler is tied to the new thread's looper, so the posted runnable runs
                    // off the UI thread.
                    mSystemServiceHandler = new Handler(mSystemServiceThread.getLooper());
                    mSystemServiceHandler.post(runnable);
                }
            }
        }
    };
    
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mSystemServiceThread != null) {
                ServiceUtil.sendMessageState(getActivity(), "info", "正在执行操作，请稍后再试。");
            } else {
                // Relies on mDataHashMap having been set by an earlier load result.
                mDataHashMap.put("service_ser", mServiceEditText.getText().toString());
                mDataHashMap.put("manager_ser", mManagerEditText.getText().toString());
                
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        boolean ret = false;
                        ret = SystemAction.Instance.saveServers(mDataHashMap);
                        
                        Message message = mUIHander.obtainMessage();
                        message.obj = ret;
                        // Code 2 routes the boolean result to the save branch of MainUIHander.
                        message.what = 2;
                        mUIHander.sendMessage(message);
                    }
                };
                
                mSystemServiceThread = new HandlerThread("DalraVex.Setting.System.Services");
                mSystemServiceThread.start();
                mSystemServiceHandler = new Handler(mSystemServiceThread.getLooper());
                mSystemServiceHandler.post(runnable);
            }
        }
    };
    
    private void getServers(){
        // Quitting the looper ends any earlier worker before the field is replaced by a new
        // thread.
        if (mSystemServiceThread != null) {
            mSystemServiceThread.getLooper().quit();
        }
        Runnable runnable = new Runnable(){
            public void run(){
                HashMap<String, Object> mDataHashMap = null;
                
                mDataHashMap = SystemAction.Instance.getServers();
                
                Message message = mUIHander.obtainMessage();
                // The loaded map is passed as the message object and stored into the field only on
                // the UI thread, in the code 1 branch.
                message.obj = mDataHashMap;
                message.what = 1;
                mUIHander.sendMessage(message);
            }
        };
        
        mSystemServiceThread = new HandlerThread("DalraVex.Setting.System.Services");
        mSystemServiceThread.start();
        mSystemServiceHandler = new Handler(mSystemServiceThread.getLooper());
        mSystemServiceHandler.post(runnable);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stops the worker when the fragment is destroyed and clears the busy flag.
        if (mSystemServiceThread != null) {
            mSystemServiceThread.getLooper().quit();
            mSystemServiceThread.interrupt();
            mSystemServiceThread = null;
        }
    }
    
    class MainUIHander extends Handler {  
        public MainUIHander(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // Each branch first quits, interrupts and clears the worker thread, so the next
                // click can start a new job.
                if (mSystemServiceThread != null) {
                    mSystemServiceThread.getLooper().quit();
                    mSystemServiceThread.interrupt();
                    mSystemServiceThread = null;
                }
                
                mDataHashMap = (HashMap<String, Object>)message.obj;
                
                // Expects the keys cloud_ser, service_ser and manager_ser to be present with
                // non-null values; a missing key makes toString throw a NullPointerException.
                cloudTextView.setText(mDataHashMap.get("cloud_ser").toString());
                mServiceEditText.setText(mDataHashMap.get("service_ser").toString());
                mManagerEditText.setText(mDataHashMap.get("manager_ser").toString());
            } else if (message.what == 2) {
                if (mSystemServiceThread != null) {
                    mSystemServiceThread.getLooper().quit();
                    mSystemServiceThread.interrupt();
                    mSystemServiceThread = null;
                }
                
                // A true result sends the "xmlsave" state with false; a false result shows an info
                // notice instead.
                boolean ret = (Boolean)message.obj;
                if (ret) {
                    ServiceUtil.sendMessageState(getActivity(), "xmlsave", false);
                } else {
                    ServiceUtil.sendMessageState(getActivity(), "info", "保存失败。");
                }
            } else if (message.what == 3) {
                if (mSystemServiceThread != null) {
                    mSystemServiceThread.getLooper().quit();
                    mSystemServiceThread.interrupt();
                    mSystemServiceThread = null;
                }
                
                // The result of a cloud, service or manager test is reported through one of two
                // info notices.
                boolean ret = (Boolean)message.obj;
                if (ret) {
                    ServiceUtil.sendMessageState(getActivity(), "info", "网关连接远程服务器成功。");
                } else {
                    ServiceUtil.sendMessageState(getActivity(), "info", "网关连接远程服务器失败。");
                }
            }
        }
    }
}
