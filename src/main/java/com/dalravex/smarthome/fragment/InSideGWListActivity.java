/*
 * Lists gateways found on the local network and logs in to the one the user picks. A scan runs on
 * a HandlerThread, broadcasting for half the broadcast time before posting message 0 to
 * MainUIHandler on the main looper, which rebuilds the rows from the network manager's online
 * gateways, rebinds the adapter and schedules the next scan. Auto-refresh is a delayed message 3
 * on a second thread, first after 30 s and then after 20 s; login runs on a third thread that
 * answers with message 1 on success or 2 on failure. The refresh button's enabled state marks a
 * scan in progress, and each non-null thread field marks work in flight.
 */
package com.dalravex.smarthome.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrono.assistance.GlobalEntity;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.home.ActivityLogin;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.manager.GatewayInfo;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

/**
 * 在进入主界面签选择系统内网网关 内网网关数据由网关自动上报 需要进行集中的显示
 * 
 */
public class InSideGWListActivity
    extends AbstractActivity
{
	/** 系统内网网关列表 **/
	private List<HashMap<String, Object>> mInSideGwList	= new ArrayList<HashMap<String, Object>>();
	
	/** 内网网关列表控制器 **/
	private ListView mInSideGWListView;
	
	/** 系统控制器对象 **/
	private ZytCore mZytCore;
	
	/** 网络状态管理对象 **/
	private NetworkManager mNetworkManager;
	
	private InSideGWListAdapter mGWListAdapter;
	
	/** 刷新按钮 **/
	private BootstrapButton mRefreshButton;
	
	/** 立即进入 **/
	private BootstrapButton mGotoButton;
	
	/** 进度条 **/
	private ProgressBar mProgressBar;
	
	/** 切换外网网关列表 **/
	private BootstrapButton mChangeGWButton;
	
	/** 提示语 **/
	private TextView mLoading;
	
	/** 列表区域 **/
	private LinearLayout mGWListcontent;
	
	/**
	 * Non-null while a scan runs; the goto listener refuses to log in meanwhile, and message 0 and
	 * onPause quit it.
	 */
	private HandlerThread mRefreshInSideGWThread;
	
	private Handler mRefreshInSideGWHander;
	
	private Runnable mRefreshInSideGWRunnable;
	
	/**
	 * Non-null while a login runs, so repeated goto clicks only report that the work is under way.
	 */
	private HandlerThread mGotoMainThread;
	
	private Handler mGotoMainHander;
	
	private Runnable mGotoMainGWRunnable;
	
	private MainUIHandler mUIHander;
	
	/**
	 * Holds the pending auto-refresh timer; stopThread quits it, which cancels a refresh that has
	 * not fired yet.
	 */
	private HandlerThread mRefershGwThread;
	
	private Handler mRefershGwHander;
	
	private TextView mLabel;
	
	/**
	 * -1 means no gateway chosen; login is refused until a row is clicked or intoAdapter restores
	 * one.
	 */
	private int mPosition	= -1;	//系统当前网关位置
	
	/** 是否是刷新标识 **/
	private boolean mIsRefresh;
	
	/**
	 * Picks the 30 000 ms delay for the first auto-refresh; later ones use 20 000 ms.
	 */
	private boolean isFirstRefresh	= true;
	
	/**
	 * Label of the last clicked row, IP suffix included, matched ignoring case in intoAdapter to
	 * re-check that gateway after a rebuild.
	 */
	private String label	= "";	//网关label
	
	private int startTime	= 30 * 1000;	//自动刷新启动间隔时间
	
	private int time		= 20 * 1000;	//自动刷新时间间隔
	
	private AlertDialog.Builder alertDialog	= null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setWindowAnim(1);
		
		mZytCore = ServiceUtil.getService().getZytCore();
		// True makes into() start a network scan; false shows the gateways already known straight
		// away.
		mIsRefresh	= this.getIntent().getBooleanExtra("isRefresh", false);	//得到刷新标识
		setContentView(R.layout.zyt_layout_gw_list);
		mNetworkManager = mZytCore.getNetworkManager();
		mGWListcontent	= (LinearLayout)findViewById(R.id.listcontent);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mInSideGWListView = (ListView)findViewById(R.id.zyt_listview);
		mInSideGWListView.setEmptyView(findViewById(R.id.zyt_empty));
		mRefreshButton	= (BootstrapButton)findViewById(R.id.refershButton);
		mGotoButton		= (BootstrapButton)findViewById(R.id.gotoButton);
		mLoading		= (TextView)findViewById(R.id.logining);
		mLoading.setVisibility(View.GONE);
		mLabel			= (TextView)findViewById(R.id.label);
		//刷新上报网关列表
		mRefreshButton.setOnClickListener(refreshClickListener);
		//立即进入点击监听
		mGotoButton.setOnClickListener(gotoClickListener);
		mInSideGWListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		mChangeGWButton	= (BootstrapButton)findViewById(R.id.changeGWList);
		mChangeGWButton.setOnClickListener(changeGWListClickListener);
		
		//加载数据
		mLoading.setText("正在查询内网网关,请稍后...");
		mLabel.setText("内网网关列表");
		mChangeGWButton.setText("切换外网网关");
		//注册handler
		mUIHander = new MainUIHandler(getMainLooper());
		//进入系统
		into();
	}
	
	/**
	 * 切换外网网关列表
	 */
	View.OnClickListener changeGWListClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			//关闭进程
			stopThread();
			// Cancels the pending auto-refresh before opening the login screen.
			Intent intent = new Intent(InSideGWListActivity.this, ActivityLogin.class);
			startActivity(intent);
		}
	};
	
	/**
	 * 立即进入点击监听
	 */
	View.OnClickListener gotoClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Login is refused while a scan runs or another login is in progress, since either
			// thread being non-null marks work in flight.
			if(mRefreshInSideGWThread != null)
			{
				ServiceUtil.sendMessageState(InSideGWListActivity.this, "info","正在刷新网关列表,请等待刷新完成后再操作");
				return ;
			}
			else if(mGotoMainThread != null)
			{
				ServiceUtil.sendMessageState(InSideGWListActivity.this, "info","正在执行,请不要重复点击");
				return ;
			}
			else
			{
				if(mPosition < 0)
				{
					ServiceUtil.sendMessageState(InSideGWListActivity.this, "info","请先选择网关再加入系统");
					return;
				}
				
				if(mPosition >= 0)
				{
					GatewayInfo gatewayInfo	= (GatewayInfo)mInSideGwList.get(mPosition).get("object");
					if(gatewayInfo == null)
					{
						ServiceUtil.sendMessageState(InSideGWListActivity.this, "info","请先选择网关再加入系统");
						return;
					}
				}
				//关闭进程
				stopThread();
				//更新界面显示
				mChangeGWButton.setVisibility(View.INVISIBLE);
				// The auto-refresh timer is stopped above so no rescan clears the selection during
				// login; the progress bar stays until message 1 or 2 arrives.
				mProgressBar.setVisibility(View.VISIBLE);
				
				//启动线程
				mGotoMainThread = new HandlerThread("DalraVex.goto");
				mGotoMainThread.start();
				mGotoMainHander = new Handler(mGotoMainThread.getLooper());
				
				mGotoMainGWRunnable	= new Runnable()
				{
					
					@Override
					public void run()
					{
						// Runs on the goto thread, so the blocking login stays off the main
						// thread; the result comes back as message 1 on success or 2 on failure.
						GatewayInfo gatewayInfo	= (GatewayInfo)mInSideGwList.get(mPosition).get("object");
						//登录系统
						boolean boo	= loginSystem(gatewayInfo);
						if(boo)
							mUIHander.sendEmptyMessage(1);	//进入handler处理消息
						else
							mUIHander.sendEmptyMessage(2);
					}
				};
				mGotoMainHander.post(mGotoMainGWRunnable);
			}
		}
	};
	
	/**
	 * 刷新网关列表点击监听
	 */
	View.OnClickListener refreshClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			//关闭线程
			stopThread();
			//标识为刷新
			mIsRefresh	= true;
			// A manual refresh clears the selection and forces a scan; if a scan is already
			// running, into() ignores the call because the refresh button is disabled.
			mPosition	= -1;	//当前选择网关清空，用户需要重新选择
			//调用入口程序
			into();
		}
	};
	
	AdapterView.OnItemClickListener listener	= new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{
			mInSideGWListView.setItemChecked(position, true);
			mInSideGWListView.setSelection(position);
			if(mGWListAdapter != null)
				mGWListAdapter.notifyDataSetChanged();
			mPosition	= position;
			
			// The clicked row's label is kept so the same gateway is re-checked after the next
			// rebuild.
			Map<String, Object> hashMap	= (Map<String, Object>)((Adapter)arg0.getAdapter()).getItem(position);
			label	= (String)hashMap.get("label");
		}
	};
	
	/**
	 * listView适配器
	 * 
	 */
	class InSideGWListAdapter
	    extends BaseAdapter
	{
		List<HashMap<String, Object>> list;
		
		InSideGWListAdapter(List<HashMap<String, Object>> list)
		{
			this.list = list;
		}
		
		public int getCount()
		{
			return list.size();
		}
		
		public Object getItem(int position)
		{
			return list.get(position);
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			if (convertView == null)
			{
				convertView = LayoutInflater.from(InSideGWListActivity.this).inflate(R.layout.zyt_layout_gw_list_item,
				    null);
				holder = new ViewHolder();
				holder.text = (TextView)convertView.findViewById(R.id.label);
				holder.icon = (ImageView)convertView.findViewById(R.id.image);
				convertView.setBackgroundResource(R.drawable.zyt_drawable_in_side_list_item_bg);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
				
			}
			// Only rows with an "image" entry get an icon; the checked row shows the checked icon
			// on a highlighted background, and the others show their own image.
			if(list.get(position).get("image") != null)
			{
				holder.icon.setVisibility(View.VISIBLE);
				if(mInSideGWListView.getCheckedItemPositions().get(position))
				{
					holder.icon.setImageResource(IconUtil.get_ImageRSID(InSideGWListActivity.this,
		    	    			    String.valueOf("guide_gw_list_checked")));
		    	    convertView.setBackgroundResource(R.color.zyt_tabContent_background);
				}
				else
				{
					holder.icon.setImageResource(IconUtil.get_ImageRSID(InSideGWListActivity.this,
	    	    			    String.valueOf(list.get(position).get("image"))));
	    	    	convertView.setBackgroundResource(R.color.zyt_activity_background);
				}
			}

			holder.text.setTextColor(getResources().getColor(R.color.zyt_color_black));
			holder.text.setText(String.valueOf(list.get(position).get("label")));
			return convertView;
		}
	}
	
	static class ViewHolder
	{
		TextView text;
		
		ImageView icon;
	}
	
	/**
	 * handler回调函数
	 * 
	 * 
	 */
	class MainUIHandler
	    extends Handler
	{
		MainUIHandler(Looper looper)
		{
			super(looper);
		}
		
		public void handleMessage(Message msg)
		{
			// Message 0 means a scan finished or known gateways are to be shown; the rows are
			// rebuilt from the online gateway map, each holding its GatewayInfo under "object".
			if (msg.what == 0)
			{
				//重新加载数据
				if(mInSideGwList != null)mInSideGwList.clear();
				Map<String, GatewayInfo> gatewayMap	= mNetworkManager.getmOnlineGateway();
				if(gatewayMap != null)
				{
					Iterator<GatewayInfo> gwInfos	= gatewayMap.values().iterator();
					while (gwInfos.hasNext())
					{
						GatewayInfo gatewayInfo = gwInfos.next();
						String label	= new StringBuilder(String.valueOf(gatewayInfo.getLabel())).append("【").append(gatewayInfo.getIP()).append("】").toString();
						HashMap<String, Object> hashMap	= new HashMap<String, Object>();
						hashMap.put("label",label);
						hashMap.put("image","guide_gw_list_unchecked");
						hashMap.put("object",gatewayInfo);
						mInSideGwList.add(hashMap);
					}
				}
				mGWListcontent.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				intoAdapter();
				// Re-enabling the refresh button ends the busy state set by into(), so the next
				// scan can start.
				mRefreshButton.setEnabled(true);
				
				if(mRefreshInSideGWThread != null)
				{
					mRefreshInSideGWThread.getLooper().quit();
					mRefreshInSideGWThread.interrupt();
					mRefreshInSideGWThread	= null;
				}
				// Each completed load schedules the next auto-refresh, so scans repeat until
				// stopThread cancels the timer.
				if(isFirstRefresh)
				{
					refreshGWList(startTime);
					isFirstRefresh	= false;
				}
				else
				{
					refreshGWList(time);
				}
				
			}
			else if(msg.what == 1 || msg.what ==2)
			{
				// On success the main screen is opened by intent action with
				// FLAG_ACTIVITY_CLEAR_TOP; on failure auto-refresh resumes after 20 s.
				if(msg.what == 1)
				{
					//进入系统的界面
					Intent gotoMainActivityIntent	= new Intent();
					gotoMainActivityIntent.setAction("com.dalravex.goto.main.activity");
					gotoMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(gotoMainActivityIntent);
				}
				else
				{
					refreshGWList(time);
				}
				
				mChangeGWButton.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				if(mGotoMainThread != null)
				{
					mGotoMainHander.getLooper().quit();
					mGotoMainThread.quit();
					mGotoMainThread.interrupt();
					mGotoMainThread	= null;
				}
			}
			else if(msg.what == 3)
			{
				//关闭线程
				stopThread();
				//标识为刷新
				mIsRefresh	= true;
				// Message 3, posted by the auto-refresh timer, repeats the refresh button's steps;
				// the selection is cleared here but intoAdapter restores it from label.
				mPosition	= -1;	//当前选择网关清空，用户需要重新选择
				//调用入口程序
				into();
			}
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// onPause stops auto-refresh, so it is restarted here when the activity returns.
		refreshGWList(time);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		//关闭自动刷新定时器
		stopThread();
		// Interrupting the scan thread makes its sleep throw, so it stops broadcasting without
		// sending message 0; the refresh button is re-enabled here because that message would have
		// done it.
		if(mRefreshInSideGWThread != null)
		{
			mRefreshInSideGWThread.getLooper().quit();
			mRefreshInSideGWThread.interrupt();
			mRefreshInSideGWThread	= null;
			mRefreshButton.setEnabled(true);
		}
		
		if(mGotoMainThread != null)
		{
			mGotoMainHander.getLooper().quit();
			mGotoMainThread.quit();
			mGotoMainThread.interrupt();
			mGotoMainThread	= null;
		}
	}
	
	/**
	 * Cancels any earlier timer, then posts message 3 after tcTime milliseconds on a fresh
	 * HandlerThread, so at most one auto-refresh is pending.
	 */
	private void refreshGWList(int tcTime)
	{
		Runnable runnable	= new Runnable()
		{
			@Override
			public void run()
			{
				mUIHander.sendEmptyMessage(3);
			}
		};
		stopThread();
		mRefershGwThread	= new HandlerThread("DalraVex.Refresh.GW.List");
		mRefershGwThread.start();
		mRefershGwHander	= new Handler(mRefershGwThread.getLooper());
		
		mRefershGwHander.postDelayed(runnable,tcTime);
	}
	
	/**
	 * Quitting the timer thread's looper drops its pending message 3, which is how a scheduled
	 * refresh is cancelled; a null field means nothing is pending.
	 */
	private void stopThread()
	{
		if(mRefershGwThread != null)
		{
			
			mRefershGwHander.getLooper().quit();
			mRefershGwThread.quit();
			mRefershGwThread.interrupt();
			mRefershGwThread	= null;
		}
	}
	/**
	 * Binds a new adapter over the rebuilt rows, re-checks the row whose label matches the last
	 * clicked one (the last match wins if several do), and shows the refresh-done notice once per
	 * scan.
	 */
	private void intoAdapter()
	{
		mGWListAdapter = new InSideGWListAdapter(mInSideGwList);
		mInSideGWListView.setAdapter(mGWListAdapter);
		mInSideGWListView.setOnItemClickListener(listener);
		mChangeGWButton.setVisibility(View.VISIBLE);
		
		//当前选择归位
		for(int i = 0 ; i < mInSideGwList.size();i++)
		{
			String label_ls	= mInSideGwList.get(i).get("label").toString();
			if(label_ls.equalsIgnoreCase(label))
			{
				mPosition	= i;
				mInSideGWListView.setItemChecked(i, true);
				mInSideGWListView.setSelection(i);
			}
		}
		//刷新界面
		if (mGWListAdapter != null)
		{
			mGWListAdapter.notifyDataSetChanged();
			if (mIsRefresh)
			{
				ServiceUtil.sendMessageState(InSideGWListActivity.this, "info", "刷新内网网关完成");
				mIsRefresh = false;
			}
		}
	}
	/**
	 * 登录系统
	 * @param gatewayInfo
	 * @return
	 */
	private boolean loginSystem(GatewayInfo gatewayInfo)
	{
		// Called on the goto thread; returns loginInside's result for the gateway's user name, IP,
		// label and port, with false as the final argument.
		boolean boo	= ServiceUtil.getService().loginInside(gatewayInfo.getUserName(), gatewayInfo.getIP(), gatewayInfo.getLabel(), gatewayInfo.getPort(), false);
		return boo;
	}
	
	/**
	 * 进入系统
	 */
	private synchronized void into()
	{
		// The refresh button's enabled state is the busy flag: a call while it is disabled does
		// nothing, so a second scan cannot start while one runs.
		if (mRefreshButton.isEnabled()){
			mRefreshButton.setEnabled(false);
			//发包验证
			if(mIsRefresh)
			{
				mChangeGWButton.setVisibility(View.INVISIBLE);
				mLoading.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				//启动线程
				mRefreshInSideGWThread = new HandlerThread("DalraVex.Refresh");
				mRefreshInSideGWThread.start();
				mRefreshInSideGWHander = new Handler(mRefreshInSideGWThread.getLooper());
				
				mRefreshInSideGWRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						// The scan broadcasts for half the broadcast time, e.g. 5000 ms when that
						// time is 10000 ms, then reports through message 0; an interrupt stops the
						// broadcast without reporting.
						mNetworkManager.startIPBroadCast();
						try
						{
							Thread.sleep(GlobalEntity.getBROADCAST_TIME()/2);
							mNetworkManager.stopIPBroadCast();
                            //发消息
							mUIHander.sendEmptyMessage(0);
						}
						catch (InterruptedException e)
						{
							mNetworkManager.stopIPBroadCast();
						}
					}
				};
				mRefreshInSideGWHander.post(mRefreshInSideGWRunnable);
			}
			//直接显示数据
			else
			{
				// Without a scan the button is re-enabled at once, and message 0 shows the
				// gateways the network manager already knows.
				mRefreshButton.setEnabled(true);
				mUIHander.sendEmptyMessage(0);
			}
		}
	}
	
	
}
