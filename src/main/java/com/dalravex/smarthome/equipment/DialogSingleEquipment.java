/*
 * Shows a non-cancelable dialog for one DCEquipment, with a setting fragment embedded in it.
 * newInstance is the only place the fields are filled, so it is the required entry point. It adds
 * the setting fragment and shows the dialog in one transaction under the tag "dialog". onCreate
 * then uses the equipment's HAID to look up the icon. The setting button copies the fragment's
 * status onto the same DCEquipment the caller passed in, tells the listener, and closes through
 * the close listener.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCControlEquipment;
import com.dalravex.smarthome.equipment.setting.AbstractEquipmentSettingFragment;
import com.dalravex.smarthome.fragment.DalraVexDialogFragment;
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.utils.ServiceUtil;

import dalravex.assistance.R;

public class DialogSingleEquipment extends DalraVexDialogFragment {// 主设备 对话框
	private DCEquipment mEquipment;// 对哪个设备操作
	private AbstractEquipmentSettingFragment mEquipmentFragment;// 设备fragment
	private FragmentActivity mFragmentActivity;
	private ConfigManager mConfigManager;

	public DialogSingleEquipment() {

	}

	public static DialogSingleEquipment newInstance(
			FragmentActivity fragmentActivity, DCEquipment equipment) {
		DialogSingleEquipment equipmentFragment = new DialogSingleEquipment();
		equipmentFragment.setCancelable(false);// 设置这个属性后按back键将不执行关闭
		equipmentFragment.mEquipment = equipment;
		equipmentFragment.mFragmentActivity = fragmentActivity;

		Bundle bundle = new Bundle();
		bundle.putString("name", equipment.getName());
		// "issetting" true asks createEquipment for a fragment in its setting form, and "name"
		// carries the equipment name.
		bundle.putBoolean("issetting", true);// 控制设置就在这里传入

		equipmentFragment.mConfigManager = ServiceUtil
				.getService().getZytCore().getConfigManager();

		equipmentFragment.mEquipmentFragment = AbstractEquipmentSettingFragment
				.createEquipment(bundle);// 产生设备fragment对象
		// The fragment gets the caller's object itself, so its edits are seen by whoever holds
		// that DCEquipment.
		equipmentFragment.mEquipmentFragment.mEquipment = equipment;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// An old dialog under the shared tag "dialog" is dropped, so only one such dialog is shown
		// at a time.
		Fragment prev = fragmentActivity.getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// The setting fragment is tagged with the equipment name and committed along with show(ft,
		// "dialog") below.
		ft.add(equipmentFragment.mEquipmentFragment, equipment.getName());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		equipmentFragment.show(ft, "dialog");
		return equipmentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The icon name is the template icon plus "_close", e.g. an icon "lamp" loads the resource
		// named "lamp_close".
		SCControlEquipment templateEquipment = mConfigManager.getSysConfig()
				.getControlEquipmentByHAID(mEquipment.getHaid());
		int iconRsid = IconUtil.get_ImageRSID(getActivity(),
				templateEquipment.getIcon() + "_close");

		// 初始化对话框相关信息
		String equipmentName = mEquipment.getLabel();
		setTitle(equipmentName);
		setIcon(iconRsid);
		setButton3(getActivity().getString(R.string.app_btnsetting),
				onSettingClickListener);
		setButton2(getActivity().getText(R.string.app_btncancel),
				onCloseClickListener);

	}

	@Override
	protected View builerView(LayoutInflater inflater) {
		// Reuses the view of the setting fragment added in newInstance instead of inflating one;
		// Fragment.getView is null until that fragment has created its view.
		View view = mEquipmentFragment.getView();
		return view;
	}

	View.OnClickListener onSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no setting fragment the click does nothing, and the dialog stays open.
			if (mEquipmentFragment != null) {
				// 记录本次设置的查询状态
				ControlXML document = mEquipmentFragment.settingStatus();
				// A null or empty result keeps the control XML the equipment already had.
				if (document != null && !document.empty()) {
					mEquipment.setControlNodeXML(document);
				}
				if (onSettingListener != null) {
					onSettingListener.onSettingClick(mEquipment);
				}
				// The view argument is unused by the close listener, so null is passed.
				onCloseClickListener.onClick(null);
			}
		}
	};

	private OnSettingListener onSettingListener = null;

	public void setOnSettingListener(OnSettingListener listener) {
		this.onSettingListener = listener;
	}

	public interface OnSettingListener {
		public void onSettingClick(DCEquipment equipment);
	}

	View.OnClickListener onCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Removes whatever holds the tag "dialog", which newInstance gave to this dialog, and
			// then dismisses it.
			FragmentTransaction ft = mFragmentActivity
					.getSupportFragmentManager().beginTransaction();
			Fragment prev = mFragmentActivity.getSupportFragmentManager()
					.findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.commit();
			DialogSingleEquipment.this.dismiss();

		}
	};
}
