/*
 * Shows an air conditioner's power, mode, fan speed and set temperature, and turns each user
 * change into a request message for the device. The latest device state, held in mAttr, is applied
 * to the widgets by initUI, which also attaches the listeners, pushes the state onto the widgets
 * and re-enables them. After any listener sends a request, it disables every control until the
 * next UpdateUI repeats that cycle. The noevent flag is raised around every programmatic change so
 * that listeners only send commands for real user input.
 */
package com.dalravex.smarthome.equipment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dalravex.smarthome.utils.IconUtil;
import com.dalravex.smarthome.widget.NumberPickerView;
import com.dalravex.smarthome.widget.segmented.SegmentedRadioGroup;

import dalravex.assistance.R;

public class FragmentCenterConditioning extends AbstractEquipmentFragment {


	private View mViewInfo;
	private TextView mLabelTextView;
	private ImageView mImageView;



	private RadioButton mConditioningOpen;
	private RadioButton mConditioningClose = null;




	
	private RadioButton mRadiocoldRadioButton;// 制冷
	private RadioButton mRadioheatRadioButton;// 制热
	private RadioButton mRadioventilationRadioButton;// 通风
	private RadioButton mSleepRadioButton;// 睡眠


	private RadioButton mAutowindRadioButton;// 自动


	private RadioButton mHighwindRadioButton;// 高风


	private RadioButton mCenterwindRadioButton;// 中风


	private RadioButton mLowwindRadioButton;// 低风

	private NumberPickerView mNumberPickerView;

	private SegmentedRadioGroup mOpenOrClose;
	private SegmentedRadioGroup mConditioningModeView;// 模式
	private SegmentedRadioGroup mWindRadioGroup;// 风速


	/**
	 * While true, every listener ignores check and value changes, so widgets can be set from
	 * device state without sending those values back as commands.
	 */
	private boolean noevent = false;



	/**
	 * Attributes of the most recent device message, set by UpdateUI; while it is null,
	 * initUIParams leaves the widgets at their defaults.
	 */
	private ControlXML mAttr = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Builds a request carrying one command id and one attribute value for this equipment's name
	 * and hands it to action; nothing is sent while mIsTaskRun is true.
	 */
	private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
		if (!mIsTaskRun) {
			ProtocolMessage pm = new ProtocolMessage(
					MSG_TYPE_E.MSG_REQUEST);
			ControlXML attr2 = pm.getAttrEditable();
			attr2.setCmdId(cmdid);
			attr2.setEqName(mEquipment.getName());
			attr2.setValue(attr, value);
			action(pm);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {

		final View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_center_conditioning, container,
				false);

		mOpenOrClose = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_openorclose);

		mConditioningOpen = (RadioButton) layout_view
				.findViewById(R.id.conditioning_open);
		mConditioningClose = (RadioButton) layout_view
				.findViewById(R.id.conditioning_close);
		mConditioningModeView = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioning_mode);
		
		// No mode is checked until device state arrives, so an unknown mode shows as no selection
		// rather than a stale one.
		mConditioningModeView.clearCheck();

		mNumberPickerView = (NumberPickerView) layout_view
				.findViewById(R.id.equipment_conditioning_value);

		// The picker allows 16 to 32 and starts at 16, the lowest value initUIParams will ever
		// display.
		mNumberPickerView.setMin(16);
		mNumberPickerView.setMax(32);
		mNumberPickerView.setCurrValue(16);
		mNumberPickerView.setdisputedValue(0);

		mRadiocoldRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_radiocold);
		mRadioheatRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_radioheat);
		mRadioventilationRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_radioventilation);
		mSleepRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_sleep);

		mWindRadioGroup = (SegmentedRadioGroup) layout_view.findViewById(R.id.equipment_conditioning_wind);
		
		// As with the mode group, no fan speed is checked until device state selects one.
		mWindRadioGroup.clearCheck();

		mAutowindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_autowind);
		mHighwindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_highwind);
		mCenterwindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_centerwind);
		mLowwindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioning_lowwind);

		mViewInfo = layout_view.findViewById(R.id.conditioning_info);

		mLabelTextView = (TextView) layout_view.findViewById(R.id.label);
		mImageView = (ImageView) layout_view.findViewById(R.id.image);

		if (mImageView != null) {
			mImageView.setImageDrawable(IconUtil.get_ImageRSID2(getActivity(), mIconStr));
		}
		// Controls stay disabled while the view is built and are only enabled at the end of
		// initUI.
		runSettingView(false);
		// Listeners are attached inside initUI, and initUIParams then checks buttons; the flag
		// keeps those checks from sending commands during creation.
		noevent = true;
		initUI();
		noevent = false;
		loadParamsSetting();
		reader(false);
		return layout_view;
	}
	
	/**
	 * Enables or disables the picker and every radio button together; the groups themselves are
	 * left enabled.
	 */
	private void runSettingView(boolean r) {
		mNumberPickerView.setEnabled(r);
		
		mConditioningOpen.setEnabled(r);
		mConditioningClose.setEnabled(r);
		
		mRadiocoldRadioButton.setEnabled(r);
		mRadioheatRadioButton.setEnabled(r);
		mRadioventilationRadioButton.setEnabled(r);
		mSleepRadioButton.setEnabled(r);
		
		mAutowindRadioButton.setEnabled(r);
		mHighwindRadioButton.setEnabled(r);
		mCenterwindRadioButton.setEnabled(r);
		mLowwindRadioButton.setEnabled(r);		
	}



	/**
	 * Must run with noevent set, since initUIParams checks buttons after the listeners are
	 * attached. Because this runs on every UpdateUI, the listeners are replaced each time rather
	 * than stacked. Everything happens only when the close button was found in the layout.
	 */
	private void initUI() {

		if (mConditioningClose != null) {
			mOpenOrClose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkid) {

					if (noevent == false) {
						if (!mIsTaskRun) {
							if (checkid == R.id.conditioning_open) {

								control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
										HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));

							} else {
								control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
										HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
							}

							// Disabling the controls here stops further input until the next
							// device update calls initUI, which enables them again.
							runSettingView(false);
						}
					}
				}
			});

			mConditioningModeView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Guards against the listener being called for any group other than the mode
					// group.
					if(group != mConditioningModeView) return;

					if (noevent == false) {
						if (!mIsTaskRun) {

							if (checkedId == R.id.equipment_conditioning_radiocold) {

								control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
										HA_ATTRID_E.HA_ATTRID_AIR_MODE,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_REFRIGERATE));

								mWindRadioGroup.setVisibility(View.VISIBLE);
							} else if (checkedId == R.id.equipment_conditioning_radioheat) {

								control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
										HA_ATTRID_E.HA_ATTRID_AIR_MODE,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HEATING));

								mWindRadioGroup.setVisibility(View.VISIBLE);
							} else if (checkedId == R.id.equipment_conditioning_radioventilation) {

								control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
										HA_ATTRID_E.HA_ATTRID_AIR_MODE,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_VENTILATE));

								mWindRadioGroup.setVisibility(View.VISIBLE);
							} else if (checkedId == R.id.equipment_conditioning_sleep) {
								// Checking low speed with noevent set moves the fan selection
								// without sending a separate fan-speed command; only the sleep
								// mode command below is sent.
								noevent = true;
								mLowwindRadioButton.setChecked(true);// 睡眠模式下默认风速是低速
								noevent = false;

								int eqType = zyt.haid2dt(mEquipment.getHaid());

								// Only central air devices hide the fan speed row in sleep mode;
								// other device types keep it showing.
								if (eqType == zyt.getHA_DEVICEID_CENTERAIR_DEVICE()) {// 中央空调睡眠模式时不要风速选项

									mWindRadioGroup.setVisibility(View.GONE);

								}


								control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
										HA_ATTRID_E.HA_ATTRID_AIR_MODE,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_SLEEP));

							}

							runSettingView(false);

						}
					}
				}
			});

			mWindRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					// Same guard as the mode listener, for the fan speed group.
					if(group != mWindRadioGroup) return;

					if (noevent == false) {
						if (!mIsTaskRun) {

							if (checkedId == R.id.equipment_conditioning_autowind) {

								control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
										HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));

							} else if (checkedId == R.id.equipment_conditioning_highwind) {


								control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
										HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT));

							} else if (checkedId == R.id.equipment_conditioning_centerwind) {

								control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
										HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE));

							} else if (checkedId == R.id.equipment_conditioning_lowwind) {

								control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
										HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOW));

							}

							runSettingView(false);

						}
					}
				}
			});

			// Applies only to the NEAT profile; other profiles send nothing but still disable the
			// controls and return true.
			mNumberPickerView.setOnValueChanagerListener(new NumberPickerView.OnValueChanagerListener() {

				@Override
				public boolean onValueChanged(int oldValue, int newValue) {
					if (noevent == false) {
						if (!mIsTaskRun) {


							String haid = mEquipment.getHaid();
							int eqType = zyt.haid2dt(haid);
							int profile = zyt.haid2profile(haid);

							if (profile == zyt.getHA_PROFILE_ID_NEAT()) {

								// Heating and cooling bus devices take the absolute value, so
								// moving from 22 to 24 sends "24".
								if (eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {// 直接设置温度值
									control(HA_CMDID_E.HA_CMDID_DEV_TEMP,
											HA_ATTRID_E.HA_ATTRID_SET_TEMP,
											String.valueOf(newValue));
								} else {

									// 其他设备按温度加减控制
									if (newValue > oldValue) {

										control(HA_CMDID_E.HA_CMDID_DEV_TEMP,
												HA_ATTRID_E.HA_ATTRID_SET_TEMP,
												zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_UP));

									} else {

										control(HA_CMDID_E.HA_CMDID_DEV_TEMP,
												HA_ATTRID_E.HA_ATTRID_SET_TEMP,
												zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_DOWN));

									}
								}

							}

							runSettingView(false);
							// Returns true only when the change was acted on, and false when
							// suppressed by noevent or a running task.
							return true;
						}
					}
					return false;
				}
			});

			initUIParams();
			updateUI2();
			runSettingView(true);
		}
	}


	/**
	 * Copies mAttr onto the widgets. The update is skipped only when the command id ranks above
	 * HA_CMDID_DEV_CONTROL and the device is a heating and cooling bus. In every other case the
	 * picker's upper bound is lowered to 31 first.
	 */
	private void initUIParams() {

		if (mAttr != null) {
			boolean isUpdate = true;
			int eqType = zyt.haid2dt(mEquipment.getHaid());
			HA_CMDID_E cmdid = mAttr.getCmdId();

			if (cmdid.swigValue() > HA_CMDID_E.HA_CMDID_DEV_CONTROL.swigValue()
					&& eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
				isUpdate = false;
			} else {

				mNumberPickerView.setMax(31);
			}

			if (isUpdate == true) {

				String onoffstatus = mAttr
						.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
				HA_ATTR_E e_status = zyt.str2ha_attr(onoffstatus);

				if (e_status == HA_ATTR_E.HA_ATTR_ON) {

					mConditioningOpen.setChecked(true);

				} else {
					// Any status other than ON, including a missing one, shows as closed.
					mConditioningClose.setChecked(true);
				}

				String tmpstemp = mAttr
						.getValue(HA_ATTRID_E.HA_ATTRID_SET_TEMP);

				// A temperature below 16 is raised to 16, so "12" shows as 16. An unparseable or
				// missing value throws here and is swallowed, leaving the picker at its previous
				// value.
				try {
					int value = Integer.parseInt(tmpstemp);
					
					if (value < 16) {
						value = 16;
					}

					mNumberPickerView.setCurrValue(value);
				} catch (Exception e) {

				}

				// Makes sure the value left over after a parse failure is also at least 16.
				if (mNumberPickerView.getCurrValue() < 16) {// 温度不低于16度

					mNumberPickerView.setCurrValue(16);
				}

				// An unrecognised mode checks nothing and leaves the previous selection in place.
				String mode = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE);
				HA_ATTR_E e_mode = zyt.str2ha_attr(mode);
				if (e_mode == HA_ATTR_E.HA_ATTR_REFRIGERATE) {// 制冷
					mRadiocoldRadioButton.setChecked(true);
				} else if (e_mode == HA_ATTR_E.HA_ATTR_HEATING) {// 制热
					mRadioheatRadioButton.setChecked(true);
				} else if (e_mode == HA_ATTR_E.HA_ATTR_VENTILATE) {// 通风
					mRadioventilationRadioButton.setChecked(true);
				} else if (e_mode == HA_ATTR_E.HA_ATTR_SLEEP) {// 睡眠
					mSleepRadioButton.setChecked(true);

				}

				// The fan speed group is hidden when sleep is checked after applying state,
				// only for a central air device.
				if (mSleepRadioButton.isChecked()
						&& eqType == zyt.getHA_DEVICEID_CENTERAIR_DEVICE()) {// 睡眠

					mWindRadioGroup.setVisibility(View.GONE);

				} else {

					mWindRadioGroup.setVisibility(View.VISIBLE);
				}

				String speed = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED);
				HA_ATTR_E e_speed = zyt.str2ha_attr(speed);

				// An unrecognised speed leaves the fan selection unchanged.
				if (e_speed == HA_ATTR_E.HA_ATTR_LOW) {

					mLowwindRadioButton.setChecked(true);
				} else if (e_speed == HA_ATTR_E.HA_ATTR_MIDDLE) {

					mCenterwindRadioButton.setChecked(true);
				} else if (e_speed == HA_ATTR_E.HA_ATTR_HIGHT) {

					mHighwindRadioButton.setChecked(true);
				} else if (e_speed == HA_ATTR_E.HA_ATTR_AUTO) {

					mAutowindRadioButton.setChecked(true);
				}



			}
		}

	}

	/**
	 * Stores the new state and rebuilds the widgets with listeners muted. A null message means no
	 * state is available, so mAttr keeps its old value and the secondary label shows "!".
	 */
	@Override
	public void UpdateUI(ProtocolMessage pm) {
		noevent = true;

		if (pm != null) {
			mAttr = pm.getAttr();
			initUI();
		}



		if (pm == null) {
			if (mLabel2 != null)
				mLabel2.setText("!");

		}
		noevent = false;
	}

	@Override
	public void reShowView() {
		// Re-reads the device only in modal view, the mode that createEquipmentEvent sets.
		if (mListMode == ListMode.modalView)
			reader(false);
	}



	/**
	 * Decides whether the info panel is visible and fills in the labels, based on whichever power
	 * button is currently checked. For the NEAT profile, a central air device shows the panel only
	 * while open is checked, and other types always show it. Other profiles leave the panel's
	 * visibility untouched. The secondary label gets the on character when open is checked and the
	 * off character otherwise.
	 */
	private void updateUI2() {

		int checkId = mOpenOrClose.getCheckedRadioButtonId();
		String haid = mEquipment.getHaid();
		int eqType = zyt.haid2dt(haid);
		int profile = zyt.haid2profile(haid);

		if(profile == zyt.getHA_PROFILE_ID_NEAT()){

			if (eqType == zyt.getHA_DEVICEID_CENTERAIR_DEVICE()) {// 中央空调按开关状态显示
				if (checkId == R.id.conditioning_open) {
					mViewInfo.setVisibility(View.VISIBLE);
				} else {

					mViewInfo.setVisibility(View.GONE);

				}
			} else {

				mViewInfo.setVisibility(View.VISIBLE);
			}

		}
		
		if(mLabelTextView != null) 
			mLabelTextView.setText(mEquipment
					.getLabel());
		if(mLabel2 != null) mLabel2.setText(checkId == R.id.conditioning_open ? "开" : "关");
	}

	/**
	 * Applies the equipment parameters, and only for heating and cooling bus devices on the NEAT
	 * profile. A "showmode" of "1" keeps the mode row and shows sleep only if "automode" is empty
	 * or "1". Any other non-empty "showmode" hides the whole mode row. An empty "showmode" shows
	 * the row with the same sleep rule, so "automode" = "0" hides sleep. The checks ignore case.
	 */
	private void loadParamsSetting() {
		String haid = mEquipment.getHaid();
		int profile = zyt.haid2profile(haid);
		int eqType = zyt.haid2dt(haid);

		if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
			String isAutoMode = mEquipment.getParamValue("automode");
			String showMode = mEquipment.getParamValue("showmode");

			if (eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {

				if (!TextUtils.isEmpty(showMode)) {

					if (showMode.equalsIgnoreCase("1")) {

						if (TextUtils.isEmpty(isAutoMode)) {
							mSleepRadioButton.setVisibility(View.VISIBLE);
						} else {
							if (isAutoMode.equalsIgnoreCase("1")) {
								mSleepRadioButton.setVisibility(View.VISIBLE);
							} else {
								mSleepRadioButton.setVisibility(View.GONE);
							}
						}

					} else {


						mConditioningModeView.setVisibility(View.GONE);
					}

				} else {

					mConditioningModeView.setVisibility(View.VISIBLE);

					if (TextUtils.isEmpty(isAutoMode)) {
						mSleepRadioButton.setVisibility(View.VISIBLE);
					} else {
						if (isAutoMode.equalsIgnoreCase("1")) {
							mSleepRadioButton.setVisibility(View.VISIBLE);
						} else {
							mSleepRadioButton.setVisibility(View.GONE);
						}
					}

				}

			}
		}
	}

	@Override
	protected void createEquipmentEvent() {
		mIsDefaultReader = true;
		mListMode = ListMode.modalView;
	}

}
