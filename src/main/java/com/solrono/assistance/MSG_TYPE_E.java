/*
 * Maps native message-type numbers to Java constants and back, keeping each constant's number in
 * swigValue.
 */
package com.solrono.assistance;

/**
 * Message types, numbered implicitly from 0: MSG_REQUEST 0, MSG_REPORT 1, MSG_NOTIFY 2. MSG_INVALID
 * (3) is the type of an empty or unparsable message.
 */
public enum MSG_TYPE_E {
  MSG_REQUEST,
  MSG_REPORT,
  MSG_NOTIFY,
  MSG_INVALID;

  public final int swigValue() {
    return swigValue;
  }

  public static MSG_TYPE_E swigToEnum(int swigValue) {
    MSG_TYPE_E[] swigValues = MSG_TYPE_E.class.getEnumConstants();
    // Fast path: when the value matches a constant's position, as 2 does for MSG_NOTIFY, that
    // constant is returned at once. Other values fall back to a scan, and -1 or 7 end in the
    // exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (MSG_TYPE_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + MSG_TYPE_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private MSG_TYPE_E() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private MSG_TYPE_E(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private MSG_TYPE_E(MSG_TYPE_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    /**
     * Lives in a nested class because enum constructors cannot read the enum's own non-constant
     * static fields.
     */
    private static int next = 0;
  }
}
