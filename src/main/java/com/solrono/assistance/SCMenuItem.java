/*
 * Read-only Java handle on a native menu entry: name, label, icon and activity come through
 * zytJNI. Entries are chained and walked with empty() and next(). Wrappers from next() and copy()
 * own their native object, which delete() frees at most once before calling super.delete().
 */
package com.solrono.assistance;

/**
 * Menu entry of the system configuration; activity names the screen it opens.
 */
public class SCMenuItem extends ConfigBase {
  private long swigCPtr;

  protected SCMenuItem(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCMenuItem_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCMenuItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCMenuItem(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCMenuItem_empty(swigCPtr, this);
  }

  public SCMenuItem next() {
    // Each step allocates an owning wrapper, so one native object per visited entry waits for
    // delete() or finalization.
    return new SCMenuItem(zytJNI.SCMenuItem_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.SCMenuItem_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCMenuItem_getLabel(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.SCMenuItem_getIcon(swigCPtr, this);
  }

  public String getActivity() {
    return zytJNI.SCMenuItem_getActivity(swigCPtr, this);
  }

  public SCMenuItem copy() {
    return new SCMenuItem(zytJNI.SCMenuItem_copy(swigCPtr, this), true);
  }

}
