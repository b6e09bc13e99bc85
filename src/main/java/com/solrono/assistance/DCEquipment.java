/*
 * Java handle on one native equipment record, where every method forwards to a zytJNI call that
 * takes the pointer swigCPtr together with this object. Names, room, HAID, control node, remote
 * flag and template parameters are read and written this way, and each setter returns the native
 * boolean result. Wrappers made by next(), copy(), fromNodeWrap(), getFirstParam() and getParam()
 * own their native object. getControlNodeXML() and getControlEditable() hand back non-owning
 * ControlXML wrappers. After delete(), swigCPtr is 0, and later calls pass 0 to native code.
 */
package com.solrono.assistance;

/**
 * Equipment node of the home description: names, HAID, room, control node and the
 * template parameters.
 */
public class DCEquipment extends ConfigBase {
  /**
   * Kept apart from the address handed to ConfigBase, which goes through the upcast call first.
   */
  private long swigCPtr;

  protected DCEquipment(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer converted by the upcast call, plus the ownership flag, while
    // this class keeps the unconverted pointer for its own calls.
    super(zytJNI.DCEquipment_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCEquipment obj) {
    // A null wrapper maps to 0, so callers can pass null straight into a native call.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    // Lets garbage collection free an owned native object when delete() was not called.
    delete();
  }

  /**
   * Zeroing swigCPtr makes a second call skip the native delete, and super.delete() is reached on
   * every call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, so a repeat from finalize() cannot free
        // the object twice.
        swigCMemOwn = false;
        zytJNI.delete_DCEquipment(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public DCEquipment() {
    // The new native equipment is owned by this wrapper.
    this(zytJNI.new_DCEquipment(), true);
  }

  public boolean empty() {
    return zytJNI.DCEquipment_empty(swigCPtr, this);
  }

  public DCEquipment next() {
    // Each step returns a new owning wrapper, so a walk leaves one native object per step to
    // delete() or finalization.
    return new DCEquipment(zytJNI.DCEquipment_next(swigCPtr, this), true);
  }

  public String get_attr(String key) {
    return zytJNI.DCEquipment_get_attr(swigCPtr, this, key);
  }

  public ControlXML getControlNodeXML() {
    // The wrapper does not own the native object, so delete() never frees it. 0 gives null.
    long cPtr = zytJNI.DCEquipment_getControlNodeXML(swigCPtr, this);
    return (cPtr == 0) ? null : new ControlXML(cPtr, false);
  }

  public ControlXML getControlEditable() {
    long cPtr = zytJNI.DCEquipment_getControlEditable(swigCPtr, this);
    return (cPtr == 0) ? null : new ControlXML(cPtr, false);
  }

  public boolean setControlNodeXML(ControlXML control) {
    // A null control goes as 0, and passing the ControlXML object too keeps it reachable until the
    // native call returns.
    return zytJNI.DCEquipment_setControlNodeXML(swigCPtr, this, ControlXML.getCPtr(control), control);
  }

  public String getName() {
    return zytJNI.DCEquipment_getName(swigCPtr, this);
  }

  public boolean setName(String name) {
    return zytJNI.DCEquipment_setName(swigCPtr, this, name);
  }

  public String getLabel() {
    return zytJNI.DCEquipment_getLabel(swigCPtr, this);
  }

  public boolean setLabel(String label) {
    return zytJNI.DCEquipment_setLabel(swigCPtr, this, label);
  }

  public String getSpatialname() {
    return zytJNI.DCEquipment_getSpatialname(swigCPtr, this);
  }

  public boolean setSpatialname(String spatialname) {
    return zytJNI.DCEquipment_setSpatialname(swigCPtr, this, spatialname);
  }

  public String getSecurityname() {
    return zytJNI.DCEquipment_getSecurityname(swigCPtr, this);
  }

  public boolean setSecurityname(String securityname) {
    return zytJNI.DCEquipment_setSecurityname(swigCPtr, this, securityname);
  }

  public String getControlequipmentname() {
    return zytJNI.DCEquipment_getControlequipmentname(swigCPtr, this);
  }

  public boolean setControlequipmentname(String controlequipmentname) {
    return zytJNI.DCEquipment_setControlequipmentname(swigCPtr, this, controlequipmentname);
  }

  public String getHaid() {
    return zytJNI.DCEquipment_getHaid(swigCPtr, this);
  }

  public boolean setHaid(String haid) {
    return zytJNI.DCEquipment_setHaid(swigCPtr, this, haid);
  }

  public String getEquipmentid() {
    return zytJNI.DCEquipment_getEquipmentid(swigCPtr, this);
  }

  public String getSubType() {
    return zytJNI.DCEquipment_getSubType(swigCPtr, this);
  }

  public String getTypeName() {
    return zytJNI.DCEquipment_getTypeName(swigCPtr, this);
  }

  public boolean setTypeName(String typename) {
    return zytJNI.DCEquipment_setTypeName(swigCPtr, this, typename);
  }

  public String getParamsID() {
    return zytJNI.DCEquipment_getParamsID(swigCPtr, this);
  }

  public boolean setParamsID(String paramsid) {
    return zytJNI.DCEquipment_setParamsID(swigCPtr, this, paramsid);
  }

  public String getCustomIcon() {
    return zytJNI.DCEquipment_getCustomIcon(swigCPtr, this);
  }

  public boolean setCustomIcon(String icon) {
    return zytJNI.DCEquipment_setCustomIcon(swigCPtr, this, icon);
  }

  public boolean getAllowedremote() {
    return zytJNI.DCEquipment_getAllowedremote(swigCPtr, this);
  }

  public boolean setAllowedremote(boolean allowed) {
    return zytJNI.DCEquipment_setAllowedremote(swigCPtr, this, allowed);
  }

  public SCEquipmentTemplateParam getFirstParam() {
    // Each call makes a new owning parameter wrapper, and getParam does the same for a named
    // parameter.
    return new SCEquipmentTemplateParam(zytJNI.DCEquipment_getFirstParam(swigCPtr, this), true);
  }

  public SCEquipmentTemplateParam getParam(String name) {
    return new SCEquipmentTemplateParam(zytJNI.DCEquipment_getParam(swigCPtr, this, name), true);
  }

  public boolean setParam(SCEquipmentTemplateParam param) {
    // Only the native pointer of param, or 0 for null, is passed, and its Java ownership flag is
    // left as it is.
    return zytJNI.DCEquipment_setParam(swigCPtr, this, SCEquipmentTemplateParam.getCPtr(param), param);
  }

  public String getParamValue(String name) {
    return zytJNI.DCEquipment_getParamValue(swigCPtr, this, name);
  }

  public boolean containParam(String name) {
    return zytJNI.DCEquipment_containParam(swigCPtr, this, name);
  }

  public void clearParam() {
    zytJNI.DCEquipment_clearParam(swigCPtr, this);
  }

  public DCEquipment copy() {
    return new DCEquipment(zytJNI.DCEquipment_copy(swigCPtr, this), true);
  }

  public static DCEquipment fromNodeWrap(XmlNodeWrap wrap) {
    // A null wrap is sent as 0, and the result owns its native object.
    return new DCEquipment(zytJNI.DCEquipment_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

}
