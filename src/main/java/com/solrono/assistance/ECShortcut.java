/*
 * Java handle on a native shortcut whose only field is fname. Shortcuts form a chain walked with
 * empty() and next(), starting from ECGateway's getFirstShortcut or getFirstSceneShortcut. A
 * shortcut made with the public constructor can be passed to ExtConfig.addShortcut or
 * removeShortcut.
 */
package com.solrono.assistance;

/**
 * Shortcut entry of the extension configuration; fname names the shortcut target.
 */
public class ECShortcut extends ConfigBase {
  private long swigCPtr;

  protected ECShortcut(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.ECShortcut_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ECShortcut obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ECShortcut(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ECShortcut() {
    this(zytJNI.new_ECShortcut(), true);
  }

  public boolean empty() {
    return zytJNI.ECShortcut_empty(swigCPtr, this);
  }

  public ECShortcut next() {
    // Returns a new owning wrapper for the following shortcut, which the caller must release.
    return new ECShortcut(zytJNI.ECShortcut_next(swigCPtr, this), true);
  }

  public String getFname() {
    return zytJNI.ECShortcut_getFname(swigCPtr, this);
  }

  public boolean setFname(String fname) {
    return zytJNI.ECShortcut_setFname(swigCPtr, this, fname);
  }

}
