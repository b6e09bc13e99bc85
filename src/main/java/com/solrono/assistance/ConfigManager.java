package com.solrono.assistance;

/**
 * Process-wide owner of the system, device and extension configurations.
 * getInstance() and every getter return wrappers that do not own their native object.
 */
public class ConfigManager {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ConfigManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConfigManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ConfigManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static ConfigManager getInstance() {
    // The wrapper does not own the native object, so delete() never frees it. 0 gives null.
    long cPtr = zytJNI.ConfigManager_getInstance();
    return (cPtr == 0) ? null : new ConfigManager(cPtr, false);
  }

  public void Initialize(String path, String filename) {
    zytJNI.ConfigManager_Initialize(swigCPtr, this, path, filename);
  }

  public void resetDefDevice(String deviceid) {
    zytJNI.ConfigManager_resetDefDevice(swigCPtr, this, deviceid);
  }

  public SystemConfig getSysConfig() {
    long cPtr = zytJNI.ConfigManager_getSysConfig(swigCPtr, this);
    return (cPtr == 0) ? null : new SystemConfig(cPtr, false);
  }

  public DeviceConfig getDeviceConfig(String deviceid) {
    long cPtr = zytJNI.ConfigManager_getDeviceConfig__SWIG_0(swigCPtr, this, deviceid);
    return (cPtr == 0) ? null : new DeviceConfig(cPtr, false);
  }

  public DeviceConfig getDeviceConfig() {
    long cPtr = zytJNI.ConfigManager_getDeviceConfig__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new DeviceConfig(cPtr, false);
  }

  public ExtConfig getExtConfig() {
    long cPtr = zytJNI.ConfigManager_getExtConfig(swigCPtr, this);
    return (cPtr == 0) ? null : new ExtConfig(cPtr, false);
  }

}
