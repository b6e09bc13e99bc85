/*
 * Shows a non-cancelable dialog that edits the parameters of a copy of an equipment template.
 * newInstance builds a parameter map from the copy and hands that same map to an embedded
 * ActivityAttrParams fragment, so edits made in that fragment land in the map. On the setting
 * button the map goes to the listener, and then the fragment is removed. The close button removes
 * the fragment without notifying. Both buttons look up the fragment by the tag "dialog_" plus the
 * template name, which newInstance stores in mDialogModelName.
 */
package com.dalravex.smarthome.equipment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.dalravex.smarthome.equipment.params.ActivityAttrParams;
import com.dalravex.smarthome.fragment.DalraVexDialogFragment;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.IconUtil;

import java.util.Map;

import dalravex.assistance.R;

public class DialogSingleEquipmentParams extends DalraVexDialogFragment {
	private SCEquipmentTemplate mEquipmentTemplate;
	private Map<String, SCEquipmentTemplateParam> mEquipmentParams;
	private FragmentActivity mFragmentActivity;

	private ActivityAttrParams mAttrParamsFragment;
	private String mDialogModelName;

	public DialogSingleEquipmentParams() {

	}

	@SuppressLint("CommitTransaction")
	public static DialogSingleEquipmentParams newInstance(
			FragmentActivity fragmentActivity, SCEquipmentTemplate Model,
			String parmasDescribe) {
		DialogSingleEquipmentParams dialogFragment = new DialogSingleEquipmentParams();
		// Fields are set here only, so the dialog must be created through newInstance.
		dialogFragment.setCancelable(false);
		dialogFragment.mFragmentActivity = fragmentActivity;
		// Working on Model.copy() rather than Model keeps the caller's template out of this
		// dialog's edits.
		dialogFragment.mEquipmentTemplate = Model.copy();
		dialogFragment.mEquipmentParams = BindingUtils
				.getEquipmentTemplateParams(dialogFragment.mEquipmentTemplate);

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// Looked up before the child fragment is built, but only removed further down in the same
		// transaction.
		Fragment prev = fragmentActivity.getSupportFragmentManager()
				.findFragmentByTag("dialog");

		dialogFragment.mAttrParamsFragment = new ActivityAttrParams();
		dialogFragment.mAttrParamsFragment
				.setParams(dialogFragment.mEquipmentParams);
		dialogFragment.mAttrParamsFragment.setParamsDescribe(parmasDescribe);

		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// For a template named "fan" the child fragment tag becomes "dialog_fan"; the buttons
		// later use this tag to remove it.
		dialogFragment.mDialogModelName = "dialog_" + Model.getName();
		ft.add(dialogFragment.mAttrParamsFragment,
				dialogFragment.mDialogModelName);

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The dialog itself goes under "dialog", so it replaces any earlier dialog using that tag.
		dialogFragment.show(ft, "dialog");
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the icon name from the template copy as is, with no suffix.
		int image = IconUtil.get_ImageRSID(mFragmentActivity,
				mEquipmentTemplate.getIcon());
		setTitle(getActivity().getString(
				R.string.equipment_control_setting_models_describe));
		setIcon(image);
		setCancelable(false);
		setButton3(getString(R.string.app_btnsetting), onSettingClickListener);
		setButton3Icon(R.drawable.zyt_license);
		setButton2(getString(R.string.app_btncancel), onCloseClickListener);
	}

	@Override
	protected View builerView(LayoutInflater inflater) {
		// Shows the view of the ActivityAttrParams fragment added in newInstance; getView is null
		// until that fragment has built its view.
		View view = mAttrParamsFragment.getView();
		return view;
	}

	View.OnClickListener onSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is called before removal, while the map still holds the user's edits;
			// with no listener the dialog just closes.
			if (onParamsSettingListener != null) {
				onParamsSettingListener
						.onParamsSettingClick(mEquipmentParams);
			}
			FragmentTransaction ft = mFragmentActivity
					.getSupportFragmentManager().beginTransaction();
			Fragment prev = mFragmentActivity.getSupportFragmentManager()
					.findFragmentByTag(mDialogModelName);
			if (prev != null) {
				ft.remove(prev);
			}
			// Unlike the close button, this commit does not throw if the activity state is already
			// saved.
			ft.commitAllowingStateLoss();
			DialogSingleEquipmentParams.this.dismiss();

		}
	};

	private OnParamsSettingListener onParamsSettingListener = null;

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and null turns
	 * notification off.
	 */
	public void setOnParamsSettingListener(OnParamsSettingListener listener) {
		this.onParamsSettingListener = listener;
	}

	public interface OnParamsSettingListener {
		public void onParamsSettingClick(
				Map<String, SCEquipmentTemplateParam> parmas);
	}

	View.OnClickListener onCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction ft = mFragmentActivity
					.getSupportFragmentManager().beginTransaction();
			Fragment prev = mFragmentActivity.getSupportFragmentManager()
					.findFragmentByTag(mDialogModelName);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.commit();
			DialogSingleEquipmentParams.this.dismiss();

		}
	};
}
