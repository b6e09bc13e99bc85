/*
 * A handle holding a native pointer and an ownership flag, with no accessors. Only an owning
 * handle frees the native object, and the pointer is zeroed afterwards.
 */
package com.solrono.assistance;

/**
 * Native vector of strings. Only its shape is needed here.
 */
public class StringList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected StringList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a finalizer and an explicit call cannot both pass the non-zero check and
   * free the object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_StringList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
