package com.solrono.assistance;

/**
 * Native vector of DCEquipment. Not a java.util.List.
 */
public class DCEquipmentList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCEquipmentList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCEquipmentList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_DCEquipmentList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return zytJNI.DCEquipmentList_size(swigCPtr, this);
  }

  public DCEquipment get(int i) {
    // The element wrapper does not own its native object, which lives as long as the list.
    return new DCEquipment(zytJNI.DCEquipmentList_get(swigCPtr, this, i), false);
  }

}
