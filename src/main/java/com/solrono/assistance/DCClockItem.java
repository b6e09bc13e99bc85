/*
 * One timed action: the setters return the native call's boolean result, and the getters return
 * native strings. The public constructor creates and owns a new native item. next() returns an
 * owning wrapper for the following item. getControlNodeXML() returns a non-owning ControlXML, or
 * null when the native side returns 0.
 */
package com.solrono.assistance;

/**
 * One timed action of a DCClockEquipment: name, date, time and the control to send.
 */
public class DCClockItem extends ConfigBase {
  private long swigCPtr;

  protected DCClockItem(long cPtr, boolean cMemoryOwn) {
    // The upcast address goes to ConfigBase, while the DCClockItem calls below use the subclass
    // address.
    super(zytJNI.DCClockItem_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCClockItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before super.delete(), so only delete_DCClockItem frees the object.
        swigCMemOwn = false;
        zytJNI.delete_DCClockItem(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public DCClockItem() {
    this(zytJNI.new_DCClockItem(), true);
  }

  public boolean empty() {
    return zytJNI.DCClockItem_empty(swigCPtr, this);
  }

  public DCClockItem next() {
    // Each call creates a new wrapper that owns what the native call returns.
    return new DCClockItem(zytJNI.DCClockItem_next(swigCPtr, this), true);
  }

  public String getName() {
    return zytJNI.DCClockItem_getName(swigCPtr, this);
  }

  public boolean setName(String name) {
    return zytJNI.DCClockItem_setName(swigCPtr, this, name);
  }

  public String getDate() {
    return zytJNI.DCClockItem_getDate(swigCPtr, this);
  }

  public boolean setDate(String date) {
    return zytJNI.DCClockItem_setDate(swigCPtr, this, date);
  }

  public String getTime() {
    return zytJNI.DCClockItem_getTime(swigCPtr, this);
  }

  public boolean setTime(String time) {
    return zytJNI.DCClockItem_setTime(swigCPtr, this, time);
  }

  public ControlXML getControlNodeXML() {
    // The wrapper does not own the native object, so delete() never frees it. 0 gives null.
    long cPtr = zytJNI.DCClockItem_getControlNodeXML(swigCPtr, this);
    return (cPtr == 0) ? null : new ControlXML(cPtr, false);
  }

  public boolean setControlNodeXML(ControlXML control) {
    // ControlXML.getCPtr gives 0 for a null control, and the control wrapper is passed with its
    // address.
    return zytJNI.DCClockItem_setControlNodeXML(swigCPtr, this, ControlXML.getCPtr(control), control);
  }

}
