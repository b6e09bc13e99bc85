/*
 * Maps result codes to int values exchanged with zytJNI, numbered in declaration order from
 * HA_ERR_SUCCESS at 0 to HA_ERR_OFFLINE_ERROR at 14; swigToEnum(int) turns a returned value back
 * into its constant.
 */
package com.solrono.assistance;

public enum HA_ERR_CODE_E {
  HA_ERR_SUCCESS,
  HA_ERR_ERROR,
  HA_ERR_TIMEOUT,
  HA_ERR_UNSUPPORT,
  HA_ERR_CFG_ERROR,
  HA_ERR_UNKNOW_PROFILE,
  HA_ERR_NOT_FOUND,
  HA_ERR_NOT_CONTROLLABLE,
  HA_ERR_SCENE_CFG_ERROR,
  HA_ERR_INIT_ERROR,
  HA_ERR_BUSY,
  HA_ERR_PARAM_ERROR,
  HA_ERR_READ_ERROR,
  HA_ERR_SCENE_NO_EQUIPMENT_ERROR,
  HA_ERR_OFFLINE_ERROR;

  public final int swigValue() {
    return swigValue;
  }

  public static HA_ERR_CODE_E swigToEnum(int swigValue) {
    HA_ERR_CODE_E[] swigValues = HA_ERR_CODE_E.class.getEnumConstants();
    // No constant sets an explicit value, so every value from 0 to 14 equals its ordinal and is
    // found here without the scan. Any other value throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (HA_ERR_CODE_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + HA_ERR_CODE_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private HA_ERR_CODE_E() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private HA_ERR_CODE_E(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private HA_ERR_CODE_E(HA_ERR_CODE_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
