/*
 * Callback object whose five On* handlers are protected, so a subclass can override them. The
 * public constructor registers this Java object with zytJNI through director_connect, and the base
 * handlers forward to zytJNI.
 */
package com.solrono.assistance;

public class ZytMsgCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ZytMsgCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ZytMsgCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ZytMsgCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership before delete, so the handle is zeroed without calling delete_ZytMsgCallback.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the ownership recorded by zytJNI are changed together, so both sides agree
    // on who frees the object.
    zytJNI.ZytMsgCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    zytJNI.ZytMsgCallback_change_ownership(this, swigCPtr, true);
  }

  protected void OnMessage(String topic) {
    zytJNI.ZytMsgCallback_OnMessage(swigCPtr, this, topic);
  }

  protected void OnPushMessage(String topic) {
    zytJNI.ZytMsgCallback_OnPushMessage(swigCPtr, this, topic);
  }

  protected void OnStatusNotification(String topic, boolean bSuccess) {
    zytJNI.ZytMsgCallback_OnStatusNotification(swigCPtr, this, topic, bSuccess);
  }

  protected void OnDisconnect() {
    zytJNI.ZytMsgCallback_OnDisconnect(swigCPtr, this);
  }

  protected void OnConnect() {
    zytJNI.ZytMsgCallback_OnConnect(swigCPtr, this);
  }

  public ZytMsgCallback() {
    this(zytJNI.new_ZytMsgCallback(), true);
    // Runs after this(...) has set swigCPtr, so the handle it registers is valid; the current
    // swigCMemOwn (true) is passed along.
    zytJNI.ZytMsgCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
