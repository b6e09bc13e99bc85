/*
 * Java handle on one gateway's node of the extension configuration. It gives owning wrappers for
 * the first shortcut and the first scene shortcut, and it forwards new messages to native code.
 * delete() frees the node only while ownership is held.
 */
package com.solrono.assistance;

/**
 * Per-gateway node of the extension configuration: shortcuts and stored messages.
 */
public class ECGateway extends ConfigBase {
  private long swigCPtr;

  protected ECGateway(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.ECGateway_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ECGateway obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ECGateway(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ECShortcut getFirstShortcut() {
    return new ECShortcut(zytJNI.ECGateway_getFirstShortcut(swigCPtr, this), true);
  }

  public ECShortcut getFirstSceneShortcut() {
    return new ECShortcut(zytJNI.ECGateway_getFirstSceneShortcut(swigCPtr, this), true);
  }

  public boolean addMsg(ECMessage msg) {
    // A null message is sent as 0, and the ECMessage object is passed too so it stays reachable
    // during the call.
    return zytJNI.ECGateway_addMsg(swigCPtr, this, ECMessage.getCPtr(msg), msg);
  }

}
