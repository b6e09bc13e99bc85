/*
 * Drives the control panel for an air-conditioning device: power on/off, mode, fan speed and a set
 * temperature between 16 and 32. User changes in the radio groups or the number picker update the
 * current-state fields and call control, which builds a request message for this equipment and
 * hands it to action. Replies come in through UpdateUI, which stores the reply's attributes and
 * reruns initUI with noevent set, so the widget updates it makes send no commands. initUIParams
 * either loads a read reply into both the current and the _old fields, or, for other replies, uses
 * the reply's fault attribute to commit the pending values or roll them back. After each user
 * command the controls stay disabled until initUI runs again, because only its last step enables
 * them.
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

public class FragmentCenterConditioningGL extends AbstractEquipmentFragment {
	private SegmentedRadioGroup mOpenOrClose;
	private RadioButton mConditioningOpen, mConditioningClose = null;
	private NumberPickerView mNumberPickerView;
	private SegmentedRadioGroup mConditioningModeView;
	private RadioButton mRadiocoldRadioButton, mRadioheatRadioButton,
			mRadioventilationRadioButton, mSleepRadioButton;
	private SegmentedRadioGroup mWindRadioGroup;
	private RadioButton mAutowindRadioButton, mHighwindRadioButton,
			mCenterwindRadioButton, mLowwindRadioButton;
	private View mViewInfo;
	/**
	 * While true, every listener returns at once. UpdateUI sets it around the widget changes it
	 * makes, so a setChecked call there is not taken as user input.
	 */
	private boolean noevent = false;
	private ControlXML mAttr = null;
	private TextView mLabelTextView;
	private ImageView mImageView;

	/**
	 * Each setting is kept twice: the plain field holds the value last chosen or sent, and the
	 * _old field holds the last value the device confirmed. Mode codes are 0 cold, 1 heat, 3
	 * ventilation and 4 sleep; fan codes are 0 auto, 1 high, 2 middle and 3 low.
	 */
	private boolean isOpen = true;
	private boolean isOpen_old = true;
	private int mdMode = 0;
	private int mdMode_old = 0;
	private int mdFanSpeed = 0;
	private int mdFanSpeed_old = 0;
	private int glTempValue = 16;
	private int glTempValue_old = 16;

	public FragmentCenterConditioningGL() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sends nothing while mIsTaskRun is set. Callers must update isOpen, mdMode, mdFanSpeed or
	 * glTempValue before calling, because the message is built from those fields and not only from
	 * the arguments.
	 */
	private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
		if (!mIsTaskRun) {
			ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
			ControlXML attributeMap = pm.getAttrEditable();
			// Clearing the map means the request carries only the attributes set below.
			attributeMap.clear();
			attributeMap.setCmdId(cmdid);
			attributeMap.setEqName(mEquipment.getName());
			attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LINE,
					mEquipment.getParamValue("line"));
			// Power and mode commands both carry the power status and the mode. For example,
			// choosing heat while powered on sends ON_OFF_STATUS=ON and AIR_MODE=HEATING.
			if (cmdid == HA_CMDID_E.HA_CMDID_DEV_ON_OFF
					|| cmdid == HA_CMDID_E.HA_CMDID_DEV_AIR_MODE) {
				if (isOpen) {
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
				} else {
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
				}
				switch (mdMode) {
				case 0:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_REFRIGERATE));
					break;
				case 1:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HEATING));
					break;
				case 2:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MANUAL));
					break;
				case 3:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_VENTILATE));
					break;
				case 4:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MANUAL));
					break;
				}
			} else if (cmdid == HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED) {
				switch (mdFanSpeed) {
				case 0:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));
					break;
				case 1:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT));
					break;
				case 2:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE));
					break;
				case 3:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOW));
					break;
				case 4:
					attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
							zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MANUAL));
					break;
				}
			} else if (cmdid == HA_CMDID_E.HA_CMDID_DEV_TEMP
					&& zyt.haid2dt(mEquipment.getHaid()) == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
				// On a heating/cooling bus device the temperature command sends glTempValue,
				// replacing the value passed in. For example, a picker value of 24 is sent as "24".
				value = new StringBuilder(String.valueOf(glTempValue)).toString();
			}
			// Written last, so the passed value replaces any entry for the same attribute set
			// above; for a power command, ON_OFF_STATUS ends up as the value given by the
			// listener.
			attributeMap.setValue(attr, value);
			action(pm);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout_view = inflater.inflate(
				R.layout.zyt_item_equipment_center_conditioninggl, container, false);

		mOpenOrClose = (SegmentedRadioGroup) layout_view
				.findViewById(R.id.conditioninggl_openorclose);
		mConditioningOpen = (RadioButton) layout_view
				.findViewById(R.id.conditioninggl_open);
		mConditioningClose = (RadioButton) layout_view
				.findViewById(R.id.conditioninggl_close);
		mConditioningModeView = (SegmentedRadioGroup) layout_view
				.findViewById(R.id.conditioninggl_mode);
		mConditioningModeView.clearCheck();

		mNumberPickerView = (NumberPickerView) layout_view
				.findViewById(R.id.equipment_conditioninggl_value);

		// The picker runs from 16 to 32 and starts at 16; initUIParams may lower the top to 31.
		mNumberPickerView.setMin(16);
		mNumberPickerView.setMax(32);
		mNumberPickerView.setCurrValue(16);
		mNumberPickerView.setdisputedValue(0);
		mRadiocoldRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_radiocold);
		mRadioheatRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_radioheat);
		mRadioventilationRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_radioventilation);
		mSleepRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_sleep);
		mWindRadioGroup = (SegmentedRadioGroup) layout_view
				.findViewById(R.id.equipment_conditioninggl_wind);
		mWindRadioGroup.clearCheck();
		mAutowindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_autowind);
		mHighwindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_highwind);
		mCenterwindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_centerwind);
		mLowwindRadioButton = (RadioButton) layout_view
				.findViewById(R.id.equipment_conditioninggl_lowwind);
		mViewInfo = layout_view.findViewById(R.id.conditioninggl_info);
		mLabelTextView = (TextView) layout_view.findViewById(R.id.label);
		mImageView = (ImageView) layout_view.findViewById(R.id.image);
		if (mImageView != null) {
			mImageView.setImageDrawable(IconUtil.get_ImageRSID2(getActivity(),
					mIconStr));
		}
		// Controls start disabled. initUI then wires the listeners and enables them, and
		// loadParamsSetting hides mode controls according to the equipment's parameters.
		runSettingView(false);
		initUI();
		loadParamsSetting();
		reader(false);
		return layout_view;
	}

	/**
	 * Toggles the picker and every radio button, but not the radio groups themselves.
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
	 * Runs on every non-null reply as well as at creation, so the listeners are registered again
	 * each time before the widgets are refreshed and enabled.
	 */
	private void initUI() {
		if (mConditioningClose != null) {
			mOpenOrClose
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Ignores widget changes made during UpdateUI and any user change made
							// while a task is running.
							if (noevent || mIsTaskRun)
								return;
							if (checkedId == R.id.conditioninggl_open) {
								isOpen = true;
								control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
										HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
							} else {
								isOpen = false;
								control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
										HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
										zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
							}
							// Locks the controls until the next reply reruns initUI.
							runSettingView(false);
						}

					});
			mConditioningModeView
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (group == mConditioningModeView) {
								if (noevent)
									return;
								if (mIsTaskRun)
									return;
								if (checkedId == R.id.equipment_conditioninggl_radiocold) {
									mdMode = 0;
									control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
											HA_ATTRID_E.HA_ATTRID_AIR_MODE,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_REFRIGERATE));
									// Cold, heat and ventilation show the fan group again; the
									// sleep branch leaves its visibility as it is.
									mWindRadioGroup.setVisibility(View.VISIBLE);
								} else if (checkedId == R.id.equipment_conditioninggl_radioheat) {
									mdMode = 1;
									control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
											HA_ATTRID_E.HA_ATTRID_AIR_MODE,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HEATING));
									mWindRadioGroup.setVisibility(View.VISIBLE);
								} else if (checkedId == R.id.equipment_conditioninggl_radioventilation) {
									mdMode = 3;
									control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
											HA_ATTRID_E.HA_ATTRID_AIR_MODE,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_VENTILATE));
									mWindRadioGroup.setVisibility(View.VISIBLE);
								} else if (checkedId == R.id.equipment_conditioninggl_sleep) {
									// Sleep is sent as the MANUAL mode.
									mdMode = 4;
									// After sleep is chosen, noevent stays true until UpdateUI
									// clears it at its end, so later user changes are dropped
									// until then.
									noevent = true;
									control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
											HA_ATTRID_E.HA_ATTRID_AIR_MODE,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MANUAL));
								}
								runSettingView(false);
							}
						}
					});

			mWindRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (group == mWindRadioGroup) {
								if (noevent)
									return;
								if (mIsTaskRun)
									return;
								if (checkedId == R.id.equipment_conditioninggl_autowind) {
									mdFanSpeed = 0;
									control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
											HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));
								} else if (checkedId == R.id.equipment_conditioninggl_highwind) {
									mdFanSpeed = 1;
									control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
											HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT));
								} else if (checkedId == R.id.equipment_conditioninggl_centerwind) {
									mdFanSpeed = 2;
									control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
											HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE));
								} else if (checkedId == R.id.equipment_conditioninggl_lowwind) {
									mdFanSpeed = 3;
									control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
											HA_ATTRID_E.HA_ATTRID_FAN_SPEED,
											zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOW));
								}
								runSettingView(false);
							}
						}
					});

			mNumberPickerView.setOnValueChanagerListener(new NumberPickerView.OnValueChanagerListener() {

				@Override
				public boolean onValueChanged(int oldValue, int newValue) {
					// Returns false and sends nothing while changes are suppressed.
					if (noevent || mIsTaskRun)
						return false;
					String haid = mEquipment.getHaid();
					int eqType = zyt.haid2dt(haid);
					int profile = zyt.haid2profile(haid);
					// Stored before the profile check, so control reads the new value for a
					// heating/cooling bus device.
					glTempValue = newValue;
					if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
						// A heating/cooling bus device gets the absolute temperature. Other
						// neat-profile devices get a step direction: moving from 23 to 24 sends
						// UP, and moving from 24 to 23 sends DOWN.
						if (eqType ==  zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
							control(HA_CMDID_E.HA_CMDID_DEV_TEMP,
									HA_ATTRID_E.HA_ATTRID_SET_TEMP, String.valueOf(newValue));
						} else {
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
					return true;
				}
			});
			initUIParams();
			updateUI2();
			runSettingView(true);
		}
	}

	/**
	 * Does nothing until a reply has set mAttr.
	 */
	private void initUIParams() {
		if (mAttr != null) {
			boolean isUpdate = true;
			int eqType = zyt.haid2dt(mEquipment.getHaid());
			HA_CMDID_E cmd_id = mAttr.getCmdId();
			if (cmd_id == HA_CMDID_E.HA_CMDID_DEV_READ) {
				// isUpdate is cleared only when the read command's id is above the control id and
				// the device is a heating/cooling bus. In every other case the picker maximum
				// drops to 31.
				if (cmd_id.swigValue() > HA_CMDID_E.HA_CMDID_DEV_CONTROL.swigValue()
						&& eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
					isUpdate = false;
				} else {
					mNumberPickerView.setMax(31);
				}
				if (isUpdate) {
					HA_ATTR_E e_status = zyt.str2ha_attr(mAttr
							.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS));
					if (e_status == HA_ATTR_E.HA_ATTR_ON) {
						isOpen_old = true;
						isOpen = true;
						mConditioningOpen.setChecked(true);
					} else {
						isOpen = false;
						isOpen_old = false;
						mConditioningClose.setChecked(true);

					}
					try {
						int temperature_value = Integer.parseInt(mAttr
								.getValue(HA_ATTRID_E.HA_ATTRID_SET_TEMP));
						// Readings below 16 are raised to 16: a reply of 12 shows as 16. If
						// parsing fails, the picker keeps its value and the check below still
						// enforces the minimum.
						if (temperature_value < 16)
							temperature_value = 16;
						mNumberPickerView.setCurrValue(temperature_value);
					} catch (Exception e) {
					}
					if (mNumberPickerView.getCurrValue() < 16)
						mNumberPickerView.setCurrValue(16);
					// A read reply is taken as confirmed, so the current and the _old temperature
					// both take the picker value.
					glTempValue_old = glTempValue = mNumberPickerView.getCurrValue();

					String mode = mAttr
							.getValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE);
					HA_ATTR_E e_mode = zyt.str2ha_attr(mode);
					// A mode or fan speed the chain does not recognise leaves both the fields and
					// the buttons unchanged.
					if (e_mode == HA_ATTR_E.HA_ATTR_REFRIGERATE) {
						mdMode_old = 0;
						mdMode = 0;
						mRadiocoldRadioButton.setChecked(true);
					} else if (e_mode == HA_ATTR_E.HA_ATTR_HEATING) {
						mdMode_old = 1;
						mdMode = 1;
						mRadioheatRadioButton.setChecked(true);
					} else if (e_mode == HA_ATTR_E.HA_ATTR_VENTILATE) {
						mdMode_old = 3;
						mdMode = 3;
						mRadioventilationRadioButton.setChecked(true);
					} else if (e_mode == HA_ATTR_E.HA_ATTR_MANUAL) {
						mdMode_old = 4;
						mdMode = 4;
						mSleepRadioButton.setChecked(true);
					}
					String speed = mAttr
							.getValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED);
					HA_ATTR_E e_speed = zyt.str2ha_attr(speed);
					if (e_speed == HA_ATTR_E.HA_ATTR_LOW) {
						mdFanSpeed_old = 3;
						mdFanSpeed = 3;
						mLowwindRadioButton.setChecked(true);
					} else if (e_speed == HA_ATTR_E.HA_ATTR_MIDDLE) {
						mdFanSpeed_old = 2;
						mdFanSpeed = 2;
						mCenterwindRadioButton.setChecked(true);
					} else if (e_speed == HA_ATTR_E.HA_ATTR_HIGHT) {
						mdFanSpeed_old = 1;
						mdFanSpeed = 1;
						mHighwindRadioButton.setChecked(true);
					} else if (e_speed == HA_ATTR_E.HA_ATTR_AUTO) {
						mdFanSpeed_old = 0;
						mdFanSpeed = 0;
						mAutowindRadioButton.setChecked(true);
					}
				}
			} else {
				// For replies to commands other than a read, the VOL_FAULT attribute decides the
				// outcome. ON commits the pending values as confirmed. OFF restores the confirmed
				// values and rechecks the widgets. Any other value changes nothing.
				String result = mAttr
						.getValue(HA_ATTRID_E.HA_ATTRID_VOL_FAULT);
				HA_ATTR_E resultE = zyt.str2ha_attr(result);
				if (resultE == HA_ATTR_E.HA_ATTR_ON) {
					isOpen_old = isOpen;
					mdMode_old = mdMode;
					mdFanSpeed_old = mdFanSpeed;
					glTempValue_old = glTempValue;
				} else if (resultE == HA_ATTR_E.HA_ATTR_OFF) {
					// Example: confirmed mode 0, the user picks heat so mdMode becomes 1, and the
					// reply carries OFF, so mdMode returns to 0 and the cold button is checked
					// again. No command is sent, because UpdateUI has set noevent.
					isOpen = isOpen_old;
					mdMode = mdMode_old;
					mdFanSpeed = mdFanSpeed_old;
					glTempValue = glTempValue_old;
					if (isOpen_old) {
						mConditioningOpen.setChecked(true);
					} else {
						mConditioningClose.setChecked(true);
					}
					if (mdMode_old == 0) {
						mRadiocoldRadioButton.setChecked(true);
					} else if (mdMode_old == 1) {
						mRadioheatRadioButton.setChecked(true);
					} else if (mdMode_old == 3) {
						mRadioventilationRadioButton.setChecked(true);
					} else if (mdMode_old == 4) {
						mSleepRadioButton.setChecked(true);
					}
					mNumberPickerView.setCurrValue(glTempValue_old);
					if (mdFanSpeed_old == 3) {
						mLowwindRadioButton.setChecked(true);
					} else if (mdFanSpeed_old == 2) {
						mCenterwindRadioButton.setChecked(true);
					} else if (mdFanSpeed_old == 1) {
						mHighwindRadioButton.setChecked(true);
					} else if (mdFanSpeed_old == 0) {
						mAutowindRadioButton.setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * A null message leaves mAttr as it was and marks mLabel2 with "!" in place of the on/off
	 * text.
	 */
	@Override
	public void UpdateUI(ProtocolMessage pm) {
		// Set before initUI and cleared after it, so every setChecked and setCurrValue call made
		// while refreshing bypasses the listeners.
		noevent = true;
		if (pm != null) {
			mAttr = pm.getAttr();
			initUI();
		}
		if (pm == null && mLabel2 != null) {
			mLabel2.setText("!");
		}
		noevent = false;
	}

	@Override
	public void reShowView() {
		// Rereads the device only in modal list mode, which createEquipmentEvent selects.
		if (mListMode == ListMode.modalView)
			reader(false);
	}

	/**
	 * For a neat-profile central air device, the info view shows only while the open button is
	 * checked. Other neat-profile devices always show it, and other profiles leave it unchanged.
	 */
	private void updateUI2() {
		int checkId = mOpenOrClose.getCheckedRadioButtonId();
		String haid = mEquipment.getHaid();
		int eqType = zyt.haid2dt(haid);
		int profile = zyt.haid2profile(haid);
		if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
			if (eqType == zyt.getHA_DEVICEID_CENTERAIR_DEVICE()) {				// 中央空调
				if (checkId == R.id.conditioninggl_open)
					mViewInfo.setVisibility(View.VISIBLE);
				else
					mViewInfo.setVisibility(View.GONE);
			} else {			
				mViewInfo.setVisibility(View.VISIBLE);
			}
		}
		if (mLabelTextView != null) {
			mLabelTextView.setText(mEquipment.getLabel());
		}
		if (mLabel2 != null) {
			// Shows the on or off character from the checked button, not from isOpen.
			mLabel2.setText(checkId == R.id.conditioninggl_open ? "开" : "关");
		}
	}

	/**
	 * Applies only to neat-profile heating/cooling bus devices. A showmode of "1" keeps the mode
	 * group, any other non-empty value hides the whole group, and an empty value shows it. The
	 * sleep button is shown when automode is empty or "1" and hidden otherwise. For example,
	 * showmode "0" hides the whole mode group and leaves the sleep button untouched.
	 */
	private void loadParamsSetting() {
		int profile = zyt.haid2profile(mEquipment.getHaid());
		int eqType =  zyt.haid2dt(mEquipment.getHaid());
		if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
			String isAutoMode = mEquipment.getParamValue("automode");
			String showMode = mEquipment.getParamValue("showmode");
			if (eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
				if (!TextUtils.isEmpty(showMode)) {
					if (showMode.equalsIgnoreCase("1")) {
						if (TextUtils.isEmpty(isAutoMode))
							mSleepRadioButton.setVisibility(View.VISIBLE);
						else if (isAutoMode.equalsIgnoreCase("1"))
							mSleepRadioButton.setVisibility(View.VISIBLE);
						else
							mSleepRadioButton.setVisibility(View.GONE);
					} else
						mConditioningModeView.setVisibility(View.GONE);
				} else {
					mConditioningModeView.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(isAutoMode))
						mSleepRadioButton.setVisibility(View.VISIBLE);
					else if (isAutoMode.equalsIgnoreCase("1"))
						mSleepRadioButton.setVisibility(View.VISIBLE);
					else
						mSleepRadioButton.setVisibility(View.GONE);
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
