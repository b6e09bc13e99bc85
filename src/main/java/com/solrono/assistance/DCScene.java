/*
 * Read-only Java handle on a native scene, with name, label, icon and code fetched through zytJNI.
 * copy() and fromNodeWrap() return wrappers that own their native object. delete() frees the
 * native scene only while ownership is held, then calls super.delete().
 */
package com.solrono.assistance;

/**
 * Scene node of the home description.
 */
public class DCScene extends ConfigBase {
  private long swigCPtr;

  protected DCScene(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.DCScene_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCScene obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer means the scene was already released, so repeated calls skip the native
    // delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_DCScene(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String getName() {
    return zytJNI.DCScene_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.DCScene_getLabel(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.DCScene_getIcon(swigCPtr, this);
  }

  public String getCode() {
    return zytJNI.DCScene_getCode(swigCPtr, this);
  }

  public DCScene copy() {
    // The result owns the native copy, so the caller must delete it or leave it to finalization.
    return new DCScene(zytJNI.DCScene_copy(swigCPtr, this), true);
  }

  public static DCScene fromNodeWrap(XmlNodeWrap wrap) {
    return new DCScene(zytJNI.DCScene_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

}
