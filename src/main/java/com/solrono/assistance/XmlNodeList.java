package com.solrono.assistance;

/**
 * Native vector of XmlNodeWrap, the result of XmlNodeWrap.select_nodes. Not a
 * java.util.List.
 */
public class XmlNodeList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected XmlNodeList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XmlNodeList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_XmlNodeList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return zytJNI.XmlNodeList_size(swigCPtr, this);
  }

  public boolean isEmpty() {
    return zytJNI.XmlNodeList_isEmpty(swigCPtr, this);
  }

  public XmlNodeWrap get(int i) {
    // The element wrapper does not own its native object, which lives as long as the list.
    return new XmlNodeWrap(zytJNI.XmlNodeList_get(swigCPtr, this, i), false);
  }

}
