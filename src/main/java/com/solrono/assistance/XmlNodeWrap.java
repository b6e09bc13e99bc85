/*
 * Wraps one native XML node. attribute and child_value read text from the node. select_single and
 * select_nodes evaluate an XPath from this node and return new owning handles: a node, or an
 * XmlNodeList whose element handles borrow from the list.
 */
package com.solrono.assistance;

/**
 * Handle over one node of an XmlDocumentWrap. A missing node is an empty handle, not null.
 */
public class XmlNodeWrap {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected XmlNodeWrap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(XmlNodeWrap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_XmlNodeWrap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean empty() {
    return zytJNI.XmlNodeWrap_empty(swigCPtr, this);
  }

  public String attribute(String name) {
    return zytJNI.XmlNodeWrap_attribute(swigCPtr, this, name);
  }

  /**
   * The two child_value overloads go to two separate native entry points, one without a child name
   * and one with it.
   */
  public String child_value() {
    return zytJNI.XmlNodeWrap_child_value__SWIG_0(swigCPtr, this);
  }

  public String child_value(String name) {
    return zytJNI.XmlNodeWrap_child_value__SWIG_1(swigCPtr, this, name);
  }

  public XmlNodeWrap select_single(String xpath) {
    return new XmlNodeWrap(zytJNI.XmlNodeWrap_select_single(swigCPtr, this, xpath), true);
  }

  /**
   * The list must stay alive while its elements are in use, because XmlNodeList.get returns
   * non-owning handles.
   */
  public XmlNodeList select_nodes(String xpath) {
    return new XmlNodeList(zytJNI.XmlNodeWrap_select_nodes(swigCPtr, this, xpath), true);
  }

}
