/*
 * Shows a grid of equipment items on the settings screen and lets the user open or delete each
 * one. The list comes from setListEquipment and is turned into row maps by notifyEquipmentDataSet
 * on each onStart. Taps open the equipment info screen through the enclosing SettingFragment, and
 * long presses offer deletion behind a confirmation dialog. Slow work (fetching spaces, deleting,
 * re-downloading the configuration) runs as runnables on one shared HandlerThread, and each job
 * answers with a single message to MainUIHander on the main looper. mPendingJobs counts those jobs
 * so the thread can be stopped when the last one answers.
 */
package com.dalravex.smarthome.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.dalravex.assistance.services.ViewWorkConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.client.EquipmentAction;
import com.dalravex.smarthome.client.SpatialAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.RandomSelectionColor;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.QuickAction;
import com.dalravex.smarthome.widget.QuickActionBar;
import com.dalravex.smarthome.widget.QuickActionWidget;
import com.dalravex.smarthome.widget.DalraVexDialog2;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingEquipmentListItemPadFragment extends Fragment 
{	
	/**
	 * Used as the parent id when setParentId was not called before onCreate.
	 */
	public static final String 		 mActivityShortcutNameString = "shortcutequipmentlist";
	/**
	 * These static fields are shared by every instance and outlive it; mSpatialList is written
	 * from the worker thread.
	 */
	public static List<DCSpatial>	 mSpatialList	 			 = null;
	/**
	 * Set by loadFragment to the equipment last tapped in the grid.
	 */
	public static DCEquipment		 mEquipmentObject   = null;
	public static List<Integer>		 mProfileIDs				 = null;
	public static String			 mParamsID				     =null;
	public static boolean			 mIsUpdate					 =false;		
	
	protected Bundle bundle;	
	
	private GridView mEquipmentGridView;	
	private ListSimpleAdapter mEquipmentAdapter;
	/**
	 * Row maps rebuilt from mEquipmentList on every notifyEquipmentDataSet call.
	 */
	private List<HashMap<String, Object>> mEquipmentData;
	private List<DCEquipment>	   mEquipmentList;
	
	private View 			mHeaderView;
	
	private String		    mParentId;
	private QuickActionWidget mQuickAction;
	
	private Handler mEquipmentHandler;
	private HandlerThread mEquipmentActionThread;	
	private MainUIHander mUIHander;
	
	private RandomSelectionColor selectionColor   = new RandomSelectionColor();
	
	/**
	 * Set and cleared inside one onItemClick call on the UI thread.
	 */
	private boolean misRun      = false;
	
	/**
	 * Number of runnables posted to the worker that have not yet sent their reply message;
	 * MainUIHander stops the thread once it falls to zero or below.
	 */
	private int mPendingJobs    = 0;
	
	private View 			loadingView;
	
	
	
	/**
	 * Creates the worker thread if none is running, otherwise reuses it. The handler is bound to
	 * that thread's looper, so the runnable posted right after this call runs there.
	 */
	private void startThread()
	{
		// Counted before the early return, so a job posted to an already running thread still
		// needs its own reply before the thread stops.
		mPendingJobs++;
		if( mEquipmentActionThread != null )
			return;
		mEquipmentActionThread = new HandlerThread("dalravex.equipment.operation");
		mEquipmentActionThread.start ();
		mEquipmentHandler = new Handler (mEquipmentActionThread.getLooper());		
	
	}
	
	/**
	 * Quits the worker's looper and drops the reference, so the next startThread builds a fresh
	 * thread and handler.
	 */
	private void stopThread()
	{
		if( mEquipmentActionThread != null )
		{
			mEquipmentActionThread.getLooper().quit();
			mEquipmentActionThread.interrupt();
			mEquipmentActionThread = null;
		}
		
	}
	
	
	/**
	 * Must be set before onStart for the grid to show anything; while it is null,
	 * notifyEquipmentDataSet leaves the grid untouched.
	 */
	public void setListEquipment( List<DCEquipment> _equipmentList )
	{
		mEquipmentList = _equipmentList;
	}
		
	public void setParentId(String _parentId)
	{
		mParentId = _parentId;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		
		bundle = getArguments();
		
		if( TextUtils.isEmpty(mParentId))
			mParentId = mActivityShortcutNameString;					
		
		// Bound to the main looper so the replies from worker jobs can touch views.
		mUIHander   = new MainUIHander(getActivity().getMainLooper());
		
	}
	

	/**
	 * Loads the spaces on the worker thread and stores them in the static mSpatialList.
	 */
	private void getSpatialList()
	{
		Runnable mGetSpatialRunnable = new Runnable()
		{
			public void run()
			{				
				mSpatialList = SpatialAction.Instance.getSpatials();
				// A null or empty result gets exactly one more fetch; a second empty result is
				// kept as it is.
				if (mSpatialList == null||(mSpatialList!=null&&mSpatialList.size()<=0)) 
				{
					mSpatialList = SpatialAction.Instance.getSpatials();
				}
				// Message 0 carries no data; MainUIHander only counts the job down and hides the
				// loading view.
				mUIHander.sendEmptyMessage(0);				
			}
		};	
		startThread();
		// startThread has just made sure mEquipmentHandler exists, so the post cannot hit a null
		// handler.
		this.mEquipmentHandler.post(mGetSpatialRunnable);		
	}
	
	
	/**
	 * The view is kept as loadingView, not mHeaderView, so it is shown and hidden around
	 * background jobs but never added to this layout.
	 */
	public void setHeaderView(View loadView)
	{
		loadingView = loadView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		LinearLayout rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		

		if( mHeaderView != null ){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.addView(mHeaderView, params);
		}
		
		// Inflated with no parent; its layout params are supplied when it is added to rootLayout.
		View gridview_layout = inflater.inflate(R.layout.zyt_layout_gridview, null); 
		mEquipmentGridView  = (GridView)gridview_layout.findViewById(R.id.zyt_gridview);		
		mEquipmentGridView.setNumColumns(ViewWorkConfig.GetEquimentFragmentColumns());
		mEquipmentGridView.setEmptyView(gridview_layout.findViewById(R.id.zyt_empty));
		mEquipmentGridView.setOnItemClickListener(onItemClickListener);
		mEquipmentGridView.setOnItemLongClickListener(onItemLongClickListener);	
		// One spacing value serves as padding on all four sides and as both row and column gaps.
		int space = ViewWorkConfig.GetSpacing();
		mEquipmentGridView.setPadding(space, space, space, space);
		mEquipmentGridView.setVerticalSpacing(space);
		mEquipmentGridView.setHorizontalSpacing(space);

		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.addView(gridview_layout,  gridParams);
		
		//------------------------ Get Spatial -----------------------------------
		//异步获取SpatialList
		getSpatialList();
		
		return rootLayout;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart ();
		
		// Rebuilding here picks up any list handed in through setListEquipment while the fragment
		// was stopped.
		notifyEquipmentDataSet();
		
		
		
	}	
	

	
	/**
	 * Opens the equipment info screen in operation mode 1, passing the equipment label.
	 */
	private void loadFragment(DCEquipment equipment)
	{
		mEquipmentObject = equipment;
		mParamsID = null; // a Wi-Fi add's template is not this device's
		
		Bundle bundle = new Bundle();		
		bundle.putInt(WorkConfig.SETTING_EQUIPMENT_OPERTYPE, 1);
		bundle.putString(WorkConfig.SETTING_EQUIPMENT_EQNAME, equipment.getLabel());
		
		// Only when the grandparent fragment's class name matches SettingFragment is the info
		// screen loaded; otherwise the tap only updates the static fields.
		if(this.getParentFragment()!=null&&
		   this.getParentFragment().getParentFragment()!=null&&
		   this.getParentFragment().getParentFragment().getClass().getName()==SettingFragment.class.getName())
		{
			SettingFragment sf= (SettingFragment) this.getParentFragment().getParentFragment();
			sf.loadAllFragment(this.getParentFragment().getParentFragment(), SettingEquipmentInfoFragment.class.getName(), bundle);
		}				
		
	}

	
	/**
	 * Builds a new adapter on each call instead of notifying the old one; it needs
	 * mEquipmentGridView, so it only works after onCreateView has run.
	 */
	public void notifyEquipmentDataSet()
	{
		if( mEquipmentList != null ){
			mEquipmentData = BindingUtils.builderEquipmentsAdapter(mEquipmentList);
			mEquipmentAdapter = new ListSimpleAdapter(getActivity(), mEquipmentData);
			mEquipmentGridView.setAdapter( mEquipmentAdapter );
		}
	}	
	//=========================================================================	
	

	//==============================================================================================
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() 
	{

		public void onItemClick(AdapterView<?> gridview, View view, int index,
				long id) 
		{
			if( !misRun )
			{
				misRun = true;
				// Each row map holds the DCEquipment under the key "object", as built by
				// BindingUtils.builderEquipmentsAdapter.
				DCEquipment _equipment = (DCEquipment)((HashMap)gridview.getAdapter().getItem(index)).get("object");
				// Empty equipment entries do nothing when tapped.
				if( !_equipment.empty() ){
					loadFragment(_equipment);	
				}				
				misRun = false;
			}
			
		}
	};		


	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{

		public boolean onItemLongClick(AdapterView<?> adapter, View item_view, int position, long id) 
		{
			HashMap dataMap = (HashMap)((Adapter)adapter.getAdapter()).getItem(position);			

			// The popup is created once and reused, so its old actions are cleared before the
			// delete action is added.
			if( mQuickAction == null )
				mQuickAction = new QuickActionBar(SettingEquipmentListItemPadFragment.this.getActivity());
			mQuickAction.clearAllQuickActions();
			QuickAction deleteAction = new QuickAction( 
					SettingEquipmentListItemPadFragment.this.getResources().getDrawable(R.drawable.zyt_setting_delete), 
					"删除");			
			deleteAction.setTag("delete");
			mQuickAction.addQuickAction(deleteAction);
			// The tapped row's map travels with the popup and is read back in the click listener.
			mQuickAction.setTag(dataMap);
			mQuickAction.show(item_view);
			mQuickAction.setDismissOnClick(true);
			
			mQuickAction.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener()
			{
				
				public void onQuickActionClicked(QuickActionWidget widget, int position) 
				{
					
					QuickAction quickAction = widget.getQuickAction(position);
					// Delete is the only action added, so any tagged action leads to
					// deleteEquipment with the row's "name" and "label".
					if( quickAction!= null && quickAction.getTag()!=null)
					{
						String name = ((HashMap)widget.getTag()).get("name").toString();
						String label = ((HashMap)widget.getTag()).get("label").toString();
						deleteEquipment(name,label);	
					}
					
					// Dismiss-on-click is turned off before the manual dismiss so the popup is
					// closed here only.
					mQuickAction.setDismissOnClick(false);
					mQuickAction.dismiss();
				}
			});	
			mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				
				public void onDismiss() 
				{
					mQuickAction.clearAllQuickActions();
					mQuickAction.dismiss();					
				}
			});	
			
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			return true; 
		}
		
	};

	//==============================================================================================
	
	//==============================================================================================
	
	//重新刷新配置文件
	public void reLoadConfigFile()
	{
		// Shown on the UI thread before the job is posted; MainUIHander hides it when message 2
		// arrives.
		if( this.loadingView != null ){
			this.loadingView.setVisibility(View.VISIBLE);
		}
		
		//------------------------------------------------
		Runnable mGetConfigFile = new Runnable()
		{
			public void run()
			{				
				SystemAction.Instance.reDownloadConfig();
				Message message = mUIHander.obtainMessage();
				message.what = 2;
				mUIHander.sendMessage(message);		
			}
		};	
		
		//------------------------------------------------		
		startThread();
		this.mEquipmentHandler.post( mGetConfigFile );
		
	}
	
	//equipment delete
	public void deleteEquipment(final String name,String label)
	{					
		// The dialog cannot be cancelled by back or outside taps, so one of its two buttons must
		// close it.
		final DalraVexDialog2 dialog = new DalraVexDialog2(getActivity());
		dialog.show();
		
		dialog.setCancelable(false);
		dialog.setTitle("删除电器");
		dialog.setMessage(String.format("确认删除电器【%s】", label));
		dialog.setButton("确  定", new DialogInterface.OnClickListener() 
		{					
			public void onClick(DialogInterface dialog, int which) 
			{
				// An empty name posts no job and shows an error message instead, so mPendingJobs
				// stays unchanged.
				if( name.length() > 0 )
				{
					Runnable mDeleteEquipmentRunnable = new Runnable()
					{
						public void run()
						{				
							// The configuration is downloaded again only after a successful
							// removal.
							boolean isDelete = EquipmentAction.Instance.removeEquipment(name);
							if(isDelete)
								SystemAction.Instance.reDownloadConfig();
							Message message = mUIHander.obtainMessage();
							// The result is boxed into obj; MainUIHander unboxes it for message 1.
							message.obj = isDelete;
							message.what = 1;
							mUIHander.sendMessage(message);		
						}
					};							
					startThread();
					mEquipmentHandler.post (mDeleteEquipmentRunnable );
				}
				else
				{
					ServiceUtil.sendMessageState(getActivity(), "error", getResources().getString(R.string.app_message_system_content));
				}
				dialog.dismiss();
				
				// The loading view is shown only when a delete job was actually posted.
				if( loadingView != null && name.length() > 0 ){
					loadingView.setVisibility(View.VISIBLE);
				}
				
			}
		});	
		dialog.setButton2("取  消", new DialogInterface.OnClickListener() 
		{					
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				
			}
		});
	}
	
	
	private void reFreshLeftMenu()
	{
		// MainUIHander can deliver after the fragment has left its activity, so a missing activity
		// skips the broadcast.
		if( getActivity() == null )
			return;
		Intent intent = new Intent ("dalravex.setting.listview");	
		getActivity().sendBroadcast(intent);
	}
		
	

	@Override
	public void onDestroy() 
	{	
		Log.d("DalraVex","电器管理界面");
		try
		{
			// Stops the worker without waiting for mPendingJobs; any exception here, such as a
			// grid never created, is swallowed so super.onDestroy still runs.
			if( mEquipmentActionThread != null )
			{
				mEquipmentActionThread.getLooper().quit();
				mEquipmentActionThread.interrupt();
				mEquipmentActionThread = null;
			}			
			mEquipmentGridView.removeAllViewsInLayout();
			mEquipmentGridView.removeAllViews();
		}
		catch( Exception e ){}
		
		super.onDestroy();
	}
	
	
	
	//========================================================================================
	class ListSimpleAdapter extends BaseAdapter
	{			
		 /**
		  * Holds the context and row maps; getItem returns the map itself, which the click
		  * listeners cast back to HashMap.
		  */
		 Context context;
		 List<HashMap<String, Object>> list;		 
		
		ListSimpleAdapter( Context context, List<HashMap<String, Object>> list ){
			this.context = context;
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

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			ViewHolder holder = null;

			// A recycled cell reuses the holder stored in its tag; only new cells are inflated and
			// sized.
			if (convertView != null) 
			{
				holder = (ViewHolder) convertView.getTag();
			} 
			else 
			{
				 convertView = LayoutInflater.from(context).inflate(R.layout.zyt_layout_mygridview_item,
						null);

				 holder = new ViewHolder();	
				 holder.label = (TextView) convertView.findViewById(R.id.label);
				 holder.image = (ImageView) convertView.findViewById(R.id.image);
				 holder.imgDeleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
				 // The delete mark stays hidden for every cell in this grid.
				 holder.imgDeleteView.setVisibility(View.GONE);
				 				 
				 int width = ViewWorkConfig.GetSceneWidth(SettingEquipmentListItemPadFragment.this.getActivity());
				 // The image is made square, with both sides set to the scene width from
				 // ViewWorkConfig.
				 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				 
				 holder.image.setLayoutParams(params);
				 
				 AbsListView.LayoutParams viewLayoutParams = ViewWorkConfig.GetSceneLayoutParams(SettingEquipmentListItemPadFragment.this.getActivity());
				 convertView.setLayoutParams(viewLayoutParams);
				 
				 convertView.setTag(holder);
				
			}
			
			// The icon is looked up by the name stored under "image"; a missing key or an id of
			// zero or less shows the add icon.
			if (list.get(position).containsKey("image")) 
			{
				int _imageId =IconUtil.get_ImageRSID(SettingEquipmentListItemPadFragment.this.getActivity(),list.get(position).get("image").toString());
				if (_imageId > 0)
					holder.image.setImageResource(_imageId);
				else
					holder.image.setImageResource(R.drawable.zyt_add);					
			} 
			else 
			{
				holder.image.setImageResource(R.drawable.zyt_add);				
			}
			// With no "label" key the text is left as is, so a recycled cell keeps the label of
			// the item it showed before.
			if (list.get(position).containsKey("label")) 
			{
				holder.label.setText((list.get(position).get("label").toString()));
				holder.label.setTextColor(Color.WHITE);
			}			
			
			// The background comes from selectionColor, chosen from the row position and 4.
			convertView.setBackgroundResource(selectionColor.selectColor(position, 4));
			return convertView;
		}
	}
	
	/**
	 * Caches the views of a grid cell so getView does not search for them again on reuse.
	 */
	static class ViewHolder 
	{
		TextView label;
		ImageView image;
		ImageView imgDeleteView;
	}	
	
	
	//====================================================================================
	class MainUIHander extends Handler 
	{
		public MainUIHander(Looper looper) 
		{
			super(looper);
			
		}

		@Override
		public void handleMessage(Message message)
		{
			// The message of the last outstanding job, including 0, ends the worker.
			if( --mPendingJobs <= 0 )
				stopThread();
			// Message 1 is the delete result: success refreshes the left menu, failure shows an
			// info message.
			if( message.what== 1) // 删除
			{
				boolean isDelete = (Boolean)message.obj;
				if(isDelete)
					reFreshLeftMenu();
				else
					ServiceUtil.sendMessageState(SettingEquipmentListItemPadFragment.this.getActivity(), "info","请检查情景和定时器中是否已经存在此电器！");
			}
			else if( message.what== 2 ) // reLoadConfig
			{
				reFreshLeftMenu();				
			}
			
			// Every reply, whatever its code, hides the loading view when one is set.
			if( loadingView != null ){
				loadingView.setVisibility(View.GONE);
			}
			
			
		}
	}
	
}
