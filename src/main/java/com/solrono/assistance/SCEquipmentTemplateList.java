package com.solrono.assistance;

/**
 * Native vector of SCEquipmentTemplate. Not a java.util.List.
 */
public class SCEquipmentTemplateList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SCEquipmentTemplateList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCEquipmentTemplateList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCEquipmentTemplateList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return zytJNI.SCEquipmentTemplateList_size(swigCPtr, this);
  }

  public SCEquipmentTemplate get(int i) {
    // The element wrapper does not own its native object, which lives as long as the list.
    return new SCEquipmentTemplate(zytJNI.SCEquipmentTemplateList_get(swigCPtr, this, i), false);
  }

}
