/*
 * Opens a configuration named by a file path and exposes operations on licenses, accounts, SIP
 * settings, relation devices, SMS phones, security, menus, equipment and active scenes. Each
 * method forwards to a zytJNI function with the stored handle. Unlike SCSystem, it has no base
 * class, so it holds its own ownership flag, and delete has no parent cleanup to chain to.
 * Object-returning getters wrap the returned handle in a new wrapper that owns it.
 */
package com.solrono.assistance;

public class SystemConfig {
  /**
   * Zero after delete; all methods pass it unchanged to zytJNI.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the handle; delete clears it before
   * freeing so the release happens at most once.
   */
  protected boolean swigCMemOwn;

  /**
   * Stores the handle without checking it; the public constructor is the one that always sets
   * ownership to true.
   */
  protected SystemConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SystemConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Both checks matter: a zero handle skips everything, and an unowned handle is only forgotten,
    // not freed.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        zytJNI.delete_SystemConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SystemConfig(String filename) {
    // The filename goes to zytJNI unchanged; the resulting handle is owned by this wrapper.
    this(zytJNI.new_SystemConfig(filename), true);
  }

  public boolean saveFile() {
    // Returns the boolean that SystemConfig_saveFile reports for this handle.
    return zytJNI.SystemConfig_saveFile(swigCPtr, this);
  }

  public SCSystem getSystem() {
    return new SCSystem(zytJNI.SystemConfig_getSystem(swigCPtr, this), true);
  }

  public void editSystemConfig(String local_deviceid, String deviceid, String username, String role) {
    zytJNI.SystemConfig_editSystemConfig(swigCPtr, this, local_deviceid, deviceid, username, role);
  }

  public String writeLicense(String code, String ut) {
    return zytJNI.SystemConfig_writeLicense(swigCPtr, this, code, ut);
  }

  public String writeLicenseKey(String key) {
    return zytJNI.SystemConfig_writeLicenseKey(swigCPtr, this, key);
  }

  public void removeLicense(String code) {
    zytJNI.SystemConfig_removeLicense(swigCPtr, this, code);
  }

  public GlobalEntity.LICENSE_CODE verifyLicense(String code) {
    // zytJNI returns an integer code, which swigToEnum turns into a LICENSE_CODE constant.
    return GlobalEntity.LICENSE_CODE.swigToEnum(zytJNI.SystemConfig_verifyLicense(swigCPtr, this, code));
  }

  public StringList getLicenses() {
    // The returned StringList owns its handle and must be released on its own.
    return new StringList(zytJNI.SystemConfig_getLicenses(swigCPtr, this), true);
  }

  public SCUser getDefaultUsers() {
    return new SCUser(zytJNI.SystemConfig_getDefaultUsers(swigCPtr, this), true);
  }

  public boolean editAccount(String old_name, String newX_pwd, String role, boolean x_silent) {
    return zytJNI.SystemConfig_editAccount(swigCPtr, this, old_name, newX_pwd, role, x_silent);
  }

  public String writeAccount(String username, String cert, boolean user_changeable) {
    // Each overload maps to its own zytJNI entry; the two-argument form below omits
    // user_changeable and leaves that value to the called function.
    return zytJNI.SystemConfig_writeAccount__SWIG_0(swigCPtr, this, username, cert, user_changeable);
  }

  public String writeAccount(String username, String cert) {
    return zytJNI.SystemConfig_writeAccount__SWIG_1(swigCPtr, this, username, cert);
  }

  public boolean clearUser() {
    return zytJNI.SystemConfig_clearUser(swigCPtr, this);
  }

  public void changeUserDefault(String old_username) {
    zytJNI.SystemConfig_changeUserDefault(swigCPtr, this, old_username);
  }

  public void editSIPAccount(String sipusername, String sippassword) {
    zytJNI.SystemConfig_editSIPAccount(swigCPtr, this, sipusername, sippassword);
  }

  public void writeWebAutoReport(boolean root) {
    zytJNI.SystemConfig_writeWebAutoReport(swigCPtr, this, root);
  }

  public void writeRelationDevices(String relationdevices) {
    zytJNI.SystemConfig_writeRelationDevices(swigCPtr, this, relationdevices);
  }

  public void writeSingleRelationDevice(String device_name, String textContent) {
    zytJNI.SystemConfig_writeSingleRelationDevice(swigCPtr, this, device_name, textContent);
  }

  public void editDeviceLabel(String deviceid, String text) {
    zytJNI.SystemConfig_editDeviceLabel(swigCPtr, this, deviceid, text);
  }

  public void changeSelectDevices(String select_devices) {
    zytJNI.SystemConfig_changeSelectDevices(swigCPtr, this, select_devices);
  }

  public void writeSMSPhone(String username, String userphone) {
    zytJNI.SystemConfig_writeSMSPhone(swigCPtr, this, username, userphone);
  }

  public void removeSMSPhone(String userphone) {
    zytJNI.SystemConfig_removeSMSPhone(swigCPtr, this, userphone);
  }

  public void enabledSMS(boolean enabled, String userphone) {
    zytJNI.SystemConfig_enabledSMS(swigCPtr, this, enabled, userphone);
  }

  public String getSelectRelationDevice() {
    return zytJNI.SystemConfig_getSelectRelationDevice(swigCPtr, this);
  }

  public SCEquipmentType getFirstEquipmentType() {
    return new SCEquipmentType(zytJNI.SystemConfig_getFirstEquipmentType(swigCPtr, this), true);
  }

  public SCEquipmentType getEquipmentTypeByName(String name) {
    return new SCEquipmentType(zytJNI.SystemConfig_getEquipmentTypeByName(swigCPtr, this, name), true);
  }

  public void changeSelectSecurity(String name) {
    zytJNI.SystemConfig_changeSelectSecurity(swigCPtr, this, name);
  }

  public String getSelectSecurity() {
    return zytJNI.SystemConfig_getSelectSecurity(swigCPtr, this);
  }

  public SCSecurity getFirstSecurity() {
    return new SCSecurity(zytJNI.SystemConfig_getFirstSecurity(swigCPtr, this), true);
  }

  public SCSecurity getSecurityByName(String security) {
    return new SCSecurity(zytJNI.SystemConfig_getSecurityByName(swigCPtr, this, security), true);
  }

  public SCMenuItem getFirstMenu() {
    return new SCMenuItem(zytJNI.SystemConfig_getFirstMenu(swigCPtr, this), true);
  }

  public SCMenuItem getMenuByName(String security) {
    return new SCMenuItem(zytJNI.SystemConfig_getMenuByName(swigCPtr, this, security), true);
  }

  public SCControlEquipment getFirstControlEquipment() {
    return new SCControlEquipment(zytJNI.SystemConfig_getFirstControlEquipment(swigCPtr, this), true);
  }

  public SCControlEquipment getControlEquipmentByName(String haid) {
    // Passes the string to a different zytJNI function than getControlEquipmentByHAID does, though
    // both parameters are named haid.
    return new SCControlEquipment(zytJNI.SystemConfig_getControlEquipmentByName(swigCPtr, this, haid), true);
  }

  public SCControlEquipment getControlEquipmentByHAID(String haid) {
    return new SCControlEquipment(zytJNI.SystemConfig_getControlEquipmentByHAID(swigCPtr, this, haid), true);
  }

  public SCEquipmentTemplate getFirstEquipmentTemplate() {
    return new SCEquipmentTemplate(zytJNI.SystemConfig_getFirstEquipmentTemplate(swigCPtr, this), true);
  }

  public SCEquipmentTemplateList getWIFIEquipmentModels() {
    // Returns a list wrapper rather than a single template, and it owns the list handle.
    return new SCEquipmentTemplateList(zytJNI.SystemConfig_getWIFIEquipmentModels(swigCPtr, this), true);
  }

  public SCEquipmentTemplateList getEquipmentTemplatesByControlName(String control) {
    return new SCEquipmentTemplateList(zytJNI.SystemConfig_getEquipmentTemplatesByControlName(swigCPtr, this, control), true);
  }

  public SCEquipmentTemplate getEquipmentTemplateByName(String name) {
    return new SCEquipmentTemplate(zytJNI.SystemConfig_getEquipmentTemplateByName(swigCPtr, this, name), true);
  }

  public void AddRemoveActiveScene(String profile, boolean add) {
    // One entry point covers both directions; the add flag is passed through with the profile.
    zytJNI.SystemConfig_AddRemoveActiveScene(swigCPtr, this, profile, add);
  }

  public String retrieveActiveScenes() {
    return zytJNI.SystemConfig_retrieveActiveScenes(swigCPtr, this);
  }

}
