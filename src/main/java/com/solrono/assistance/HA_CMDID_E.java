/*
 * Maps command names to int codes exchanged with zytJNI, grouped in blocks that start at 0x1000,
 * 0x2000 and so on up to 0x8000. A constant with an explicit code resets a running counter, and
 * each plain constant after it takes the next code, so HA_CMDID_DEV is 0x1000 and
 * HA_CMDID_DEV_READ is 0x1001. swigValue() gives a constant's code and swigToEnum(int) turns a
 * code back into its constant.
 */
package com.solrono.assistance;

public enum HA_CMDID_E {
  HA_CMDID_INVALID,
  HA_CMDID_DEV(0x1000),
  HA_CMDID_DEV_READ,
  HA_CMDID_DEV_CONTROL(0x1100),
  HA_CMDID_DEV_ON_OFF,
  HA_CMDID_DEV_LEVEL,
  HA_CMDID_DEV_MOVE,
  HA_CMDID_DEV_TEMP,
  HA_CMDID_DEV_FAN_SPEED,
  HA_CMDID_DEV_AIR_MODE,
  HA_CMDID_DEV_INFRARED_CMD,
  HA_CMDID_DEV_SELF_TEST,
  HA_CMDID_DEV_AUDIO_PLAY,
  HA_CMDID_DEV_MUSIC_TRACK,
  HA_CMDID_DEV_PLAY_MODE,
  HA_CMDID_DEV_VOLUME,
  HA_CMDID_DEV_HIGH_PITCH,
  HA_CMDID_DEV_LOW_PITCH,
  HA_CMDID_DEV_RADIO,
  HA_CMDID_DEV_MULTI_SET,
  HA_CMDID_DEV_SILENT,
  HA_CMDID_DEV_AUDIO_SRC,
  HA_CMDID_DEV_OPEN_DOOR,
  HA_CMDID_DEV_ZOOM,
  HA_CMDID_DEV_STUDY,
  HA_CMDID_DEV_RESTART,
  HA_CMDID_DEV_COLOR,
  HA_CMDID_SCENE(0x2000),
  HA_CMDID_SCENE_ACTIVE,
  HA_CMDID_SCENE_SAVE,
  HA_CMDID_SCENE_REMOVE,
  HA_CMDID_SCENE_DEACTIVE,
  HA_CMDID_SCENE_RETRIEVE,
  HA_CMDID_GROUP(0x3000),
  HA_CMDID_GROUP_ADD,
  HA_CMDID_GROUP_REMOVE,
  HA_CMDID_GROUP_REMOVE_ALL,
  HA_CMDID_NWK(0x4000),
  HA_CMDID_NWK_OPEN,
  HA_CMDID_NWK_CLOSE,
  HA_CMDID_IAS(0x5000),
  HA_CMDID_IAS_SET,
  HA_CMDID_IAS_NORMAL,
  HA_CMDID_IAS_AROUND,
  HA_CMDID_IAS_CANCEL,
  HA_CMDID_IAS_ALERM_CANCEL,
  HA_CMDID_IAS_READ,
  HA_CMDID_IAS_ZONE_STUDY,
  HA_CMDID_IAS_ZONE_REMOVE,
  HA_CMDID_IAS_ZONE_ON_OFF,
  HA_CMDID_IAS_ZONE_ALERM_ON_OFF,
  HA_CMDID_IAS_ZONE_CONTROL,
  HA_CMDID_IAS_ALERM,
  HA_CMDID_IAS_SCM_SET,
  HA_CMDID_GW(0x6000),
  HA_CMDID_GW_REQ_IP,
  HA_CMDID_GW_UPLOAD_LOG,
  HA_CMDID_GW_UPLOAD_VIDEO,
  HA_CMDID_GW_SYS_UPDATE,
  HA_CMDID_GW_READ,
  HA_CMDID_GW_SET,
  HA_CMDID_GW_UPLOAD_EQ_HIS,
  HA_CMDID_GW_INSPECT,
  HA_CMDID_GW_INFO_PUSH,
  HA_CMDID_GW_TIMER_EQUIPMENT,
  HA_CMDID_GW_TIMER_IAS,
  HA_CMDID_GW_TIMER_SCENE,
  HA_CMDID_GW_TIMER_GW,
  HA_CMDID_GW_TIMER_SYSTEM,
  HA_CMDID_MEDIA(0x7000),
  HA_CMDID_MEDIA_WATCH,
  HA_CMDID_MEDIA_CALL,
  HA_CMDID_MEDIA_HANG,
  HA_CMDID_MEDIA_HANGALL,
  HA_CMDID_INTNET_PING(0x8000),
  HA_CMDID_INTNET_PUSH,
  HA_CMDID_CLIENT_DESC;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the code as an array index first, which only succeeds when a constant's code equals its
   * position, as for HA_CMDID_INVALID at 0. A code such as 0x1001 is larger than the array length,
   * so it falls through to the linear scan. A code that no constant has throws
   * IllegalArgumentException.
   */
  public static HA_CMDID_E swigToEnum(int swigValue) {
    HA_CMDID_E[] swigValues = HA_CMDID_E.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (HA_CMDID_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + HA_CMDID_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private HA_CMDID_E() {
    // Constants are built in declaration order, so HA_CMDID_INVALID, the first plain constant,
    // takes 0 and leaves the counter at 1.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private HA_CMDID_E(int swigValue) {
    this.swigValue = swigValue;
    // Restarts numbering after an explicit code: HA_CMDID_DEV_CONTROL at 0x1100 makes
    // HA_CMDID_DEV_ON_OFF 0x1101.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private HA_CMDID_E(HA_CMDID_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because an enum constructor may not read or write a
   * non-constant static field of its own enum.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
