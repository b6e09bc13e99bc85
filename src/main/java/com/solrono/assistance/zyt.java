/*
 * Exposes native constants and free functions as static Java methods. The getters return native
 * integer values. The enum helpers convert between Java enums and their integer codes through
 * swigValue and swigToEnum. The other helpers pass strings, or an equipment pointer, straight to
 * native code.
 */
package com.solrono.assistance;

/**
 * Module class of the native library: its free functions and global values, all static. Each
 * call goes to the native side; nothing is cached here.
 */
public class zyt {
  /**
   * These are method calls, so their values cannot serve as switch case labels or other
   * compile-time constants.
   */
  public static int getZYT_BUILD_LIB_ANDROID() {
    return zytJNI.ZYT_BUILD_LIB_ANDROID_get();
  }

  public static int getHA_PROFILE_ID_IP() {
    return zytJNI.HA_PROFILE_ID_IP_get();
  }

  public static int getHA_PROFILE_ID_NEAT() {
    return zytJNI.HA_PROFILE_ID_NEAT_get();
  }

  public static int getHA_DEVICEID_INFRAREDSEND() {
    return zytJNI.HA_DEVICEID_INFRAREDSEND_get();
  }

  public static int getHA_DEVICEID_IAS_ZONE() {
    return zytJNI.HA_DEVICEID_IAS_ZONE_get();
  }

  public static int getHA_DEVICEID_IAS_VIDEO_DOOR_PHONE_DEVICE() {
    return zytJNI.HA_DEVICEID_IAS_VIDEO_DOOR_PHONE_DEVICE_get();
  }

  public static int getHA_DEVICEID_IAS_CAMERA_DEVICE() {
    return zytJNI.HA_DEVICEID_IAS_CAMERA_DEVICE_get();
  }

  public static int getHA_DEVICEID_IAS_MJPEG_VIDEO_DOOR_PHONE_DEVICE() {
    return zytJNI.HA_DEVICEID_IAS_MJPEG_VIDEO_DOOR_PHONE_DEVICE_get();
  }

  public static int getHA_DEVICEID_IAS_MJPEG_CAMERA_DEVICE() {
    return zytJNI.HA_DEVICEID_IAS_MJPEG_CAMERA_DEVICE_get();
  }

  public static int getHA_DEVICEID_IAS_RTP_CAMERA_DEVICE() {
    return zytJNI.HA_DEVICEID_IAS_RTP_CAMERA_DEVICE_get();
  }

  public static int getHA_DEVICEID_IAS_RTSP_CAMERA_DEVICE() {
    return zytJNI.HA_DEVICEID_IAS_RTSP_CAMERA_DEVICE_get();
  }

  public static int getHA_DEVICEID_HEATING_COOLING_BUS() {
    return zytJNI.HA_DEVICEID_HEATING_COOLING_BUS_get();
  }

  public static int getHA_DEVICEID_CENTERAIR_DEVICE() {
    return zytJNI.HA_DEVICEID_CENTERAIR_DEVICE_get();
  }

  /**
   * The command travels as its integer code, and the result is mapped back with swigToEnum. A null
   * cmd throws NullPointerException before any native call.
   */
  public static HA_CMDID_E get_big_cmd(HA_CMDID_E cmd) {
    return HA_CMDID_E.swigToEnum(zytJNI.get_big_cmd(cmd.swigValue()));
  }

  /**
   * ha_attr2str and str2ha_attr convert in opposite directions; here too, a null attr throws
   * before native code is reached.
   */
  public static String ha_attr2str(HA_ATTR_E attr) {
    return zytJNI.ha_attr2str(attr.swigValue());
  }

  public static HA_ATTR_E str2ha_attr(String str) {
    return HA_ATTR_E.swigToEnum(zytJNI.str2ha_attr(str));
  }

  public static int haid2profile(String haid) {
    return zytJNI.haid2profile(haid);
  }

  public static int haid2dt(String haid) {
    return zytJNI.haid2dt(haid);
  }

  /**
   * The equipment is passed both as its pointer from DCEquipment.getCPtr and as the Java object
   * itself, which stays referenced for the length of the native call.
   */
  public static String getEquipmentHaid(DCEquipment equipment) {
    return zytJNI.getEquipmentHaid(DCEquipment.getCPtr(equipment), equipment);
  }

  public static String crc_64(String data) {
    return zytJNI.crc_64(data);
  }

  public static String getTURNUser() {
    return zytJNI.getTURNUser();
  }

  public static String getTURNPass() {
    return zytJNI.getTURNPass();
  }

}
