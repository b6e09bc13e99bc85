/*
 * Wraps a certification node in the ConfigBase family whose name, label, value, key and begin and
 * end times are read through zytJNI. A node can be built empty, parsed from XML or an XmlNodeWrap,
 * copied, or reached as a sibling with next() and previous(). This class keeps its own handle
 * while ConfigBase holds the upcast one, and both share a single ownership flag.
 */
package com.solrono.assistance;

public class SCCertification extends ConfigBase {
  private long swigCPtr;

  protected SCCertification(long cPtr, boolean cMemoryOwn) {
    // The base class gets the handle converted by SCCertification_SWIGUpcast, with the same
    // ownership flag.
    super(zytJNI.SCCertification_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCCertification obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      // Clearing the shared flag here means super.delete() sees it as false and skips its own
      // release, so the object is freed once.
      if(swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCCertification(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this handle is already zero, so the base wrapper always gets its own cleanup.
    super.delete();
  }

  public SCCertification() {
    this(zytJNI.new_SCCertification(), true);
  }

  public boolean empty() {
    return zytJNI.SCCertification_empty(swigCPtr, this);
  }

  public SCCertification next() {
    // Each step yields a new owning wrapper, so walking siblings leaves one wrapper per node for
    // the caller to delete.
    return new SCCertification(zytJNI.SCCertification_next(swigCPtr, this), true);
  }

  public SCCertification previous() {
    return new SCCertification(zytJNI.SCCertification_previous(swigCPtr, this), true);
  }

  public String getNodeName() {
    return zytJNI.SCCertification_getNodeName(swigCPtr, this);
  }

  public String get_attr(String key) {
    return zytJNI.SCCertification_get_attr(swigCPtr, this, key);
  }

  public boolean set_attr(String key, String value) {
    return zytJNI.SCCertification_set_attr(swigCPtr, this, key, value);
  }

  public boolean set_txt_child(String name, String value) {
    return zytJNI.SCCertification_set_txt_child(swigCPtr, this, name, value);
  }

  public boolean add_txt_child(String name, String value) {
    return zytJNI.SCCertification_add_txt_child(swigCPtr, this, name, value);
  }

  public String toXml() {
    return zytJNI.SCCertification_toXml(swigCPtr, this);
  }

  public SCCertification copy() {
    return new SCCertification(zytJNI.SCCertification_copy(swigCPtr, this), true);
  }

  public static SCCertification fromNodeWrap(XmlNodeWrap wrap) {
    return new SCCertification(zytJNI.SCCertification_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

  public static SCCertification fromXml(String xml) {
    // Unlike ProtocolMessage.fromXml, the handle is wrapped without a zero check, so this never
    // returns null.
    return new SCCertification(zytJNI.SCCertification_fromXml(xml), true);
  }

  public static String node_name() {
    return zytJNI.SCCertification_node_name();
  }

  public String getName() {
    return zytJNI.SCCertification_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCCertification_getLabel(swigCPtr, this);
  }

  public String getValue() {
    return zytJNI.SCCertification_getValue(swigCPtr, this);
  }

  public String getKey() {
    return zytJNI.SCCertification_getKey(swigCPtr, this);
  }

  public String getBegintime() {
    return zytJNI.SCCertification_getBegintime(swigCPtr, this);
  }

  public String getEndtime() {
    return zytJNI.SCCertification_getEndtime(swigCPtr, this);
  }

}
