/*
 * Pairs each attribute constant with a fixed integer code and converts in both directions:
 * swigValue gives a constant's code, and swigToEnum finds the constant for a code. Every constant
 * states its code explicitly. Reordering or inserting constants therefore never changes an
 * existing code.
 */
package com.solrono.assistance;

public enum HA_ATTR_E {
  HA_ATTR_NULL(0x7000),
  HA_ATTR_OFF(0x7100),
  HA_ATTR_ON(0x7101),
  HA_ATTR_START(0x7102),
  HA_ATTR_STOP(0x7103),
  HA_ATTR_SUSPEND(0x7104),
  HA_ATTR_SWITCH(0x7105),
  HA_ATTR_UP(0x7106),
  HA_ATTR_DOWN(0x7107),
  HA_ATTR_LEFT(0x7108),
  HA_ATTR_RIGHT(0x7109),
  HA_ATTR_ROTATION(0x710a),
  HA_ATTR_PREVIOUS(0x710b),
  HA_ATTR_NEXT(0x710c),
  HA_ATTR_PLUS(0x710d),
  HA_ATTR_MINUS(0x710e),
  HA_ATTR_INIT(0x710f),
  HA_ATTR_ACCEPT(0x7110),
  HA_ATTR_ERROR(0x7111),
  HA_ATTR_BUSY(0x7112),
  HA_ATTR_ANSWER(0x7113),
  HA_ATTR_VIDEO_OFFLINE(0x7114),
  HA_ATTR_MANUAL(0x7115),
  HA_ATTR_AUTO(0x7116),
  HA_ATTR_HIGHT(0x7117),
  HA_ATTR_MIDDLE(0x7118),
  HA_ATTR_LOW(0x7119),
  /**
   * Codes from here on fall into sparse sub-blocks with unassigned gaps between them, for example
   * 0x7204 to 0x7210. swigToEnum rejects any code that lands in a gap.
   */
  HA_ATTR_REFRIGERATE(0x7200),
  HA_ATTR_HEATING(0x7201),
  HA_ATTR_VENTILATE(0x7202),
  HA_ATTR_SLEEP(0x7203),
  HA_ATTR_DVD(0x7211),
  HA_ATTR_MP3(0x7212),
  HA_ATTR_IPOD(0x7213),
  HA_ATTR_RADIO(0x7214),
  HA_ATTR_AUX1(0x7215),
  HA_ATTR_AUX2(0x7216),
  HA_ATTR_AUX3(0x7217),
  HA_ATTR_PLAY_ONE(0x7221),
  HA_ATTR_REP_ONE(0x7222),
  HA_ATTR_PLAY_ALL(0x7223),
  HA_ATTR_REP_ALL(0x7224),
  HA_ATTR_SHUFFLE(0x7225),
  HA_ATTR_FM(0x7231),
  HA_ATTR_AM(0x7232),
  HA_ATTR_REFUSE(0x7241),
  HA_ATTR_IN_CALL(0x7242),
  HA_ATTR_HANG(0x7243),
  HA_ATTR_IAS_NORMAL(0x7250),
  HA_ATTR_IAS_AROUND(0x7251),
  HA_ATTR_IAS_CANCEL(0x7252),
  HA_ATTR_IAS_ALWAYSON(0x7253),
  HA_ATTR_IAS_ALARMED(0x7254),
  HA_ATTR_IAS_DISABLED(0x7255),
  HA_ATTR_NORMAL(0x7260),
  HA_ATTR_ALERT(0x7261),
  HA_ATTR_LOW_BATTERY(0x7263),
  HA_ATTR_AC_ERROR(0x7264),
  HA_ATTR_STANDARD(0x7270),
  HA_ATTR_CONTROL(0x7271),
  HA_ATTR_MOTION(0x7272),
  HA_ATTR_INFRARED(0x7273),
  HA_ATTR_DOOR(0x7274),
  HA_ATTR_WINDOW(0x7275),
  HA_ATTR_GLASS(0x7276),
  HA_ATTR_EMERGENCY(0x7277),
  HA_ATTR_FIRE(0x7278),
  HA_ATTR_GAS(0x7279),
  HA_ATTR_WATER(0x727a),
  HA_ATTR_ZOOM_RESET(0x7280),
  HA_ATTR_ZOOM_IN(0x7281),
  HA_ATTR_ZOOM_OUT(0x7282),
  HA_ATTRID_INFRARED_CODE_R51(0x72a0),
  HA_ATTRID_INFRARED_CODE_NEC(0x72a1),
  HA_ATTRID_INFRARED_CODE_HAIER(0x72a2),
  HA_ATTRID_INFRARED_CODE_AUX(0x72a3),
  HA_ATTRID_INFRARED_CODE_CUSTOM(0x72a8),
  HA_ATTRID_INFRARED_HCU(0x72c0),
  HA_ATTRID_INFRARED_TV(0x72c1),
  HA_ATTRID_INFRARED_PROJECTIONS(0x72c2),
  /**
   * Declared last, although its code sits between the infrared sub-blocks. Lookup matches by
   * value, so declaration order does not affect conversion.
   */
  HA_ATTR_STARTING(0x72b0);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Every code here is at least 0x7000, far above the number of constants, so the direct-index
   * check always fails and the loop does the work. For example, 0x7101 is scanned until
   * HA_ATTR_ON. An absent code such as 0x7001 throws IllegalArgumentException.
   */
  public static HA_ATTR_E swigToEnum(int swigValue) {
    HA_ATTR_E[] swigValues = HA_ATTR_E.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (HA_ATTR_E swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + HA_ATTR_E.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private HA_ATTR_E() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Each explicit code moves SwigNext.next to that code plus one. A constant added without an
   * argument after HA_ATTR_STARTING would therefore get 0x72b1.
   */
  @SuppressWarnings("unused")
  private HA_ATTR_E(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private HA_ATTR_E(HA_ATTR_E swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Lives in a nested class because enum constructors cannot use the enum's own non-constant
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
