package com.solrono.assistance;

/**
 * Native vector of DCScene. Not a java.util.List.
 */
public class DCSceneList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCSceneList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCSceneList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_DCSceneList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return zytJNI.DCSceneList_size(swigCPtr, this);
  }

  public DCScene get(int i) {
    // The element wrapper does not own its native object, which lives as long as the list.
    return new DCScene(zytJNI.DCSceneList_get(swigCPtr, this, i), false);
  }

}
