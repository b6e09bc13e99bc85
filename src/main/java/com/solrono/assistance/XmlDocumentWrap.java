/*
 * Wraps a native XML document. The public constructor creates a new native document and owns it.
 * load_buffer parses a string into that document and returns whether parsing succeeded. root()
 * hands back the top node.
 */
package com.solrono.assistance;

/**
 * Parsed XML document. root() is empty when load_buffer failed.
 */
public class XmlDocumentWrap {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected XmlDocumentWrap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XmlDocumentWrap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_XmlDocumentWrap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public XmlDocumentWrap() {
    this(zytJNI.new_XmlDocumentWrap(), true);
  }

  public boolean load_buffer(String xml) {
    return zytJNI.XmlDocumentWrap_load_buffer(swigCPtr, this, xml);
  }

  /**
   * Each call returns a new owning node handle.
   */
  public XmlNodeWrap root() {
    return new XmlNodeWrap(zytJNI.XmlDocumentWrap_root(swigCPtr, this), true);
  }

}
