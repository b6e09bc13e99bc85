/*
 * Exposes a timer node's fields through zytJNI calls that take the wrapper's native address. There
 * is no public constructor: instances come from fromNodeWrap(), copy() or a DCClockEquipmentList.
 * Its items are reached through getFirstTimeaction() and then DCClockItem.next(). Ownership varies
 * by method: getFirstTimeaction(), copy() and fromNodeWrap() return wrappers that own their native
 * object, while list elements do not.
 */
package com.solrono.assistance;

/**
 * Timer node of the home description: the weekdays, the enable flag and its chain of
 * DCClockItem actions.
 */
public class DCClockEquipment extends ConfigBase {
  private long swigCPtr;

  protected DCClockEquipment(long cPtr, boolean cMemoryOwn) {
    // The base class keeps the upcast address and this class keeps the subclass address, and both
    // are cleared by delete().
    super(zytJNI.DCClockEquipment_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCClockEquipment obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag first means ConfigBase.delete() only zeroes its address and frees
        // nothing.
        swigCMemOwn = false;
        zytJNI.delete_DCClockEquipment(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getName() {
    return zytJNI.DCClockEquipment_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.DCClockEquipment_getLabel(swigCPtr, this);
  }

  public String getType() {
    return zytJNI.DCClockEquipment_getType(swigCPtr, this);
  }

  public String getFname() {
    return zytJNI.DCClockEquipment_getFname(swigCPtr, this);
  }

  public String getWeeks() {
    return zytJNI.DCClockEquipment_getWeeks(swigCPtr, this);
  }

  public boolean setWeeks(String weeks) {
    return zytJNI.DCClockEquipment_setWeeks(swigCPtr, this, weeks);
  }

  public boolean getEnable() {
    return zytJNI.DCClockEquipment_getEnable(swigCPtr, this);
  }

  public boolean setEnable(boolean enable) {
    return zytJNI.DCClockEquipment_setEnable(swigCPtr, this, enable);
  }

  public DCClockItem getFirstTimeaction() {
    // The returned wrapper owns its native object, so its delete() or finalization calls
    // delete_DCClockItem on it.
    return new DCClockItem(zytJNI.DCClockEquipment_getFirstTimeaction(swigCPtr, this), true);
  }

  public boolean addTimeaction(DCClockItem item) {
    // DCClockItem.getCPtr gives 0 for a null item, and the item wrapper is passed along with its
    // address.
    return zytJNI.DCClockEquipment_addTimeaction(swigCPtr, this, DCClockItem.getCPtr(item), item);
  }

  public boolean removeTimeaction(String name) {
    return zytJNI.DCClockEquipment_removeTimeaction(swigCPtr, this, name);
  }

  public String get_attr(String key) {
    return zytJNI.DCClockEquipment_get_attr(swigCPtr, this, key);
  }

  public String toXml() {
    return zytJNI.DCClockEquipment_toXml(swigCPtr, this);
  }

  public DCClockEquipment copy() {
    // The result owns its native object, unlike list elements.
    return new DCClockEquipment(zytJNI.DCClockEquipment_copy(swigCPtr, this), true);
  }

  public static DCClockEquipment fromNodeWrap(XmlNodeWrap wrap) {
    // XmlNodeWrap.getCPtr supplies the node's address, and the resulting wrapper owns its native
    // object.
    return new DCClockEquipment(zytJNI.DCClockEquipment_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

}
