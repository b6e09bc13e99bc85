/*
 * Messaging client created with a name. It connects with server credentials, reports connection
 * state, publishes topic/content pairs and dispatches to a registered ZytMsgCallback, and every
 * operation forwards to zytJNI with the stored handle. The booleans returned by connect, loop,
 * publish and the others are passed through from zytJNI unchanged.
 */
package com.solrono.assistance;

public class ZytMsgClient {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ZytMsgClient(long cPtr, boolean cMemoryOwn) {
    // Takes the handle as given; only the public name constructor is guaranteed to own it.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ZytMsgClient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is cleared before delete_ZytMsgClient, so a later finalize call cannot free the
    // handle again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ZytMsgClient(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ZytMsgClient(String name) {
    this(zytJNI.new_ZytMsgClient(name), true);
  }

  public boolean connect(String server, String username, String password) {
    return zytJNI.ZytMsgClient_connect(swigCPtr, this, server, username, password);
  }

  public boolean pinggw() {
    return zytJNI.ZytMsgClient_pinggw(swigCPtr, this);
  }

  public boolean reconnect() {
    return zytJNI.ZytMsgClient_reconnect(swigCPtr, this);
  }

  public boolean disconnect() {
    return zytJNI.ZytMsgClient_disconnect(swigCPtr, this);
  }

  public boolean loop() {
    return zytJNI.ZytMsgClient_loop(swigCPtr, this);
  }

  public boolean publish(String topic, String content) {
    return zytJNI.ZytMsgClient_publish(swigCPtr, this, topic, content);
  }

  public PING_STATUS isOnline(String host) {
    // Wraps the returned status in a new owning PING_STATUS, separate from this client.
    return new PING_STATUS(zytJNI.ZytMsgClient_isOnline(swigCPtr, this, host), true);
  }

  public void setCallback(ZytMsgCallback zmcb) {
    // Passes both the callback's handle and the Java object; a null zmcb becomes handle 0 through
    // getCPtr.
    zytJNI.ZytMsgClient_setCallback(swigCPtr, this, ZytMsgCallback.getCPtr(zmcb), zmcb);
  }

  public boolean isconnect() {
    return zytJNI.ZytMsgClient_isconnect(swigCPtr, this);
  }

  public boolean setclientdesc(String type, String devcieid) {
    return zytJNI.ZytMsgClient_setclientdesc(swigCPtr, this, type, devcieid);
  }

}
