/*
 * Bare native handle for a scene's equipment entry with no accessors. It holds the pointer,
 * exposes it through getCPtr (0 for null), and frees the native object in delete() or finalize()
 * only while it owns it.
 */
package com.solrono.assistance;

/**
 * Equipment entry of a scene. Only its shape is needed here.
 */
public class DCSceneEquipment extends ConfigBase {
  private long swigCPtr;

  protected DCSceneEquipment(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.DCSceneEquipment_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCSceneEquipment obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_DCSceneEquipment(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
