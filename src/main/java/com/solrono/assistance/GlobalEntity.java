/*
 * Wraps one native object and a set of native-side settings for Java callers. Each static getter
 * returns what the matching zytJNI call reports at the time of the call; nothing is cached on the
 * Java side. An instance holds a native address in swigCPtr and an ownership flag. The public
 * constructor creates a native object and owns it, and delete releases it at most once, whether
 * called directly or from finalize. The two nested enums map their constants to integer codes and
 * back through swigValue and swigToEnum.
 */
package com.solrono.assistance;

public class GlobalEntity {
  /**
   * Native address of the wrapped object. 0 means there is none or it has already been released.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native object. delete clears it before the native
   * free, so a second pass cannot free the object again.
   */
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing address. Pass false when something else frees the native object; with true,
   * delete will free it.
   */
  protected GlobalEntity(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other code hand this object's address to native calls. A null wrapper maps to 0, the same
   * value a released wrapper reports.
   */
  protected static long getCPtr(GlobalEntity obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the wrapper is collected. After an explicit delete the pointer is already 0,
   * so this call does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, or a caller and the finalizer, cannot both see a nonzero
   * pointer and free it twice. A non-owning wrapper only forgets its address and never calls the
   * native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_GlobalEntity(swigCPtr);
      }
      // Zeroed whether or not this wrapper owned the object, so every later call skips the native
      // work.
      swigCPtr = 0;
    }
  }

  /**
   * Like every static getter below, this makes a fresh native call each time rather than reading a
   * stored Java value.
   */
  public static String getEQUIPMENT_OTHER() {
    return zytJNI.GlobalEntity_EQUIPMENT_OTHER_get();
  }

  public static String getSPATIAL_ID() {
    return zytJNI.GlobalEntity_SPATIAL_ID_get();
  }

  public static String getEQUIPMENT_GROUP_OTHER_ID() {
    return zytJNI.GlobalEntity_EQUIPMENT_GROUP_OTHER_ID_get();
  }

  public static String getSERVICES_URL() {
    return zytJNI.GlobalEntity_SERVICES_URL_get();
  }

  public static String getEQUIPMENT_URL() {
    return zytJNI.GlobalEntity_EQUIPMENT_URL_get();
  }

  public static String getSECURITY_URL() {
    return zytJNI.GlobalEntity_SECURITY_URL_get();
  }

  public static String getGATEWAY_URL() {
    return zytJNI.GlobalEntity_GATEWAY_URL_get();
  }

  public static String getSYSTEM_XML_FILENAME() {
    return zytJNI.GlobalEntity_SYSTEM_XML_FILENAME_get();
  }

  public static String getEXT_XML_FILENAME() {
    return zytJNI.GlobalEntity_EXT_XML_FILENAME_get();
  }

  public static int getSERVER_PORT() {
    return zytJNI.GlobalEntity_SERVER_PORT_get();
  }

  public static int getBROADCAST_TIME() {
    return zytJNI.GlobalEntity_BROADCAST_TIME_get();
  }

  public static int getSCHEDULE_CHECK_TIME() {
    return zytJNI.GlobalEntity_SCHEDULE_CHECK_TIME_get();
  }

  public static String getMULTICAST_IP() {
    return zytJNI.GlobalEntity_MULTICAST_IP_get();
  }

  public static int getMULTICAST_PORT() {
    return zytJNI.GlobalEntity_MULTICAST_PORT_get();
  }

  public static int getDEVICE_TIMEOUT() {
    return zytJNI.GlobalEntity_DEVICE_TIMEOUT_get();
  }

  public static String getDEF_CODEC_AUDIO() {
    return zytJNI.GlobalEntity_DEF_CODEC_AUDIO_get();
  }

  public static String getDEF_CODEC_VIDEO() {
    return zytJNI.GlobalEntity_DEF_CODEC_VIDEO_get();
  }

  public static String getPARAM_SEPARATOR() {
    return zytJNI.GlobalEntity_PARAM_SEPARATOR_get();
  }

  public static int getROW_LIST() {
    return zytJNI.GlobalEntity_ROW_LIST_get();
  }

  public static int getTCP_SRV_PORT() {
    return zytJNI.GlobalEntity_TCP_SRV_PORT_get();
  }

  public static int getREMOTE_SRV_PORT() {
    return zytJNI.GlobalEntity_REMOTE_SRV_PORT_get();
  }

  public static int getREMOTE_KEEPALIVE() {
    return zytJNI.GlobalEntity_REMOTE_KEEPALIVE_get();
  }

  public static String getREMOTE_HOSTNAME() {
    return zytJNI.GlobalEntity_REMOTE_HOSTNAME_get();
  }

  public static String getREMOTE_TURN_USER() {
    return zytJNI.GlobalEntity_REMOTE_TURN_USER_get();
  }

  public static String getREMOTE_TURN_PASS() {
    return zytJNI.GlobalEntity_REMOTE_TURN_PASS_get();
  }

  public static int getBUILD_TYPE() {
    return zytJNI.GlobalEntity_BUILD_TYPE_get();
  }

  public static int getCACHE_DAY() {
    return zytJNI.GlobalEntity_CACHE_DAY_get();
  }

  /**
   * Returned as long, unlike the int interval and port getters beside it, so callers should not
   * narrow it without checking.
   */
  public static long getALARM_INTERVAL() {
    return zytJNI.GlobalEntity_ALARM_INTERVAL_get();
  }

  public static long getLOCK_ALARM_INTERVAL() {
    return zytJNI.GlobalEntity_LOCK_ALARM_INTERVAL_get();
  }

  public static int getMAX_SCENE() {
    return zytJNI.GlobalEntity_MAX_SCENE_get();
  }

  public static String getNEWLINE() {
    return zytJNI.GlobalEntity_NEWLINE_get();
  }

  public static String getSSDP_URN() {
    return zytJNI.GlobalEntity_SSDP_URN_get();
  }

  public static String getAPP_WORK_DIR() {
    return zytJNI.GlobalEntity_APP_WORK_DIR_get();
  }

  public static String getAPP_CFG_DIR() {
    return zytJNI.GlobalEntity_APP_CFG_DIR_get();
  }

  public static String getAPP_LOG_DIR() {
    return zytJNI.GlobalEntity_APP_LOG_DIR_get();
  }

  public static String getAPP_HTML_DIR() {
    return zytJNI.GlobalEntity_APP_HTML_DIR_get();
  }

  public static String getAPP_SCRIPT_DIR() {
    return zytJNI.GlobalEntity_APP_SCRIPT_DIR_get();
  }

  public static String getAPP_TEMP_DIR() {
    return zytJNI.GlobalEntity_APP_TEMP_DIR_get();
  }

  public static String getAPP_PLUGIN_DIR() {
    return zytJNI.GlobalEntity_APP_PLUGIN_DIR_get();
  }

  public static int getMAX_CLOCK() {
    return zytJNI.GlobalEntity_MAX_CLOCK_get();
  }

  public static String getCLOCK_UPDATA() {
    return zytJNI.GlobalEntity_CLOCK_UPDATA_get();
  }

  public static String getBuildTypeName() {
    return zytJNI.GlobalEntity_getBuildTypeName();
  }

  public static String getVersion() {
    return zytJNI.GlobalEntity_getVersion();
  }

  /**
   * Allocates a new native object and takes ownership, so delete or finalize will free it.
   */
  public GlobalEntity() {
    this(zytJNI.new_GlobalEntity(), true);
  }

/**
 * Codes 0 to 2 equal each constant's declaration position, so swigToEnum resolves them by direct
 * index without scanning.
 */
public enum LICENSE_CODE {
    INVALID_LICENSE(0),
    TIMEOUT_LICENSE(1),
    VALID_LICENSE(2);

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Fast path: when the code is a valid index and the constant at that position carries the same
     * code, that constant is returned. For example, 2 hits VALID_LICENSE directly. Otherwise every
     * constant is scanned, and an unmatched code such as 5 throws IllegalArgumentException instead
     * of returning null.
     */
    public static LICENSE_CODE swigToEnum(int swigValue) {
      LICENSE_CODE[] swigValues = LICENSE_CODE.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (LICENSE_CODE swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + LICENSE_CODE.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private LICENSE_CODE() {
      this.swigValue = SwigNext.next++;
    }

    /**
     * Sets SwigNext.next to the code plus one. A later constant declared without an argument would
     * then continue the numbering from there.
     */
    @SuppressWarnings("unused")
    private LICENSE_CODE(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private LICENSE_CODE(LICENSE_CODE swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Holds the running counter outside the enum, because enum constructors may not touch the
     * enum's own non-constant static fields.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }

/**
 * Codes 0 to 4 also match declaration positions, so the same direct-index path in swigToEnum
 * applies here.
 */
public enum INFO_TYPE {
    INTERACTIVE_INFO(0),
    SECURITY_INFO(1),
    PROPERTY_INFO(2),
    COMMUNITY_INFO(3),
    CONTACT_INFO(4);

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Any code outside 0 to 4 fails both the index check and the scan, and throws
     * IllegalArgumentException.
     */
    public static INFO_TYPE swigToEnum(int swigValue) {
      INFO_TYPE[] swigValues = INFO_TYPE.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (INFO_TYPE swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + INFO_TYPE.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private INFO_TYPE() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private INFO_TYPE(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private INFO_TYPE(INFO_TYPE swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
