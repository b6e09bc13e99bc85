/*
 * Wraps one native home screen index entry. The raw pointer is kept for this class's own calls,
 * while ConfigBase gets the upcast pointer and the ownership flag. The name, label, icon and
 * activity getters read the native object on each call. next() and copy() each return a new handle
 * that owns the native object it was built from.
 */
package com.solrono.assistance;

/**
 * Home screen index entry of the system node; activity names the screen it opens.
 */
public class SCSystemIndex extends ConfigBase {
  private long swigCPtr;

  protected SCSystemIndex(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCSystemIndex_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSystemIndex obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSystemIndex(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCSystemIndex_empty(swigCPtr, this);
  }

  public SCSystemIndex next() {
    return new SCSystemIndex(zytJNI.SCSystemIndex_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.SCSystemIndex_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCSystemIndex_getLabel(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.SCSystemIndex_getIcon(swigCPtr, this);
  }

  public String getActivity() {
    return zytJNI.SCSystemIndex_getActivity(swigCPtr, this);
  }

  /**
   * Returns a separate owning handle around the native copy, so deleting it leaves this handle's
   * pointer untouched.
   */
  public SCSystemIndex copy() {
    return new SCSystemIndex(zytJNI.SCSystemIndex_copy(swigCPtr, this), true);
  }

}
