/*
 * Each method passes this wrapper's own native address and the wrapper itself to the matching
 * zytJNI call and returns what that call returns. The constructor gives ConfigBase the upcast
 * address and keeps the subclass address here. Ids go to the native side as their swigValue()
 * ints.
 */
package com.solrono.assistance;

/**
 * Handle over one native <control> element: the equipment name, the command id and
 * the attributes of one command.
 */
public class ControlXML extends ConfigBase {
  private long swigCPtr;

  protected ControlXML(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast address for its own bookkeeping, while the methods below
    // use the subclass address.
    super(zytJNI.ControlXML_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ControlXML obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing the flag before super.delete() stops ConfigBase from freeing the same object a
      // second time.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ControlXML(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ControlXML() {
    // A wrapper built this way owns its new native object, which delete() or finalization frees.
    this(zytJNI.new_ControlXML(), true);
  }

  public boolean clear() {
    return zytJNI.ControlXML_clear(swigCPtr, this);
  }

  public boolean empty() {
    return zytJNI.ControlXML_empty(swigCPtr, this);
  }

  public String getEqName() {
    return zytJNI.ControlXML_getEqName(swigCPtr, this);
  }

  public boolean setEqName(String eqname) {
    return zytJNI.ControlXML_setEqName(swigCPtr, this, eqname);
  }

  public HA_CMDID_E getCmdId() {
    // The native int is turned back into an enum constant by swigToEnum.
    return HA_CMDID_E.swigToEnum(zytJNI.ControlXML_getCmdId(swigCPtr, this));
  }

  public boolean setCmdId(HA_CMDID_E cmdid) {
    // cmdid must not be null, because its swigValue() is read before the call.
    return zytJNI.ControlXML_setCmdId(swigCPtr, this, cmdid.swigValue());
  }

  public boolean existAttr(HA_ATTRID_E id) {
    return zytJNI.ControlXML_existAttr(swigCPtr, this, id.swigValue());
  }

  public String getValue(HA_ATTRID_E id) {
    return zytJNI.ControlXML_getValue(swigCPtr, this, id.swigValue());
  }

  public boolean setValue(HA_ATTRID_E id, String value) {
    return zytJNI.ControlXML_setValue(swigCPtr, this, id.swigValue(), value);
  }

  public String get_attr(String key) {
    return zytJNI.ControlXML_get_attr(swigCPtr, this, key);
  }

  public String toXml() {
    return zytJNI.ControlXML_toXml(swigCPtr, this);
  }

}
