/*
 * Root of the extension configuration, held as a native pointer. It looks up gateways, lists
 * messages by gateway and type, adds or removes shortcuts for a gateway, and saves. Lookups return
 * owning wrappers, and mutators return the native boolean result.
 */
package com.solrono.assistance;

/**
 * Extension configuration (ext.xml): per-gateway shortcuts and stored messages.
 */
public class ExtConfig {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ExtConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ExtConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_ExtConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ECGateway getGatewayByName(String gwid) {
    // The gateway wrapper owns its native node, so each lookup must be deleted or left to
    // finalization.
    return new ECGateway(zytJNI.ExtConfig_getGatewayByName(swigCPtr, this, gwid), true);
  }

  public ECMessageList getListMessage(String gwid, String type) {
    // The list owns its native vector, so message wrappers taken from it depend on the list
    // staying alive.
    return new ECMessageList(zytJNI.ExtConfig_getListMessage(swigCPtr, this, gwid, type), true);
  }

  public boolean addShortcut(String gwid, ECShortcut shortcut) {
    // A null shortcut is sent as 0, and the shortcut's ownership flag is left unchanged.
    return zytJNI.ExtConfig_addShortcut(swigCPtr, this, gwid, ECShortcut.getCPtr(shortcut), shortcut);
  }

  public boolean removeShortcut(String gwid, ECShortcut shortcut) {
    return zytJNI.ExtConfig_removeShortcut(swigCPtr, this, gwid, ECShortcut.getCPtr(shortcut), shortcut);
  }

  public boolean saveFile() {
    return zytJNI.ExtConfig_saveFile(swigCPtr, this);
  }

}
