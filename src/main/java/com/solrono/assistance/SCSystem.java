/*
 * Wraps a handle to a system configuration node and forwards each call to a matching zytJNI
 * function, passing the handle and this object. The constructor gives ConfigBase a converted
 * handle, so the base and this class track the same object separately; delete releases this
 * class's handle first and then calls super.delete. Navigation, copy and child getters each return
 * a new wrapper that owns the handle it received, so each one needs its own delete or
 * finalization.
 */
package com.solrono.assistance;

public class SCSystem extends ConfigBase {
  /**
   * Handle for this class's view of the object, set once by the constructor and reset to zero by
   * delete; every instance method passes it unchanged to zytJNI.
   */
  private long swigCPtr;

  protected SCSystem(long cPtr, boolean cMemoryOwn) {
    // ConfigBase gets the handle converted by SCSystem_SWIGUpcast rather than cPtr itself, and it
    // records ownership in swigCMemOwn, which delete reads and clears.
    super(zytJNI.SCSystem_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSystem obj) {
    // A null wrapper maps to 0, so callers can pass an absent SCSystem as a zero handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the handle during garbage collection if delete was never called; a later delete does
   * nothing here because swigCPtr is already zero.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is cleared before delete_SCSystem runs, and the handle is zeroed even when it is
    // not owned, so a second call (for example from finalize after an explicit delete) frees
    // nothing twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSystem(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs whether or not this class had a handle, so the base always gets its own cleanup.
    super.delete();
  }

  public SCSystem() {
    this(zytJNI.new_SCSystem(), true);
  }

  public boolean empty() {
    return zytJNI.SCSystem_empty(swigCPtr, this);
  }

  public SCSystem next() {
    // Each call builds a new wrapper marked as owner of the returned handle, independent of this
    // one; previous works the same way.
    return new SCSystem(zytJNI.SCSystem_next(swigCPtr, this), true);
  }

  public SCSystem previous() {
    return new SCSystem(zytJNI.SCSystem_previous(swigCPtr, this), true);
  }

  public String getNodeName() {
    return zytJNI.SCSystem_getNodeName(swigCPtr, this);
  }

  public String get_attr(String k) {
    return zytJNI.SCSystem_get_attr(swigCPtr, this, k);
  }

  public boolean set_attr(String k, String v) {
    return zytJNI.SCSystem_set_attr(swigCPtr, this, k, v);
  }

  public boolean set_txt_child(String key, String value) {
    return zytJNI.SCSystem_set_txt_child(swigCPtr, this, key, value);
  }

  public boolean add_txt_child(String key, String value) {
    return zytJNI.SCSystem_add_txt_child(swigCPtr, this, key, value);
  }

  public String toXml() {
    return zytJNI.SCSystem_toXml(swigCPtr, this);
  }

  public SCSystem copy() {
    return new SCSystem(zytJNI.SCSystem_copy(swigCPtr, this), true);
  }

  public static SCSystem fromNodeWrap(XmlNodeWrap other) {
    // A null other becomes handle 0 through getCPtr; the Java object is passed too, alongside its
    // handle.
    return new SCSystem(zytJNI.SCSystem_fromNodeWrap(XmlNodeWrap.getCPtr(other), other), true);
  }

  public static SCSystem fromXml(String xml) {
    return new SCSystem(zytJNI.SCSystem_fromXml(xml), true);
  }

  public static String node_name() {
    return zytJNI.SCSystem_node_name();
  }

  public SCUser getFirstUser() {
    return new SCUser(zytJNI.SCSystem_getFirstUser(swigCPtr, this), true);
  }

  public SCCertification getFirstCertification() {
    return new SCCertification(zytJNI.SCSystem_getFirstCertification(swigCPtr, this), true);
  }

  public SCView getFirstView() {
    return new SCView(zytJNI.SCSystem_getFirstView(swigCPtr, this), true);
  }

  public SCView getView(String name) {
    return new SCView(zytJNI.SCSystem_getView(swigCPtr, this, name), true);
  }

  public SCSms getSms() {
    return new SCSms(zytJNI.SCSystem_getSms(swigCPtr, this), true);
  }

  public String getUseralias() {
    return zytJNI.SCSystem_getUseralias(swigCPtr, this);
  }

  public String getHousesName() {
    return zytJNI.SCSystem_getHousesName(swigCPtr, this);
  }

  public String getHousesCode() {
    return zytJNI.SCSystem_getHousesCode(swigCPtr, this);
  }

  public String getLastStartTime() {
    return zytJNI.SCSystem_getLastStartTime(swigCPtr, this);
  }

  public void setLastStartTime() {
    // Takes no argument, so the stored value is chosen inside zytJNI rather than by the caller.
    zytJNI.SCSystem_setLastStartTime(swigCPtr, this);
  }

  public String getDeviceID() {
    return zytJNI.SCSystem_getDeviceID(swigCPtr, this);
  }

  public void setDeviceID(String deviceid) {
    zytJNI.SCSystem_setDeviceID(swigCPtr, this, deviceid);
  }

  public String getRoomno() {
    return zytJNI.SCSystem_getRoomno(swigCPtr, this);
  }

  public boolean getAutoReport() {
    return zytJNI.SCSystem_getAutoReport(swigCPtr, this);
  }

  public String getIndexs_fname() {
    return zytJNI.SCSystem_getIndexs_fname(swigCPtr, this);
  }

  public SCSystemIndex getFirstIndex() {
    return new SCSystemIndex(zytJNI.SCSystem_getFirstIndex(swigCPtr, this), true);
  }

  public SCSystemCenter getCenter() {
    return new SCSystemCenter(zytJNI.SCSystem_getCenter(swigCPtr, this), true);
  }

  public SCSystemServer getFirstServer() {
    return new SCSystemServer(zytJNI.SCSystem_getFirstServer(swigCPtr, this), true);
  }

  public String getRelationdevices_fname() {
    return zytJNI.SCSystem_getRelationdevices_fname(swigCPtr, this);
  }

  public SCSystemDevice getFirstDevice() {
    return new SCSystemDevice(zytJNI.SCSystem_getFirstDevice(swigCPtr, this), true);
  }

  public SCSystemProtocol getFirstProtocol() {
    return new SCSystemProtocol(zytJNI.SCSystem_getFirstProtocol(swigCPtr, this), true);
  }

  public SCSystemProtocol getProtocolByProfile(SWIGTYPE_p_std__string profile) {
    // The profile is an opaque string-pointer wrapper, not a Java String, so its raw handle is
    // extracted with getCPtr before the call.
    return new SCSystemProtocol(zytJNI.SCSystem_getProtocolByProfile(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(profile)), true);
  }

}
