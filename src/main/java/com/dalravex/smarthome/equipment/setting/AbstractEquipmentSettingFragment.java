/*
 * Builds the control widget for one configured piece of equipment and reports the user's changes
 * as ControlXML. A static factory finds the equipment by name in the device configuration and
 * picks a concrete subclass name, first from the equipment template and then from the
 * control-equipment entry for its HA id. It creates that subclass by reflection and gives it a
 * copy of the equipment, an icon and a single flag. setButtonView then asks the hosting
 * AbstractActivity for either an on/off toggle or a setting button. A click on either one passes a
 * ControlXML to the registered OnSettingChangeListener, so that listener and setButtonView must
 * both be in place before the user clicks.
 */
package com.dalravex.smarthome.equipment.setting;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.home.AbstractActivity;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.equipment.DialogSingleEquipment;
import com.dalravex.smarthome.equipment.ISingleEquipment;
import com.dalravex.smarthome.utils.ServiceUtil;

import dalravex.assistance.R;

/**
 * Subclasses need a public no-argument constructor because the factory creates them with
 * Class.newInstance, and they must implement settingStatus and createEquipmentEvent.
 */
public abstract class AbstractEquipmentSettingFragment extends Fragment {
    /**
     * The factory stores a copy here, but setButtonView later replaces it with the caller's object
     * as given.
     */
    public DCEquipment mEquipment;
    public boolean mShowOnOff = true; //显示开关或者设置按钮
    protected View mShowView = null;
    /**
     * Flipped on each toggle click before the ControlXML is built, so the XML carries the new
     * state.
     */
    private boolean mInitBooleanValue = false; //开关的状态
    /**
     * Set to true only when the equipment parameter "single" equals "1", ignoring case, and
     * otherwise stays false.
     */
    protected Boolean mIsSingle = false; //是否是从单设备中来的
    private OnSettingChangeListener onSettingChangeListener = null;

    //默认的设置类
    private static String mDefaultEquipmentOper = "com.dalravex.smarthome.equipment.setting.FragmentSimpleOnOffSetting";
    private FragmentActivity mCtx;
    /**
     * Assigned after createEquipmentEvent runs, so it is still null inside that method.
     */
    protected ZytCore mZytCore;
    protected String mIconStr; //图标

    View.OnClickListener onCheckedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // For example, a toggle that is on (true) becomes false here, and the XML below
                // gets the OFF string.
                mInitBooleanValue = !mInitBooleanValue;
                ControlXML controlXML = new ControlXML();
                controlXML.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
                    mInitBooleanValue ? zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON) :
                        zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                controlXML.setEqName(mEquipment.getName());
                // Without a listener the local state still flips, but no change is sent anywhere.
                if (onSettingChangeListener != null) {
                    onSettingChangeListener.onSettingChangeClick(controlXML);
                    return;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };

    /**
     * An empty class name makes the factory resolve the class from configuration.
     */
    public static AbstractEquipmentSettingFragment createEquipment(Bundle args) {
        return createEquipment(args, "");
    }

    public DCEquipment getEquipment() {
        return mEquipment.copy();
    }

    /**
     * Returns null when args, the name, the equipment or a class name is missing, or when any step
     * throws, for example ClassNotFoundException or ClassCastException.
     */
    public static AbstractEquipmentSettingFragment createEquipment(Bundle args, String ext_cls) {
        try {
            AbstractEquipmentSettingFragment oobj = null;

            if (null != args) {
                String name = args.getString("name");
                DCEquipment _equipment = null;
                if (!TextUtils.isEmpty(name)) {
                    ConfigManager configManager = ConfigManager.getInstance();
                    if (!TextUtils.isEmpty(name)) {
                        _equipment = configManager.getDeviceConfig().getEquipmentByName(name);
                    }
                }

                if (null != _equipment) {
                    String icon = ""; //设定设备的图标名称
                    // An equipment with a params id always sets ext_cls here, from the template
                    // class or the default, which overrides any name the caller passed.
                    if (!TextUtils.isEmpty(_equipment.getParamsID())) {
                        SCEquipmentTemplate equipmentTemplate = ConfigManager.getInstance().getSysConfig().getEquipmentTemplateByName(_equipment.getParamsID());
                        if (!TextUtils.isEmpty(equipmentTemplate.getClassName())) {
                            ext_cls = equipmentTemplate.getClassName().trim();
                            icon = equipmentTemplate.getIcon();
                        } else {
                            ext_cls = mDefaultEquipmentOper;
                        }
                    }

                    // Reached only when the equipment has no params id and the caller passed an
                    // empty class name.
                    if (TextUtils.isEmpty(ext_cls)) {
                        SCControlEquipment controlEquipment = ConfigManager.getInstance().getSysConfig().getControlEquipmentByHAID(_equipment.getHaid());
                        // An empty control-equipment entry leaves ext_cls empty, so the factory
                        // returns null.
                        if (!controlEquipment.empty()) {
                            String cls = controlEquipment.getSettingClass().trim();
                            if (TextUtils.isEmpty(cls)) {
                                cls = mDefaultEquipmentOper;
                            }
                            ext_cls = cls;
                            icon = controlEquipment.getIcon();
                        }
                    }

                    if (!TextUtils.isEmpty(ext_cls)) {
                        // A class that is not an AbstractEquipmentSettingFragment fails this cast,
                        // and the catch below turns that into a null return.
                        oobj = (AbstractEquipmentSettingFragment)
                            (Class.forName(ext_cls)).newInstance();
                        if (null != oobj) {
                            oobj.mEquipment = _equipment.copy();
                            oobj.mIconStr = icon;

                            String single = oobj.mEquipment.getParamValue("single");
                            if (!TextUtils.isEmpty(single) && single.equalsIgnoreCase("1")) {
                                oobj.mIsSingle = true;
                            }
                            // Runs before the fragment is attached to an activity and before
                            // mZytCore is set.
                            oobj.createEquipmentEvent();
                            oobj.mZytCore = ServiceUtil.getService().getZytCore();
                        }
                    }
                }
            }

            return oobj;
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ISingleEquipment) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
    }

    /**
     * ctx must be an AbstractActivity, because the cast below is outside the try block and a
     * mismatch throws to the caller.
     */
    public void setButtonView(DCEquipment equipment, FragmentActivity ctx, ControlXML pmMap) {
        mEquipment = equipment;
        mCtx = ctx;
        AbstractActivity abstractActivity = (AbstractActivity) ctx;
        if (pmMap != null) {
            mEquipment.setControlNodeXML(pmMap);
        }
        if (mShowOnOff) {
            try {
                // With no status data, or empty status data, the toggle starts in the on state.
                mInitBooleanValue = true;
                if (pmMap != null && !pmMap.empty()) {
                    String status_switch = pmMap.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
                    HA_ATTR_E e_status = zyt.str2ha_attr(status_switch);
                    // Any value other than ON, including one that cannot be parsed, shows the
                    // toggle as off.
                    if (e_status == HA_ATTR_E.HA_ATTR_ON) {
                        mInitBooleanValue = true;
                    } else {
                        mInitBooleanValue = false;
                    }
                } else {
                    if (pmMap == null) {
                        pmMap = new ControlXML();
                    }
                    pmMap.setEqName(mEquipment.getName());
                    pmMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS,
                        mInitBooleanValue ? zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON) :
                            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                }

                // If this call throws, the exception is printed and mShowView keeps its earlier
                // value.
                mShowView = abstractActivity.getTogButtonAction(1, mInitBooleanValue, onCheckedClickListener);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else {
            // When no toggle is shown, a setting button is used instead and clicks open the
            // single-equipment dialog.
            mShowView = abstractActivity.getButtonAction(ctx.getString(R.string.app_btnsetting),
                "fa-list", 1, onSettingClickListener, 1.0);
        }
    }

    public void setOnSettingChangeListener(OnSettingChangeListener listener) {
        onSettingChangeListener = listener;
    }

    /**
     * Stays null until setButtonView has built a view.
     */
    public View getButtonView() {
        return mShowView;
    }

    View.OnClickListener onSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Uses mCtx and mEquipment, which are filled by setButtonView, so this listener
                // only works after that call.
                DialogSingleEquipment singleEquipment =
                    DialogSingleEquipment.newInstance(mCtx, mEquipment);
                singleEquipment.setOnSettingListener(
                    new DialogSingleEquipment.OnSettingListener() {
                        @Override
                        public void onSettingClick(DCEquipment equipment) {
                            if (onSettingChangeListener != null) {
                                // Forwards the control XML of the equipment the dialog returns,
                                // not of mEquipment.
                                onSettingChangeListener.onSettingChangeClick(equipment.getControlNodeXML());
                            }
                        }
                    });
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };

    /**
     * 刷新状态，
     * 1.如果是开关动作，则刷新开关
     * 2.按钮动作，应该是刷新按钮状态
     */
    public void updateAction() {

    }

    /**
     * 重新显示名称
     */
    public void reShowView() {

    }


    /**
     * Does nothing when the fragment is detached or when isFinishWindow is false.
     */
    public void onFinishWindow(boolean isFinishWindow) {
        if (getActivity() != null) {
            if (isFinishWindow) {
                // new Handler() binds to the calling thread's looper, so this must run on a looper
                // thread such as the main thread. The zero-delay post lets the current event
                // finish before the activity closes.
                // The activity is captured when the runnable is posted.
                final Activity activity = getActivity();
                Handler finishHandler = new Handler();
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 0);
            }
        }
    }

    /**
     * Subclasses return their current setting as a ControlXML. Nothing in this class calls it.
     */
    public abstract ControlXML settingStatus();

    /**
     * 设置单个设备事件处理
     */
    protected abstract void createEquipmentEvent();

    /**
     * Receives each change made through the toggle or the setting dialog.
     */
    public interface OnSettingChangeListener {
        void onSettingChangeClick(ControlXML controlXML);
    }

    /**
     * Only delegates to Fragment and adds no cleanup of its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
