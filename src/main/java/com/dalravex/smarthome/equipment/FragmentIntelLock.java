/*
 * Shows a door lock behind a gesture password. The status buttons and battery text start hidden,
 * and only a pattern whose MD5 matches the stored security value reveals them and requests a fresh
 * reading. The segmented group acts as three momentary buttons that send an on/off command or a
 * read and then clear themselves. Device replies arrive in UpdateUI, are kept in mAttr and are
 * drawn by initUI, with noevent raised so that setting the checked button does not send a command
 * back. After an open command, each later report of the on state also sends a local cancel
 * broadcast.
 */
package com.dalravex.smarthome.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.smarthome.utils.ContextDependentUtils;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.widget.LocusPassWordView;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

public class FragmentIntelLock extends AbstractEquipmentFragment {

	private SegmentedRadioGroup mDoorlockStatusView;
	private RadioButton mDoorlockOpen = null;
	private TextView mBatteryStatusView;
	private LinearLayout passWordContent;
	private LocusPassWordView locusPassWordView;
	/**
	 * True while the code itself changes the radio group (clearCheck, or setChecked in initUI);
	 * the listener ignores any change made while it is set.
	 */
	private boolean noevent = false;
	private RadioButton mDoorlockClose;
	private ControlXML mAttr = null;
	/**
	 * Set after the user presses open and reset on every later button press; while set, each
	 * update showing the on state sends the cancel broadcast.
	 */
	private boolean isOpenOpreation = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_doorlock, container, false);
		mDoorlockStatusView = (SegmentedRadioGroup) layout_view
				.findViewById(R.id.doorlock_status);
		mDoorlockStatusView.setVisibility(View.GONE);
		mDoorlockStatusView.clearCheck();
		mDoorlockOpen = (RadioButton) layout_view
				.findViewById(R.id.equipment_doorlock_open);
		mDoorlockClose = (RadioButton) layout_view
				.findViewById(R.id.equipment_doorlock_close);
		mBatteryStatusView = (TextView) layout_view
				.findViewById(R.id.equipment_doorlock_battery_status);
		mBatteryStatusView.setVisibility(View.GONE);
		
		passWordContent=(LinearLayout) layout_view.findViewById(R.id.doorLockPasswordContent);
		locusPassWordView = (LocusPassWordView) layout_view
				.findViewById(R.id.doorlockPassWord);
		locusPassWordView.setOnCompleteListener(completeListener);
		mDoorlockStatusView
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (group == mDoorlockStatusView && !noevent) {
							// clearCheck fires this listener again with id -1, and raising noevent
							// first stops that nested call from acting. Clearing the check lets
							// the same button be pressed again next time.
							noevent = true;
							mDoorlockStatusView.clearCheck();
							noevent = false;
							isOpenOpreation = false;
							if (checkedId == R.id.equipment_doorlock_open) {
								actionCMD(true);
								isOpenOpreation=true;
							} else if (checkedId == R.id.equipment_doorlock_close) {
								actionCMD(false);
							} else if (checkedId == R.id.equipment_doorlock_refresh) {
								reader(false);
							}
						}
					}
				});
		noevent = true;
		initUI();
		noevent = false;

		return layout_view;
	}

	/**
	 * 操作
	 * 
	 * @param isopen
	 */
	private void actionCMD(boolean isopen) {
		ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
		ControlXML attributeMap = pm.getAttrEditable();
		attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
		attributeMap.setEqName(mEquipment.getName());
		if (isopen)
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
		else
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
					zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
		action(pm);
	}

	@Override
	protected void createEquipmentEvent() {
		// Clears mIsDefaultReader. In this class, reads are sent by reader(false) after the
		// password, from the refresh button and from reShowView.
		mIsDefaultReader = false;
		mListMode = ListMode.modalView;
	}

	private void initUI() {
		if (mAttr != null && mDoorlockOpen != null) {

			String onoff = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
			HA_ATTR_E e_status = zyt.str2ha_attr(onoff);
			if (e_status == HA_ATTR_E.HA_ATTR_ON) {
				mDoorlockOpen.setChecked(true);
				if(isOpenOpreation){
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.neat.ias_cancel"));
				}
			} else if (e_status == HA_ATTR_E.HA_ATTR_OFF) {
				mDoorlockClose.setChecked(true);
			}
			
			String low_battery=mAttr.getValue(HA_ATTRID_E.HA_ATTRID_BATTERY_LOW);
			// Any non-empty low-battery value, whatever its content, shows the low-voltage text; a
			// missing or empty one shows the normal text.
			if(TextUtils.isEmpty(low_battery)){
				mBatteryStatusView.setText("电池状态:正常");
			}else{
				mBatteryStatusView.setText("电池状态:低电压");
			}
			
		} else if (mAttr == null && mDoorlockOpen != null) {
			// With no data yet, nothing is checked and the battery text is blank.
			mDoorlockStatusView.clearCheck();
			mBatteryStatusView.setText("");
		}
	}

	@Override
	public void UpdateUI(ProtocolMessage pm) {

		noevent = true;
		// A null message keeps the previous mAttr, so the last known state is redrawn.
		if (pm != null) {
			mAttr = pm.getAttr();
		}
		initUI();
		noevent = false;
	}



	/**
	 * 手势密码输入监听
	 */
	LocusPassWordView.OnCompleteListener completeListener = new LocusPassWordView.OnCompleteListener() {
		
		@Override
		public void onComplete(String password) {
			// 获取密码信息
			String security_password = mZytCore.getConfigManager()
					.getDeviceConfig().getSystemNodeValue("security");
			
			// 已设置密码且有输入时才校验
			if(!TextUtils.isEmpty(security_password)&&!TextUtils.isEmpty(password)){
				
				// The check runs only when a password is configured and the input is non-empty;
				// otherwise the call does nothing and the controls stay hidden. The stored value
				// is compared case-insensitively with the MD5 of the entered pattern string.
				String input_md5pass =ContextDependentUtils.MD5(password);
				if(security_password.equalsIgnoreCase(input_md5pass)){
					locusPassWordView.clearPassword();
					locusPassWordView.setVisibility(View.GONE);
					mDoorlockStatusView.setVisibility(View.VISIBLE);
					mBatteryStatusView.setVisibility(View.VISIBLE);
					passWordContent.setVisibility(View.GONE);
					reader(false);
				}else{
					// On a mismatch the pattern is wiped and an error message shown, and the
					// controls stay hidden.
					locusPassWordView.clearPassword();
					ServiceUtil.sendMessageState(getActivity(), "error",getString(R.string.security_input_password_err));
				}
			}
		}
	};

	@Override
	public void reShowView() {
		
		// Re-reads the lock each time the view is shown again in modal mode.
		if(mListMode == ListMode.modalView)
			reader(false);
	}

}
