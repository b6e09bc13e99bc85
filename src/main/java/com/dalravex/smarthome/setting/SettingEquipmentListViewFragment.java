/*
 * Lists every room (spatial) from the current device configuration, each with its equipment count,
 * and loads the equipment type screen for the chosen room into the right-hand pane. bindListView
 * reads the configuration synchronously once the activity exists, builds one row map per room and
 * selects the row at the static mIndex. A click goes through loadFragment, which passes the room's
 * name and label to the enclosing SettingFragment and then marks the row as selected. MainUIHander
 * can rebuild the same rows from the equipment_list and spatialList fields when it receives
 * message 1.
 */
package com.dalravex.smarthome.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.dalravex.smarthome.fragment.ControlListViewFragment;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingEquipmentListViewFragment extends ControlListViewFragment{	
	
	public static List<DCEquipment>	 				_equipmentList		   = null;
	/**
	 * Static, so the selected row index is shared by every instance; onCreate sets it back to 0.
	 */
	public static int 								mIndex = -1;
	private MainUIHander 							 mUIHander;
	private List<DCEquipment>						 equipment_list;
	private String								     allEquipmentType="-1";
	private List<DCSpatial>					 		 spatialList;
	
	private HandlerThread 							 mSettingEquipmentThread;
	private Handler									 mSettingEquipmentHander;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);  
		mIndex = 0;
		mUIHander   = new MainUIHander(getActivity().getMainLooper());
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs on the UI thread, so the configuration is read and the first row loaded before this
		// call returns.
		bindListView();
	
	}
		
	@Override
	public void onListItemClick(ListView listview, View view, int position, long id) 
	{	
		loadFragment(position);
		
	}
	
	public void loadFragment(int position) 
	{
		// A position of -1, left by an empty list, is ignored.
		if( position >= 0 ){
			mIndex = position;
			HashMap tag = (HashMap)getListAdapter().getItem(position);
			
			// "value" holds the class name of the fragment to load; an empty name loads nothing
			// but still updates the row style.
			String className = tag.get("value").toString();
			if (!TextUtils.isEmpty(className)) {
				Bundle args = new Bundle();
				String name  = tag.get("name").toString();
				String label = tag.get("label").toString();
				args.putString("name", name );				
				args.putString("label", label);	
				
				// The right pane is loaded only when the grandparent fragment's class name matches
				// SettingFragment.
				if(getActivity()!=null&&getParentFragment()!=null&&getParentFragment().getParentFragment()!=null
				   &&getParentFragment().getParentFragment().getClass().getName()==SettingFragment.class.getName())
				{
					SettingFragment sf= (SettingFragment) getParentFragment().getParentFragment();
					sf.loadRightFragment(className, args);		
				}				
			}				
						
			//再次确定列表状态
			setSelectedStyle(position);		
		}			
	}
	
	
	@Override
	public void setSelectedStyle(int index)
	{
		// Does nothing until both the adapter and the list view exist; otherwise it selects and
		// checks the row and redraws the list so its style updates.
		if( mSimpleAdapter!= null  &&  this.getListView() != null )
		{
			mIndex = index;
			this.getListView().setSelection( index );
			this.getListView().setItemChecked( index, true);
			this.getListView().setSelected( true );
			mSimpleAdapter.notifyDataSetChanged();			
		}		
	}
	
	
	//绑定ListView
	public void bindListView() 
	{
		ConfigManager configManager = ServiceUtil.getService().getZytCore ().getConfigManager();
		List<HashMap<String, Object>>  controlList 	  = new ArrayList<HashMap<String, Object>>();
		//-------------------------------------------------------------
		
		//返回所有电器
		List<DCEquipment> equipmentAllList = new ArrayList<DCEquipment>();		
		// The configuration is walked as a linked chain: next() is followed until an empty entry
		// ends it, and each item is copied into the list.
		DCEquipment eq = configManager.getDeviceConfig().getFirstEquipment();
		while( !eq.empty() ){
			equipmentAllList.add( eq.copy() );
			eq = eq.next();
		}
		
		List<DCSpatial> spatialList = new ArrayList<DCSpatial>();
		DCSpatial spatial = configManager.getDeviceConfig().getFirstSpatial();
		while( !spatial.empty() ){
			spatialList.add( spatial.copy() );
			spatial = spatial.next();
		}
		
		//能操作的所有房间信息,创建房间信息Adapter
		List<HashMap<String, Object>> spatialLists =  BindingUtils.builderSpatialAdapter(spatialList,equipmentAllList);//得到每一个空间数据
		
		//-------------------------------------------------------------
		for (int i=0; i<spatialLists.size(); i++)
		{	
			
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			//获得label
			map1.put("label", spatialLists.get(i).get("label")+" ("+ spatialLists.get(i).get("equipmentsize")+")");
			//获得name
			map1.put("name", spatialLists.get(i).get("name").toString());
			//获得image
			map1.put("image", spatialLists.get(i).get("image"));	
			//获得value
			map1.put("value", SettingEquipmentTypeViewFragment.class.getName());			
			controlList.add(map1);	
		}
			
		// Pulls the index back when it reaches or passes the row count, e.g. index 3 with 3 rooms
		// becomes 2. An empty list gives -1, which loadFragment ignores.
		if(mIndex>=spatialLists.size()){
			mIndex=spatialLists.size()-1;
		}
		if (controlList != null)
		{
		 	//创建电器管理ControlListViewAdapter，展示所有空间
			mSimpleAdapter = new ControlListViewAdapter(getActivity(), controlList);
			//为电器管理的ListView设置数据
			setListAdapter(mSimpleAdapter);
			// The first load happens only when there is at least one room, so loadFragment never
			// sees an index into an empty list.
			if(controlList.size()>0)
			{
				loadFragment(mIndex);
			}
		}		
		
		
	}
	
	
	
	//===============================================================================================
	class MainUIHander extends Handler 
	{
		public MainUIHander(Looper looper) 
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message message)
		{
				// On message 1 the worker thread is stopped, then the list is rebuilt from the
				// fields rather than from the configuration.
				if(message.what==1){
					if( mSettingEquipmentThread != null )
					{
						mSettingEquipmentThread.getLooper().quit();
						mSettingEquipmentThread.interrupt();
						mSettingEquipmentThread = null;
					}
					
					List<HashMap<String, Object>>  controlList 	  = new ArrayList<HashMap<String, Object>>();					
					List<HashMap<String, Object>> spatialLists = new ArrayList<HashMap<String,Object>>();	
					
					// If either field is null, no rows are built and the adapter is set on an
					// empty list.
					if(spatialList!=null&&equipment_list!=null){
						//能操作的所有房间信息,创建房间信息Adapter
						spatialLists =  BindingUtils.builderSpatialAdapter(spatialList,equipment_list);//得到每一个空间数据																	
					}																		
					
					for (int i=0; i<spatialLists.size(); i++)
					{	
						
						HashMap<String, Object> map1 = new HashMap<String, Object>();
						//获得label
						map1.put("label", spatialLists.get(i).get("label")+" ("+ spatialLists.get(i).get("equipmentsize")+")");
						//获得name
						map1.put("name", spatialLists.get(i).get("name").toString());
						// Rows built here also carry the room's equipment list, which bindListView
						// does not add.
						map1.put("equipmentlist",spatialLists.get(i).get("equipmentlist"));
						//获得image
						map1.put("image", spatialLists.get(i).get("image"));	
						//获得value
						map1.put("value", SettingEquipmentTypeViewFragment.class.getName());			
						controlList.add(map1);	
					}					
					// The index is pulled back only when it equals the row count, e.g. 4 rooms
					// with index 4 gives 3.
					if(mIndex==spatialLists.size()){
						mIndex=spatialLists.size()-1;
					}
					
					if (controlList != null)
					{
						//创建电器管理ControlListViewAdapter，展示所有空间
						mSimpleAdapter = new ControlListViewAdapter(getActivity(), controlList);
						//为电器管理的ListView设置数据
						setListAdapter(mSimpleAdapter);
						if(controlList.size()>0){
							loadFragment(mIndex);
						}
					}		
				}		
			
		}
	}
	//===============================================================================================
	@Override
	public void onDestroy() 
	{
		// Stops the worker's looper before the fragment goes away, so no further message is
		// handled on it.
		if( mSettingEquipmentThread != null )
		{
			mSettingEquipmentThread.getLooper().quit();
			mSettingEquipmentThread.interrupt();
			mSettingEquipmentThread = null;
		}		
		
		super.onDestroy();
	}
}
