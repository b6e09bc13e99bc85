/*
 * Java handle on a native room node, with name, label and icon read through zytJNI. next(), copy()
 * and fromNodeWrap() each return a new wrapper that owns its native object. delete() releases that
 * object once, then calls super.delete().
 */
package com.solrono.assistance;

/**
 * Room (spatial) node of the home description.
 */
public class DCSpatial extends ConfigBase {
  private long swigCPtr;

  protected DCSpatial(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.DCSpatial_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCSpatial obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_DCSpatial(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.DCSpatial_empty(swigCPtr, this);
  }

  public DCSpatial next() {
    // Each step allocates an owning wrapper, so long walks create one native object per room until
    // each is deleted or finalized.
    return new DCSpatial(zytJNI.DCSpatial_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.DCSpatial_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.DCSpatial_getLabel(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.DCSpatial_getIcon(swigCPtr, this);
  }

  public DCSpatial copy() {
    return new DCSpatial(zytJNI.DCSpatial_copy(swigCPtr, this), true);
  }

  public static DCSpatial fromNodeWrap(XmlNodeWrap wrap) {
    return new DCSpatial(zytJNI.DCSpatial_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

}
