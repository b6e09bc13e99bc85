/*
 * Edits and saves the parameter values of the shared working equipment held in
 * SettingEquipmentListItemPadFragment. onCreateView builds a template model from the equipment's
 * named template and its own params, turns a copy of it into a param map, and hands that map to a
 * child ActivityAttrParams view. A broadcast receiver rebuilds the model on request. Save copies
 * the equipment, applies the edited map and saves it on a fresh HandlerThread. The result is
 * posted to a main-looper handler, which on success writes the params into the shared object and
 * triggers the parent's back button.
 */
package com.dalravex.smarthome.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.dalravex.smarthome.client.EquipmentAction;
import com.dalravex.smarthome.client.SystemAction;
import com.dalravex.smarthome.equipment.params.ActivityAttrParams;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.BootstrapButton;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import dalravex.assistance.R;

public class SettingEquipmentInfoParamFragment extends Fragment {
	private ConfigManager mConfigManager;
	/**
	 * Same reference as the list fragment's static working equipment; it changes only after a
	 * successful save.
	 */
	private DCEquipment mEquipmentObject;
	/**
	 * Activity或者Fragment 消息对象
	 */
	private MainUIHander mUIHander;
	/**
	 * 设备管理线程的消息对象
	 */
	private Handler mEquipmentHandler;
	/**
	 * 设备管理线程
	 */
	private HandlerThread mEquipmentActionThread;
	/**
	 * Built by initData; initUI works on copy() of it rather than the model itself.
	 */
	SCEquipmentTemplate mModel;
	String mParamsDescribe;
	/**
	 * 定义参数信息视图类
	 */
	private ActivityAttrParams mAttrParamsFragment;
	/**
	 * 控件参数信息
	 */
	private Map<String, SCEquipmentTemplateParam> mEquipmentParams;
	SCEquipmentTemplate mEquipmentTemplate;
	public List<Integer> mProfileIDs;
	// //////////////////////////////////////////////////////////////////////////////////////广播函数
	BroadcastReceiver registerRefreshListView = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Rebuilds the model and refreshes the child view whenever the params listview action
			// is broadcast.
			RefreshListenter();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfigManager = ServiceUtil.getService().getZytCore()
				.getConfigManager();
		mEquipmentObject = SettingEquipmentListItemPadFragment.mEquipmentObject;
		mProfileIDs=null;
		// Bound to the main looper, so save results are handled on the UI thread even though the
		// save runs elsewhere.
		mUIHander = new MainUIHander(getActivity().getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View equipmentParamView = inflater.inflate(
				R.layout.zyt_layout_equipment_params, container, false);
		// Created before initUI because initUI pushes the param map and description into it.
		mAttrParamsFragment = (ActivityAttrParams) Fragment.instantiate(
				getActivity(), ActivityAttrParams.class.getName());
		BootstrapButton buttonSave = (BootstrapButton) equipmentParamView
				.findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(settingSaveClickListener);
		// Order matters: initData fills mModel, initUI copies it and feeds the child, and only
		// then is the child committed into the layout.
		initData();
		initUI();
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.zyt_fragment_list, mAttrParamsFragment);
		ft.commit();
		// Registered on each onCreateView and unregistered once in onDestroy.
		refreshListView();
		return equipmentParamView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support library's private child fragment manager field by reflection; if the
		// field is missing or inaccessible, detaching throws a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void refreshListView() {
		IntentFilter filter = new IntentFilter();// 1.建立IntentFilter 对象
		filter.addAction("dalravex.setting.info.params.listview");// 2.加入Action,
		getActivity().registerReceiver(registerRefreshListView, filter);// 3.通过调用此函数注册
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String paramsDescribe = "";
		SCEquipmentTemplate _equipmentTemplate = null;
		// With a params ID, a copy of the named template supplies the description and has its
		// params cleared; otherwise an empty template with an empty description is used.
		if (!TextUtils.isEmpty(mEquipmentObject.getParamsID())) {
			_equipmentTemplate = mConfigManager
					.getSysConfig()
					.getEquipmentTemplateByName(mEquipmentObject.getParamsID())
					.copy();
			paramsDescribe = _equipmentTemplate.getParamsDescribe();
			_equipmentTemplate.clearParam();
		} else {
			_equipmentTemplate = new SCEquipmentTemplate();
		}
		DCEquipment equipmentObjectTemp = mEquipmentObject;
		// Copies each equipment param into the template in chain order, stopping at the first
		// empty param.
		for (SCEquipmentTemplateParam param = equipmentObjectTemp
				.getFirstParam(); !param.empty(); param = param.next()) {
			_equipmentTemplate.setParam(param.copy());
		}
		mParamsDescribe = paramsDescribe;
		mModel = _equipmentTemplate;
	}

	private void initUI() {
		mEquipmentTemplate = mModel.copy();
		mEquipmentParams = BindingUtils
				.getEquipmentTemplateParams(mEquipmentTemplate);
		mAttrParamsFragment.setParams(mEquipmentParams);
		mAttrParamsFragment.setParamsDescribe(mParamsDescribe);
	}

	/**
	 * 保存设备信息
	 */
	View.OnClickListener settingSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The waiting indicator is a static shared by the settings tabs and may already be
			// cleared by onDestroy.
			if (AbstractSettingTabContentFragment.mProcessWaiting != null) {
				AbstractSettingTabContentFragment.mProcessWaiting.setVisibility(View.VISIBLE);
			}
			Runnable mUpateEquipmentRunnable = new Runnable() {
				@Override
				public void run() {
					boolean isUpdate = false;
					// Edited params go into a copy of the equipment, so the saved copy carries
					// them. A non-empty returned name counts as success and triggers
					// a config reload on this thread.
					DCEquipment editDCEquipment = mEquipmentObject.copy();
					BindingUtils.setEquipmentParams(editDCEquipment,
							mEquipmentParams);
					String newname = EquipmentAction.Instance
							.saveEquipment(editDCEquipment);
					if (!TextUtils.isEmpty(newname)) {
						SystemAction.Instance.reDownloadConfig();
						isUpdate = true;
					}
					Message message = mUIHander.obtainMessage();
					message.obj = isUpdate;
					message.what = MainUIHander.MESSAGE_SETTING_EQUIPMENT_SAVE;
					mUIHander.sendMessage(message);
					Looper.myLooper().quit();
				}
			};
			// A fresh thread is started for each save. It quits itself once the result is sent, or
			// is quit in onDestroy.
			mEquipmentActionThread = new HandlerThread(
					"dalravex.equipment.info.params.saveoperation");
			mEquipmentActionThread.start();
			// The handler is bound to the new thread's looper, so the posted runnable runs off the
			// main thread.
			mEquipmentHandler = new Handler(
					mEquipmentActionThread.getLooper());
			mEquipmentHandler.post(mUpateEquipmentRunnable);
		}
	};

	class MainUIHander extends Handler {
		public static final int MESSAGE_SETTING_EQUIPMENT_SAVE = 1;

		public MainUIHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Hidden for every message, whether the save succeeded or not.
			if (AbstractSettingTabContentFragment.mProcessWaiting != null) {
				AbstractSettingTabContentFragment.mProcessWaiting.setVisibility(View.GONE);
			}
			if (msg.what == MESSAGE_SETTING_EQUIPMENT_SAVE) {
				boolean isUpdate = (Boolean) msg.obj;
				if (isUpdate) {
					// Only after a successful save does the shared working object receive the
					// edited params, matching the copy that was saved.
					BindingUtils.setEquipmentParams(mEquipmentObject,
							mEquipmentParams);
					ServiceUtil.sendMessageState(getActivity(), "info",
							"修改参数信息成功");
					back();
				} else {
					ServiceUtil.sendMessageState(getActivity(), "info",
							"修改参数信息失败");
				}
			}
			// The save thread has quit its own looper by now, so the reference is dropped and
			// onDestroy has nothing to stop.
			mEquipmentActionThread = null;
		}
	}

	@SuppressLint("NewApi")
	private void back() {
		// Closes the screen only when the parent's class name matches
		// SettingEquipmentInfoFragment. Clicking its back button runs that fragment's back
		// listener, which pops the back stack.
		if (getParentFragment()!= null
				&& getParentFragment().getClass().getName() == SettingEquipmentInfoFragment.class
						.getName()) {
			SettingEquipmentInfoFragment sif = (SettingEquipmentInfoFragment) getParentFragment();
			sif.mBackButton.callOnClick();
		}
	}

	public void RefreshListenter() {
		// Null until onCreateView runs, so broadcasts that arrive earlier are ignored.
		if (mAttrParamsFragment != null) {
			initData();
			initUI();
			mAttrParamsFragment.refreshData();
		}
	}

	@Override
	public void onDestroy() {
		if (registerRefreshListView != null) {
			getActivity().unregisterReceiver(registerRefreshListView);
		}
		if (AbstractSettingTabContentFragment.mProcessWaiting != null) {
			// Clears the shared static indicator for every settings tab, not only this fragment.
			AbstractSettingTabContentFragment.mProcessWaiting = null;
		}
		if (mEquipmentActionThread != null) {
			// Stops a save thread that is still running when the fragment is destroyed; its result
			// message may then never be sent.
			mEquipmentActionThread.quit();
			mEquipmentActionThread.interrupt();
			mEquipmentActionThread = null;
		}
		super.onDestroy();
	}
}
