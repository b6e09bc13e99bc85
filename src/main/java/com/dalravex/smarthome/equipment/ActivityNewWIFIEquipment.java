/*
 * Lists the WIFI equipment models from the system configuration and lets the user add one to the
 * room and type given in the intent. builderView converts the configured models into template
 * objects and binds them to a ListView. Clicking a non-empty model builds a new DCEquipment from a
 * copy of the template and its named control equipment, then opens an edit dialog. Confirming
 * shows an info dialog; pressing its OK button rebuilds the list and downloads definitions for the
 * current gateway.
 */
package com.dalravex.smarthome.equipment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.SCEquipmentTemplateList;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.DalraVexDialog;

import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class ActivityNewWIFIEquipment extends AbstractActivity {
	
	private ListView  mNewListView;
	
	private ConfigManager mConfigManager; 
	
	/**
	 * Click guard; the handler clears it again before returning, both on the empty-template path
	 * and at the end.
	 */
	private boolean mIsItemRun=false;
	
	private String  mSpatialname;
	
	private String  mTypename;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subtemplet);
		// The shared config manager from the running service supplies both the model list and the
		// control equipment lookups.
		mConfigManager =ServiceUtil.getService().getZytCore().getConfigManager();
		
		Bundle bundle  = getIntent().getExtras();
		mSpatialname = bundle.getString("spatialname");
		mTypename    = bundle.getString("typename");
		
	    mNewListView =new ListView(this);
		builderView();
		LinearLayout parent = (LinearLayout)findViewById(R.id.subtemplet_content);
		parent.addView(mNewListView,LP_FF);
		
		LinearLayout toolbar =(LinearLayout)findViewById(R.id.subtemplet_toolbar);
		toolbar.addView(getBackButton());
		
		
	}
	private void builderView(){
		
		// Reads the model list fresh from the system config, so calling builderView again reflects
		// any configuration change.
		SCEquipmentTemplateList list =mConfigManager.getSysConfig().getWIFIEquipmentModels();
		List<SCEquipmentTemplate> buildList=BindingUtils.transSCEquipmentTemplateList(list);
		// When the conversion yields null no adapter is set, and the ListView stays empty.
		if(buildList!=null){
			ListSimpleAdapter adapter = new ListSimpleAdapter(this,                   
					BindingUtils.builderEquipmentTemplateModelAdapter(buildList), 
					R.layout.zyt_item_horizontal, 
					new String[] { "label", "image"},  
					new int[] { R.id.label, R.id.image });
			mNewListView.setOnItemClickListener(onItemClickListener);
			mNewListView.setAdapter(adapter);		
			adapter.notifyDataSetChanged();
		}
		
	}
	
	 AdapterView.OnItemClickListener onItemClickListener =new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> listview, final View view,
									final int position, final long arg3) {
			  if(!mIsItemRun){
				 mIsItemRun=true;
				 HashMap<String, Object> map=(HashMap<String, Object>) listview.getAdapter().getItem(position);
				 SCEquipmentTemplate equipmentmodel=(SCEquipmentTemplate)map.get("object");
				 if(equipmentmodel.empty()){
					 mIsItemRun=false;
					 return;
				 }
				 // Fields are read from the value returned by copy() rather than from the template
				 // held in the adapter row.
				 final SCEquipmentTemplate  templatemodel = equipmentmodel.copy();
				 
				 final String  controlname = templatemodel.getControlequipment();
				 // The template's control equipment name selects the SCControlEquipment whose
				 // label becomes the new equipment's label.
				 SCControlEquipment  equipment = mConfigManager.getSysConfig().getControlEquipmentByName(controlname);
				 
				 DCEquipment dcequipment =new DCEquipment();
				 dcequipment.setControlequipmentname(controlname);
				 dcequipment.setTypeName(mTypename);
				 dcequipment.setSpatialname(mSpatialname);
				 dcequipment.setLabel(equipment.getLabel());
				 // The template name is stored as the params ID and is also passed to the dialog.
				 dcequipment.setParamsID(templatemodel.getName());
				 BindingUtils.setEquipmentParams(dcequipment, templatemodel);
				 
				 final DialogEditEquipment dialog = new DialogEditEquipment(ActivityNewWIFIEquipment.this,
						                                                       dcequipment,
                                                                                templatemodel.getName(),
                                                                                null);
				 dialog.setOnOKClickListener(new DialogEditEquipment.OnOKClickListener() {
					@Override
					public boolean onClick(final DCEquipment editequipment) {
						// Shown from inside the OK callback, so the info dialog appears while the
						// edit dialog is dismissed just below.
						DalraVexDialog infodialog =new DalraVexDialog(ActivityNewWIFIEquipment.this);
						infodialog.show();
						infodialog.setTitle(R.string.app_message_title);
						infodialog.setMessage(ActivityNewWIFIEquipment.this.getResources().getString(R.string.app_datasavainfo));
						infodialog.setButton(ActivityNewWIFIEquipment.this.getResources().getString(R.string.app_btnok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								builderView();
								// Refreshes the list, then asks the service to download
								// definitions for the gateway ID in the app info.
								ServiceUtil.downloadDefination(ActivityNewWIFIEquipment.this, ServiceUtil.getService().getZytCore().getAppInfo().getGwid());
								dialog.dismiss();
							}
						});
						dialog.dismiss();
						// Returning true reports the OK click as handled.
						return true;
					}
				});
			  }
			  mIsItemRun=false;
		}
	};
	

}
