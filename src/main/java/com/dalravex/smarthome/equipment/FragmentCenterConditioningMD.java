/*
 * Shows and controls a central or heating air conditioner: an on/off switch, work modes, fan
 * speeds and a set temperature between 16 and 32. The on/off state, mode, fan speed and
 * temperature are cached in fields. Every user change updates one of them and calls control, which
 * sends a request carrying all four and then disables the controls. A later UpdateUI stores the
 * reply attributes in mAttr and calls initUI again, which copies them back into the fields and
 * widgets under the noevent guard and re-enables the controls. Visibility of the info panel, mode
 * group and sleep button depends on the device profile, device type and equipment params.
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

/**
 * @描述 中央空调，采暖空调
 */
public class FragmentCenterConditioningMD extends AbstractEquipmentFragment {

    /**
     * On/off segment group; its listener sends HA_CMDID_DEV_ON_OFF, and updateUI2 reads its
     * checked id to decide the info panel and the on/off label.
     */
    private SegmentedRadioGroup mOpenOrClose;
    private RadioButton mConditioningOpen;
    private RadioButton mConditioningClose = null;

    /**
     * While true, every listener in initUI ignores check and value changes, so widgets set from
     * code (onCreateView, UpdateUI, the sleep branch) do not send requests back to the device.
     */
    private boolean noevent = false;
    /**
     * Attributes of the last message given to UpdateUI; stays null until then, and while null
     * initUIParams leaves the fields and widgets unchanged.
     */
    private ControlXML mAttr = null;
    /**
     * @描述 是否打开
     */
    private boolean isOpen = true;
    /**
     * @描述 工作模式
     */
    private int mdMode = 0;
    /**
     * @描述 风速模式
     */
    private int mdFanSpeed = 0;
    /**
     * @描述 温度
     */
    private int mdTempValue = 16;

    /**
     * Work-mode group; the checked button sets mdMode to 0 (cold), 1 (heat), 3 (ventilation) or 4
     * (sleep).
     */
    private SegmentedRadioGroup mConditioningModeView;
    /**
     * @描述 中央空调数值设置
     */
    private NumberPickerView mNumberPickerView;

    private RadioButton mRadiocoldRadioButton;//制冷
    private RadioButton mRadioheatRadioButton;//供暖
    private RadioButton mRadioventilationRadioButton;//送风
    private RadioButton mSleepRadioButton;//睡眠

    /**
     * Fan-speed group; the checked button sets mdFanSpeed to 0 (auto), 1 (high), 2 (middle) or 3
     * (low). It is hidden while sleep is selected.
     */
    private SegmentedRadioGroup mWindRadioGroup;//风速设置
    private RadioButton mAutowindRadioButton;//自动
    private RadioButton mHighwindRadioButton;//高速
    private RadioButton mCenterwindRadioButton;//中速
    private RadioButton mLowwindRadioButton;//低速

    /**
     * @描述 布局Info控件
     */
    private View mViewInfo;
    private TextView mLabelTextView;
    private ImageView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds and sends one request carrying the full cached state (on/off, mode, fan speed, set
     * temperature, or the given value when attr is the set temperature) for the command id, so
     * every field must be up to date before the call. Nothing
     * is sent while mIsTaskRun is true.
     */
    private void control(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
        if (!mIsTaskRun) {
            ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            ControlXML attributeMap = pm.getAttrEditable();
            attributeMap.setCmdId(cmdid);
            attributeMap.setEqName(mEquipment.getName());
            // The line attribute is read from the equipment param "causeaddr1", so that param must
            // exist on every equipment this fragment shows.
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LINE, mEquipment
                                  .getParam("causeaddr1").getValue());

            // The on/off state is sent with every command, not only HA_CMDID_DEV_ON_OFF, so isOpen
            // must be set before control is called; the mode listeners set it to true first.
            if (isOpen) {
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
                                      zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
            } else {
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
                                      zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
            }
            /* 工作模式 */
            switch (mdMode) {
            // mdMode indexes the air mode sent: 0 refrigerate, 1 heating, 2 manual, 3 ventilate, 4
            // auto. Any other value leaves the mode attribute unset.
            case 0:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_REFRIGERATE));
                break;
            case 1:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_HEATING));
                break;
            case 2:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_MANUAL));
                break;
            case 3:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_VENTILATE));
                break;
            case 4:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));
                break;
            }

            /* 风速 */
            switch (mdFanSpeed) {
            // mdFanSpeed indexes the fan speed sent: 0 auto, 1 high, 2 middle, 3 low, 4 manual.
            // Any other value leaves the fan attribute unset.
            case 0:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));
                break;
            case 1:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT));
                break;
            case 2:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE));
                break;
            case 3:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_LOW));
                break;
            case 4:
                attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                      .ha_attr2str(HA_ATTR_E.HA_ATTR_MANUAL));
                break;
            }
            /* 温度值 */
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_SET_TEMP,
                                  attr == HA_ATTRID_E.HA_ATTRID_SET_TEMP ? value : String.valueOf(mdTempValue));
            // For example, a fan-speed command with mdTempValue 24 sends "24" as the set
            // temperature, while a step from the picker sends the HA_ATTR_UP or HA_ATTR_DOWN
            // string in that field instead of a number.
            action(pm);

            // Re-applies the param-driven visibility of the mode group and sleep button after each
            // send.
            loadParamsSetting();
        }
    }

    /**
     * Finds the widgets and fixes the picker range. It runs initUI with noevent set so no request
     * is sent while the starting state is applied, then applies the visibility params and finally
     * calls reader(false).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout_view = inflater.inflate(R.layout.zyt_item_equipment_center_conditioningmd, container, false);
        /*打开或关闭选择*/
        mOpenOrClose = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioningmd_openorclose);
        mConditioningOpen = (RadioButton) layout_view.findViewById(R.id.conditioningmd_open);
        mConditioningClose = (RadioButton) layout_view.findViewById(R.id.conditioningmd_close);
        /*中央空调：工作模式*/
        mConditioningModeView = (SegmentedRadioGroup) layout_view.findViewById(R.id.conditioningmd_mode);
        // Leaves the mode group with no selection, so a mode button is checked only when a message
        // reports a known mode.
        mConditioningModeView.clearCheck();
        /*中央空调数值设置*/
        mNumberPickerView = (NumberPickerView) layout_view
                            .findViewById(R.id.equipment_conditioningmd_value);
        // The picker starts at 16 with a maximum of 32; initUIParams lowers the maximum to 31
        // unless it skips the update for a heating-cooling bus reply.
        mNumberPickerView.setMin(16);
        mNumberPickerView.setMax(32);
        mNumberPickerView.setCurrValue(16);
        mNumberPickerView.setdisputedValue(0);
        /*中央空调工作模式*/
        mRadiocoldRadioButton = (RadioButton) layout_view.
                                findViewById(R.id.equipment_conditioningmd_radiocold);
        mRadioheatRadioButton = (RadioButton) layout_view.
                                findViewById(R.id.equipment_conditioningmd_radioheat);
        mRadioventilationRadioButton = (RadioButton) layout_view.
                                       findViewById(R.id.equipment_conditioningmd_radioventilation);
        mSleepRadioButton = (RadioButton) layout_view.
                            findViewById(R.id.equipment_conditioningmd_sleep);
        /*风速设置*/
        mWindRadioGroup = (SegmentedRadioGroup) layout_view.
                          findViewById(R.id.equipment_conditioningmd_wind);
        mWindRadioGroup.clearCheck();
        mAutowindRadioButton = (RadioButton) layout_view.
                               findViewById(R.id.equipment_conditioningmd_autowind);
        mHighwindRadioButton = (RadioButton) layout_view.findViewById(R.id.equipment_conditioningmd_highwind);
        mCenterwindRadioButton = (RadioButton) layout_view.
                                 findViewById(R.id.equipment_conditioningmd_centerwind);
        mLowwindRadioButton = (RadioButton) layout_view.
                              findViewById(R.id.equipment_conditioningmd_lowwind);
        /*Info控件*/
        mViewInfo = layout_view.findViewById(R.id.conditioningmd_info);
        mLabelTextView = (TextView) layout_view.findViewById(R.id.label);
        mImageView = (ImageView) layout_view.findViewById(R.id.image);
        // The icon is set only when the layout has an image view with id image.
        if (mImageView != null)
            mImageView.setImageDrawable(IconUtil.get_ImageRSID2(
                                            getActivity(), this.mIconStr));
        // Disables the controls first; initUI re-enables them at its end, and only when
        // mConditioningClose was found.
        runSettingView(false);
        noevent = true;
        initUI();
        noevent = false;
        /*根据HAID确定动态设置*/
        loadParamsSetting();
        reader(false);
        return layout_view;
    }

    /**
     * Enables or disables every input at once. The listeners pass false after sending, so a second
     * change cannot be sent until initUI passes true again.
     */
    private void runSettingView(boolean enabled) {
        mNumberPickerView.setEnabled(enabled);//中央空调数字选择
        mConditioningOpen.setEnabled(enabled);//中央空调打开
        mConditioningClose.setEnabled(enabled);//中央空调关闭
        mRadiocoldRadioButton.setEnabled(enabled);//制冷
        mRadioheatRadioButton.setEnabled(enabled);//供暖
        mRadioventilationRadioButton.setEnabled(enabled);//通风
        mSleepRadioButton.setEnabled(enabled);//睡眠
        mAutowindRadioButton.setEnabled(enabled);//自动模式
        mHighwindRadioButton.setEnabled(enabled);//高速
        mCenterwindRadioButton.setEnabled(enabled);//中速
        mLowwindRadioButton.setEnabled(enabled);//低速
    }

    /**
     * Re-attaches the four listeners, then applies mAttr, refreshes the info panel and label, and
     * enables the controls. UpdateUI calls it on each message, and each call replaces the previous
     * listeners instead of adding more.
     */
    private void initUI() {
        if (mConditioningClose != null) {
            mOpenOrClose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Ignores programmatic checks (noevent) and any change while mIsTaskRun is
                    // set, so no request is sent and the controls are not disabled.
                    if (!noevent && !mIsTaskRun) {
                        if (checkedId == R.id.conditioningmd_open) {
                            isOpen = true;
                            control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
                                    HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt
                                    .ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                        } else {
                            isOpen = false;
                            control(HA_CMDID_E.HA_CMDID_DEV_ON_OFF,
                                    HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt
                                    .ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                        }
                        // Controls stay disabled until the next initUI call, typically through
                        // UpdateUI.
                        runSettingView(false);
                    }
                }
            });
            /*中央空调工作模式*/
            mConditioningModeView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each branch sets mdMode and marks the unit on, because control sends both
                    // with the mode command.
                    if (group == mConditioningModeView) {
                        if (!noevent&& !mIsTaskRun) {
                            //判别工作模式
                            if (checkedId == R.id.equipment_conditioningmd_radiocold) {     
                                //制冷类型                    
                                mdMode = 0;
                                // Picking a mode also switches the unit on in the request, even if
                                // the on/off group currently shows off.
                                isOpen=true;
                                control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
                                        HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_REFRIGERATE));//发送报文
                                mWindRadioGroup.setVisibility(View.VISIBLE);
                            } else if (checkedId == R.id.equipment_conditioningmd_radioheat) { 
                                //供暖类型                      
                                mdMode = 1;
                                isOpen=true;
                                control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
                                        HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_HEATING));//发送报文
                                mWindRadioGroup.setVisibility(View.VISIBLE);
                            } else if (checkedId == R.id.equipment_conditioningmd_radioventilation) {  
                                //送风（通风）类型                     
                                mdMode = 3;
                                isOpen=true;
                                control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
                                        HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_VENTILATE));//发送报文
                                mWindRadioGroup.setVisibility(View.VISIBLE);
                            } else if (checkedId == R.id.equipment_conditioningmd_sleep) {     
                                //睡眠类型                  
                                noevent = true;
                                /*睡眠类型时，默认低速*/
                                isOpen=true;
                                // noevent is raised around this check so the fan listener does not
                                // send its own fan-speed request for it. mdFanSpeed is not changed
                                // here, so the sleep request carries the previous fan speed.
                                mLowwindRadioButton.setChecked(true);
                                noevent = false;
                                // The fan group is hidden for sleep only on the central-air device
                                // type. initUIParams hides it for sleep on any type when a message
                                // is applied.
                                int eqType = zyt.haid2dt(mEquipment.getHaid());
                                if (eqType == zyt.getHA_DEVICEID_CENTERAIR_DEVICE()) {
                                    mWindRadioGroup.setVisibility(View.GONE);
                                }
                                // Sleep is sent as the auto air mode, index 4; initUIParams maps
                                // HA_ATTR_AUTO back to the sleep button.
                                mdMode = 4;
                                control(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE,
                                        HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));//发送报文
                            }
                            // Reached even when checkedId matches no branch, such as after a
                            // clearCheck, so the controls are disabled without a request.
                            runSettingView(false);
                        }
                    }
                }
            });
            /*中央空调控制风速*/
            mWindRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (group == mWindRadioGroup) {
                        if (!noevent && !mIsTaskRun) {
                            // Each speed sets mdFanSpeed before control so the request carries the
                            // new index; the mode and temperature come from their cached fields.
                            if (checkedId == R.id.equipment_conditioningmd_autowind) {      
                                //自动模式
                                mdFanSpeed = 0;
                                control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
                                        HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));//发送报文
                            } else if (checkedId == R.id.equipment_conditioningmd_highwind) { 
                                //高速
                                mdFanSpeed = 1;
                                control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
                                        HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT));//发送报文
                            } else if (checkedId == R.id.equipment_conditioningmd_centerwind) { 
                                //中速
                                mdFanSpeed = 2;
                                control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
                                        HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE));//发送报文
                            } else if (checkedId == R.id.equipment_conditioningmd_lowwind) { 
                                //低速
                                mdFanSpeed = 3;
                                control(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED,
                                        HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt
                                        .ha_attr2str(HA_ATTR_E.HA_ATTR_LOW));//发送报文
                            }
                            // As with the mode group, the controls are disabled after any
                            // unguarded change, even one that matched no speed button.
                            runSettingView(false);
                        }
                    }
                }
            });
            /*中央空调数字选择器*/
            mNumberPickerView.setOnValueChanagerListener(new NumberPickerView.OnValueChanagerListener() {

                @Override
                public boolean onValueChanged(int oldValue, int newValue) { 
                    //根据HAID判别，采暖空调发送温度值，其他发送升降
                    boolean result = false;
                    // The return value tells the picker whether the change was accepted: true
                    // after handling, false while noevent or mIsTaskRun blocks it.
                    if (!noevent&& !mIsTaskRun) {
                        String haid = mEquipment.getHaid();
                        int eqType = zyt.haid2dt(haid);
                        int profile = zyt.haid2profile(haid);
                        // The new value is cached before sending, so later mode or fan commands
                        // carry it as the set temperature.
                        mdTempValue = newValue;
                        // Only the NEAT profile sends anything. Other profiles still cache the
                        // value, disable the controls and return true.
                        if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
                            // A heating-cooling bus gets the absolute value, e.g. 25 is sent as
                            // "25". Other NEAT devices get a step: 24 to 25 sends UP, and 25 to 24
                            // or an equal value sends DOWN.
                            if (eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
                                control(HA_CMDID_E.HA_CMDID_DEV_TEMP,
                                        HA_ATTRID_E.HA_ATTRID_SET_TEMP,
                                        String.valueOf(newValue));//发送报文
                            } else {//判别上升和下降
                                if (newValue > oldValue) {
                                    control(HA_CMDID_E.HA_CMDID_DEV_TEMP,
                                            HA_ATTRID_E.HA_ATTRID_SET_TEMP,
                                            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_UP));//发送报文
                                } else {
                                    control(HA_CMDID_E.HA_CMDID_DEV_TEMP,
                                            HA_ATTRID_E.HA_ATTRID_SET_TEMP,
                                            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_DOWN));//发送报文
                                }
                            }
                        }
                        runSettingView(false);
                        result = true;
                    }
                    return result;
                }
            });
            // Order matters: initUIParams sets the on/off check that updateUI2 reads, and enabling
            // comes last, after the state is applied.
            initUIParams();
            updateUI2();
            runSettingView(true);
        }
    }

    /**
     * Copies mAttr into the cached fields and widgets. A reported value that matches no known mode
     * or speed leaves that field and its buttons as they were.
     */
    private void initUIParams() {
        if (mAttr != null) {
            boolean isUpdate = true;
            int eqType = zyt.haid2dt(mEquipment.getHaid());
            HA_CMDID_E cmd_id = mAttr.getCmdId();
            // Compares protocol command numbers. A reply whose command id is above
            // HA_CMDID_DEV_CONTROL from a heating-cooling bus device skips the whole update; any
            // other reply lowers the picker maximum to 31 and updates.
            if (cmd_id.swigValue() > HA_CMDID_E.HA_CMDID_DEV_CONTROL.swigValue() &&
                    eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {
                //采暖空调，不更新界面
                isUpdate = false;
            }else
            {
                mNumberPickerView.setMax(31);
            }

            if (isUpdate) {
                /*打开状态*/
                String switchmode = mAttr
                                    .getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
                HA_ATTR_E e_status = zyt.str2ha_attr(switchmode);
                // Anything other than HA_ATTR_ON, including a missing or unreadable status, is
                // shown as off and sets isOpen false.
                if (e_status == HA_ATTR_E.HA_ATTR_ON) {
                    mConditioningOpen.setChecked(true);
                    isOpen = true;
                } else {
                    mConditioningClose.setChecked(true);
                    isOpen = false;
                }
                /*温度值*/
                try {
                    // Values below 16 are raised to 16, e.g. "12" shows 16 and caches 16. A value
                    // that fails to parse throws and is ignored, keeping the previous picker value
                    // and mdTempValue.
                    int temperature_value = Integer.parseInt(mAttr
                                            .getValue(HA_ATTRID_E.HA_ATTRID_SET_TEMP));
                    if (temperature_value < 16) {
                        temperature_value = 16;
                    }
                    mNumberPickerView.setCurrValue(temperature_value);
                    mdTempValue = temperature_value;
                } catch (Exception e) {
                }
                // Keeps the picker at 16 or above when the parse failed and the picker held a
                // lower value.
                if (mNumberPickerView.getCurrValue() < 16) {
                    mNumberPickerView.setCurrValue(16);
                }
                /*中央空调当前工作模式*/
                String mode = mAttr
                              .getValue(HA_ATTRID_E.HA_ATTRID_AIR_MODE);
                HA_ATTR_E e_mode = zyt.str2ha_attr(mode);
                // Mode indices match control's switch, so a value read here is sent back unchanged
                // with the next command.
                if (e_mode == HA_ATTR_E.HA_ATTR_REFRIGERATE) {//制冷
                    mdMode = 0;
                    mRadiocoldRadioButton.setChecked(true);
                } else if (e_mode == HA_ATTR_E.HA_ATTR_HEATING) {//供暖
                    mdMode = 1;
                    mRadioheatRadioButton.setChecked(true);
                } else if (e_mode == HA_ATTR_E.HA_ATTR_VENTILATE) {//通风
                    mdMode = 3;
                    mRadioventilationRadioButton.setChecked(true);
                } else if (e_mode == HA_ATTR_E.HA_ATTR_AUTO) {//睡眠
                    mdMode = 4;
                    mSleepRadioButton.setChecked(true);
                }
                // Checks the button, not e_mode, so a sleep selection from an earlier message
                // still hides the fan group when the current mode is unknown.
                if (mSleepRadioButton.isChecked()) {
                    mWindRadioGroup.setVisibility(View.GONE);
                } else {
                    mWindRadioGroup.setVisibility(View.VISIBLE);
                }
                String speed = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED);
                HA_ATTR_E e_speed = zyt.str2ha_attr(speed);
                // Speed indices match control's fan switch; a manual speed is not mapped here.
                if (e_speed == HA_ATTR_E.HA_ATTR_LOW) { //低速风
                    mdFanSpeed = 3;
                    mLowwindRadioButton.setChecked(true);
                } else if (e_speed == HA_ATTR_E.HA_ATTR_MIDDLE) {//中速风   
                    mdFanSpeed = 2;
                    mCenterwindRadioButton.setChecked(true);
                } else if (e_speed == HA_ATTR_E.HA_ATTR_HIGHT) {//高速风
                    mdFanSpeed = 1;
                    mHighwindRadioButton.setChecked(true);
                } else if (e_speed == HA_ATTR_E.HA_ATTR_AUTO) {//自动模式
                    mdFanSpeed = 0;
                    mAutowindRadioButton.setChecked(true);
                }
            }
        }
    }

    /**
     * Update the UI
     */
    @Override
    public void UpdateUI(ProtocolMessage pm) {
        // noevent stays true through initUI so the widget updates made from the message do not
        // fire requests.
        noevent = true;
        if (pm != null) {
            mAttr = pm.getAttr();
            initUI();
        }
        // A null message leaves all widgets as they were and only marks mLabel2 with "!".
        if (pm == null && mLabel2 != null) {
            mLabel2.setText("!");
        }
        noevent = false;
    }

    /*
     * 页面重新回到前台时，刷新一次，获取最新的数据
     * @see com.dalravex.smarthome.equipment.AbstractEquipmentFragment#reShowView()
     */
    @Override
    public void reShowView() {
        // Only the modal view mode, which createEquipmentEvent selects, reloads data when the page
        // returns.
        if (mListMode == ListMode.modalView) {
            reader(false);
        }

    }

    /**
     * @methods updateUI2
     * @描述 重新设置UI
     */
    private void updateUI2() {
        // Reads the on/off group's checked id after initUIParams has set it. With no button
        // checked the id matches neither, so the label shows the off text.
        int checkId = mOpenOrClose.getCheckedRadioButtonId();
        String haid = mEquipment.getHaid();
        int eqType = zyt.haid2dt(haid);
        int profile = zyt.haid2profile(haid);
        if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
            // Within the NEAT profile, a central-air device shows the info panel only when on;
            // other NEAT devices always show it. Other profiles leave its visibility as it was.
            if (eqType == zyt.getHA_DEVICEID_CENTERAIR_DEVICE()) {
                if (checkId == R.id.conditioningmd_open) {
                    mViewInfo.setVisibility(View.VISIBLE);
                } else {
                    mViewInfo.setVisibility(View.GONE);
                }
            } else {
                mViewInfo.setVisibility(View.VISIBLE);
            }
        }
        if (mLabelTextView != null) {
            mLabelTextView.setText(mEquipment.getLabel());
        }
        if (mLabel2 != null) {
            // Shows the Chinese on or off character from the same checked id.
            mLabel2.setText(checkId == R.id.conditioningmd_open ? "开" : "关");
        }
    }

    /**
     * @methods loadParamsSetting
     * @描述 加载相关参数
     */
    private void loadParamsSetting() {
        // Only a heating-cooling bus in the NEAT profile is affected; other devices keep the
        // layout's default visibility.
        int profile = zyt.haid2profile(mEquipment.getHaid());
        int eqType = zyt.haid2dt(mEquipment.getHaid());
        if (profile == zyt.getHA_PROFILE_ID_NEAT()) {
            String isAutoMode = mEquipment.getParamValue("automode");//睡眠
            String showMode = mEquipment.getParamValue("showmode");
            if (eqType == zyt.getHA_DEVICEID_HEATING_COOLING_BUS()) {//采暖空调
                if (!TextUtils.isEmpty(showMode)) {
                    // A non-empty showmode other than "1" hides the mode group and leaves the
                    // sleep button as it was. An empty or "1" showmode shows sleep unless automode
                    // is non-empty and not "1", e.g. showmode "1" with automode "0" hides sleep.
                    if (!showMode.equalsIgnoreCase("1")) {
                        mConditioningModeView.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(isAutoMode)) {
                        mSleepRadioButton.setVisibility(View.VISIBLE);
                    } else if (isAutoMode.equalsIgnoreCase("1")) {
                        mSleepRadioButton.setVisibility(View.VISIBLE);
                    } else {
                        mSleepRadioButton.setVisibility(View.GONE);
                    }
                } else {
                    // With no showmode param, the mode group is made visible again, undoing an
                    // earlier hide.
                    mConditioningModeView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(isAutoMode)) {
                        mSleepRadioButton.setVisibility(View.VISIBLE);
                    } else if (isAutoMode.equalsIgnoreCase("1")) {
                        mSleepRadioButton.setVisibility(View.VISIBLE);
                    } else {
                        mSleepRadioButton.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /*Function of being called when creating view*/
    @Override
    protected void createEquipmentEvent() {
        // Makes the base class read the device by default and puts the fragment in modal view
        // mode, which reShowView checks.
        this.mIsDefaultReader = true;
        this.mListMode = ListMode.modalView;
    }

}
