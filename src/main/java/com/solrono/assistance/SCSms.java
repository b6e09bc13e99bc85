/*
 * Wraps a ConfigBase node that exposes phone numbers as a StringMap, a message text per key, an
 * enabled flag and info text, all read through zytJNI. Nodes are built, parsed, copied and walked
 * the same way as the other ConfigBase wrappers. This class's handle and the upcast base handle
 * share a single ownership flag.
 */
package com.solrono.assistance;

public class SCSms extends ConfigBase {
  private long swigCPtr;

  protected SCSms(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCSms_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSms obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      // Turning the shared flag off first stops super.delete() from releasing the same object a
      // second time.
      if(swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSms(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SCSms() {
    this(zytJNI.new_SCSms(), true);
  }

  public boolean empty() {
    return zytJNI.SCSms_empty(swigCPtr, this);
  }

  public SCSms next() {
    // next() and previous() each return a new owning wrapper rather than moving this one.
    return new SCSms(zytJNI.SCSms_next(swigCPtr, this), true);
  }

  public SCSms previous() {
    return new SCSms(zytJNI.SCSms_previous(swigCPtr, this), true);
  }

  public String getNodeName() {
    return zytJNI.SCSms_getNodeName(swigCPtr, this);
  }

  public String get_attr(String key) {
    return zytJNI.SCSms_get_attr(swigCPtr, this, key);
  }

  public boolean set_attr(String key, String value) {
    return zytJNI.SCSms_set_attr(swigCPtr, this, key, value);
  }

  public boolean set_txt_child(String name, String value) {
    return zytJNI.SCSms_set_txt_child(swigCPtr, this, name, value);
  }

  public boolean add_txt_child(String name, String value) {
    return zytJNI.SCSms_add_txt_child(swigCPtr, this, name, value);
  }

  public String toXml() {
    return zytJNI.SCSms_toXml(swigCPtr, this);
  }

  public SCSms copy() {
    return new SCSms(zytJNI.SCSms_copy(swigCPtr, this), true);
  }

  public static SCSms fromNodeWrap(XmlNodeWrap wrap) {
    return new SCSms(zytJNI.SCSms_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

  public static SCSms fromXml(String xml) {
    // The parsed handle is wrapped without a zero check, so the result is never null.
    return new SCSms(zytJNI.SCSms_fromXml(xml), true);
  }

  public static String node_name() {
    return zytJNI.SCSms_node_name();
  }

  public StringMap getPhones() {
    // The StringMap is marked as owning the returned handle.
    return new StringMap(zytJNI.SCSms_getPhones(swigCPtr, this), true);
  }

  public String getMessage(String key) {
    return zytJNI.SCSms_getMessage(swigCPtr, this, key);
  }

  public boolean getEnabled() {
    return zytJNI.SCSms_getEnabled(swigCPtr, this);
  }

  public String getInfo() {
    return zytJNI.SCSms_getInfo(swigCPtr, this);
  }

}
