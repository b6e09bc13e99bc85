package com.solrono.assistance;

/**
 * Native vector of DCClockEquipment. Not a java.util.List.
 */
public class DCClockEquipmentList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCClockEquipmentList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCClockEquipmentList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_DCClockEquipmentList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return zytJNI.DCClockEquipmentList_size(swigCPtr, this);
  }

  public DCClockEquipment get(int i) {
    // The element wrapper does not own its native object, which lives as long as the list.
    return new DCClockEquipment(zytJNI.DCClockEquipmentList_get(swigCPtr, this, i), false);
  }

}
