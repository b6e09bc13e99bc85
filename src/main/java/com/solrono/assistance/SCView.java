/*
 * Wraps a native view setting entry of the system node; getValue() reads the setting from the
 * native object each time it is called.
 */
package com.solrono.assistance;

/**
 * View setting entry of the system node, looked up by name.
 */
public class SCView extends ConfigBase {
  private long swigCPtr;

  /**
   * The raw pointer serves this class's own calls, while ConfigBase receives the upcast pointer
   * together with the ownership flag.
   */
  protected SCView(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCView_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCView obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCView(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getValue() {
    return zytJNI.SCView_getValue(swigCPtr, this);
  }

}
