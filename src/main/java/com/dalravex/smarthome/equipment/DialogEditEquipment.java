/*
 * Edits one smart-home equipment record in a dialog: the constructor copies the equipment, shows
 * the dialog and builds its view, and every edit goes to that copy. bindingData fills the label,
 * catalog, type, security, area and remote-access controls from the copy and the system config.
 * setModelsShow picks the parameter templates for the chosen control equipment, then either binds
 * one directly or offers a model spinner. setSecurityView shows the security spinner only for IAS
 * zone devices. Pressing OK writes the controls back into the copy and saves a further copy
 * through EquipmentAction; when the save returns a name, that copy goes to the optional
 * OnOKClickListener before the dialog is dismissed.
 */
package com.dalravex.smarthome.equipment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.solrono.assistance.SCEquipmentType;
import com.solrono.assistance.SCSecurity;
import com.solrono.assistance.SystemConfig;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.adapter.ListSimpleAdapter;
import com.dalravex.smarthome.client.EquipmentAction;
import com.dalravex.smarthome.setting.SettingEquipmentListItemPadFragment;
import com.dalravex.smarthome.utils.AlertDialogUtil;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.DalraVexDialog;
import com.dalravex.smarthome.widget.DalraVexSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class DialogEditEquipment extends DalraVexDialog {

	private EditText mLabelText;
	private DalraVexSpinner mSpinnercatalog;
	private DalraVexSpinner mSpinnertype;
	private DalraVexSpinner mSpinnercontrolmodels;
	private DalraVexSpinner mSpinnerSecurityType;
	private CheckBox mIsRemoteView;
	private DalraVexSpinner mSpinnerSpatialName;
	private FragmentActivity mFragmentActivity;
	private ConfigManager mConfigManager;
	/**
	 * Result of copy() on the equipment passed in; this class reads and writes only this object,
	 * including parameter changes from the model spinner and the settings dialog.
	 */
	private DCEquipment mEquipmentObject;
	private View showView  = null;
	/**
	 * Candidate parameter templates for the current control equipment, rebuilt on each
	 * setModelsShow call; its size decides whether a model spinner, a direct bind or nothing is
	 * shown.
	 */
	private List<SCEquipmentTemplate> mEquipmentTemplateList;
	/**
	 * Profile IDs allowed in the catalog list when the equipment has no control equipment name;
	 * null turns the filter off.
	 */
	public List<Integer> mProfileIDs;
	/**
	 * Template name that, when set, takes priority over the equipment's own params and the control
	 * equipment's templates in setModelsShow; only the four-argument constructor sets it.
	 */
	private String mParamsID;
	
	/**
	 * Copies the equipment, then shows the dialog before builderView adds its buttons and content;
	 * setCancelable(false) keeps it from being cancelled, leaving the buttons to close it.
	 */
	public DialogEditEquipment(FragmentActivity fragmentActivity,
			DCEquipment equipment,String paramsID,List<Integer> profileIDs) {
		super(fragmentActivity);
		this.mParamsID = paramsID;
		this.mProfileIDs = profileIDs;
		mFragmentActivity = fragmentActivity;
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
		mEquipmentObject = equipment.copy();
		setCancelable(false);
		show();
		builderView();
	}
	
	/**
	 * Same as the other constructor but leaves mParamsID null, so setModelsShow takes templates
	 * from the equipment's params or from its control equipment.
	 */
	public DialogEditEquipment(FragmentActivity fragmentActivity,
			DCEquipment equipment,List<Integer> profileIDs) {
		super(fragmentActivity);
		mFragmentActivity = fragmentActivity;
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
		mEquipmentObject = equipment.copy();
		mProfileIDs = profileIDs;
		setCancelable(false);
		show();
		builderView();
	}
	
	void builderView() {
		setTitle(R.string.equipment_details);
		setIcon(R.drawable.zyt_license);
		setButton(mFragmentActivity.getResources().getString(
				R.string.app_btnok), onOKAddListener);
		setButton2(mFragmentActivity.getResources().getString(
				R.string.app_btnclose), onCloseClickListener);
		LayoutInflater layoutInflater = LayoutInflater.from(mFragmentActivity);
		showView = layoutInflater.inflate(R.layout.zyt_equipment_edit,
				null);
		// binding
		String equipmentLabel = mEquipmentObject.getLabel();
		// Drops everything up to and including the first colon from the label before it is bound,
		// e.g. "Hall:Lamp" becomes "Lamp" and "a:b:c" becomes "b:c"; because the copy itself is
		// changed, OK saves the label without that prefix.
		if(!TextUtils.isEmpty(equipmentLabel)){
			if(equipmentLabel.contains(":")){
				String newEquipmentLabel = equipmentLabel.substring(equipmentLabel.indexOf(":")+1);
				mEquipmentObject.setLabel(newEquipmentLabel);
			}
		}
		// bindingData must run after showView is inflated, since every control it fills is looked
		// up in that view.
		bindingData();
		setView(showView);
	}
	
	
	/**
	 * Takes templates from the first source that applies: the mParamsID template; otherwise the
	 * equipment's existing params, held either in a new blank template or in its named template
	 * with that template's params replaced; otherwise every template for the control equipment
	 * name. The list size then decides the UI.
	 */
	private void setModelsShow(String controlname,SystemConfig systemConfig){
		if(!TextUtils.isEmpty(mParamsID)){
			mEquipmentTemplateList = new ArrayList<SCEquipmentTemplate>();
			mEquipmentTemplateList.add(systemConfig.getEquipmentTemplateByName(mParamsID));
		}else if(!mEquipmentObject.getFirstParam().empty()){
			mEquipmentTemplateList = new ArrayList<SCEquipmentTemplate>();
			if(TextUtils.isEmpty(mEquipmentObject.getParamsID())){
				SCEquipmentTemplate _equipmentTemplate = new SCEquipmentTemplate();
				SCEquipmentTemplateParam param = mEquipmentObject.getFirstParam();
				// Walks the linked param chain until the empty entry that ends it, copying each
				// param into the template.
				while(!param.empty()){
					_equipmentTemplate.setParam(param.copy());
					param=param.next();
				}
				mEquipmentTemplateList.add(_equipmentTemplate.copy());
			}else{
				SCEquipmentTemplate _equipmentTemplate = systemConfig
						.getEquipmentTemplateByName(mEquipmentObject.getParamsID());
				// Clears the named template's own params so only the equipment's current values
				// remain in it.
				_equipmentTemplate.clearParam();
				SCEquipmentTemplateParam param = mEquipmentObject.getFirstParam();
				while(!param.empty()){
					_equipmentTemplate.setParam(param.copy());
					param=param.next();
				}
				mEquipmentTemplateList.add(_equipmentTemplate.copy());
			}
		}else{
			mEquipmentTemplateList = BindingUtils
					.transSCEquipmentTemplateList(systemConfig
							.getEquipmentTemplatesByControlName(controlname));
		}
		
		// More than one template: the settings button and the model spinner are shown so the user
		// can pick one.
		if (mEquipmentTemplateList.size() > 1) {
			// 显示设置
			setButton3(mFragmentActivity.getResources().getString(
					R.string.equipment_control_setting_models_name),
					onSettingClickListener);
			setButton3Icon(R.drawable.zyt_license);
			mSpinnercontrolmodels = (DalraVexSpinner) showView
					.findViewById(R.id.equipmentedit_control_models);
			mSpinnercontrolmodels.setPromptId(R.string.app_option);
			List<HashMap<String, Object>> equipmentTemplateMap = BindingUtils
					.builderEquipmentTemplateModelAdapter(mEquipmentTemplateList);
			ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(
					mFragmentActivity, equipmentTemplateMap,
					R.layout.zyt_item_spinner, new String[] { "label",
							"image" }, new int[] { R.id.label,
							R.id.image });
			simpleAdapter
					.setDropDownViewResource(R.layout.zyt_item_singlechecked);
			mSpinnercontrolmodels.setAdapter(simpleAdapter);

			((View) mSpinnercontrolmodels.getParent()).setVisibility(View.VISIBLE);
			mSpinnercontrolmodels.setVisibility(View.VISIBLE);

			{
				mSpinnercontrolmodels
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> gridview,
									View view, int position, long id) {
								// Picking a model replaces the equipment's params: existing ones
								// are cleared first so the template's params are copied onto an
								// empty set, and an empty template leaves the equipment with no
								// params.
								SCEquipmentTemplate equipmentTemplate = (SCEquipmentTemplate) ((HashMap<?, ?>) mSpinnercontrolmodels
										.getAdapter().getItem(position))
										.get("object");
								if (!mEquipmentObject.getFirstParam().empty()) {
									mEquipmentObject.clearParam();
								}
								if(!equipmentTemplate.empty()){
									if(mEquipmentObject.getFirstParam().empty()){
										BindingUtils.setEquipmentParams(mEquipmentObject, equipmentTemplate);
									}
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
				// Selecting index 0 makes the first template the default; it is applied through
				// the listener above once the spinner reports the selection.
				mSpinnercontrolmodels.setSelected(true);
				mSpinnercontrolmodels.setSelection(0);
			}
		} else if (mEquipmentTemplateList.size() == 1) {
			// 直接复制到当前对像
			BindingUtils.setEquipmentParams(mEquipmentObject, mEquipmentTemplateList.get(0));
			//无变量无须显示设置按钮
			if(!mEquipmentObject.getFirstParam().empty()){
				setButton3(mFragmentActivity.getResources().getString(
						R.string.equipment_control_setting_models_name),
						onSettingClickListener);
				setButton3Icon(R.drawable.zyt_license);				
			}	
			// mSpinnercontrolmodels is only assigned once a list of more than one template has
			// been shown, so the null check covers a first call with a single template, while a
			// later call hides a spinner shown earlier.
			if(mSpinnercontrolmodels != null){
				((View) mSpinnercontrolmodels.getParent()).setVisibility(View.GONE);
				mSpinnercontrolmodels.setVisibility(View.GONE);
			}
		} else {
			// No template: the settings button is hidden, and so is the model spinner if it
			// exists.
			getButtonView(DialogInterface.BUTTON3).setVisibility(
					View.GONE);
			if(mSpinnercontrolmodels != null){
				((View) mSpinnercontrolmodels.getParent())
						.setVisibility(View.GONE);
				mSpinnercontrolmodels.setVisibility(View.GONE);
			}
		}
		
		
	}
	/**
	 * 安防类设备处理
	 * @param haid
	 */
	private  void setSecurityView(String haid){
		// An empty haid leaves the security row's visibility unchanged; otherwise the device type
		// derived from the haid decides whether the row is shown.
		if(!TextUtils.isEmpty(haid)){
			if(zyt.haid2dt(haid) == zyt.getHA_DEVICEID_IAS_ZONE()){
				ViewGroup securityViewGroup = (ViewGroup) mSpinnerSecurityType
						.getParent();
				securityViewGroup.setVisibility(View.VISIBLE);
				mSpinnerSecurityType.setVisibility(View.VISIBLE);
			}else{
				if(mSpinnerSecurityType != null){
					ViewGroup securityViewGroup = (ViewGroup) mSpinnerSecurityType
							.getParent();
					securityViewGroup.setVisibility(View.GONE);
					mSpinnerSecurityType.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Fills the controls from mEquipmentObject in a fixed order: label, id, catalog with its
	 * models, type, security, area and remote flag; mSpinnerSecurityType is looked up before
	 * setSecurityView is first called directly.
	 */
	private void bindingData() {
		mLabelText = (EditText) showView
				.findViewById(R.id.equipmentedit_textlabel);
		//设备名称
		mLabelText.setText(mEquipmentObject.getLabel());
		//编号显示
		TextView textView = (TextView)showView
				.findViewById(R.id.equipmentedit_namevalue);
		textView.setText(mEquipmentObject.getEquipmentid());
		
		// 设备类别
		List<HashMap<String, Object>> typeTemplate;
		// 所有设备分类
		SystemConfig systemConfig = mConfigManager.getSysConfig();
		List<SCControlEquipment> controlEquipmentList = new ArrayList<SCControlEquipment>();
		mSpinnercatalog = (DalraVexSpinner) showView
				.findViewById(R.id.equipmentedit_spinnercatalog);
		// Zero selects the first catalog entry; the same variable is reused later for the type and
		// area positions.
		int indexObject = 0;
		String controlname = mEquipmentObject.getControlequipmentname();
		// With no control equipment name the user chooses from all control equipment; otherwise
		// the catalog holds only the equipment's current control equipment, and its templates are
		// bound at once.
		if (TextUtils.isEmpty(controlname)) {
			for (SCControlEquipment ctl = systemConfig
					.getFirstControlEquipment(); !ctl.empty(); ctl = ctl.next()) {
					if(mProfileIDs != null){
						// The profile is derived from each entry's haid, and the entry is listed
						// only if mProfileIDs contains it.
						int profile = zyt.haid2profile(ctl.getHaid());
						if(mProfileIDs.contains(profile)){
							controlEquipmentList.add(ctl.copy());
						}
					}else{
						controlEquipmentList.add(ctl.copy());
					}
			}

			mSpinnercatalog
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> gridview,
								View view, int position, long id) {
							// Changing the catalog entry drops the old params, sets the security
							// row from the entry's haid, stores the new name and rebuilds the
							// templates for it.
							mEquipmentObject.clearParam();
							String controlname = ((HashMap<?, ?>) ((Adapter) gridview
									.getAdapter()).getItem(position))
									.get("name").toString();
							String haid = ((HashMap<?, ?>) ((Adapter) gridview
									.getAdapter()).getItem(position))
									.get("haid").toString();
							setSecurityView(haid);
							mEquipmentObject.setControlequipmentname(controlname);
							setModelsShow(controlname,systemConfig);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		} else {
			controlEquipmentList.add(systemConfig
					.getControlEquipmentByName(mEquipmentObject
							.getControlequipmentname()));
			setModelsShow(mEquipmentObject.getControlequipmentname(), systemConfig);
		}

		List<HashMap<String, Object>> controlEquipments = BindingUtils
				.builderControlEquipmentAdapter(controlEquipmentList);
		mSpinnercatalog.setPromptId(R.string.app_option);
		ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(
				mFragmentActivity, controlEquipments, R.layout.zyt_item_spinner,
				new String[] { "label", "image" }, new int[] {
						R.id.label, R.id.image });
		simpleAdapter.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnercatalog.setAdapter(simpleAdapter);
		mSpinnercatalog.setSelected(true);
		if (indexObject >= 0)
			mSpinnercatalog.setSelection(indexObject);

		// 设备类型列表
		String typename = mEquipmentObject.getTypeName();
		// An empty type name falls back to GlobalEntity.getEQUIPMENT_OTHER(). indexObject is
		// 1-based here: it starts at 1 and becomes the list size right after the matching type is
		// added, e.g. types A, B, Other with typename "other" give 3 and selection 2; no match
		// selects the first type.
		if (TextUtils.isEmpty(typename)) {
			typename = GlobalEntity.getEQUIPMENT_OTHER();
			indexObject = 1;
		} else {
			indexObject = 1;
		}
		List<SCEquipmentType> equipmentTypeList = new ArrayList<SCEquipmentType>();
		for (SCEquipmentType equipmentType = systemConfig
				.getFirstEquipmentType(); !equipmentType.empty(); equipmentType = equipmentType
				.next()) {

			equipmentTypeList.add(equipmentType);
			if (equipmentType.getName().equalsIgnoreCase(typename)) {
				indexObject = equipmentTypeList.size();
			}
		}
		typeTemplate = BindingUtils
				.builderEquipmentTypeAdapter(equipmentTypeList);
		mSpinnertype = (DalraVexSpinner) showView
				.findViewById(R.id.equipmentedit_spinnertype);
		mSpinnertype.setPromptId(R.string.app_option);
		ListSimpleAdapter simpletypeAdapter = new ListSimpleAdapter(
				mFragmentActivity, typeTemplate, R.layout.zyt_item_spinner,
				new String[] { "label", "image" }, new int[] { R.id.label, R.id.image });
		simpletypeAdapter
				.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnertype.setAdapter(simpletypeAdapter);
		mSpinnertype.setSelected(true);
		mSpinnertype.setSelection(indexObject - 1, true);

		// 安防类型
		int sel_index = -1;
		String securityName = mEquipmentObject.getSecurityname();
		// An empty security name is matched as "3".
		if (TextUtils.isEmpty(securityName)) {
			securityName = "3";
		}
		List<SCSecurity> securityList = new ArrayList<SCSecurity>();
		int s=0;
		for (SCSecurity scSecurity = systemConfig.getFirstSecurity(); !scSecurity
				.empty(); scSecurity = scSecurity.next()) {
			// Entries named "1" are left out, so sel_index counts only listed entries: names 1, 2,
			// 3 with "3" give the list [2, 3] and sel_index 1; if nothing matches, sel_index stays
			// -1 when passed to setSelection.
			if (!scSecurity.getName().equalsIgnoreCase("1")) {
				if(scSecurity.getName().equalsIgnoreCase(securityName)) sel_index = s;
				securityList.add(scSecurity.copy());
				s++;
			}
		}
		List<HashMap<String, Object>> securityTypeTemplate = BindingUtils
				.builderSecurityList(securityList);
		mSpinnerSecurityType = (DalraVexSpinner) showView
				.findViewById(R.id.security_spinnertype);
		mSpinnerSecurityType.setPromptId(R.string.app_option);
		ListSimpleAdapter simpleSecurityTypeAdapter = new ListSimpleAdapter(
				mFragmentActivity, securityTypeTemplate, R.layout.zyt_item_spinner,
				new String[] { "label", "image" }, new int[] {
						R.id.label, R.id.image });
		simpleSecurityTypeAdapter
				.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnerSecurityType.setAdapter(simpleSecurityTypeAdapter);
		mSpinnerSecurityType.setSelected(true);
		mSpinnerSecurityType.setSelection(sel_index, true);

		String haid = mEquipmentObject.getHaid();
		// Sets the security row for the equipment's own haid; the catalog listener may change it
		// later.
		setSecurityView(haid);
		
		// 区域列表
		List<DCSpatial> spatialList = new ArrayList<DCSpatial>();
		
		// Area names come from the static list held by SettingEquipmentListItemPadFragment, or
		// from an empty list when that is null.
		if (null != SettingEquipmentListItemPadFragment.mSpatialList)
			spatialList = SettingEquipmentListItemPadFragment.mSpatialList;
		List<HashMap<String, Object>> spatialdata = BindingUtils
				.builderSpatialAdapter(spatialList);
		mSpinnerSpatialName = (DalraVexSpinner) showView
				.findViewById(R.id.equipmentedit_spinnerspatialname);
		mSpinnerSpatialName.setPromptId(R.string.app_option);
		ListSimpleAdapter spatialNameSimpleAdapter = new ListSimpleAdapter(
				mFragmentActivity, spatialdata, R.layout.zyt_item_spinner,
				new String[] { "label", "image" }, new int[] {
						R.id.label, R.id.image });
		spatialNameSimpleAdapter
				.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnerSpatialName.setAdapter(spatialNameSimpleAdapter);
		mSpinnerSpatialName.setSelected(true);
		// Only an equipment with an area name gets an explicit area selection: the default index
		// is parsed from GlobalEntity.getSPATIAL_ID() and replaced by the first case-insensitive
		// name match.
		if (!TextUtils.isEmpty(mEquipmentObject.getSpatialname())) {
			indexObject = Integer.parseInt(GlobalEntity.getSPATIAL_ID());
			for (int i = 0; i < spatialList.size(); i++) {
				if (spatialList.get(i).getName()
						.equalsIgnoreCase(mEquipmentObject.getSpatialname())) {
					indexObject = i;
					break;
				}
			}
			mSpinnerSpatialName.setSelection(indexObject, true);
		}
		
		//远程访问
		mIsRemoteView = (CheckBox)showView.findViewById(R.id.equipmentedit_isremote);
		mIsRemoteView.setChecked(mEquipmentObject.getAllowedremote());
	}
	
	/**
	 * 设置参数设置监听
	 */
	DialogInterface.OnClickListener onSettingClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Builds a template from the equipment's current params for the params dialog: with a
			// params ID it starts from a copy of the named template, keeping its description and
			// replacing its params; otherwise it uses a blank template with an empty description.
			String paramsDescribe = "";
			SCEquipmentTemplate _equipmentTemplate;
			if(!TextUtils.isEmpty(mEquipmentObject.getParamsID())){
				_equipmentTemplate = mConfigManager
							.getSysConfig()
							.getEquipmentTemplateByName(mEquipmentObject.getParamsID()).copy();
				paramsDescribe = _equipmentTemplate.getParamsDescribe();
				_equipmentTemplate.clearParam();
			}else{
				_equipmentTemplate = new SCEquipmentTemplate();
			}
			SCEquipmentTemplateParam param = mEquipmentObject.getFirstParam();
			while(!param.empty()){
				_equipmentTemplate.setParam(param.copy());
				param=param.next();
			}
			DialogSingleEquipmentParams dia =  DialogSingleEquipmentParams.newInstance(mFragmentActivity, _equipmentTemplate,paramsDescribe);
			// Values confirmed in DialogSingleEquipmentParams are copied into mEquipmentObject,
			// and they are saved only when OK is pressed.
			dia.setOnParamsSettingListener(new DialogSingleEquipmentParams.OnParamsSettingListener() {
				
				@Override
				public void onParamsSettingClick(Map<String, SCEquipmentTemplateParam> equipmentParams) {
					//copy
					BindingUtils.setEquipmentParams(mEquipmentObject, equipmentParams);
				}
			});
		}
	};
	
	/**
	 * Optional callback run after a successful save; its return value decides whether the dialog
	 * closes.
	 */
	private OnOKClickListener onOKClickListener = null;// OK

	DialogInterface.OnClickListener onOKAddListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Check label
			if (TextUtils.isEmpty(mLabelText.getText().toString())) {
				// An empty label shows an error alert whose close button uses onCloseClickListener
				// and so dismisses only the alert; setNoClose is applied to this dialog, and the
				// method returns before the equipment is changed.
				AlertDialog errdialog = new AlertDialog.Builder(
						mFragmentActivity)
						.setMessage(R.string.app_nameempty_err)
						.setNegativeButton(R.string.app_btnclose,
								onCloseClickListener).create();
				errdialog.show();
				AlertDialogUtil.setNoClose(dialog);
				return;
			}
			mEquipmentObject.setLabel(mLabelText.getText()
					.toString());
			// Type and catalog names are read from the "name" key of the selected adapter entry,
			// and only when a position is selected.
			if(mSpinnertype.getSelectedItemPosition()>=0) mEquipmentObject.setTypeName(((HashMap<?, ?>) ((Adapter) mSpinnertype
					.getAdapter()).getItem(mSpinnertype
							.getSelectedItemPosition())).get("name").toString());
			if(mSpinnercatalog.getSelectedItemPosition()>=0) mEquipmentObject.setControlequipmentname(((HashMap<?, ?>) ((Adapter) mSpinnercatalog
					.getAdapter()).getItem(mSpinnercatalog
							.getSelectedItemPosition())).get("name").toString());
			mEquipmentObject.setAllowedremote(mIsRemoteView.isChecked());
			// A visible model spinner supplies params only when none are set yet, so params set
			// earlier through the spinner or the settings dialog are kept.
			if (mSpinnercontrolmodels != null && mSpinnercontrolmodels.getVisibility() == View.VISIBLE) {
				SCEquipmentTemplate equipmentTemplate = (SCEquipmentTemplate) ((HashMap<?, ?>) mSpinnercontrolmodels
						.getAdapter().getItem(
								mSpinnercontrolmodels
										.getSelectedItemPosition()))
						.get("object");
				if(mEquipmentObject.getFirstParam().empty()){
					BindingUtils.setEquipmentParams(mEquipmentObject, equipmentTemplate);	
				}
			}
			// Without a selected area, the area name falls back to GlobalEntity.getSPATIAL_ID().
			if (mSpinnerSpatialName.getSelectedItemPosition() >= 0) {
				mEquipmentObject
						.setSpatialname(((HashMap<?, ?>) ((Adapter) mSpinnerSpatialName
								.getAdapter()).getItem(mSpinnerSpatialName
								.getSelectedItemPosition())).get("name")
								.toString());
			} else {
				mEquipmentObject
						.setSpatialname(GlobalEntity.getSPATIAL_ID());
			}
			
			// The security name is written only while the security row is shown, that is for IAS
			// zone devices; otherwise the existing value stays.
			if(mSpinnerSecurityType.getVisibility() == View.VISIBLE){
				String securityName = ((HashMap<?, ?>) ((Adapter) mSpinnerSecurityType
						.getAdapter())
						.getItem(mSpinnerSecurityType.getSelectedItemPosition()))
						.get("name").toString();
				mEquipmentObject
						.setSecurityname(securityName);
			}
			// A non-empty name returned by the save counts as success: it is set on the saved
			// copy, the listener can keep the dialog open by returning false, and otherwise the
			// dialog is dismissed. An empty name leaves the dialog open.
			DCEquipment _copyEquipment = mEquipmentObject.copy();
			String newname = EquipmentAction.Instance.saveEquipment(_copyEquipment);
			if(!TextUtils.isEmpty(newname)){
				if(onOKClickListener!=null){
					_copyEquipment.setName(newname);
					if(!onOKClickListener.onClick(_copyEquipment)){
						return;
					}
				}
				dialog.dismiss();
			}
		}
	};

	/**
	 * Dismisses whichever dialog it is attached to; it serves both the close button and the
	 * empty-label alert.
	 */
	DialogInterface.OnClickListener onCloseClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	//添加完毕监听
	public interface OnOKClickListener {
		/**
		 * Receives the saved copy carrying the name returned by the save; returning false keeps
		 * the edit dialog open.
		 */
		public boolean onClick(DCEquipment equipment);
	}
	//添加完毕监听设置
	public void setOnOKClickListener(OnOKClickListener listener) {
		onOKClickListener = listener;
	}
}
