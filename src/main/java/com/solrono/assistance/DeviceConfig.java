/*
 * Entry point into one gateway's home description, held as a native pointer. Rooms and equipment
 * can be reached by first item, by name, by profile or by room and type, and scenes by name or as
 * a list. Every lookup returns a new wrapper that owns its native result. The class has only a
 * protected constructor, so instances come from code in this package or from subclasses.
 */
package com.solrono.assistance;

/**
 * Home description of one gateway (its <gwid>.xml): rooms, equipment and scenes.
 */
public class DeviceConfig {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DeviceConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DeviceConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Clearing the flag first keeps a later finalize() from freeing the description again.
        zytJNI.delete_DeviceConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getSystemNodeValue(String name) {
    return zytJNI.DeviceConfig_getSystemNodeValue(swigCPtr, this, name);
  }

  public DCEquipment getFirstEquipment() {
    // The caller owns the returned head of the equipment chain and must release it with delete()
    // or leave it to finalization.
    return new DCEquipment(zytJNI.DeviceConfig_getFirstEquipment(swigCPtr, this), true);
  }

  public DCEquipment getEquipmentByName(String name) {
    return new DCEquipment(zytJNI.DeviceConfig_getEquipmentByName(swigCPtr, this, name), true);
  }

  public DCEquipmentList getEquipmentByProfile(int profile) {
    // The returned list owns its native vector, so elements taken from it with get() must not be
    // used after the list is deleted.
    return new DCEquipmentList(zytJNI.DeviceConfig_getEquipmentByProfile__SWIG_0(swigCPtr, this, profile), true);
  }

  public DCEquipmentList getEquipments(String spatialname, String typename) {
    // Both room and type name go to native code as given.
    return new DCEquipmentList(zytJNI.DeviceConfig_getEquipments__SWIG_1(swigCPtr, this, spatialname, typename), true);
  }

  public DCEquipmentList getEquipmentsBySpatial(String spatialname) {
    return new DCEquipmentList(zytJNI.DeviceConfig_getEquipmentsBySpatial(swigCPtr, this, spatialname), true);
  }

  public DCSpatial getFirstSpatial() {
    return new DCSpatial(zytJNI.DeviceConfig_getFirstSpatial(swigCPtr, this), true);
  }

  public DCSpatial getSpatialByName(String name) {
    return new DCSpatial(zytJNI.DeviceConfig_getSpatialByName(swigCPtr, this, name), true);
  }

  public DCScene getSceneByName(String name) {
    return new DCScene(zytJNI.DeviceConfig_getSceneByName(swigCPtr, this, name), true);
  }

  public DCSceneList getScenes() {
    return new DCSceneList(zytJNI.DeviceConfig_getScenes(swigCPtr, this), true);
  }

}
