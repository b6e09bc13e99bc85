/*
 * Java handle on one native template parameter holding name, label, edit, content and value. Only
 * the value can be set. Parameters are chained with empty() and next(), and they are given to
 * setParam of SCEquipmentTemplate or DCEquipment. toXml() returns the parameter as a string from
 * native code.
 */
package com.solrono.assistance;

/**
 * One parameter of an equipment template or equipment.
 */
public class SCEquipmentTemplateParam extends ConfigBase {
  private long swigCPtr;

  protected SCEquipmentTemplateParam(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCEquipmentTemplateParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCEquipmentTemplateParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCEquipmentTemplateParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCEquipmentTemplateParam_empty(swigCPtr, this);
  }

  public SCEquipmentTemplateParam next() {
    // Each step returns a new owning wrapper, so a full walk leaves one native object per
    // parameter to free.
    return new SCEquipmentTemplateParam(zytJNI.SCEquipmentTemplateParam_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.SCEquipmentTemplateParam_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCEquipmentTemplateParam_getLabel(swigCPtr, this);
  }

  public String getEdit() {
    return zytJNI.SCEquipmentTemplateParam_getEdit(swigCPtr, this);
  }

  public String getContent() {
    return zytJNI.SCEquipmentTemplateParam_getContent(swigCPtr, this);
  }

  public String getValue() {
    return zytJNI.SCEquipmentTemplateParam_getValue(swigCPtr, this);
  }

  public boolean setValue(String value) {
    // Returns the native boolean result.
    return zytJNI.SCEquipmentTemplateParam_setValue(swigCPtr, this, value);
  }

  public String toXml() {
    // The string is produced by native code from the current fields, including any value set
    // before.
    return zytJNI.SCEquipmentTemplateParam_toXml(swigCPtr, this);
  }

  public SCEquipmentTemplateParam copy() {
    return new SCEquipmentTemplateParam(zytJNI.SCEquipmentTemplateParam_copy(swigCPtr, this), true);
  }

}
