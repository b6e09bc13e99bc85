package com.solrono.assistance;

/**
 * Native name and code pair (a struct, not an enum). Only its shape is needed here.
 */
public class enum_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected enum_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(enum_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_enum_t(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
