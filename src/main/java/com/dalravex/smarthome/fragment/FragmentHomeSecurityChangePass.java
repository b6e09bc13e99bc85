/*
 * Runs a three-step gesture password change: the drawn old pattern is checked against the stored
 * security value, then a new pattern is drawn and then drawn again to confirm it. num holds the
 * current step, 1 to 3, and the prompt label follows it. Once the new pattern is confirmed, the
 * change request runs on a HandlerThread made in onCreateView, and its boolean result is posted to
 * MainUIHander on the main looper, which pops back on success or restarts at step 1 on failure.
 * onDestroyView posts a quit to that worker's looper.
 */
package com.dalravex.smarthome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.LocusPassWordView;

import dalravex.assistance.R;

public class FragmentHomeSecurityChangePass extends Fragment {
	
	private String labels;
	/**
	 * oldPassword and newPassword hold ContextDependentUtils.MD5 values used for comparison;
	 * oldPass and newPass hold the raw drawn patterns sent in the change request.
	 */
	private String oldPassword;
	private String oldPass;
	private String newPass;
	private String newPassword;
	private int num;
	private BootstrapButton mBackButton;

	private LocusPassWordView locusPassWordView;
	private TextView lable;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Requires arguments carrying a "label" string, used as the page title.
		labels = this.getArguments().getString("label");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zyt_layout_home_security_change_password, container, false);
        
        TextView label = (TextView)view.findViewById(R.id.sub_title);
        label.setText(labels);
        
        lable = (TextView)view.findViewById(R.id.lable);
        lable.setText("旧密码");
                
        mBackButton = (BootstrapButton) view.findViewById(R.id.buttonBack);
        mBackButton.setLeftIcon("fa-chevron-left");
        mBackButton.setOnClickListener(buttonBackClickListener);
        mBackButton.setVisibility(View.VISIBLE);
        
        locusPassWordView = (LocusPassWordView)view.findViewById(R.id.locusPassWord);
        locusPassWordView.setOnCompleteListener(completeListener);
        // Every new view starts at step 1, asking for the old pattern.
        num = 1;
        
        // A new worker is made with each view and is ended by the quit posted in onDestroyView.
        mSettingSecurityPassThread = new HandlerThread("DalraVex.Setting.Security.Pass");
		mSettingSecurityPassThread.start();
        mSettingSecurityPassHandler = new Handler(mSettingSecurityPassThread.getLooper());
        mUIHander = new MainUIHander(getActivity().getMainLooper());
        
        return view;
	}
	
	LocusPassWordView.OnCompleteListener completeListener =  new LocusPassWordView.OnCompleteListener() {
		@Override
		public void onComplete(String mPassword) {
			if (!TextUtils.isEmpty(mPassword)) {
				
				switch (num) {
				case 1:
					// The stored security node value is compared case-insensitively with the MD5
					// value of the drawn pattern.
					oldPassword = ServiceUtil.getService().getZytCore().getConfigManager().getDeviceConfig().getSystemNodeValue("security");
					// When no value is stored, nothing happens: the step stays at 1 and the
					// drawing is not cleared.
					if (!TextUtils.isEmpty(oldPassword)) {
						String input_md5pass = ContextDependentUtils.MD5(mPassword);
						if (oldPassword.equalsIgnoreCase(input_md5pass)) {
							locusPassWordView.clearPassword();
							num = 2;
							oldPass = mPassword;
							lable.setText("新密码");
						} else {
							locusPassWordView.clearPassword();
							ServiceUtil.sendMessageState(getActivity(), "error", getString(R.string.security_input_password_err));
						}						
					}
					
					break;
				case 2:
					// The hash is kept for the step 3 comparison and the raw pattern for the
					// change request.
					newPassword = ContextDependentUtils.MD5(mPassword);
					locusPassWordView.clearPassword();
					num = 3;
					newPass = mPassword;
					lable.setText("重绘新密码");
					break;
				case 3:
					String nPassword = ContextDependentUtils.MD5(mPassword);
					if (nPassword.equalsIgnoreCase(newPassword)) {
						
						mSettingSecurityPassRunnable = new Runnable() {
							public void run() {
								// Runs on the worker thread and sends the raw old and new
								// patterns, not their hashes.
								boolean isChange = SystemAction.Instance.settingNewPassword(oldPass, newPass);

								Message message = mUIHander.obtainMessage();
								message.obj = isChange;
								message.what = 1;
								mUIHander.sendMessage(message);
							}							
						};
						mSettingSecurityPassHandler.post(mSettingSecurityPassRunnable);
					} else {
						locusPassWordView.clearPassword();
						// On a mismatch only the confirmation is redrawn; the first new pattern
						// from step 2 is kept.
						num = 3;
						ServiceUtil.sendMessageState(getActivity(), "error", "绘制不正确,重绘手势新密码");
					}
					break;
				default:					
					break;
				}
				
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The worker made with this view ends with it, once a change it was given is sent; the
		// reply is then dropped.
		mSettingSecurityPassHandler.post(new Runnable() {
			public void run() {
				// Runs on the worker, so myLooper is the worker's looper; because it is queued
				// after any change request already posted, that request runs first.
				Looper.myLooper().quit();
			}
		});
	}

	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fm = FragmentHomeSecurityChangePass.this.getActivity().getSupportFragmentManager();
			fm.popBackStackImmediate();
		}
	};
	
	private Runnable mSettingSecurityPassRunnable;
	private Handler mSettingSecurityPassHandler;
	private HandlerThread mSettingSecurityPassThread;
	private MainUIHander mUIHander;
	class MainUIHander extends Handler {
		public MainUIHander(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after the view is gone is dropped.
			if (getView() == null)
				return;
			 if(msg.what == 1) {
				locusPassWordView.clearPassword();
				// Both outcomes reset to step 1 with a cleared drawing.
				num = 1;
           	 	
				boolean isChange = (Boolean) msg.obj;
				
				if (isChange) {
					ServiceUtil.sendMessageState(getActivity(), "info", "重置密码完成。");
					FragmentManager fm = FragmentHomeSecurityChangePass.this.getActivity().getSupportFragmentManager();
					fm.popBackStackImmediate();
				} else {
					// On failure the prompt returns to the old-pattern step while this page stays
					// open.
					lable.setText("旧密码");
					ServiceUtil.sendMessageState(getActivity(), "error", "重置密码错误,请重新设置");
				}
           }
		}
	}
}
