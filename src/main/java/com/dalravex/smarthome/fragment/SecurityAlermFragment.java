/*
 * Shows security alarm messages in a list, newest on top, inside a full-screen activity that the
 * user can leave only through its three buttons. onCreate reads the first message from the
 * launching intent's extras, sets up the adapter over mData, registers a broadcast receiver and
 * wires the buttons. Each later broadcast goes through updateSecurityMsg, just like the first
 * message. A button press hands the chosen operation and the message count back to the caller as
 * the activity result and finishes the activity; onDestroy unregisters the receiver.
 */
package com.dalravex.smarthome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dalravex.assistance.R;

public class SecurityAlermFragment extends FragmentActivity {
	
	private String msgID = null;
	private String title = null;
	private String content = null;
	private String date = null;
	
	ListView mListView = null;
	SimpleAdapter adapter = null;
	/**
	 * Backing list of the SimpleAdapter. Each map holds the "title" and "content" keys that match
	 * the from-array in onCreate, and index 0 is the most recent message.
	 */
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String ,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zyt_security_alerm_listview);
		
		mListView = (ListView)findViewById(R.id.security_alerm_listview);
		mListView.setClickable(false);
		mListView.setSelected(false);
		
		Intent intent = this.getIntent();
		msgID = intent.getExtras().getString(ViewWorkConfig.SECURITY_ALEAM_ID);
		title = intent.getExtras().getString(ViewWorkConfig.SECURITY_ALEAM_TITLE);
		content = intent.getExtras().getString(ViewWorkConfig.SECURITY_ALEAM_CONTENT);
		date = intent.getExtras().getString(ViewWorkConfig.SECURITY_ALEAM_DATE);
		
		// The adapter must exist before updateSecurityMsg runs, since that method ends in
		// adapter.notifyDataSetChanged().
		adapter = new SimpleAdapter(this, mData, R.layout.zyt_security_alerm_listitem, new String[]{"title", "content"}, new int[]{R.id.item_title, R.id.item_content});
		mListView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(mListView);
		
		regSecurityAleamReceiver();
		layoutEvent();
		updateSecurityMsg(msgID, title, content, date);
	}
	
 
    //按屏幕宽度设置列表的宽度
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Despite its name, this sets only the list's width. On phones it uses the full screen
        // width in pixels; when WorkConfig.isPad is set it uses 80% of it, e.g. 1280 px becomes
        // (int)(1280*0.8) = 1024. Nothing is done while the list has no adapter.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams(); 
            int wdip = getResources().getDisplayMetrics().widthPixels;
            if( WorkConfig.isPad )
            {
                //宽度设为屏幕的0.8
                params.width = (int)(wdip*0.8);
            }
            else
            {
                params.width = wdip;
            }
            listView.setLayoutParams(params);
        } 
    }
    
    private void layoutEvent(){
        BootstrapButton mBtnView = (BootstrapButton)this.findViewById(R.id.viewMsg);
        mBtnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delegateOper(SecurityAlermOper.view);
			}
		});
		
        BootstrapButton mBtnClose = (BootstrapButton)this.findViewById(R.id.closeMsg);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delegateOper(SecurityAlermOper.close);
			}
		});
		
        BootstrapButton mBtnClear = (BootstrapButton)this.findViewById(R.id.clearMsg);
        mBtnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delegateOper(SecurityAlermOper.clear);
			}
		});
		
    }
    
    public void updateSecurityMsg(String msgID, String title, String content, String date){
		
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", title);
		// The date is appended to the content with a single space, so content C and date D show as
		// "C D"; a null part shows as "null".
		item.put("content", content + " " + date);
		// Inserting at index 0 keeps the newest message at the top of the list.
		mData.add(0, item);
		
		// Refreshes the list and reapplies the width rule after each insert. Any exception is only
		// printed, so the message stays in mData.
		try{
			adapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(mListView);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

    private void regSecurityAleamReceiver(){
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action reach securityAlermReceiver, and onReceive checks the
		// action again, ignoring case.
		filter.addAction("dalravex.security.alerm.msg");
		registerReceiver(securityAlermReceiver, filter);
		Log.d("dalravex", "安防报警信息");
	}
	
	final BroadcastReceiver securityAlermReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("dalravex.security.alerm.msg") ){
				// Broadcast messages use the WorkConfig.ALEAM_MSG_* keys, unlike the
				// ViewWorkConfig keys read from the launching intent in onCreate.
				String msgID = intent.getStringExtra(WorkConfig.ALEAM_MSG_ID);
				String title = intent.getStringExtra(WorkConfig.ALEAM_MSG_TITLE);
				String content = intent.getStringExtra(WorkConfig.ALEAM_MSG_CONTENT);
				String date = intent.getStringExtra(WorkConfig.ALEAM_MSG_DATE);
				
				updateSecurityMsg(msgID, title, content, date);
			}
		}
		
	};
	
	public static enum SecurityAlermOper{
		close,//取消
		view,//查看
		clear//清空
	}
	
	private void delegateOper(SecurityAlermOper operType){
		// Reuses the launching intent as the result data. The caller gets its original extras
		// back, along with the operation and the number of messages currently listed.
		Intent intent = this.getIntent();
		intent.putExtra(ViewWorkConfig.SECURITY_ALERM_PARAMS, operType);
		intent.putExtra(ViewWorkConfig.SECURITY_ALERM_MSG_COUNT, mData.size());
		// The result code is ViewWorkConfig.SECURITY_ALERT_ACTIVITY_CODE rather than a standard
		// result constant, so the caller's onActivityResult must match on it.
		setResult(ViewWorkConfig.SECURITY_ALERT_ACTIVITY_CODE, intent);
		this.finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reports every touch that no view handled as consumed, replacing the default activity
		// handling.
		return true;
	}
	
	@Override
	public void onDestroy() {
		Log.e("info", "SecurityAlermFragment 释放");
		// unregisterReceiver throws if the receiver is not registered. The catch only logs, so
		// super.onDestroy() still runs.
		try{
			if( null != securityAlermReceiver ){
				this.unregisterReceiver(securityAlermReceiver);
			}
		}catch(Exception e){
			Log.e("DalraVex", "注册安防报警对象已经释放");
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true swallows these keys so they do not close the activity; the three buttons
		// are the exit path.
		if( keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME )
		{
			//屏蔽返回键和Home键
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
