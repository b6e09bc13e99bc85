/*
 * Shows the left-pane options for adding a clock of the type given by the "select_item" argument
 * (0 equipment, 1 security, 2 scene), titled by the "label" argument. Type 0 hides the plain list
 * and shows an expandable list; other types use the ListView. Each onStart starts a HandlerThread
 * that fetches that type's options from EquipmentClockAction into one field. It then sends message
 * 0 to MainUIHandler on the main thread, which stops the reader thread and calls
 * updateSelectClock.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.SCSecurity;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.smarthome.client.EquipmentClockAction;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.List;

import dalravex.assistance.R;

public class SettingClockOptionListView extends Fragment {
	private ListView mClockTypeListView;
	private ExpandableListView mExpandableListView;
	
	private HandlerThread mReadSettingClockThread;
	private Handler mReadSettingClockHander;
	private Runnable mReadSettingClockRunnable;
	private MainUIHandler mUIHander;
	
	private int mType;
	private String labels;

	/**
	 * Only the list matching mType is filled, and that happens on the reader thread.
	 */
	private List<SCSecurity> mSecuritys = null;
	private List<DCScene> mScenes = null;
	private List<DCEquipment> mEquipmentList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 绑定Bundle
		Bundle bundle = getArguments();
		// getArguments must not be null here; the keys match the bundle built by loadListFragment
		// in SettingClockListView.
		labels = bundle.getString("label");

		mType = bundle.getInt("select_item");
		mUIHander = new MainUIHandler(this.getActivity().getMainLooper());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View settingViewList = inflater.inflate(R.layout.zyt_layout_left_list,
				container, false);
		settingViewList.setLayoutParams(new LinearLayout.LayoutParams(
				ViewWorkConfig.getPadLeft(this.getActivity()),
				ViewGroup.LayoutParams.MATCH_PARENT));
		settingViewList.setBackgroundResource(R.drawable.zyt_listview_background);
		
		TextView label = (TextView) settingViewList
				.findViewById(R.id.sub_title);
		label.setText(labels);
		
		BootstrapButton mBackButton = (BootstrapButton) settingViewList
				.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		
		// For type 0 mClockTypeListView stays null, and for other types mExpandableListView stays
		// null, so later code must check whichever one it uses.
		if (mType == 0) {
			LinearLayout mLeftList = (LinearLayout)settingViewList.findViewById(R.id.leftList);
			mLeftList.setVisibility(View.GONE);
			mExpandableListView = (ExpandableListView) settingViewList.findViewById(R.id.expandableListView);
			mExpandableListView.setVisibility(View.VISIBLE);
		}
		else
		{
			mClockTypeListView = (ListView) settingViewList
					.findViewById(R.id.zyt_listview);
			mClockTypeListView.setEmptyView(settingViewList
					.findViewById(R.id.zyt_empty));
			mClockTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mClockTypeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> listView,
								View view, int position, long arg3) {
							
						}
					});
		}
		
		return settingViewList;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Every start creates a new reader thread.
		initData();
	}
	
	private void initData()
	{
		mReadSettingClockThread = new HandlerThread("DalraVex.goto");
		mReadSettingClockThread.start();
		mReadSettingClockHander = new Handler(mReadSettingClockThread.getLooper());

		mReadSettingClockRunnable = new Runnable() {
			public void run() {
				// The lock is on the Runnable instance itself.
				synchronized (this) {
					// A type outside 0 to 2 fetches nothing, but message 0 is still sent.
					switch (mType) {
					case 0:
						mEquipmentList = EquipmentClockAction.Instance.optionEquipments();
						break;
					case 1:
						mSecuritys = EquipmentClockAction.Instance.optionSecurity();
						break;
					case 2:
						mScenes = EquipmentClockAction.Instance.optionScenes();
						break;
					}
				}

				// The field is written before the message is sent, so the handler on the main
				// thread sees the fetched list.
				mUIHander.sendEmptyMessage(0);
			}
		};

		mReadSettingClockHander.post(mReadSettingClockRunnable);
	}
	
	@SuppressLint("NewApi")
	private void updateSelectClock()
	{
		switch(mType)
		{
		case 0:
			break;
		case 1:
			// the expandable list only exists for type 0
			if (mExpandableListView != null) {
				mExpandableListView.setVisibility(View.GONE);
				mExpandableListView.clearChoices();
			}
			break;
		case 2:
			break;
		}
	}
	
	class MainUIHandler extends Handler {
		MainUIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The reader thread is stopped on any message, not only on 0, and the null check keeps
			// a second message from quitting it again.
			if (mReadSettingClockThread != null) {
				mReadSettingClockThread.getLooper().quit();
				mReadSettingClockThread.interrupt();
				mReadSettingClockThread = null;
			}

			if (msg.what == 0)
				updateSelectClock();
		}
	}
	
	View.OnClickListener buttonBackClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view) {
		}
	};
}
