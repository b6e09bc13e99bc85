/*
 * Shows the detail screen for one piece of equipment as a tab menu. The menu always has a
 * basic-properties entry and sometimes a parameter entry. onCreate reads the title and operation
 * type from the arguments and, for the two add types, loads the shared static working equipment in
 * SettingEquipmentListItemPadFragment. initTabData then decides whether the parameter entry
 * appears, and may bind template params into that shared object while doing so. The back button
 * broadcasts refresh requests, clears shared static state, resets the update flag and pops the
 * fragment back stack.
 */
package com.dalravex.smarthome.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.solrono.assistance.SystemConfig;
import com.dalravex.assistance.services.WorkConfig;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingEquipmentInfoFragment extends
		AbstractSettingTabContentFragment {
	/**
	 * 菜单选项列表
	 */
	private List<Map<String, Object>> list;
	/**
	 * Equipment name read from the arguments in onCreate; initUI wraps it in brackets in front of
	 * the title when it is not empty.
	 */
	private String mTitleStr=null;
	/**
	 * 操作类型
	 */
	private int mOperType = 0;
	/**
	 * 模版列表
	 */
	private List<SCEquipmentTemplate> mEquipmentTemplateList;
	/**
	 * Set only for AddWIFI; when non-empty it picks the single template used by isShowMoreParams.
	 */
	private String mParamsID;
	/**
	 * 返回按钮点击事件
	 */
	View.OnClickListener buttonBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// UpdateInfo and AddCode request a left-menu refresh only when mIsUpdate was set,
			// while both add types always request a grid refresh.
			if (mOperType == EquipmentTypeOper.UpdateInfo) {
				if (SettingEquipmentListItemPadFragment.mIsUpdate) {
					refreshLeftMenu();
				}
			} else if (mOperType == EquipmentTypeOper.AddZigbee) {
				refreshGridView();
				// Drops the shared working equipment that onCreate loaded for this add, so it no
				// longer refers to this add's object after leaving.
				SettingEquipmentListItemPadFragment.mEquipmentObject = null;
			} else if (mOperType == EquipmentTypeOper.AddWIFI) {
				refreshGridView();
				SettingEquipmentListItemPadFragment.mEquipmentObject = null;
			}else if (mOperType == EquipmentTypeOper.AddCode) {
				SettingEquipmentListItemPadFragment.mEquipmentObject = null;
				SettingEquipmentListItemPadFragment.mProfileIDs=null;
				if (SettingEquipmentListItemPadFragment.mIsUpdate) {
					refreshLeftMenu();
				}
			}
			// Reset for every operation type before popping, so the flag from this visit does not
			// carry into the next screen.
			SettingEquipmentListItemPadFragment.mIsUpdate = false;
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Requires arguments to be set before the fragment is created.
		mTitleStr=bundle.getString(WorkConfig.SETTING_EQUIPMENT_EQNAME);
		mOperType = bundle.getInt(WorkConfig.SETTING_EQUIPMENT_OPERTYPE);
		// For the add types, the shared working object is replaced with copy() of the add screen's
		// object; UpdateInfo and AddCode keep whatever the list fragment already placed there.
		if (mOperType == EquipmentTypeOper.AddZigbee) {
			SettingEquipmentListItemPadFragment.mEquipmentObject = SettingEquipmentNewFragment.mEquipmentObject
					.copy();
		} else if (mOperType == EquipmentTypeOper.AddWIFI) {
			mParamsID = bundle.getString(WorkConfig.SETTING_EQUIPMENT_PARAMSID);
			SettingEquipmentListItemPadFragment.mEquipmentObject = SettingEquipmentNewWIFIFragment.mEquipmentObject
					.copy();
			SettingEquipmentListItemPadFragment.mParamsID = mParamsID;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		list = new ArrayList<Map<String, Object>>();
		// The basic entry is always first. The parameter entry is added only when isShowMoreParams
		// returns true, and that call may also write params into the shared equipment.
		addListViewItem(list, "基本属性",
				SettingEquipmentDetailFragment.class.getName());
		if (isShowMoreParams(SettingEquipmentListItemPadFragment.mEquipmentObject))
			addListViewItem(list, "参数信息",
					SettingEquipmentInfoParamFragment.class.getName());
	}

	@Override
	public List<Map<String, Object>> initTabData() {
		initData();
		return list;
	}

	@Override
	public void initUI() {
		if (mOperType == EquipmentTypeOper.AddCode) {
			mTitleTxt.setText("对码设备详细信息");
		} else {
			mTitleTxt.setText(R.string.equipment_details);
		}
		// For example, a name "Lamp" turns the title into "【Lamp】" followed by the base title.
		if(!mTitleStr.isEmpty())
		{
			mTitleTxt.setText("【"+mTitleStr+"】"+mTitleTxt.getText());
		}
		mBackButton.setOnClickListener(buttonBackClickListener);
		mBackButton.setVisibility(View.VISIBLE);
	}

	private void refreshLeftMenu() {
		Intent intent = new Intent(
				"dalravex.setting.listview");
		getActivity().sendBroadcast(intent);
	}

	private void refreshGridView() {
		Intent intent = new Intent("dalravex.setting.gridview");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 判断是否显示参数信息菜单，并在只有一个模版时绑定其参数
	 */
	private boolean isShowMoreParams(DCEquipment equipmentObject) {
		boolean rt=false;
		SystemConfig systemConfig = ServiceUtil.getService().getZytCore()
				.getConfigManager().getSysConfig();
		// AddWIFI with an empty params ID is not handled here and falls through to the generic
		// branch below.
		if (mOperType == EquipmentTypeOper.AddWIFI&&!TextUtils.isEmpty(mParamsID)) {
			mEquipmentTemplateList = new ArrayList<SCEquipmentTemplate>();
			mEquipmentTemplateList.add(systemConfig
					.getEquipmentTemplateByName(mParamsID));
		}
		else if (mOperType == EquipmentTypeOper.AddCode) {
			// Returns early without touching mEquipmentTemplateList, so the parameter entry always
			// shows for paired-code equipment.
			return true;
		}else {
			String controlname = equipmentObject.getControlequipmentname();
			// When the equipment already carries params, exactly one template is built around
			// them.
			if(!equipmentObject.getFirstParam().empty()){
				mEquipmentTemplateList = new ArrayList<SCEquipmentTemplate>();
				if(TextUtils.isEmpty(equipmentObject.getParamsID())){
					SCEquipmentTemplate _equipmentTemplate=new SCEquipmentTemplate();
					for (SCEquipmentTemplateParam param = equipmentObject
							.getFirstParam(); !param.empty(); param = param
							.next()) {
						_equipmentTemplate.setParam(param.copy());
					}
					mEquipmentTemplateList.add(_equipmentTemplate.copy());
				}else{
					SCEquipmentTemplate _equipmentTemplate=systemConfig
							.getEquipmentTemplateByName(equipmentObject.getParamsID());
					// The named template is kept, but its params are replaced by copies of the
					// equipment's own params.
					_equipmentTemplate.clearParam();
					for (SCEquipmentTemplateParam param = equipmentObject
							.getFirstParam(); !param.empty(); param = param
							.next()) {
						_equipmentTemplate.setParam(param.copy());
					}
					mEquipmentTemplateList.add(_equipmentTemplate.copy());
				}
			}else{
				// With no params on the equipment, every template registered for its control
				// equipment name is a candidate.
				mEquipmentTemplateList = BindingUtils
						.transSCEquipmentTemplateList(systemConfig
								.getEquipmentTemplatesByControlName(controlname));
			}
		}
		// With two or more candidates the entry shows unbound. With exactly one, its params are
		// bound into the equipment, and the entry shows only if that leaves at least one param.
		// With none it is hidden.
		if (mEquipmentTemplateList.size() > 1)
			rt=true;
		else if(mEquipmentTemplateList.size()==1){
			SCEquipmentTemplate _temp=mEquipmentTemplateList.get(0);
			// Side effect: this mutates the equipment passed in, which is the shared working
			// object.
			BindingUtils.setEquipmentParams(equipmentObject, _temp);
			if(!equipmentObject.getFirstParam().empty()){
				rt=true;
			}
		}else{
			rt=false;
		}
		return rt;
	}
	
	@Override
	public void onDestroy() 
	{
		Log.d("DalraVex", "电器详细信息界面");
		super.onDestroy();
	}
	
	/**
	 * Operation types stored in the arguments under SETTING_EQUIPMENT_OPERTYPE and read in
	 * onCreate.
	 */
	public class EquipmentTypeOper {
		/**
		 * 更新设备信息
		 */
		public static final int UpdateInfo = 1;
		/**
		 * add zigbee设备
		 */
		public static final int AddZigbee = 2;
		/**
		 * add WIFI设备
		 */
		public static final int AddWIFI = 3;
		/**
		 * add 对码设备
		 */
		public static final int AddCode = 4;
	}
}
