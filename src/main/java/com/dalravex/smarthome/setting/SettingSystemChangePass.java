/*
 * Changes the admin user name and password from a three-field form. A click validates the input on
 * the main thread, then runs `SystemAction.Instance.adminedit` on a fresh HandlerThread. The
 * result comes back with what 2 to `MainUIHander` on the main looper, which stops that thread,
 * clears the fields on success and shows a status message.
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

import dalravex.assistance.R;

public class SettingSystemChangePass extends Fragment {

	private String labels;
	/**
	 * Non-null while a change request is in flight; clicks are ignored during that time.
	 */
	private HandlerThread mSystemChagnePassThread;
	private Handler mSystemChangePassHandler;
	private MainUIHander mUIHander;
	private EditText mUserEditText,mPassEditText,pass_confirmEditText;
	private BootstrapButton changeOKButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The fragment needs an arguments bundle; its "label" becomes the subtitle.
    	this.labels = getArguments().getString("label");
    	mUIHander = new MainUIHander(getActivity().getMainLooper());
    }	
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zyt_layout_setting_system_change_pass, container, false);
		TextView label = (TextView) view.findViewById(R.id.sub_title);
		label.setText(labels);
		mUserEditText = (EditText)view.findViewById(R.id.userNewName);
		mPassEditText = (EditText)view.findViewById(R.id.userNewPass);
		pass_confirmEditText = (EditText)view.findViewById(R.id.userNewPassOK);
		changeOKButton = (BootstrapButton)view.findViewById(R.id.ButtonOK);
		changeOKButton.setOnClickListener(changeOKClickListener);
		return view;
	}
	View.OnClickListener changeOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String user = mUserEditText.getText().toString();
			final String pass = mPassEditText.getText().toString();
			String confirm_pass = pass_confirmEditText.getText().toString();
			// Both fields need at least 4 characters: "abc" is rejected and "abcd" passes; the
			// password must then match the confirmation exactly.
			if(user.length() < 4){
				ServiceUtil.sendMessageState(getActivity(), "info", "用户名称不能够小于4个字符！");
				mUserEditText.setFocusable(true);
				return;
			}
			if(pass.length() < 4){
				ServiceUtil.sendMessageState(getActivity(), "info", "用户密码不能够小于4个字符！");
				mPassEditText.setFocusable(true);
				return;
			}
			if(!pass.equals(confirm_pass)){
				ServiceUtil.sendMessageState(getActivity(), "info", "两次输入密码不相同，请检查！");
				mPassEditText.setFocusable(true);
				return;
			}
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Uses the values checked above, read on the main thread.
					boolean isChange = SystemAction.Instance.adminedit(user, pass);
					Message message = mUIHander.obtainMessage();
					message.obj = isChange;
					message.what = 2;
					mUIHander.sendMessage(message);
				}
			};
			// A new worker thread is started per click unless one is still pending. The reply handler stops it.
			if (mSystemChagnePassThread != null) {
				return;
			}
			mSystemChagnePassThread = new HandlerThread("DalraVex.Setting.System.ChangePass");
			mSystemChagnePassThread.start();
			mSystemChangePassHandler = new Handler(mSystemChagnePassThread.getLooper());
			mSystemChangePassHandler.post(runnable);
		}
	};

	class MainUIHander extends Handler{
		public MainUIHander(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// The thread is stopped before the result is handled, so the next click can start a
			// new one.
			if (mSystemChagnePassThread != null) {
				mSystemChagnePassThread.getLooper().quit();
				mSystemChagnePassThread.interrupt();
				mSystemChagnePassThread = null;
			}
			switch (msg.what) {
			case 2:
				boolean isChange = (Boolean)msg.obj;
				if(isChange){
					// The fields are cleared only on success, so after a failure the user can
					// correct the input and retry.
					mUserEditText.setText("");
					mPassEditText.setText("");
					pass_confirmEditText.setText("");
					ServiceUtil.sendMessageState(getActivity(), "info", "用户名密码修改成功。");
				}else{
					ServiceUtil.sendMessageState(getActivity(), "info", "用户名密码修改失败。");
				}
				break;
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// This ends a change still in flight; a reply already queued on the main looper still
		// reaches the handler.
		if (mSystemChagnePassThread != null) {
			mSystemChagnePassThread.getLooper().quit();
			mSystemChagnePassThread.interrupt();
			mSystemChagnePassThread = null;
		}
	}
}
