/*
 * Holds app-wide constants and has no behaviour of its own. It defines compile-time log switches,
 * configuration file names, layout offsets, the context-menu close id, broadcast action strings
 * and numeric profile ids, plus a nested class of single-equipment display constants. The three
 * log flags are all derived from the one GD_LOG_LEVEL field, so changing that field changes every
 * flag at once. Other classes read these values directly; for example,
 * AbstractActivity.addMenuClose uses MENU_CLOSE as a menu item id.
 */
package com.dalravex.assistance;

public class DroidGlobalEntity {

    private static final int GD_LOG_LEVEL_NONE = 0;

    private static final int GD_LOG_LEVEL_ERROR = 1;

    private static final int GD_LOG_LEVEL_WARNING = 2;

    private static final int GD_LOG_LEVEL_INFO = 3;

    /**
     * The level is 0 here, so each flag below is false. A flag is true when the level is at or
     * above its threshold: with GD_LOG_LEVEL_WARNING (2), the error and warning flags are true and
     * the info flag is false. The flags are constant expressions that Java inlines into the
     * classes reading them, so those classes must be recompiled after a change.
     */
    private static final int GD_LOG_LEVEL = GD_LOG_LEVEL_NONE;

    public static final boolean GD_ERROR_LOGS_ENABLED = GD_LOG_LEVEL >= GD_LOG_LEVEL_ERROR;

    public static final boolean GD_WARNING_LOGS_ENABLED = GD_LOG_LEVEL >= GD_LOG_LEVEL_WARNING;

    public static final boolean GD_INFO_LOGS_ENABLED = GD_LOG_LEVEL >= GD_LOG_LEVEL_INFO;

    public static final String TEMP_DATA = "temp_data";

    public static final String XML_FILENAME = "config.xml";


	// Systemconfig.xml
    public static final String SYSTEM_XML_FILENAME = "systemconfig.xml";

    public static final String EXT_XML_FILENAME = "ext.xml";

    public static final int PIX_UNIT = 30;

    public static final int X_OFFSET = 10;
    public static final int Y_OFFSET = 20;

    /**
     * AbstractActivity.addMenuClose uses this value as the item id of the close entry it adds to a
     * context menu.
     */
    public static final int MENU_CLOSE = -99;
	
    public static final String HTTP = "HTTP";

    // Broadcast 广播动作
    // 注册登录广播
    public static final String BROADCAST_REG = "dalravex.broadcast.reg";
    public static final String BROADCAST_REMOVE = "dalravex.broadcast.remove";
    
    // 刷新自动提醒信息
    public static final String BROADCAST_REFRESH_CLOCK_LIST = "dalravex.setting.clock.refresh";
    /** 开始刷新列表 */
    public static final String BROADCAST_REFRESH_LISTVIEW = "dalravex.setting.listview";
    /** 刷新状态*/
    public static final String BROADCAST_REFRESH_GRIDVIEW = "dalravex.setting.gridview";
    /** 刷新状态快捷栏*/
    public static final String BROADCAST_REFRESH_MAIN_TAG = "dalravex.refresh.main.tag";
    
	// 刷新提醒时间信息
    public static final String BROADCAST_REFRESH_CLOCK_LIST_INFO = "dalravex.setting.clock.info";
	
    /** 刷新场景列表设备标识 */
    public static final String BROADCAST_REFRESH_CLOCK_SCENE_OPTION_EQUIPMENT_LIST = "dalravex.setting.scene.option.equipment.list";
	
	// 网络连接状态更改
	public static final String BROADCAST_NETWORK_STATE_CHANAGE = "dalravex.network.state.chanage";
	// 网络IP地址更改
	public static final String BROADCAST_NETWORK_IP_CHANAGE = "dalravex.network.ip.chanage";
	// 网关设备通讯..
	public static final String BROADCAST_NETWORK_INVALID = "dalravex.network.invalid";

	public static final String BROADCAST_NETWORK_VALID = "dalravex.network.valid";		
	
	public static final String BROADCAST_SECURITY_ALERM = "dalravex.security.alerm.msg";
	// 返回主界面 .
	public static final String BROADCAST_GOTO_MAIN = "dalravex.goto.main";
	public static final String BROADCAST_GOTO_DEVICE_LIST = "dalravex.goto.device.list";
	// 返回主界面 . 不刷新网络设备
	public static final String BROADCAST_GOTO_MAIN_ERROR = "dalravex.goto.main.error";
	
    public static final String BROADCAST_REFRESH_INFO_PARAMS = "dalravex.setting.info.params.listview";
	
	public static final String BROADCAST_EXT_CONFIG_CHANAGE = "dalravex.config.extconfig.chanage";
	// 有来电
	public static final String BROADCAST_INCOMING_CALL_PHONE = "dalravex.incoming.call";
	// 接听电话
	public static final String BROADCAST_KEY_ANSWER = "dalravex.key.answer";
	// 开锁广播
	public static final String BROADCAST_KEY_OPEN_LOCK = "dalravex.key.open.lock";
	
	/**
	 * These profile ids are static but not final, so any class can reassign them at runtime, and
	 * every later reader sees the new value.
	 */
	public static short HA_PROFILE_ID_ZIGBEE = 0x0104; //260  ZigBee 模式
	public static short HA_PROFILE_ID_IP = 0x0109;//265  IP 模式
	public static short HA_PROFILE_ID_BSPH = 0x0500;//1280  BSPH 模式
	public static short HA_PROFILE_ID_NEAT = 0x0110;//272  NEAT 模式
	public static short HA_PROFILE_ID_NETION = 0x0200;//512  NETION 模式
    public static short HA_PROFILE_ID_MODBUS485 = 0x0300;//768  MODBUS485 模式
    public static short HA_PROFILE_ID_METER645 = 0x0400;//1024 METER645 模式
	
	// 资讯菜单广播
	public static final String BROADCAST_INFO_PAGE_MENU = "dalravex.info.page.menu";
	
	public static final String BROADCAST_INFO_MESSAGE = "dalravex.info.message";
	
	public static final String BROADCAST_ALARM_MESSAGE = "dalravex.alarm.message";
	
	public static final String BROADCAST_IAS_CANCEL = "com.neat.ias_cancel";
	
	/**
	 * This inner class only groups constants. Its members are compile-time constants, so callers
	 * read them as DroidGlobalEntity.Equipment.NAME without creating any instance.
	 */
	public class Equipment {

	    public static final String SINGLE_EQUIPMENT_ACTION = "dalravex.smarthome.Equipment.SingleHandler";

	    /**
	     * These are three distinct int codes, 0 to 2, for the view, scene and setting display
	     * modes. The three SHOW_MODE strings below are a separate set of text values.
	     */
	    public static final int SINGLE_SHOW_VIEW = 0;
	    public static final int SINGLE_SHOW_SCENE = 1;
	    public static final int SINGLE_SHOW_SETTING = 2;
	    public static final String SHOW_MODE_CONTAINER = "Container";
	    public static final String SHOW_MODE_DIALOG = "Dialog";
	    public static final String SHOW_MODE_WINDOW = "Window";

	    public static final String NOT_REPEAT = "一律不";
	    public static final String EVERY_DAY = "每天";

	    public static final int DIMMABLE_LIGHT_PROGRESS = 8;
	}
}
