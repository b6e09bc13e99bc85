/*
 * Wraps a native user account entry. empty() and the name and password getters read the native
 * object on every call, through the raw pointer kept here beside the upcast one given to
 * ConfigBase.
 */
package com.solrono.assistance;

/**
 * User account entry of the system node.
 */
public class SCUser extends ConfigBase {
  private long swigCPtr;

  protected SCUser(long cPtr, boolean cMemoryOwn) {
    super(zytJNI.SCUser_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SCUser obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SCUser(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean empty() {
    return zytJNI.SCUser_empty(swigCPtr, this);
  }

  /**
   * After delete() the pointer is zero, and that zero is what these calls pass to the native side.
   */
  public String getUsername() {
    return zytJNI.SCUser_getUsername(swigCPtr, this);
  }

  public String getPassword() {
    return zytJNI.SCUser_getPassword(swigCPtr, this);
  }

}
