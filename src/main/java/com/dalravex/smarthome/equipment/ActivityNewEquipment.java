/*
 * Shows a grid of newly discovered network equipment so the user can pick one and add it to the
 * room and type passed in the intent. onCreate checks the network. If it is connected,
 * findEquipments starts a background HandlerThread that queries for equipment twice, one second
 * apart. After the second pass the grid is built on the main thread from the last result, and the
 * thread is shut down. Picking a non-empty item opens an edit dialog; confirming removes that item
 * and rebuilds the grid. onDestroy downloads definitions if any equipment was found, and stops the
 * search thread if it is still running.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrono.assistance.DCEquipment;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.CommissioningAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class ActivityNewEquipment extends AbstractActivity {

	private GridView  mNewView;
	
	/**
	 * Meant to block overlapping item clicks, but it is set and cleared within one synchronous
	 * click handler.
	 */
	private boolean misRun = false;
	
	/**
	 * Grid rows built from mNewEquipmentList; each row map holds "label", "image" and the
	 * equipment under "object".
	 */
	private static List<HashMap<String,Object>>  mNewListviewData;
	
	private List<DCEquipment> mNewEquipmentList;
	
	private String  spatialname;
	
	private String  typename;
	
	/**
	 * Search pass counter: 0 during the first query, 1 during the second and final one.
	 */
	private int findCount=0;
	
	private HandlerThread mFindDeviceThread;
	private Handler       mFindDeviceHandler;
	private Runnable      mFindDeviceRunnable;
	private TextView      mEmptyTextView;
	
	/**
	 * Set when the final pass found at least one device; onDestroy then triggers a definition
	 * download.
	 */
	private boolean       mIsFindEquipment=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subtemplet);
		
		LayoutInflater inflater = getLayoutInflater();
		View view_layout  = inflater.inflate(R.layout.zyt_layout_gridview, null);	
		mNewView = (GridView) view_layout.findViewById(R.id.zyt_gridview);
		mEmptyTextView =(TextView)view_layout.findViewById(R.id.zyt_empty);
		// Until the adapter has rows, the grid shows this text view, so search progress and errors
		// are reported through it.
		mNewView.setEmptyView(mEmptyTextView);
		mEmptyTextView.setText("设备正在查找中,请稍后...");
		
       Bundle bundle  = getIntent().getExtras();
	   spatialname = bundle.getString("spatialname");
	   typename    = bundle.getString("typename");
		
		LinearLayout parent = (LinearLayout)findViewById(R.id.subtemplet_content);
		parent.addView(view_layout,LP_FF);
		
		LinearLayout toolbar =(LinearLayout)findViewById(R.id.subtemplet_toolbar);
		toolbar.addView(getBackButton());
		// The search starts only when checkNetwork passes; otherwise the empty view shows the same
		// message that checkNetwork already sent.
		if(checkNetwork()){
		    findEquipments();
		}else
			mEmptyTextView.setText(R.string.app_message_system_action_manager);
	}
	
	/**
	 * Returns true only when the app state is online over WIFI and SystemAction.Instance.test()
	 * succeeds; each failure sends the same info message.
	 */
	private boolean checkNetwork(){
		boolean isConnect=false;
		if(ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState()  != NetworkManager.NetworkState.OnlineWIFI){
			ServiceUtil.sendMessageState(this,"info",getString(R.string.app_message_system_action_manager));
			
		}else if(!SystemAction.Instance.test() ){
			ServiceUtil.sendMessageState(this,"info",getString(R.string.app_message_system_action_manager));
		}else
			isConnect=true;
		return isConnect;
	}
	
	/**
	 * Runs on the main thread; with a null list it shows an empty grid, and the empty view then
	 * reads "no content" instead of the search message.
	 */
	private void builderEquipments(){
      if(mNewEquipmentList!=null)
		  mNewListviewData =BindingUtils.builderEquipmentsAdapter(mNewEquipmentList);
	  else
		  mNewListviewData = new ArrayList<HashMap<String,Object>>();
	     
	  mEmptyTextView.setText(R.string.app_no_content);
	  mNewView.setGravity(Gravity.TOP);
	  ListSimpleAdapter adapter = new ListSimpleAdapter(ActivityNewEquipment.this,                   
              mNewListviewData,//数据来源 
              R.layout.zyt_item_equipment,   //ListItem的XML布局实现
              //动态数组与ListItem对应的子项 
              new String[] { "label", "image"},         
              new int[] { R.id.label, R.id.image });
      
	  mNewView.setAdapter(adapter);		
	  adapter.notifyDataSetChanged();
      mNewView.setOnItemClickListener(onItemClickListener);
	}
	
	AdapterView.OnItemClickListener onItemClickListener =new AdapterView.OnItemClickListener() {
		public void onItemClick(final AdapterView<?> gridview, View arg1,
									final int itemindex, long arg3) {
			if(!misRun){
				// Each row map carries the equipment object under "object", so no separate lookup
				// is needed.
				HashMap<String, Object> map=(HashMap<String, Object>) gridview.getAdapter().getItem(itemindex);
				DCEquipment equipment=(DCEquipment)map.get("object");
				if(!equipment.empty()){
					misRun=true;
					
					// Room and type names come from this activity's intent, not from the
					// discovered equipment.
					equipment.setSpatialname(spatialname);
					equipment.setTypeName(typename);
					
					DialogEditEquipment  dialog = new DialogEditEquipment(ActivityNewEquipment.this,equipment,
							             null);
					
					dialog.setOnOKClickListener(new DialogEditEquipment.OnOKClickListener() {
						@Override
						public boolean onClick(final DCEquipment editequipment) {
							// The clicked grid position is used as the index into
							// mNewEquipmentList, so the adapter rows must keep that list's order.
							mNewEquipmentList.remove(itemindex);
				        	builderEquipments();
							return true;
						}
					});
					misRun=false;
				}
			}
				
		}
	};
    
	/**
	 * Guarded by the thread field, so a second call while a search is active does nothing.
	 */
	private void findEquipments(){
		if(mFindDeviceThread==null){
			   mFindDeviceThread =new HandlerThread("FindZigBeeDevices",Process.THREAD_PRIORITY_BACKGROUND);
			   mFindDeviceThread.start();
			   mFindDeviceHandler = new Handler(mFindDeviceThread.getLooper());
			   mFindDeviceRunnable =new Runnable(){
		         
				  public void run(){
					  // Each pass replaces the list, so only the second query's result reaches the
					  // grid.
					  mNewEquipmentList=CommissioningAction.Instance.findNetworkEquipments();		
					  if(mNewEquipmentList!=null && mNewEquipmentList.size()>0){
						  // UI changes are posted to the view because this code runs on the
						  // background thread.
						  mEmptyTextView.post(new Runnable(){
							  public void run(){
									mEmptyTextView.setText(String.format("已找到新设备【%s】,系统将继续查找一次请稍后...",
											mNewEquipmentList.size()));
							  }
						  });
					  }
							  
					 // First run: findCount is 0, so the else branch sets it to 1 and reposts
					 // after 1000 ms; the second run takes this branch and ends the search.
					 if(findCount==1){
						 if(mNewEquipmentList!=null && mNewEquipmentList.size()>0){
		 					 // builderEquipments touches views, so it is posted to the main
		 					 // looper.
		 					 Handler  h=new Handler(getMainLooper());
		 					 h.post(new Runnable(){
		 						public void run(){
		 							builderEquipments();
		 						}
		 					 });
						 }
						 if(mNewEquipmentList==null || mNewEquipmentList.size()<=0){
							 mEmptyTextView.post(new Runnable(){
								 public void run(){
							          mEmptyTextView.setText(R.string.app_no_content);
								 }
							 });
						 
						 }
						 if(mNewEquipmentList!=null && mNewEquipmentList.size()>0){
							 mIsFindEquipment=true;
						 }
						 HandlerThread findThread = mFindDeviceThread;
						 if(findThread!=null){
							 // Drops any pending pass, then quits the looper so the thread can
							 // end; the null field lets onDestroy skip its own cleanup.
							 mFindDeviceHandler.removeCallbacks(mFindDeviceRunnable);
							 findThread.getLooper().quit();
							 findThread.interrupt();
							 mFindDeviceThread=null;
						 }
						 
					 }else{
						 findCount++;
						 mFindDeviceHandler.postDelayed(mFindDeviceRunnable, 1000);
					 }
				}
			 };
			 mFindDeviceHandler.post(mFindDeviceRunnable);
		}
	}
	
	@Override 
	protected void onDestroy(){
		if(mIsFindEquipment){
			ServiceUtil.downloadDefination(this, ServiceUtil.getService().getZytCore().getAppInfo().getGwid());
		}
		HandlerThread findThread = mFindDeviceThread;
		if(findThread!=null){
			 mFindDeviceHandler.removeCallbacks(mFindDeviceRunnable);
			 findThread.quit();
			 findThread.interrupt();
			 mFindDeviceThread=null;
		}
		super.onDestroy();
	}
}
