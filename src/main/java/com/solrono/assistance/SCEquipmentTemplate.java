/*
 * Java handle on a native equipment template with read-only descriptive fields and a chain of
 * parameters. getFirstParam() starts a walk over the parameters. setParam() and clearParam()
 * change the template's parameters in native code. The public constructor and copy() give owned
 * templates, while ones obtained from SCEquipmentTemplateList.get are not owned.
 */
package com.solrono.assistance;

/**
 * Equipment template of the system configuration and its parameter chain.
 */
public class SCEquipmentTemplate extends ConfigBase {
  private long swigCPtr;

  protected SCEquipmentTemplate(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCEquipmentTemplate_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCEquipmentTemplate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCEquipmentTemplate(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SCEquipmentTemplate() {
    // Allocates an empty native template owned by this wrapper.
    this(zytJNI.new_SCEquipmentTemplate(), true);
  }

  public boolean empty() {
    return zytJNI.SCEquipmentTemplate_empty(swigCPtr, this);
  }

  public String getType() {
    return zytJNI.SCEquipmentTemplate_getType(swigCPtr, this);
  }

  public String getClassName() {
    return zytJNI.SCEquipmentTemplate_getClassName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCEquipmentTemplate_getLabel(swigCPtr, this);
  }

  public String getName() {
    return zytJNI.SCEquipmentTemplate_getName(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.SCEquipmentTemplate_getIcon(swigCPtr, this);
  }

  public String getControlequipment() {
    return zytJNI.SCEquipmentTemplate_getControlequipment(swigCPtr, this);
  }

  public String getParamsDescribe() {
    return zytJNI.SCEquipmentTemplate_getParamsDescribe(swigCPtr, this);
  }

  public SCEquipmentTemplateParam getFirstParam() {
    // Each call returns a new owning wrapper for the head of the parameter chain.
    return new SCEquipmentTemplateParam(zytJNI.SCEquipmentTemplate_getFirstParam(swigCPtr, this), true);
  }

  public boolean setParam(SCEquipmentTemplateParam param) {
    // The parameter is passed as a pointer, with 0 for null, and the Java object is passed too so
    // it stays reachable during the call.
    return zytJNI.SCEquipmentTemplate_setParam(swigCPtr, this, SCEquipmentTemplateParam.getCPtr(param), param);
  }

  public void clearParam() {
    // Gives no result, so a failure cannot be detected from Java.
    zytJNI.SCEquipmentTemplate_clearParam(swigCPtr, this);
  }

  public SCEquipmentTemplate copy() {
    return new SCEquipmentTemplate(zytJNI.SCEquipmentTemplate_copy(swigCPtr, this), true);
  }

}
