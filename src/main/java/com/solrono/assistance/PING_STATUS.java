/*
 * Wraps a handle holding a create time, a return time and a status flag, each read and written
 * through zytJNI. The public constructor allocates the object and owns it until delete() runs.
 */
package com.solrono.assistance;

public class PING_STATUS {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PING_STATUS(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PING_STATUS obj) {
    // A null wrapper maps to handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before releasing and zeroes the handle afterwards, so a second call or the
   * later finalize() does nothing. A wrapper that does not own its handle only forgets it.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_PING_STATUS(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCreate_time(int value) {
    zytJNI.PING_STATUS_create_time_set(swigCPtr, this, value);
  }

  public int getCreate_time() {
    return zytJNI.PING_STATUS_create_time_get(swigCPtr, this);
  }

  public void setReturn_time(int value) {
    zytJNI.PING_STATUS_return_time_set(swigCPtr, this, value);
  }

  public int getReturn_time() {
    return zytJNI.PING_STATUS_return_time_get(swigCPtr, this);
  }

  public void setStatus(boolean value) {
    zytJNI.PING_STATUS_status_set(swigCPtr, this, value);
  }

  public boolean getStatus() {
    return zytJNI.PING_STATUS_status_get(swigCPtr, this);
  }

  public PING_STATUS() {
    this(zytJNI.new_PING_STATUS(), true);
  }

}
