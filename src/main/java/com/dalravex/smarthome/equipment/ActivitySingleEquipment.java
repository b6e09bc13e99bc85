/*
 * Hosts a single equipment fragment chosen by the "name" and optional "cls" intent extras.
 * onCreate looks up the named equipment in the device configuration. Without "cls", it takes the
 * fragment class name from the equipment's control equipment in the system configuration. It
 * creates the fragment with an "isnext" flag plus the intent extras and swaps it into the layout;
 * lookup or creation failures show an error on the loading label. Back and Home keys call
 * backEvent, which lets the fragment wind down before the activity finishes. F9 and F10 broadcast
 * answer and open-lock intents on gateway devices.
 */
package com.dalravex.smarthome.equipment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCControlEquipment;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import dalravex.assistance.R;

public class ActivitySingleEquipment extends AbstractActivity implements ISingleEquipment {
	
	/**
	 * Null when the name is empty, a lookup fails or creation fails; backEvent then finishes
	 * directly.
	 */
	private AbstractEquipmentFragment mEquipmentFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyt_fragment_next_equipment);
		String equipmentname = getIntent().getStringExtra("name");
		String equipmentActivity = getIntent().getStringExtra("cls");
		// With an empty name nothing is loaded, and the activity shows only its base layout.
		if(!TextUtils.isEmpty(equipmentname)){
			ConfigManager manager = ServiceUtil.getService().getZytCore().getConfigManager();
			// A null result means the device configuration on this client lacks that name; the
			// label asks the user to reopen and download the latest configuration.
			DCEquipment _equipment=manager.getDeviceConfig().getEquipmentByName(equipmentname);
			if(_equipment ==null){
				String err ="客户端没有找到设备对象,请重新打开应用程序下载最新配置.";
				setLoadingLable(err);
				Log.e("DalraVex",err);
				return;
			}
			SCControlEquipment controlequipment=manager.getSysConfig().getControlEquipmentByName(_equipment.getControlequipmentname());
		
			if(TextUtils.isEmpty(equipmentActivity)){
				// The class name comes from controlequipment, so when "cls" is empty a control
				// equipment missing from the system config stops here with the message shown.
				if(controlequipment==null){
					String err ="客户端没有找到控制设备对象,请重新打开应用程序下载最新配置.";
					setLoadingLable(err);
					Log.e("DalraVex",err);
					return;
				}
				// Trimmed because the class name is passed on to createEquipment as it stands.
				equipmentActivity=controlequipment.getClassName().trim();
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("isnext", true);
			bundle.putString("name",equipmentname);
			   
		   // This bundle holds only "isnext" and "name"; the intent extras are merged in later,
		   // just before it becomes the fragment's arguments.
		   mEquipmentFragment =  AbstractEquipmentFragment.createEquipment(this,bundle,equipmentActivity);
	       
		   if(mEquipmentFragment==null){
	       		String err ="意外原因创建设备对象错误,请检查实现设备对象接口";
	       		setLoadingLable(err);
	       		Log.e("DalraVex",err);
	       }else{
	      		setWindowAnim(1);
	      	  if(mEquipmentFragment!=null){
	      		  	// The extras are non-null here because "name" was read from them as non-empty;
	      		  	// "cls" is then removed so the fragment does not receive it.
	      		  	bundle.putAll(getIntent().getExtras());
	      			if(bundle.containsKey("cls"))
	      				bundle.remove("cls");
	      			mEquipmentFragment.setArguments(bundle);
	      			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	      			fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
		                                                        R.anim.push_left_in, R.anim.push_left_out);
	      			fragmentTransaction.replace(R.id.zyt_fragment_equipment_view, mEquipmentFragment);
	      			fragmentTransaction.commit();
	      			BootstrapButton backbtn = (BootstrapButton)findViewById(R.id.zyt_content_toolbars_back);
	      			backbtn.setOnClickListener(onBackClickListener);
	      			backbtn.setPadding(5, 2, 5, 2);
	      		
	      		}
	       }/// end else
		}
	}
	
	
	@Override
	protected void backEvent() {
		setWindowAnim(0);
		if(mEquipmentFragment!=null){
			Handler finishHandler =new Handler();
			// The fragment is told the window is closing before finish is queued.
			mEquipmentFragment.onFinishWindow(false);
			// A zero delay still defers finish to a later message on the main thread, after the
			// current handler returns.
			finishHandler.postDelayed(new Runnable(){
				public void run(){
					finish();
				}
			}, 0);
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back, Home, F9 and F10 all return true; F9 and F10 do so even when the device is not a
		// gateway and nothing is broadcast.
		boolean flag = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backEvent();
		}else if(keyCode==KeyEvent.KEYCODE_HOME){
			backEvent();
		}else if(keyCode==KeyEvent.KEYCODE_F9){
			if(WorkConfig.isGateway){
				Intent i =new Intent("dalravex.key.answer");
				sendBroadcast(i);
			}
		}else if(keyCode==KeyEvent.KEYCODE_F10){
			if(WorkConfig.isGateway){
				Intent i =new Intent("dalravex.key.open.lock");
				sendBroadcast(i);
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	public void setLoadingLable(final CharSequence txt) {
		final TextView  loading_label=(TextView)findViewById(R.id.loading_txt);
		loading_label.setTextColor(Color.WHITE);
		// The label is updated 10 ms later on the view's thread; empty or null text clears and
		// hides it, any other text shows it.
		loading_label.postDelayed(new Runnable(){
			public void run(){
				if(TextUtils.isEmpty(txt)){
					loading_label.setText("");
					loading_label.setVisibility(View.GONE);
				}else{
					loading_label.setText(txt);
					loading_label.setVisibility(View.VISIBLE);
				}
			}
		}, 10);
	}
}
