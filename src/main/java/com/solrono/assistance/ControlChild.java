/*
 * Holds a native address and an ownership flag. delete() frees the native object only when the
 * flag is set, and finalize() calls delete().
 */
package com.solrono.assistance;

/**
 * Attribute child of a ControlXML. Only its shape is needed here.
 */
public class ControlChild {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ControlChild(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ControlChild obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and it zeroes the address, so an explicit delete followed by finalization frees
   * the native object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ControlChild(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
