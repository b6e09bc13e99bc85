/*
 * Edits one smart-home device's properties and saves them on a background thread. onCreate takes
 * the device, the allowed profile IDs and a template name from static fields of
 * SettingEquipmentListItemPadFragment. onCreateView then fills the label, catalog, type, security,
 * room, icon and remote widgets from that device and the system config, and setModelsShow picks
 * parameter templates and writes params into the device. The save listener copies widget values
 * back into the same device object and runs the save on a HandlerThread; MainUIHander, on the main
 * looper, hides the waiting indicator and goes back or reports failure. When the shared room cache
 * is empty, rooms load on the same kind of worker thread and initSpinnerSpatial fills the spinner
 * afterwards.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.dalravex.smarthome.client.SpatialAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;
import com.dalravex.smarthome.widget.SelectIconDialog;
import com.dalravex.smarthome.widget.DalraVexSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalravex.assistance.R;

public class SettingEquipmentDetailFragment extends Fragment {

	private ConfigManager mConfigManager;
	
	private EditText mLabelText;
	private DalraVexSpinner mSpinnertype, mSpinnercatalog, mSpinnercontrolmodels,
			mSpinnerSpatialName, mSpinnerSecurityType;
	private ToggleButton mIsRemoteView;
	/**
	 * The device being edited; onCreate takes the reference from
	 * SettingEquipmentListItemPadFragment, so every setter here changes the object that fragment's
	 * static field points to.
	 */
	private DCEquipment mEquipmentObject;
	public List<Integer> mProfileIDs = null;// 控制设备的界面识别号
	/**
	 * Template name taken from the list fragment; when non-empty it overrides every other branch
	 * in setModelsShow.
	 */
	private String mParamsID;
	/**
	 * Rows of the type spinner in adapter order; the icon dialog reads imageName at the spinner's
	 * selected position, so this list must stay aligned with that adapter.
	 */
	List<HashMap<String, Object>> mEqTypeTemplate;
	/**
	 * Candidate parameter templates chosen by setModelsShow; its size decides whether the model
	 * row is shown.
	 */
	private List<SCEquipmentTemplate> mEquipmentTemplateList;

	private ImageView mSelectIconView;
	/**
	 * Name of the current icon; while empty, the image view keeps whatever the layout gives it.
	 */
	private String mIconStr = "";

	/**
	 * One thread reference shared by the room load and the save; startThread replaces it without
	 * stopping a thread it already holds.
	 */
	private HandlerThread mEquipmentActionThread;
	private Handler mEquipmentHandler;
	/**
	 * Bound to the main looper so results posted from the worker can touch views.
	 */
	private MainUIHander mUIHander;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfigManager = ServiceUtil.getService().getZytCore().getConfigManager();
		// The list fragment must set these static fields before this fragment is created;
		// onCreateView dereferences mEquipmentObject without a null check.
		mEquipmentObject = SettingEquipmentListItemPadFragment.mEquipmentObject;
		mProfileIDs = SettingEquipmentListItemPadFragment.mProfileIDs;
		mParamsID = SettingEquipmentListItemPadFragment.mParamsID;
		// Needs an attached activity, which onCreate has once the fragment is added.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	/**
	 * Each call starts a fresh thread; every caller posts exactly one runnable to
	 * mEquipmentHandler right after.
	 */
	private void startThread() {
		mEquipmentActionThread = new HandlerThread("dalravex.equipment.details.saveoperation");
		mEquipmentActionThread.start();
		mEquipmentHandler = new Handler(mEquipmentActionThread.getLooper());
	}
	
	/**
	 * Quitting the looper ends the thread's loop and interrupt also flags a runnable still
	 * running; nulling the field makes a second call do nothing.
	 */
	private void stopThread(){
		if (mEquipmentActionThread != null) {
			mEquipmentActionThread.getLooper().quit();
			mEquipmentActionThread.interrupt();
			mEquipmentActionThread = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	
		View showView = inflater.inflate(R.layout.zyt_equipment_detials, container, false);
		
		BootstrapButton buttonSave = (BootstrapButton) showView.findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(saveClickListener);

		// 1、设备别名
		mLabelText = (EditText) showView.findViewById(R.id.equipmentedit_textlabel);
		mLabelText.setText(mEquipmentObject.getLabel());

		// Looked up before the catalog step because setModelsShow, which that step calls, uses
		// this spinner.
		mSpinnercontrolmodels = (DalraVexSpinner) showView.findViewById(R.id.equipmentedit_control_models);

		// 设备ID
		TextView textView = (TextView) showView.findViewById(R.id.equipmentedit_namevalue);
		textView.setText(mEquipmentObject.getEquipmentid());

		int indexObject = 0;

		// 获取下拉选择控件数据
		SystemConfig systemConfig = mConfigManager.getSysConfig();

		// 2、选择目录 如厂商，目录
		List<SCControlEquipment> controlEquipmentList = new ArrayList<SCControlEquipment>();

		mSpinnercatalog = (DalraVexSpinner) showView.findViewById(R.id.equipmentedit_spinnercatalog);
		// With no catalog name the user may pick among the allowed catalogs and the listener
		// rebuilds the models; with a name the spinner holds only that one catalog.
		if (TextUtils.isEmpty(mEquipmentObject.getControlequipmentname())) {
			try {
				SCControlEquipment ctl = systemConfig.getFirstControlEquipment();
				// The config exposes catalogs as a chain that ends at an empty() sentinel, so
				// next() is followed until empty() is true.
				while (!ctl.empty()) {
					// When profile IDs are given, only catalogs whose haid maps to one of them are
					// offered; null means every catalog is offered.
					if (mProfileIDs != null) {
						int profile = zyt.haid2profile(ctl.getHaid());
						if (mProfileIDs.contains(profile))
							controlEquipmentList.add(ctl.copy());
					} else
						controlEquipmentList.add(ctl.copy());
					ctl = ctl.next();
				}

				mSpinnercatalog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view,
									int position, long id) {
								// Clearing params first steers setModelsShow, when mParamsID is
								// empty, to the templates of the chosen catalog instead of the
								// device's old params.
								mEquipmentObject.clearParam();
								String controlname = ((HashMap<String, Object>) parent.getAdapter().getItem(position)).get("name").toString();
								// 设置安防区域显示
								String haid = ((HashMap<String, Object>) parent.getAdapter().getItem(position)).get("haid").toString();
								setSecurityView(haid);
								mEquipmentObject.setControlequipmentname(controlname);
								setModelsShow(controlname, systemConfig);
								// The broadcast lets a params list elsewhere redraw after the
								// catalog change.
								Refresh();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			} catch (Exception ex) {
				// The exception is only printed, so the spinner still gets whatever catalogs were
				// collected before it.
				ex.printStackTrace();
			}
		} else {
			// 如果设备有目录名字,添加目录
			controlEquipmentList.add(systemConfig.getControlEquipmentByName(mEquipmentObject.getControlequipmentname()));
			setModelsShow(mEquipmentObject.getControlequipmentname(),systemConfig);
		}

		List<HashMap<String, Object>> controlEquipments = BindingUtils
				.builderControlEquipmentAdapter(controlEquipmentList);
		mSpinnercatalog.setPromptId(R.string.app_option);

		ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(getActivity(),
				controlEquipments, R.layout.zyt_item_spinner, new String[] {
						"label", "image" }, new int[] { R.id.label, R.id.image });
		simpleAdapter.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnercatalog.setAdapter(simpleAdapter);
		mSpinnercatalog.setSelected(true);
		// indexObject is still 0 here, so the first catalog is selected.
		if (indexObject >= 0)
			mSpinnercatalog.setSelection(indexObject);

		// 3、类型
		indexObject = 1;
		String typename = mEquipmentObject.getTypeName();
		// A device without a type name is shown with the OTHER type from GlobalEntity.
		if (TextUtils.isEmpty(typename))
			typename = GlobalEntity.getEQUIPMENT_OTHER();

		List<SCEquipmentType> equipmentTypeList = new ArrayList<SCEquipmentType>();
		SCEquipmentType eqType = systemConfig.getFirstEquipmentType();
		while (!eqType.empty()) {
			equipmentTypeList.add(eqType);
			if (eqType.getName().equalsIgnoreCase(typename)) {
				indexObject = equipmentTypeList.size();
			}
			eqType = eqType.next();
		}

		// 生成设备类型适配器
		mEqTypeTemplate = BindingUtils.builderEquipmentTypeAdapter(equipmentTypeList);

		mSpinnertype = (DalraVexSpinner) showView.findViewById(R.id.equipmentedit_spinnertype);
		mSpinnertype.setPromptId(R.string.app_option);

		ListSimpleAdapter simpletypeAdapter = new ListSimpleAdapter(getActivity(),mEqTypeTemplate, R.layout.zyt_item_spinner, new String[] {"label", "image" }, new int[] { R.id.label,R.id.image });
		simpletypeAdapter.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnertype.setAdapter(simpletypeAdapter);
		mSpinnertype.setSelected(true);
		mSpinnertype.setSelection(indexObject - 1, true);

		// 4、安防区域分类
		String securityName = mEquipmentObject.getSecurityname();
		// An empty security name defaults to "3"; the entry named "1" is left out of the list
		// below.
		if (TextUtils.isEmpty(securityName))
			securityName = "3";

		List<SCSecurity> securityList = new ArrayList<SCSecurity>();

		// sel_index is a position in the filtered list, not in the config chain, and stays -1 when
		// nothing matches. Example: chain 1, 2, 3 with name 3 gives list [2, 3] and sel_index 1.
		int sel_index = -1, securityIndex = 0;
		SCSecurity security = systemConfig.getFirstSecurity();
		while (!security.empty()) {

			// 跳过名称为"1"的安防类型
			if (!security.getName().equalsIgnoreCase("1")) {
				if (security.getName().equalsIgnoreCase(securityName))
					sel_index = securityIndex;
				securityList.add(security.copy());
				securityIndex++;
			}
			security = security.next();
		}

		// 生成安防类型适配器
		List<HashMap<String, Object>> securityTypeTemplate = BindingUtils.builderSecurityList(securityList);

		mSpinnerSecurityType = (DalraVexSpinner) showView.findViewById(R.id.security_spinnertype);
		mSpinnerSecurityType.setPromptId(R.string.app_option);

		ListSimpleAdapter simpleSecurityTypeAdapter = new ListSimpleAdapter(
				getActivity(), securityTypeTemplate,
				R.layout.zyt_item_spinner, new String[] { "label", "image" },
				new int[] { R.id.label, R.id.image });
		simpleSecurityTypeAdapter
				.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnerSecurityType.setAdapter(simpleSecurityTypeAdapter);
		mSpinnerSecurityType.setSelected(true);
		mSpinnerSecurityType.setSelection(sel_index, true);

		// The security row's first visibility follows the device's own haid; a later catalog pick
		// redoes this with the catalog's haid.
		String haid = mEquipmentObject.getHaid();
		setSecurityView(haid);

		// 5、安装区域
		mSpinnerSpatialName = (DalraVexSpinner) showView.findViewById(R.id.equipmentedit_spinnerspatialname);
		mSpinnerSpatialName.setPromptId(R.string.app_option);
		List<DCSpatial> spatialList = new ArrayList<DCSpatial>();
		// A cached room list is used at once; otherwise getSpatialsData fetches it on the worker
		// and initSpinnerSpatial fills the spinner later.
		if (SettingEquipmentListItemPadFragment.mSpatialList != null) {
			spatialList = SettingEquipmentListItemPadFragment.mSpatialList;
			List<HashMap<String, Object>> spatialdata = BindingUtils.builderSpatialAdapter(spatialList);
			
			ListSimpleAdapter spatialNameSimpleAdapter = new ListSimpleAdapter(getActivity(), spatialdata, R.layout.zyt_item_spinner, new String[] { "label", "image" }, new int[] { R.id.label, R.id.image });
			spatialNameSimpleAdapter.setDropDownViewResource(R.layout.zyt_item_singlechecked);
			mSpinnerSpatialName.setAdapter(spatialNameSimpleAdapter);
			mSpinnerSpatialName.setSelected(true);
			if (!TextUtils.isEmpty(mEquipmentObject.getSpatialname())) {
				// The parsed GlobalEntity spatial ID is the position used when no room name
				// matches; the loop replaces it with the matching room's index.
				indexObject = Integer.parseInt(GlobalEntity.getSPATIAL_ID());
				for (int i = 0; i < spatialList.size(); i++) {
					if (spatialList.get(i).getName().equalsIgnoreCase(mEquipmentObject.getSpatialname())) {
						indexObject = i;
						break;
					}
				}
				mSpinnerSpatialName.setSelection(indexObject,true);
			}
		} else {
			// 获取区域信息
			this.getSpatialsData();
		}

		// 6、设备图标
		mSelectIconView = (ImageView) showView.findViewById(R.id.equipmentedit_icon);
		mSelectIconView.setOnClickListener(selectIconClick);
		BootstrapButton equipmentedit_icon_selectBtn = (BootstrapButton) showView.findViewById(R.id.equipmentedit_icon_selectBtn);
		equipmentedit_icon_selectBtn.setOnClickListener(selectIconClick);

		HashMap<String, Object> equipmentAttr = BindingUtils.builderEquipment(mEquipmentObject);
		// The starting icon comes from the map BindingUtils builds for the device, under the image
		// key.
		if (equipmentAttr.get("image") != null)
			mIconStr = equipmentAttr.get("image").toString();
		if (!TextUtils.isEmpty(mIconStr))
			mSelectIconView.setImageResource(IconUtil.get_ImageRSID(getActivity(), mIconStr));

		// 7、是否可远程控制
		mIsRemoteView = (ToggleButton) showView.findViewById(R.id.equipmentedit_isremote);
		mIsRemoteView.setChecked(mEquipmentObject.getAllowedremote());

		return showView;
	}

	/**
	 * Fetches rooms off the main thread, stores them in the list fragment's static cache, and
	 * posts what=0 carrying the worker thread itself so the handler can quit that exact thread.
	 */
	private void getSpatialsData() {
		Runnable spatialRunnable = new Runnable() {
			@Override
			public void run() {
				SettingEquipmentListItemPadFragment.mSpatialList = SpatialAction.Instance.getSpatials();
				Message message = mUIHander.obtainMessage();
				message.obj = Thread.currentThread();
				message.what = 0;
				mUIHander.sendMessage(message);
			}
		};
		startThread();
		mEquipmentHandler.post(spatialRunnable);
	}

	/**
	 * Uses the same selection rules as the cached branch of onCreateView, but a cache that is
	 * still null gives an empty spinner rather than a second fetch.
	 */
	private void initSpinnerSpatial() {
		List<DCSpatial> spatialList = new ArrayList<DCSpatial>();
		if (SettingEquipmentListItemPadFragment.mSpatialList != null)
			spatialList = SettingEquipmentListItemPadFragment.mSpatialList;

		List<HashMap<String, Object>> spatialdata = BindingUtils
				.builderSpatialAdapter(spatialList);
		ListSimpleAdapter spatialNameSimpleAdapter = new ListSimpleAdapter(
				getActivity(), spatialdata, R.layout.zyt_item_spinner,
				new String[] { "label", "image" }, new int[] { R.id.label,
						R.id.image });
		spatialNameSimpleAdapter
				.setDropDownViewResource(R.layout.zyt_item_singlechecked);
		mSpinnerSpatialName.setAdapter(spatialNameSimpleAdapter);
		mSpinnerSpatialName.setSelected(true);

		int indexObject = 0;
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
	}

	@SuppressLint("NewApi")
	private void back() {
		// Acts only when the parent is SettingEquipmentInfoFragment, going back by clicking that
		// parent's back button; with any other parent this view stays in place.
		if (getParentFragment() != null && getParentFragment().getClass().getName() == SettingEquipmentInfoFragment.class.getName()) {
			SettingEquipmentInfoFragment sif = (SettingEquipmentInfoFragment) (this.getParentFragment());
			sif.mBackButton.callOnClick();
		}
	}
	
	// 处理控制型号展示
	private void setModelsShow(String controlname, SystemConfig systemConfig) {
		// An explicit mParamsID wins; otherwise a device that already has params gets one template
		// built from them, and a device without params gets every template of the catalog.
		if (!TextUtils.isEmpty(mParamsID)) {
			mEquipmentTemplateList = new ArrayList<SCEquipmentTemplate>();
			mEquipmentTemplateList.add(systemConfig.getEquipmentTemplateByName(mParamsID));
		} else {
			if (!mEquipmentObject.getFirstParam().empty())
			{
				mEquipmentTemplateList = new ArrayList<SCEquipmentTemplate>();
				// Without a params ID a blank template just wraps copies of the device's params;
				// with one, the named template is emptied and refilled from the device, so the
				// device's values replace the template's own.
				if(TextUtils.isEmpty(mEquipmentObject.getParamsID()))
				{
					SCEquipmentTemplate equipmentTemplate = new SCEquipmentTemplate();
					SCEquipmentTemplateParam param = mEquipmentObject.getFirstParam();
					while(!param.empty())
					{
						equipmentTemplate.setParam(param.copy());
						param = param.next();
					}
					mEquipmentTemplateList.add(equipmentTemplate.copy());
				}
				else
				{
					SCEquipmentTemplate equipmentTemplate = systemConfig.getEquipmentTemplateByName(mEquipmentObject.getParamsID());
					equipmentTemplate.clearParam();
					SCEquipmentTemplateParam param = mEquipmentObject.getFirstParam();
					while(!param.empty())
					{
						equipmentTemplate.setParam(param.copy());
						param = param.next();
					}
					mEquipmentTemplateList.add(equipmentTemplate.copy());
				}
			}
			else
			{
				mEquipmentTemplateList = BindingUtils.transSCEquipmentTemplateList(systemConfig.getEquipmentTemplatesByControlName(controlname));
			}
		}
		// More than one template shows the model row; exactly one is applied straight to the
		// device and the row hidden; none only hides the row.
		if (mEquipmentTemplateList.size() > 1) {
			mSpinnercontrolmodels.setPromptId(R.string.app_option);
			List<HashMap<String, Object>> equipmentTemplateMap = BindingUtils.builderEquipmentTemplateModelAdapter(mEquipmentTemplateList);
			ListSimpleAdapter simpleAdapter = new ListSimpleAdapter(getActivity(), equipmentTemplateMap, R.layout.zyt_item_spinner, new String[] { "label", "image" }, new int[] { R.id.label, R.id.image });
			simpleAdapter.setDropDownViewResource(R.layout.zyt_item_singlechecked);
			mSpinnercontrolmodels.setAdapter(simpleAdapter);
			((View) mSpinnercontrolmodels.getParent()).setVisibility(View.VISIBLE);
			mSpinnercontrolmodels.setVisibility(View.VISIBLE);
			mSpinnercontrolmodels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Each row keeps its template under object. The device's params are
							// cleared first, so the check that follows passes and the chosen
							// template's params replace the old ones, unless the template is
							// empty.
							SCEquipmentTemplate equipmentTemplate = (SCEquipmentTemplate) ((HashMap<String, Object>) mSpinnercontrolmodels.getAdapter().getItem(position)).get("object");
							if (!mEquipmentObject.getFirstParam().empty())
								mEquipmentObject.clearParam();
							if (!equipmentTemplate.empty() && mEquipmentObject.getFirstParam().empty()){
								BindingUtils.setEquipmentParams(mEquipmentObject,equipmentTemplate);
							}							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}

					});
			mSpinnercontrolmodels.setSelected(true);
			mSpinnercontrolmodels.setSelection(0);
		} else if(mEquipmentTemplateList.size() == 1) {
			// A single template is written into the device at once, so saving needs no model
			// choice.
			BindingUtils.setEquipmentParams(mEquipmentObject,mEquipmentTemplateList.get(0));
			mEquipmentObject.getFirstParam().empty();
			if(mSpinnercontrolmodels != null){
				((View) mSpinnercontrolmodels.getParent()).setVisibility(View.GONE);
				mSpinnercontrolmodels.setVisibility(View.GONE);
			}
		}else {
			if(mSpinnercontrolmodels != null)
			{
				((View) mSpinnercontrolmodels.getParent()).setVisibility(View.GONE);
				mSpinnercontrolmodels.setVisibility(View.GONE);
			}
		}
	}

	private void setSecurityView(String haid) {
		// 安防区域
		if (!TextUtils.isEmpty(haid)) {
			// Only devices whose haid yields the IAS zone device type show the security row; an
			// empty haid leaves the row as it was.
			if ((zyt.haid2dt(haid) == zyt.getHA_DEVICEID_IAS_ZONE())) {
				ViewGroup securityViewGroup = (ViewGroup) mSpinnerSecurityType
						.getParent();
				securityViewGroup.setVisibility(View.VISIBLE);
				mSpinnerSecurityType.setVisibility(View.VISIBLE);
			} else {
				if (mSpinnerSecurityType != null) {
					ViewGroup securityViewGroup = (ViewGroup) mSpinnerSecurityType
							.getParent();
					securityViewGroup.setVisibility(View.GONE);
					mSpinnerSecurityType.setVisibility(View.GONE);
				}
			}
		}
	}

	View.OnClickListener selectIconClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelectIconDialog selectIconDialog = new SelectIconDialog(
					getActivity(), true);
			String iconType = "";
			// Position -1 means no type is selected, and the dialog then gets an empty type.
			if(mSpinnertype.getSelectedItemPosition()>=0)
				iconType = mEqTypeTemplate.get(mSpinnertype.getSelectedItemPosition()).get("imageName").toString();
			selectIconDialog.initUI(mIconStr, iconType);
			selectIconDialog.setOnSelectIconListener(new SelectIconDialog.OnSelectIconListener() {
				@Override
				public void onSelectIconClick(String iconName) {
					// An empty pick keeps the old icon, but setCustomIcon still runs afterwards
					// and stores whatever mIconStr holds.
					if (!TextUtils.isEmpty(iconName)) {
						mIconStr = iconName;
						mSelectIconView.setImageResource(IconUtil
								.get_ImageRSID(getActivity(), mIconStr));
					}
					// 保存起来
					mEquipmentObject.setCustomIcon(mIconStr);
				}
			});
		}
	};

	/**
	 * 保存按钮点击事件
	 */
	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// An empty label stops the save before any field of the device is changed.
			if (TextUtils.isEmpty(mLabelText.getText().toString())) {
				ServiceUtil.sendMessageState(getActivity(),
						"info", "设备别名不能够为空！");
				return;
			}
			mEquipmentObject.setLabel(mLabelText.getText().toString());

			// The type and catalog are written back only when their spinner has a selection;
			// otherwise the device keeps its earlier values.
			if (mSpinnertype.getSelectedItemPosition() >= 0)
				mEquipmentObject.setTypeName(((HashMap<String, Object>) (mSpinnertype.getAdapter().getItem(mSpinnertype.getSelectedItemPosition()))).get("name").toString());
			
			if (mSpinnercatalog.getSelectedItemPosition() >= 0)
				mEquipmentObject.setControlequipmentname(((HashMap<String, Object>) (mSpinnercatalog.getAdapter().getItem(mSpinnercatalog.getSelectedItemPosition()))).get("name").toString());
			
			mEquipmentObject.setAllowedremote(mIsRemoteView.isChecked());
			
			// 处理控制模型
			if(mSpinnercontrolmodels.getVisibility() == View.VISIBLE){
				int selectedID = mSpinnercontrolmodels.getSelectedItemPosition();
				if (mSpinnercontrolmodels.getAdapter() != null) {
					HashMap<String, Object> item = (HashMap<String, Object>) mSpinnercontrolmodels.getAdapter().getItem(selectedID);
					if(item != null){
						SCEquipmentTemplate equipmentTemplate = (SCEquipmentTemplate)item.get("object");
						if(mEquipmentObject.getFirstParam().empty()){
							BindingUtils.setEquipmentParams(mEquipmentObject, equipmentTemplate);
						}
					}
				}			
			}
			
			// With no room selected, the GlobalEntity spatial ID is stored as the room name.
			if (mSpinnerSpatialName.getSelectedItemPosition() >= 0) {
				mEquipmentObject.setSpatialname(((HashMap<String, Object>) (mSpinnerSpatialName
						.getAdapter().getItem(mSpinnerSpatialName
						.getSelectedItemPosition()))).get("name").toString());
			} else {
				mEquipmentObject.setSpatialname(GlobalEntity.getSPATIAL_ID());
			}

			// 处理安防类型
			if (mSpinnerSecurityType.getVisibility() == View.VISIBLE) {
				String securityName = ((HashMap<String, Object>) (mSpinnerSecurityType
						.getAdapter().getItem(mSpinnerSecurityType
						.getSelectedItemPosition()))).get("name").toString();
				mEquipmentObject.setSecurityname(securityName);
			}

			// The shared waiting indicator stays up until MainUIHander hides it.
			if (AbstractSettingTabContentFragment.mProcessWaiting != null)
				AbstractSettingTabContentFragment.mProcessWaiting.setVisibility(View.VISIBLE);
						
			Runnable mUpateEquipmentRunnable = new Runnable() {
				@Override
				public void run() {
					// 保存设备
					DCEquipment editDCEquipment = mEquipmentObject.copy();
					// A non-empty returned name counts as success; the config is then downloaded
					// again on this worker before the UI hears the result, so the main thread
					// never waits on it.
					String newname = EquipmentAction.Instance.saveEquipment(editDCEquipment);						
					boolean isOK = false;
					if(!TextUtils.isEmpty(newname)){
						SystemAction.Instance.reDownloadConfig();
						isOK = true;
					}
					// what=1 marks a finished save, and obj carries its Boolean result.
					Message message = mUIHander.obtainMessage();
					message.obj = isOK;
					message.what = 1;
					mUIHander.sendMessage(message);
				}
			};
			startThread();
			mEquipmentHandler.post(mUpateEquipmentRunnable);
			
		}
	};
	
	/**
	 * Sends the params-list action as a broadcast; no receiver for it is registered in this class.
	 */
	private void Refresh() {
		Intent intent = new Intent("dalravex.setting.info.params.listview");
		getActivity().sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		Log.d("DalraVex", "释放EquipmentDialogFragment对象");
		// mProcessWaiting is static and shared with other fragments; nulling it makes later
		// handler checks skip the indicator.
		if (AbstractSettingTabContentFragment.mProcessWaiting != null)
			AbstractSettingTabContentFragment.mProcessWaiting = null;
		// Same steps as stopThread, so a worker still running a save or room load is quit and
		// interrupted.
		if (mEquipmentActionThread != null) {
			mEquipmentActionThread.getLooper().quit();
			mEquipmentActionThread.interrupt();
			mEquipmentActionThread = null;
		}
		super.onDestroy();
	}
	
	class MainUIHander extends Handler {
		public MainUIHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Results for a detached fragment are dropped, leaving the indicator as it was.
			if (getActivity() == null)
				return;
			if (AbstractSettingTabContentFragment.mProcessWaiting != null)
				AbstractSettingTabContentFragment.mProcessWaiting.setVisibility(View.GONE);
			// what=0 ends a room load and what=1 ends a save; the indicator is hidden for both.
			if(msg.what == 0){
				// The room list's own thread is quit, and the field cleared only while it names it.
				((HandlerThread) msg.obj).quit();
				if (msg.obj == mEquipmentActionThread)
					mEquipmentActionThread = null;
				initSpinnerSpatial();
			}else if(msg.what == 1){
				// The save's worker is stopped through the field; success sets the list fragment's
				// static mIsUpdate flag and returns to the parent, and failure shows a message.
				stopThread();
				boolean isUpdate = (Boolean)msg.obj;
				if(isUpdate){
					SettingEquipmentListItemPadFragment.mIsUpdate = true;
					back();
				}
				else
					ServiceUtil.sendMessageState(getActivity(),
						"info", "修改设备属性失败");
			}
		}
	}
	
}
