/*
 * Read-only Java handle on a native security-mode entry with name, label and icon. Entries are
 * chained with empty() and next(). next(), copy() and fromNodeWrap() all return wrappers that own
 * their native object, and delete() frees that object once.
 */
package com.solrono.assistance;

/**
 * Security mode entry of the system configuration.
 */
public class SCSecurity extends ConfigBase {
  private long swigCPtr;

  protected SCSecurity(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCSecurity_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCSecurity obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCSecurity(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCSecurity_empty(swigCPtr, this);
  }

  public SCSecurity next() {
    return new SCSecurity(zytJNI.SCSecurity_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.SCSecurity_getName(swigCPtr, this);
  }

  public String getLabel() {
    return zytJNI.SCSecurity_getLabel(swigCPtr, this);
  }

  public String getIcon() {
    return zytJNI.SCSecurity_getIcon(swigCPtr, this);
  }

  public SCSecurity copy() {
    return new SCSecurity(zytJNI.SCSecurity_copy(swigCPtr, this), true);
  }

  public static SCSecurity fromNodeWrap(XmlNodeWrap wrap) {
    // A null wrap is sent as 0, and the XmlNodeWrap object is passed too so it stays reachable
    // while the native call builds the entry.
    return new SCSecurity(zytJNI.SCSecurity_fromNodeWrap(XmlNodeWrap.getCPtr(wrap), wrap), true);
  }

}
