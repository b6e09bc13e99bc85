/*
 * Keeps a native pointer and an ownership flag. delete(), which finalize() also runs, frees the
 * native object only when this handle owns it, then zeroes the pointer so later calls do nothing.
 */
package com.solrono.assistance;

/**
 * Native vector of unsigned short. Only its shape is needed here.
 */
public class ShortList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ShortList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShortList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ShortList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
