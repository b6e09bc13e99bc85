package com.solrono.assistance;

/**
 * Native vector of ECMessage. Not a java.util.List.
 */
public class ECMessageList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ECMessageList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ECMessageList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ECMessageList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return zytJNI.ECMessageList_size(swigCPtr, this);
  }

  public ECMessage get(int i) {
    // The element wrapper does not own its native object, which lives as long as the list.
    return new ECMessage(zytJNI.ECMessageList_get(swigCPtr, this, i), false);
  }

}
