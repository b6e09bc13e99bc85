/*
 * Holds a native server entry of the system node and exposes no accessors of its own.
 */
package com.solrono.assistance;

/**
 * Server entry of the system node. Only its shape is needed here.
 */
public class SCSystemServer extends ConfigBase {
  private long swigCPtr;

  protected SCSystemServer(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCSystemServer_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSystemServer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer means the handle is already deleted. A non-owning handle only forgets its
    // pointer here.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSystemServer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
