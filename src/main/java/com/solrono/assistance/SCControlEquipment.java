/*
 * Read-only Java handle on a native control-class entry: name, label, icon, class name, HAID and
 * setting class come through zytJNI. Entries form a chain walked with empty() and next(). Both
 * next() and copy() return new wrappers that own their native object, which delete() frees once,
 * followed by super.delete().
 */
package com.solrono.assistance;

/**
 * Control class entry of the system configuration (name, HAID, icon and the classes
 * that show and set it).
 */
public class SCControlEquipment extends ConfigBase {
  private long swigCPtr;

  protected SCControlEquipment(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCControlEquipment_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCControlEquipment obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCControlEquipment(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCControlEquipment_empty(swigCPtr, this);
  }

  public SCControlEquipment next() {
    // Each step allocates an owning wrapper that the caller must release with delete() or leave to
    // finalization.
    return new SCControlEquipment(zytJNI.SCControlEquipment_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.SCControlEquipment_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCControlEquipment_getLabel(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.SCControlEquipment_getIcon(swigCPtr, this);
  }

  public String getClassName() {
    return zytJNI.SCControlEquipment_getClassName(swigCPtr, this);
  }

  public String getHaid() {
    return zytJNI.SCControlEquipment_getHaid(swigCPtr, this);
  }

  public String getSettingClass() {
    return zytJNI.SCControlEquipment_getSettingClass(swigCPtr, this);
  }

  public SCControlEquipment copy() {
    // The copy has its own owning wrapper.
    return new SCControlEquipment(zytJNI.SCControlEquipment_copy(swigCPtr, this), true);
  }

}
