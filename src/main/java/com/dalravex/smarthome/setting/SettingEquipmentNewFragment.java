/*
 * Runs a timed search for new network equipment, shows the found items in a grid, and opens an
 * edit screen when one is tapped. A background HandlerThread makes the blocking
 * CommissioningAction calls and posts results to MainUIHander on the main looper, keyed by message
 * code. The search timeout (30 to start, 0 to stop) is the code for replies carrying a Boolean
 * start result, and 2 is the code for a List of equipment. onStart creates the thread and starts a
 * 30-second search, and a successful start launches a countdown that polls the list about every 2
 * seconds. When the countdown ends it sends a stop search, whose reply quits the worker thread and
 * shows the refresh button.
 */
package com.dalravex.smarthome.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrono.assistance.DCEquipment;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.client.CommissioningAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingEquipmentNewFragment extends Fragment
{
	/**
	 * Static, so it outlives this fragment; loadFragment stores a copy of the tapped equipment
	 * here just before adding the info fragment.
	 */
	public static DCEquipment mEquipmentObject=null;
	/**
	 * Worker thread for the blocking search calls; startThread creates it and stopThread quits it
	 * and sets it to null, while mFindDeviceHandler posts onto its looper.
	 */
	private HandlerThread mFindDeviceThread;
	private Handler mFindDeviceHandler;
	private BootstrapButton mBackButton,mRefreshButton;
	private MainUIHander mUIHander;
	private RandomSelectionColor randomSelectionColor;
	private View loadingView;
	private List<DCEquipment> mNewEquipmentList;
	private List<HashMap<String, Object>> mNewListviewData;
	private GridView mNewEquipmentListView;
	private TextView mEmptyTextView;
	private String labels;
	/**
	 * True only during the synchronous loadFragment call in the item click listener; taps are
	 * ignored while it is set.
	 */
	private boolean misRun=false;
	/**
	 * Registered in refreshGridView for the action dalravex.setting.gridview and unregistered in
	 * onDestroy; nulling the list makes builderEquipments bind an empty adapter, so the grid shows
	 * its empty view.
	 */
	BroadcastReceiver registerRefreshGridView = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//清空并刷新设备列表
			mNewEquipmentList=null;
			builderEquipments();
		}
	};
	//定时查找设备
	CountDownTimer tim = new CountDownTimer(30000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {
	    	showEquipments();
		}
		
		@Override
		public void onFinish() {
			findEquipments(0,true);
		}
	};
  
	@Override
	public void onCreate(Bundle savedInstanceState)  
	{  
		super.onCreate(savedInstanceState);
		randomSelectionColor=new RandomSelectionColor();
		// The fragment must be created with arguments; the "label" string becomes the sub title in
		// onCreateView.
		labels=getArguments().getString("label");
		// Bound to the main looper so results sent from the worker thread update views on the UI
		// thread.
		mUIHander=new MainUIHander(getActivity().getMainLooper());
	} 

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) 
	{
		View viewNewEquipment = inflater.inflate(R.layout.zyt_layout_scene_gridview, container, false);
		
    	TextView label = (TextView) viewNewEquipment
				.findViewById(R.id.sub_title);
    	label.setText(labels);
    	
    	loadingView = viewNewEquipment.findViewById(R.id.loading_load);
    	
		mBackButton = (BootstrapButton)viewNewEquipment.findViewById(R.id.buttonBack);
		mBackButton.setLeftIcon("fa-chevron-left");
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
		
		mRefreshButton = (BootstrapButton)viewNewEquipment.findViewById(R.id.buttonRefresh);
		mRefreshButton.setOnClickListener(buttonRefreshClickListener);
		mRefreshButton.setVisibility(View.GONE);
		
		
		mNewEquipmentListView = (GridView) viewNewEquipment.findViewById(R.id.zyt_gridview);
		mEmptyTextView = (TextView) viewNewEquipment.findViewById(R.id.zyt_empty);
		
		mNewEquipmentListView.setEmptyView(mEmptyTextView);
		//初始化，Column number和space size
		mNewEquipmentListView.setNumColumns(ViewWorkConfig.GetSceneFragmentColumns());
		int space=ViewWorkConfig.GetSpacing();
		mNewEquipmentListView.setPadding(space, space, space, space);
		mNewEquipmentListView.setHorizontalSpacing(space);
		mNewEquipmentListView.setVerticalSpacing(space);
		mNewEquipmentListView.clearChoices();
		mNewEquipmentListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		// Registers the receiver here; it is unregistered in onDestroy, not when the view is
		// destroyed.
		refreshGridView();
		return viewNewEquipment;
	}  
	
	@Override  
	public void onStart() 
	{  
		super.onStart();
		// Quits any leftover worker thread before creating a new one, so a restart does not leave
		// an old search thread running.
		stopThread();
		startThread();
		mEmptyTextView.setText("正在查找中,请稍后...");
		loadingView.setVisibility(View.VISIBLE);
		// Timeout 30 doubles as the reply's message code, which the handler maps to starting the
		// polling timer or reporting a failed start.
		findEquipments(30,true);
    }  
	
	
	/**
	 * 注册广播通知,用于刷新设备GridView
	 * */
	private void refreshGridView()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalravex.setting.gridview");
		getActivity().registerReceiver(registerRefreshGridView, filter);
	}
	
    /**
     * Called on every timer tick; the fetch runs on the worker thread 2000 ms after the tick, and
     * the list is sent as message 2 so builderEquipments runs on the main thread.
     */
    public void showEquipments()
    {
    	final  Runnable mShowDeviceRunnable = new Runnable() 
    	{
			@Override
			public void run() 
			{
					List<DCEquipment> equipments = CommissioningAction.Instance.showNetworkEquipments();
	    			final Message message = mUIHander.obtainMessage();
	            	message.obj = equipments;
	                message.what = 2;
	    			mUIHander.sendMessage(message);	
			}
		};
    	mFindDeviceHandler.postDelayed(mShowDeviceRunnable,2000);
    }

	/**
	 * Builds a new adapter on each call rather than updating the old one. BindingUtils turns each
	 * equipment into a map, which the adapter reads by label and image and the click listener
	 * reads by haid and object.
	 */
	private void builderEquipments()
	{
		if(mNewEquipmentList!=null)
			mNewListviewData=BindingUtils.builderEquipmentsAdapter(mNewEquipmentList);
		else
			mNewListviewData=new ArrayList<HashMap<String,Object>>();
		ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(getActivity(),mNewListviewData);
		mNewEquipmentListView.setAdapter(simpleAdapter);
		mNewEquipmentListView.setOnItemClickListener(onItemClickListener);
	}
	/**
	 * 从后台查找设备
	 * @param dve查找设备超时时间
	 * */
	private void findEquipments(final int dve,final boolean isFirst) 	
	{
		Runnable mFindDeviceRunnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				// Blocking call on the worker thread; the timeout is passed as a decimal string,
				// e.g. 30 becomes "30".
				boolean isStart = CommissioningAction.Instance.findNetworkEquipments(String.valueOf(dve));
				//如果需要反馈，会通知界面查找的消息结果
				if(isFirst)
				{
					final Message message = mUIHander.obtainMessage();
					message.obj = isStart;						
					// The timeout becomes the message code, so only 0 and 30 reach the handler's
					// Boolean branch; with isFirst false no reply is sent.
					message.what=dve;
					mUIHander.sendMessage(message);					
				}
			}
		};  
		mFindDeviceHandler.post(mFindDeviceRunnable);
	} 

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> gridview, View view,
				int postition, long id) 
		{
			if(!misRun)
			{
				// The item is the HashMap from BindingUtils; haid is read as a String and object
				// as the DCEquipment for that cell.
				String haid= ((HashMap<String,String>)((Adapter)gridview.getAdapter()).getItem(postition)).get("haid");
				DCEquipment _equipment = ((HashMap<String,DCEquipment>)((Adapter)gridview.getAdapter()).getItem(postition)).get("object");	
			    // Entries whose equipment reports empty do nothing when tapped.
			    if(!_equipment.empty())
			    {
					// Stops polling and sends a stop search with a reply, so the handler sees
					// what 0 and stops the worker thread.
					tim.cancel();
					findEquipments(0,true);
				    // The haid from the map is written onto the equipment before loadFragment
				    // copies it.
				    _equipment.setHaid(haid);
					misRun=true;
					loadFragment(_equipment);
					misRun=false;
			    }
			}
		}
	};

	View.OnClickListener buttonBackClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			//刷新左边列表
			refreshLeftMenu();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			// The left list refresh is broadcast first, then popBackStackImmediate reverses the
			// top back stack transaction synchronously.
			fm.popBackStackImmediate();
		}
	};
	
	View.OnClickListener buttonRefreshClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			loadingView.setVisibility(View.VISIBLE);
			mEmptyTextView.setText("正在查找中,请稍后...");
			// A new worker thread is needed here because the refresh button becomes visible only
			// in the what 0 and failed-start branches, and both have already quit the previous
			// thread.
			startThread();
			if(mNewEquipmentListView!=null)
			{
				// Clears the grid before the new search so items from the last search do not stay
				// on screen.
				mNewEquipmentList=null;
				builderEquipments();
			}
			findEquipments(30,true);
		}
	};
	
	/**
	 * 刷新左边ListView的广播
	 * */
	private void refreshLeftMenu()
	{
		Intent intent=new Intent("dalravex.setting.listview");
		getActivity().sendBroadcast(intent);
	}
	
	class MainUIHander extends Handler 
	{
		public MainUIHander(Looper looper) 
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			// Codes 30 and 0 are findEquipments replies carrying a Boolean, and 2 carries the
			// polled list; the inner switch splits the two reply codes after the shared unboxing.
			switch (msg.what)
			{
				case 30:
				case 0:
					boolean isStart = (Boolean) msg.obj;
					switch(msg.what)
					{
						case 0:
							// Stop reply: the search is over, so the worker is quit, the empty
							// view shows the no-content text, and refresh becomes available.
							stopThread();
							mEmptyTextView.setText(R.string.app_no_content);
							loadingView.setVisibility(View.GONE);
							ServiceUtil.sendMessageState(getActivity(),"info", "查找设备完成.");
							mRefreshButton.setVisibility(View.VISIBLE);
						break;
						case 30:
							// A successful start begins the 30 s polling countdown; a failure
							// shows the network error, quits the worker and lets the user retry
							// with refresh.
							if(isStart)
							{
								tim.start();
								mRefreshButton.setVisibility(View.GONE);
							}
							else
							{
								mEmptyTextView.setText("开启查找失败,请检查网络。");
								loadingView.setVisibility(View.GONE);
								stopThread();
								mRefreshButton.setVisibility(View.VISIBLE);
							}
						break;
					}				
				break;
				case 2:
					mNewEquipmentList=(List<DCEquipment>) msg.obj;
					// A null list from showNetworkEquipments leaves the grid as it was.
					if(mNewEquipmentList!=null)
					{
						builderEquipments();
					}
				break;
			}
			
			
		}
	}
	
	private void loadFragment(DCEquipment equipment)
	{
		// The copy goes into the static field; the bundle carries only the operation type and the
		// label.
		mEquipmentObject=equipment.copy();
	    Bundle bundle = new Bundle();
	    bundle.putInt(WorkConfig.SETTING_EQUIPMENT_OPERTYPE, 2);//编辑设施
    	bundle.putString(WorkConfig.SETTING_EQUIPMENT_EQNAME, equipment.getLabel());//自定义名称
    	loadAllFragment(SettingEquipmentInfoFragment.class.getName(),bundle);
	}
    public void loadAllFragment(String className,Bundle bundle)
    {
		Fragment fragment = Fragment.instantiate(getActivity(), className, bundle); 
		fragment.setArguments(bundle); // 将消息传递过去
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		//设置动画
	    ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);	
		// Uses the class name as back stack entry and tag. Hiding this fragment instead of
		// removing it keeps its view and grid, so popping the stack shows it again.
		ft.addToBackStack(className);
		ft.add(R.id.fragmentContent, fragment,className);
		ft.hide(SettingEquipmentNewFragment.this);//隐藏当前的fragment
		ft.commit();
    } 
	
    /**
     * Binds each map in list to a grid cell; getItem returns the raw HashMap, which the click
     * listener casts to read haid and object.
     */
    class ListSimpleAdapter extends BaseAdapter 
	{
		Context context;
		List<HashMap<String, Object>> list;
		ListSimpleAdapter(Context context, List<HashMap<String, Object>> list) 
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// Inflation and sizing happen only for new views; recycled views reuse the ViewHolder
			// stored in their tag.
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zyt_layout_item_equipment, null);
	
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
	
				// -1 is the colour int 0xFFFFFFFF, opaque white.
				holder.label.setTextColor(-1);
				//设置场景项显示大小
				int width=ViewWorkConfig.GetSceneWidth(getActivity());
				LinearLayout.LayoutParams  params=new LinearLayout.LayoutParams(width,width);
				holder.image.setLayoutParams(params);
				
				//设置显示的宽度和高度
				AbsListView.LayoutParams viewLayoutParams=ViewWorkConfig.GetSceneLayoutParams(getActivity());
				convertView.setLayoutParams(viewLayoutParams);
				
				convertView.setTag(holder);
			} 
			else
				holder = (ViewHolder) convertView.getTag();
			
			holder.label.setText(list.get(position).get("label").toString());
			holder.image.setImageResource(IconUtil.get_ImageRSID(context,String.valueOf(list.get(position).get("image"))));

			// The background is picked by position, so a cell's colour depends on its index in the
			// current list.
			convertView.setBackgroundResource(randomSelectionColor.selectColor(position, 1));
			return convertView;
		}
	}
	
	static class ViewHolder
	{
		boolean isSelete;
		TextView label;
		ImageView image;
	}
	
	/**
	 * Each call creates and starts a new thread and replaces the handler; it does not quit a
	 * previous thread, so stopThread must run first if one may still be alive.
	 */
	private void startThread()
	{
		mFindDeviceThread = new HandlerThread("DalraVex.Setting.FindZigBeeDevices");
		mFindDeviceThread.start();
		mFindDeviceHandler = new Handler(mFindDeviceThread.getLooper());		
	}
	
	private void stopThread()
	{
		if (mFindDeviceThread != null)
		{
			// Quitting the looper discards runnables still queued, such as delayed list fetches.
			mFindDeviceThread.getLooper().quit();
			mFindDeviceThread.interrupt();
			mFindDeviceThread = null;
		}
	}
	
	@Override  
	public void onDestroy() 
	{  
		super.onDestroy();
		// Cancelling the timer stops further ticks from posting fetches; the thread is then quit
		// the same way stopThread does it.
		if(tim!=null) tim.cancel(); //关闭定时查找设备
		if (mFindDeviceThread != null)
		{
			mFindDeviceThread.getLooper().quit();
			mFindDeviceThread.interrupt();
			mFindDeviceThread = null;
		}
		//注销刷新设备列表的广播
		if (registerRefreshGridView != null) 
			getActivity().unregisterReceiver(registerRefreshGridView);

    }  
}
