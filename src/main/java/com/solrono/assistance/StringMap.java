/*
 * Owns or borrows a native map through a pointer and a flag. getCPtr turns a null handle into the
 * pointer 0, and delete() zeroes the pointer after freeing an owned object.
 */
package com.solrono.assistance;

/**
 * Native string to string map. Only its shape is needed here.
 */
public class StringMap {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected StringMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_StringMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
