/*
 * Wraps a message handle built from a MSG_TYPE_E and an optional name, parsed from XML, or derived
 * from a request. The message is then read and edited through zytJNI for sender, receiver, error
 * text and keyed attributes, and rendered with toXml(). The ownership flag decides whether
 * delete() or finalize() releases the handle.
 */
package com.solrono.assistance;

public class ProtocolMessage {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ProtocolMessage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ProtocolMessage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Releases only owned handles, and zeroes the handle in every case so repeat calls do nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ProtocolMessage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getFrom() {
    return zytJNI.ProtocolMessage_getFrom(swigCPtr, this);
  }

  public String getTo() {
    return zytJNI.ProtocolMessage_getTo(swigCPtr, this);
  }

  public boolean setFrom(String value) {
    return zytJNI.ProtocolMessage_setFrom(swigCPtr, this, value);
  }

  public boolean setTo(String value) {
    return zytJNI.ProtocolMessage_setTo(swigCPtr, this, value);
  }

  public String getError() {
    return zytJNI.ProtocolMessage_getError(swigCPtr, this);
  }

  public boolean setError(String value) {
    return zytJNI.ProtocolMessage_setError(swigCPtr, this, value);
  }

  public ControlXML getAttr() {
    // The ControlXML wrapper is marked as owning the handle returned here; getAttrEditable does
    // the same.
    return new ControlXML(zytJNI.ProtocolMessage_getAttr(swigCPtr, this), true);
  }

  public ControlXML getAttrEditable() {
    return new ControlXML(zytJNI.ProtocolMessage_getAttrEditable(swigCPtr, this), true);
  }

  public boolean setAttr(ControlXML attr) {
    return zytJNI.ProtocolMessage_setAttr(swigCPtr, this, ControlXML.getCPtr(attr), attr);
  }

  public boolean empty() {
    return zytJNI.ProtocolMessage_empty(swigCPtr, this);
  }

  public ProtocolMessage(MSG_TYPE_E type, String name) {
    // The type is passed as its int code from swigValue().
    this(zytJNI.new_ProtocolMessage__SWIG_0(type.swigValue(), name), true);
  }

  public ProtocolMessage(MSG_TYPE_E type) {
    this(zytJNI.new_ProtocolMessage__SWIG_1(type.swigValue()), true);
  }

  public String uuid() {
    return zytJNI.ProtocolMessage_uuid(swigCPtr, this);
  }

  public MSG_TYPE_E type() {
    // The int from zytJNI is mapped back through MSG_TYPE_E.swigToEnum.
    return MSG_TYPE_E.swigToEnum(zytJNI.ProtocolMessage_type(swigCPtr, this));
  }

  public String getNodeName() {
    return zytJNI.ProtocolMessage_getNodeName(swigCPtr, this);
  }

  public String get_attr(String key) {
    return zytJNI.ProtocolMessage_get_attr(swigCPtr, this, key);
  }

  public boolean set_attr(String key, String value) {
    return zytJNI.ProtocolMessage_set_attr(swigCPtr, this, key, value);
  }

  public StringList get_attrNames() {
    return new StringList(zytJNI.ProtocolMessage_get_attrNames(swigCPtr, this), true);
  }

  public String toXml() {
    return zytJNI.ProtocolMessage_toXml(swigCPtr, this);
  }

  public static ProtocolMessage fromXml(String xml) {
    long cPtr = zytJNI.ProtocolMessage_fromXml(xml);
    // A zero handle means no message and gives null. Otherwise the wrapper is marked not owning,
    // so its delete() and finalize() never release the object.
    return (cPtr == 0) ? null : new ProtocolMessage(cPtr, false);
  }

  public static ProtocolMessage fromRequest(ProtocolMessage request) {
    // A null request is passed as handle 0; the new message is owned by its wrapper.
    return new ProtocolMessage(zytJNI.ProtocolMessage_fromRequest(ProtocolMessage.getCPtr(request), request), true);
  }

}
