/*
 * Process-wide settings and string keys, all held as mutable public static fields with no methods.
 * Any code can reassign them at runtime. isPad is one of these fields, and ViewWorkConfig reads it
 * to choose its phone or pad layouts.
 */
package com.dalravex.assistance.services;

public class WorkConfig {
    
    // 设备的控制参数的返回和下读的时间
    public static int EquipmentTaskTime = 15000;

    public static int EquipmentPollTime = 10000;

    public static boolean isAllExit = false;

    // 判断是否为网关的标记
    public static boolean isGateway = false;

    // 网络状态展示的时间
    public static int NetworkStateTime = 5000;
    
    /**
     * Declared as a boxed Boolean. ViewWorkConfig unboxes it in its if tests, so setting it to
     * null would throw a NullPointerException there.
     */
    public static Boolean isPad = false;

    public static String LAST_GW_IP = "dalravex.lastIP";
    
    public static String LAST_GW_ID = "dalravex.lastID";
    
    public static String ALEAM_MSG_ID = "dalravex.aleam.msg.id";
    
    public static String ALEAM_MSG_TITLE = "dalravex.aleam.msg.title";
    
    public static String ALEAM_MSG_CONTENT = "dalravex.aleam.msg.content";
    
    public static String ALEAM_MSG_DATE = "dalravex.aleam.msg.date";
    
    public static boolean isShowControlStatus = false;
    
    public static String SHOW_INFO_MENU = "dalravex.info.menu";
    
    /**
     * Read once, when the class initializes, from the system property "dalravex.version.url", with
     * the built-in default used if the property is absent. Changing the property later does not
     * update this field.
     */
    public static String VERSION_URL = System.getProperty("dalravex.version.url", "http://203.0.113.10:8085/zyt_android.xml");
    
    public static String SETTING_EQUIPMENT_OPERTYPE = "setting.equipment.operType";
    
    public static String SETTING_EQUIPMENT_EQNAME = "setting.equipment.eqName";
    
    public static String SETTING_EQUIPMENT_PARENT_CLASSNAME = "setting.equipment.parent.className";
    
    public static String SETTING_EQUIPMENT_PARAMSID = "setting.equipment.paramsid";
    
    public static String FIRST_ENTER_APP = "enter.app.first";
    
    public static String IsFirstIn = "is.first.in";
    
    public static String UPDATE_ZYT_APP = "update.zyt.app";

    public static String UpdateFlag = "update.flag";
}
