package com.solrono.assistance;

/**
 * Base of every configuration node proxy. It keeps the upcast address; each subclass keeps its own
 * address and shares the ownership flag declared here.
 */
public class ConfigBase {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ConfigBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConfigBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A subclass clears swigCMemOwn before calling this, so delete_ConfigBase runs only for an owned
   * object created as a plain ConfigBase.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ConfigBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
