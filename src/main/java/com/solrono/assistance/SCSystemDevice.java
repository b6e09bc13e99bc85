/*
 * Wraps one native device entry of the system node. The constructor keeps the raw pointer for its
 * own calls and passes the upcast pointer, with the ownership flag, to ConfigBase. The getters
 * read the native fields on every call, and next() steps to the following entry.
 */
package com.solrono.assistance;

/**
 * Known device (gateway) entry of the system node.
 */
public class SCSystemDevice extends ConfigBase {
  private long swigCPtr;

  protected SCSystemDevice(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCSystemDevice_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSystemDevice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSystemDevice(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCSystemDevice_empty(swigCPtr, this);
  }

  public SCSystemDevice next() {
    // Each call returns a new handle that owns its native object, so every one of them frees it on
    // delete() or finalisation.
    return new SCSystemDevice(zytJNI.SCSystemDevice_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.SCSystemDevice_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCSystemDevice_getLabel(swigCPtr, this);
  }

}
