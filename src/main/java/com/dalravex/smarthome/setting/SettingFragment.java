/*
 * Shows a settings screen that hosts a child list fragment plus a user-name/password form, and
 * checks the entered credentials off the main thread. Pressing OK starts a fresh HandlerThread
 * that runs the verify call and sends the Boolean result to a main-looper handler. That handler
 * clears the fields on success or posts an info message on failure. The verify-thread field is
 * shared by the click listener, the handler and onDestroy, and whichever of them stops the thread
 * also sets it to null. The load methods swap fragments either in the activity's fragmentContent
 * container, with back-stack entries, or in this fragment's own child containers.
 */
package com.dalravex.smarthome.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalravex.assistance.home.IHomeFragmentActive;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.lang.reflect.Field;

import dalravex.assistance.R;

public class SettingFragment extends Fragment implements IHomeFragmentActive{
	private SettingListFragment mSettingFragment;
	/**
	 * Created in onCreate, before any click can occur, because the verify task posts its what=1
	 * result through it.
	 */
	private MainUIHander mUIHander;
	/**
	 * Form panel; onCreateView hides it and shows the settingContent panel instead.
	 */
	LinearLayout pass;
	LinearLayout layout_2;
	private EditText mUserEditText;
	private EditText mPassEditText;
	boolean isPass = true;
	
	/**
	 * Thread serving the most recent OK click only; each click replaces it, and the handler or
	 * onDestroy clears it.
	 */
	private HandlerThread mGotoGWVerifyThread;
	private Handler       mGotoGWVerifyHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding to the activity's main looper lets handleMessage touch views; the fragment must
		// already be attached here.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view_setting = inflater.inflate(R.layout.zyt_layout_setting_fragment, container, false);
		
		pass = (LinearLayout)view_setting.findViewById(R.id.pass);
		layout_2 = (LinearLayout)view_setting.findViewById(R.id.settingContent);
		
		pass.setVisibility(View.GONE);
		layout_2.setVisibility(View.VISIBLE); 
		
		mUserEditText = (EditText)view_setting.findViewById(R.id.userName);
		mPassEditText = (EditText)view_setting.findViewById(R.id.userPass);
		
		BootstrapButton buttonOk = (BootstrapButton)view_setting.findViewById(R.id.ButtonOK);
		buttonOk.setOnClickListener(verifyClickListener);
		buttonOk.setTag("ok");
		
		BootstrapButton buttonCancel = (BootstrapButton)view_setting.findViewById(R.id.ButtonCancel);
		buttonCancel.setOnClickListener(verifyClickListener);
		buttonCancel.setTag("cancel");
		
		FragmentTransaction ft = this.getChildFragmentManager().beginTransaction(); 

		// The list lives in the child manager, so replace swaps any list already in
		// zyt_fragment_list rather than stacking a second one.
		mSettingFragment = (SettingListFragment) Fragment.instantiate(this.getActivity(), SettingListFragment.class.getName()); 
		ft.replace(R.id.zyt_fragment_list, mSettingFragment); 
		
		ft.commit(); 
		return view_setting;
	}
	
	/**
	 * One listener serves both buttons and tells them apart by the tags set in onCreateView; any
	 * tag other than "ok" (compared ignoring case) just clears both fields.
	 */
	View.OnClickListener verifyClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String value = (String) v.getTag();
			if (value.equalsIgnoreCase("ok")){
				String userName = mUserEditText.getText().toString();
				String userPass = mPassEditText.getText().toString();
				// Both fields must be non-empty; for example, a user name with an empty password
				// shows the info message and starts no thread.
				if ((userName.length() > 0) && (userPass.length() > 0)) {
					// Verify on a background thread, report the result to the UI handler
					Runnable mGotoGWVerifyTask = new Runnable() {
						@Override
						public void run() {
							// Runs on the verify thread, so a blocking protocol call does not
							// stall the UI; the Boolean result travels in msg.obj.
							boolean bConnect = SystemAction.Instance.protocolVerify(userName, userPass);
							Message msg = mUIHander.obtainMessage();
							if(bConnect){
								msg.obj = bConnect;
							} else {
								msg.obj = bConnect;
							}
							msg.what = 1;
							mUIHander.sendMessage(msg);
						}
					};
					
					// Quitting the earlier looper drops any task still queued from a previous
					// click; a task already running still sends its result.
					if (mGotoGWVerifyThread != null) {
						mGotoGWVerifyThread.getLooper().quit();
					}
					mGotoGWVerifyThread = new HandlerThread("DalraVex.Setting.Verify");
					mGotoGWVerifyThread.start();
					mGotoGWVerifyHandler = new Handler(mGotoGWVerifyThread.getLooper());
					mGotoGWVerifyHandler.post(mGotoGWVerifyTask);
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info", "用户名或密码不能为空。");
				}
				
			} else {
				mUserEditText.setText("");
				mPassEditText.setText("");
			}
		}
	};

	@Override
	public void onActive(boolean isUpdate) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drop the child fragment manager so a stale one is not reused after reattaching
		try {
			// The field is looked up by its private name in the support Fragment class; if that
			// name is absent, detaching throws a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Replaces whatever occupies the activity-level fragmentContent and pushes a back-stack entry
	 * named className, so Back restores the previous fragment with the reverse animation.
	 */
	public void loadReplaceAllFragment(Fragment parentFg, String className, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(this.getActivity(), className, bundle);
        fragment.setArguments(bundle);
        FragmentManager fm = this.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_left_in, R.anim.push_left_out);
        ft.addToBackStack(className);
        ft.replace(R.id.fragmentContent, fragment, className);
        ft.commit();
    }
	
	/**
	 * Adds rather than replaces, hiding parentFg (or this fragment when it is null), so the hidden
	 * fragment keeps its views and reappears when Back pops the entry.
	 */
	public void loadAllFragment(Fragment parentFg, String className, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(this.getActivity(), className, bundle);
        fragment.setArguments(bundle);
        FragmentManager fm = this.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_left_in, R.anim.push_left_out);
        ft.addToBackStack(className);
        ft.add(R.id.fragmentContent, fragment, className);
        if(parentFg != null)
        	ft.hide(parentFg);
        else
        	ft.hide(SettingFragment.this);
        ft.commit();
    }
	
	/**
	 * Swaps the child list container with no back-stack entry, using the right-push animation for
	 * a backward move.
	 */
	public void loadBackFragment(String className, Bundle bundle) {
		Fragment fragment = Fragment.instantiate(this.getActivity(), className, bundle);
		FragmentManager fm = this.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.zyt_fragment_list, fragment);
		ft.commit(); 
	}
	
	/**
	 * Same swap as loadBackFragment, but with the left-push animation for a forward move.
	 */
	public void loadLeftFragment(String className, Bundle bundle) {
		Fragment fragment = Fragment.instantiate(this.getActivity(), className, bundle);
		FragmentManager fm = this.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.zyt_fragment_list, fragment);
		ft.commit(); 
	}
	
	public void loadRightFragment(String className, Bundle bundle) {
		Fragment fragment;
		fragment = Fragment.instantiate(this.getActivity(), className, bundle);
		FragmentManager fm = this.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.zyt_fragment_setting_right, fragment);
		// Allowing state loss lets this run after the state has been saved, but then the change
		// may be missing when the fragment is restored.
		ft.commitAllowingStateLoss(); 
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any verification still pending so its thread does not outlive the fragment.
		if (mGotoGWVerifyThread != null){
    		mGotoGWVerifyThread.getLooper().quit();
    		mGotoGWVerifyThread.interrupt();
    		mGotoGWVerifyThread = null;
    	}
	}
	
	class MainUIHander extends Handler {
		public MainUIHander(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			// One thread serves one request, so any arriving result ends it before the views are
			// updated.
			if (mGotoGWVerifyThread != null){
	    		mGotoGWVerifyThread.getLooper().quit();
	    		mGotoGWVerifyThread.interrupt();
	    		mGotoGWVerifyThread = null;
	    	}
			switch(msg.what) {
			case 1:
				// Only the verify task sends what=1, and it always puts a Boolean in obj, so the
				// cast holds.
				boolean isVerify = (Boolean)msg.obj;
				if(isVerify) {
					pass.setVisibility(View.GONE);
					layout_2.setVisibility(View.VISIBLE);
					mUserEditText.setText("");
					mPassEditText.setText("");
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info", "用户名或密码不正确。");
				}
				break;
			}
		}
	}
}
