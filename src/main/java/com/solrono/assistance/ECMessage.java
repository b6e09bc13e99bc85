/*
 * Java handle on a native stored message: ID, UUID, type, title, summary and creation time are
 * read or set through zytJNI, and each setter returns the native boolean result. The public
 * constructor creates a fresh owned message that can be filled and passed to ECGateway.addMsg.
 * copy() and fromNodeWrap() also return owning wrappers.
 */
package com.solrono.assistance;

/**
 * Stored message (alarm or notice) of the extension configuration.
 */
public class ECMessage extends ConfigBase {
  private long swigCPtr;

  protected ECMessage(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.ECMessage_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ECMessage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ECMessage(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ECMessage() {
    // Allocates a new native message owned by this wrapper.
    this(zytJNI.new_ECMessage(), true);
  }

  public String getID() {
    return zytJNI.ECMessage_getID(swigCPtr, this);
  }

  public boolean setID(String id) {
    return zytJNI.ECMessage_setID(swigCPtr, this, id);
  }

  /**
   * The UUID has no setter here and can only be read.
   */
  public String getUUID() {
    return zytJNI.ECMessage_getUUID(swigCPtr, this);
  }

  public boolean setType(String type) {
    // The type is only set here, with no matching getter.
    return zytJNI.ECMessage_setType(swigCPtr, this, type);
  }

  public String getTitle() {
    return zytJNI.ECMessage_getTitle(swigCPtr, this);
  }

  public boolean setTitle(String title) {
    return zytJNI.ECMessage_setTitle(swigCPtr, this, title);
  }

  public String getSummary() {
    return zytJNI.ECMessage_getSummary(swigCPtr, this);
  }

  public boolean setSummary(String summary) {
    return zytJNI.ECMessage_setSummary(swigCPtr, this, summary);
  }

  public String getCreateTime() {
    return zytJNI.ECMessage_getCreateTime(swigCPtr, this);
  }

  public boolean setCreateTime(String createtime) {
    return zytJNI.ECMessage_setCreateTime(swigCPtr, this, createtime);
  }

  public ECMessage copy() {
    // The returned copy is owned by its new wrapper.
    return new ECMessage(zytJNI.ECMessage_copy(swigCPtr, this), true);
  }

  public static ECMessage fromNodeWrap(XmlNodeWrap wrap) {
    return new ECMessage(zytJNI.ECMessage_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

}
