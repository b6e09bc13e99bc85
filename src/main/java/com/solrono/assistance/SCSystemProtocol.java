/*
 * Holds a native protocol entry of the system node with no accessors, only the ownership and
 * release handling.
 */
package com.solrono.assistance;

/**
 * Protocol entry of the system node. Only its shape is needed here.
 */
public class SCSystemProtocol extends ConfigBase {
  private long swigCPtr;

  protected SCSystemProtocol(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCSystemProtocol_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSystemProtocol obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the native delete, so a later delete() or finalize() cannot
      // free the object twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSystemProtocol(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
