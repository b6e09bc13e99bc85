/*
 * Read-only Java handle on a native equipment-type entry with name, label and icon. Entries are
 * chained and walked with empty() and next(). next() and copy() each return a new wrapper that
 * owns its native object, freed once by delete() or finalize().
 */
package com.solrono.assistance;

/**
 * Equipment type entry of the system configuration.
 */
public class SCEquipmentType extends ConfigBase {
  private long swigCPtr;

  protected SCEquipmentType(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCEquipmentType_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCEquipmentType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCEquipmentType(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCEquipmentType_empty(swigCPtr, this);
  }

  public SCEquipmentType next() {
    // The caller owns the returned wrapper and must delete it or leave it to finalization.
    return new SCEquipmentType(zytJNI.SCEquipmentType_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.SCEquipmentType_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCEquipmentType_getLabel(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.SCEquipmentType_getIcon(swigCPtr, this);
  }

  public SCEquipmentType copy() {
    return new SCEquipmentType(zytJNI.SCEquipmentType_copy(swigCPtr, this), true);
  }

}
