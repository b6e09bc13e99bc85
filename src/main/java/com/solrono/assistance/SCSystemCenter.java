/*
 * Wraps a center configuration node, a ConfigBase subtype, that exposes SIP credentials and
 * service addresses as strings. It uses the same handle, ownership and delete chain as the other
 * ConfigBase wrappers, and every object it returns owns its own handle.
 */
package com.solrono.assistance;

public class SCSystemCenter extends ConfigBase {
  private long swigCPtr;

  protected SCSystemCenter(long cPtr, boolean cMemoryOwn) {
    // ConfigBase receives the upcast form of cPtr, while this class keeps the raw handle for its
    // own zytJNI calls.
    super(zytJNI.SCSystemCenter_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSystemCenter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn belongs to ConfigBase; it is cleared here first, so the later super.delete
      // will not see this object as owned.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSystemCenter(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Always called, so the base releases its state even when this wrapper never held or owned a
    // handle.
    super.delete();
  }

  public SCSystemCenter() {
    this(zytJNI.new_SCSystemCenter(), true);
  }

  public boolean empty() {
    return zytJNI.SCSystemCenter_empty(swigCPtr, this);
  }

  public SCSystemCenter next() {
    return new SCSystemCenter(zytJNI.SCSystemCenter_next(swigCPtr, this), true);
  }

  public SCSystemCenter previous() {
    return new SCSystemCenter(zytJNI.SCSystemCenter_previous(swigCPtr, this), true);
  }

  public String getNodeName() {
    return zytJNI.SCSystemCenter_getNodeName(swigCPtr, this);
  }

  public String get_attr(String k) {
    return zytJNI.SCSystemCenter_get_attr(swigCPtr, this, k);
  }

  public boolean set_attr(String k, String v) {
    return zytJNI.SCSystemCenter_set_attr(swigCPtr, this, k, v);
  }

  public boolean set_txt_child(String key, String value) {
    return zytJNI.SCSystemCenter_set_txt_child(swigCPtr, this, key, value);
  }

  public boolean add_txt_child(String key, String value) {
    return zytJNI.SCSystemCenter_add_txt_child(swigCPtr, this, key, value);
  }

  public String toXml() {
    return zytJNI.SCSystemCenter_toXml(swigCPtr, this);
  }

  public SCSystemCenter copy() {
    // The copy is a separate owning wrapper; deleting it leaves this instance's handle untouched.
    return new SCSystemCenter(zytJNI.SCSystemCenter_copy(swigCPtr, this), true);
  }

  public static SCSystemCenter fromNodeWrap(XmlNodeWrap other) {
    // Null other is sent as handle 0.
    return new SCSystemCenter(zytJNI.SCSystemCenter_fromNodeWrap(XmlNodeWrap.getCPtr(other), other), true);
  }

  public static SCSystemCenter fromXml(String xml) {
    return new SCSystemCenter(zytJNI.SCSystemCenter_fromXml(xml), true);
  }

  public static String node_name() {
    return zytJNI.SCSystemCenter_node_name();
  }

  public String getSipusername() {
    // The string comes straight from zytJNI with no caching on the Java side; each call crosses
    // the boundary again.
    return zytJNI.SCSystemCenter_getSipusername(swigCPtr, this);
  }

  public String getSippassword() {
    return zytJNI.SCSystemCenter_getSippassword(swigCPtr, this);
  }

  public String getCloudSer() {
    return zytJNI.SCSystemCenter_getCloudSer(swigCPtr, this);
  }

  public String getServiceSer() {
    return zytJNI.SCSystemCenter_getServiceSer(swigCPtr, this);
  }

  public String getManagerSer() {
    return zytJNI.SCSystemCenter_getManagerSer(swigCPtr, this);
  }

}
