/*
 * Declares the Java half of a JNI bridge: each method marked native runs inside a native library,
 * and a few static Java methods let that library call back into Java. Native objects appear here
 * only as long addresses. Most instance calls take that address plus the Java proxy object that
 * holds it. Names starting with new_ return a fresh address, and names starting with delete_
 * release one. Constants are read through _get accessors. The XML-backed configuration types
 * repeat one set of navigation and attribute calls, and the list types share a vector-like set of
 * calls. The native library must be loaded, or its methods registered, before this class is first
 * initialised, because the static initialiser calls into it straight away.
 */
package com.solrono.assistance;

/**
 * The JNI symbol for every native method here is built from the package name, this class's name
 * and the method's exact spelling. Renaming or moving the class, or renaming any native method
 * (odd spellings included), leaves the library's exported symbols unmatched. The first call to an
 * affected method then throws UnsatisfiedLinkError. The Java side compiles cleanly either way, so
 * a mismatch only shows up at run time.
 */
public class zytJNI {

  static {
    // Runs once, on first use of the class, before any other member can run. If the native library
    // is missing, the call throws UnsatisfiedLinkError straight out of class initialisation,
    // because it is an Error and is not wrapped. Every later touch of the class then fails with
    // NoClassDefFoundError for the rest of the JVM's life. Loading the library must therefore
    // happen earlier, typically in a static block of whichever class first needs the bridge.
    swig_module_init();
  }

  // Called from native code to forward director callbacks to Java.
  public static void SwigDirector_ZytMsgCallback_OnMessage(ZytMsgCallback callback, String message) {
    // callback is the Java object attached to the native director, and the call is virtual, so a
    // subclass override of OnMessage is what runs. It runs on whichever thread native code used to
    // call this method, because nothing here hands the work to another thread. If callback is null
    // or the override throws, the exception is left pending for the native caller when this method
    // returns.
    callback.OnMessage(message);
  }

  /**
   * Follows the same pattern as the OnMessage forwarder, with a separate entry point so native
   * code can tell push traffic apart from ordinary messages. The string arrives exactly as native
   * code passed it, so any parsing of its content belongs in the override.
   */
  public static void SwigDirector_ZytMsgCallback_OnPushMessage(ZytMsgCallback callback, String message) {
    callback.OnPushMessage(message);
  }

  /**
   * This forwarder passes a text and a boolean flag together in one call. Both values reach the
   * override unchanged, and this class attaches no meaning to the flag. A listener that reacts to
   * status changes should read both arguments rather than infer one from the other.
   */
  public static void SwigDirector_ZytMsgCallback_OnStatusNotification(ZytMsgCallback callback, String message, boolean status) {
    callback.OnStatusNotification(message, status);
  }

  /**
   * Carries no payload, so the override only learns that the event happened. It can pair with the
   * OnConnect forwarder below to track connection state, but nothing here stops native code from
   * calling either one repeatedly or in any order. A listener that keeps a connected flag should
   * therefore tolerate duplicate notifications.
   */
  public static void SwigDirector_ZytMsgCallback_OnDisconnect(ZytMsgCallback callback) {
    callback.OnDisconnect();
  }

  /**
   * These five static forwarders line up one-to-one with the ZytMsgCallback_On* natives near the
   * end of the class. The natives go from Java into native code; the forwarders go from native
   * code into Java through the director mechanism. Renaming or removing a forwarder breaks the
   * native side's lookup of it, even though no Java code calls it.
   */
  public static void SwigDirector_ZytMsgCallback_OnConnect(ZytMsgCallback callback) {
    callback.OnConnect();
  }

  /**
   * Static members of a native type appear as functions that take no address argument. This one
   * returns text straight from native code. Nothing in this class caches the result, so every call
   * crosses JNI again.
   */
  public final static native String GlobalEntity_getVersion();

  /**
   * PING_STATUS fields come as get and set pairs, each keyed by the struct's address. The proxy
   * jarg1_ is passed alongside so that it stays reachable during the call, which keeps its native
   * memory from being released by finalisation while native code is still using it.
   */
  public final static native boolean PING_STATUS_status_get(long jarg1, PING_STATUS jarg1_);

  /**
   * The setter writes straight into the native struct. The Java side does no checking, so any
   * boolean, int or negative number passes through as given.
   */
  public final static native void PING_STATUS_status_set(long jarg1, PING_STATUS jarg1_, boolean jarg2);

  /**
   * Both time fields travel as 32-bit signed Java ints. A caller that needs a difference, such as
   * return_time minus create_time, should do that arithmetic in long, so that values near the int
   * limits cannot overflow. For example, 2147483000 minus -1000 overflows in int but fits in long.
   */
  public final static native int PING_STATUS_create_time_get(long jarg1, PING_STATUS jarg1_);

  public final static native void PING_STATUS_create_time_set(long jarg1, PING_STATUS jarg1_, int jarg2);

  public final static native int PING_STATUS_return_time_get(long jarg1, PING_STATUS jarg1_);

  public final static native void PING_STATUS_return_time_set(long jarg1, PING_STATUS jarg1_, int jarg2);

  /**
   * Allocates a native struct and returns its address, which the caller now owns. That address
   * must be passed to delete_PING_STATUS exactly once. Using it after deletion, or deleting it
   * twice, is undefined behaviour inside native code rather than a Java exception, so the JVM may
   * crash instead of throwing.
   */
  public final static native long new_PING_STATUS();

  public final static native void delete_PING_STATUS(long jarg1);

  /**
   * Returns the build type as text. Its integer counterpart, GlobalEntity_BUILD_TYPE_get, is
   * further down.
   */
  public final static native String GlobalEntity_getBuildTypeName();

  /**
   * Returned as a Java long, unlike most of the constants around it. Storing it in an int can
   * silently drop the high bits, so keep it in a long. The same applies to the lock-alarm interval
   * on the next accessor.
   */
  public final static native long GlobalEntity_ALARM_INTERVAL_get();

  public final static native long GlobalEntity_LOCK_ALARM_INTERVAL_get();

  /**
   * Each of these _get accessors reads a native constant through a JNI call, and the class keeps
   * no copy. Code that uses a value inside a tight loop should read it once into a local variable.
   */
  public final static native int GlobalEntity_CACHE_DAY_get();

  public final static native int GlobalEntity_BROADCAST_TIME_get();

  /**
   * Port values come back as Java int, and none of these accessors checks a range. Any bound, such
   * as the TCP and UDP port range 0 to 65535, must be enforced by whoever uses the value.
   */
  public final static native int GlobalEntity_SERVER_PORT_get();

  public final static native int GlobalEntity_REMOTE_KEEPALIVE_get();

  public final static native int GlobalEntity_DEVICE_TIMEOUT_get();

  /**
   * Host names and other text constants come back as Java Strings decoded from the native side. No
   * trimming or validation happens here, so callers that build URLs or sockets from them should
   * check them for emptiness first.
   */
  public final static native String GlobalEntity_REMOTE_HOSTNAME_get();

  public final static native int GlobalEntity_REMOTE_SRV_PORT_get();

  /**
   * The TURN user and pass accessors read GlobalEntity constants. The free functions getTURNUser
   * and getTURNPass further down are separate entry points, and nothing in this class shows
   * whether they return the same text.
   */
  public final static native String GlobalEntity_REMOTE_TURN_USER_get();

  public final static native String GlobalEntity_REMOTE_TURN_PASS_get();

  public final static native int GlobalEntity_TCP_SRV_PORT_get();

  /**
   * Directory strings are returned exactly as native code stores them. Whether they are absolute
   * or end in a separator is not visible here, so join them with java.nio.file.Path or
   * java.io.File rather than plain string concatenation.
   */
  public final static native String GlobalEntity_APP_CFG_DIR_get();

  public final static native String GlobalEntity_APP_HTML_DIR_get();

  public final static native String GlobalEntity_APP_LOG_DIR_get();

  public final static native String GlobalEntity_APP_PLUGIN_DIR_get();

  public final static native String GlobalEntity_APP_SCRIPT_DIR_get();

  public final static native String GlobalEntity_APP_TEMP_DIR_get();

  public final static native String GlobalEntity_APP_WORK_DIR_get();

  /**
   * File-name constants pair with the directory accessors above. Keeping the name and the
   * directory separate means a caller can relocate one without touching the other, but the full
   * path has to be composed in Java.
   */
  public final static native String GlobalEntity_EXT_XML_FILENAME_get();

  public final static native String GlobalEntity_SYSTEM_XML_FILENAME_get();

  /**
   * The newline and parameter-separator texts are the delimiters native code uses in its own
   * formatted strings. Splitting or joining with these accessors, rather than with literal
   * characters, keeps Java and native code agreeing on the format. If used as a String.split
   * argument, the text is treated as a regular expression, so wrap it with Pattern.quote.
   */
  public final static native String GlobalEntity_NEWLINE_get();

  public final static native String GlobalEntity_PARAM_SEPARATOR_get();

  /**
   * The default codec names are returned as plain text. This class does not check them against any
   * list of codecs, so callers that pass them on should expect whatever native code defines.
   */
  public final static native String GlobalEntity_DEF_CODEC_VIDEO_get();

  public final static native String GlobalEntity_DEF_CODEC_AUDIO_get();

  /**
   * Upper limits are only reported here. Nothing on the Java side of the scene or clock calls
   * checks against them, so a caller that must stay within them has to compare sizes itself before
   * adding entries.
   */
  public final static native int GlobalEntity_MAX_SCENE_get();

  public final static native int GlobalEntity_MAX_CLOCK_get();

  /**
   * Compare the result with the ZYT_BUILD_*_get accessors near the end of the class rather than
   * with literal numbers. The actual values exist only in native code.
   */
  public final static native int GlobalEntity_BUILD_TYPE_get();

  public final static native int GlobalEntity_MULTICAST_PORT_get();

  /**
   * Returned as an int count. Any paging of lists built from native data should take its page size
   * from here rather than from a Java literal, so both sides agree.
   */
  public final static native int GlobalEntity_ROW_LIST_get();

  public final static native int GlobalEntity_SCHEDULE_CHECK_TIME_get();

  /**
   * The multicast address and the SSDP URN come back as text. Parse the address with
   * InetAddress.getByName, which reports a malformed string as an UnknownHostException instead of
   * failing later at socket setup.
   */
  public final static native String GlobalEntity_MULTICAST_IP_get();

  public final static native String GlobalEntity_SSDP_URN_get();

  public final static native String GlobalEntity_EQUIPMENT_OTHER_get();

  public final static native String GlobalEntity_EQUIPMENT_GROUP_OTHER_ID_get();

  /**
   * The URL accessors return strings that this class does not parse or validate. Building a
   * java.net.URI from them will surface any malformed value at the point of use.
   */
  public final static native String GlobalEntity_EQUIPMENT_URL_get();

  public final static native String GlobalEntity_GATEWAY_URL_get();

  public final static native String GlobalEntity_SECURITY_URL_get();

  public final static native String GlobalEntity_SERVICES_URL_get();

  public final static native String GlobalEntity_CLOCK_UPDATA_get();

  public final static native String GlobalEntity_SPATIAL_ID_get();

  /**
   * Every GlobalEntity member above is a static accessor that takes no address, so reaching them
   * needs no instance. If an instance is created anyway, its address still has to be released
   * through delete_GlobalEntity.
   */
  public final static native long new_GlobalEntity();

  public final static native void delete_GlobalEntity(long jarg1);

  /**
   * Maps one int to another in native code. There is no Java-side range check, so any int,
   * including a negative one, is passed through as given.
   */
  public final static native int get_big_cmd(int jarg1);

  /**
   * Profile identifiers are exposed only through accessors, not as Java compile-time constants.
   * They therefore cannot be case labels in a switch statement. Compare with if/else chains, or
   * build a lookup map once at startup from these accessors.
   */
  public final static native int HA_PROFILE_INVALID_get();

  public final static native int HA_PROFILE_ID_NATIVE_get();

  public final static native int HA_PROFILE_ID_MODBUS485_get();

  public final static native int HA_PROFILE_ID_IP_get();

  public final static native int HA_PROFILE_ID_METER645_get();

  public final static native int HA_PROFILE_ID_GATES_get();

  public final static native int HA_PROFILE_ID_BSPH_get();

  public final static native int HA_PROFILE_ID_ZIGBEE_get();

  public final static native int HA_PROFILE_ID_NEAT_get();

  public final static native int HA_PROFILE_ID_NETION_get();

  /**
   * Device-type identifiers follow the same accessor pattern, so the switch restriction above
   * applies to them too. Each accessor's spelling, including unusual ones in this block, is part
   * of its native symbol. Changing the spelling here alone breaks linking for that accessor only,
   * and the error shows up the first time it is called.
   */
  public final static native int HA_DEVICEID_COMBINED_INETRFACE_get();

  public final static native int HA_DEVICEID_ON_OFF_OUTPUT_get();

  public final static native int HA_DEVICEID_LEVEL_CONTROLLABLE_OUTPUT_get();

  public final static native int HA_DEVICEID_PUMP_get();

  public final static native int HA_DEVICEID_TEMPERATURE_SENSOR_get();

  public final static native int HA_DEVICEID_FLOW_SENSOR_get();

  public final static native int HA_DEVICEID_INFRAREDSEND_get();

  public final static native int HA_DEVICEID_ON_OFF_LIGHT_get();

  public final static native int HA_DEVICEID_DIMMABLE_LIGHT_get();

  public final static native int HA_DEVICEID_ON_OFF_SWITCH_get();

  public final static native int HA_DEVICEID_MAINS_POWER_OUTLET_get();

  public final static native int HA_DEVICEID_SHADE_CONTROLLER_get();

  public final static native int HA_DEVICEID_SHADE_get();

  public final static native int HA_DEVICEID_OCCUPANCY_SENSOR_get();

  public final static native int HA_DEVICEID_ON_OFF_LIGHT_SWITCH_get();

  public final static native int HA_DEVICEID_DIMMER_SWITCH_get();

  public final static native int HA_DEVICEID_LEVEL_CONTROL_SWITCH_get();

  public final static native int HA_DEVICEID_COLOR_DIMMER_SWITCH_get();

  public final static native int HA_DEVICEID_REMOTE_CONTROL_get();

  public final static native int HA_DEVICEID_COLORED_DIMMABLE_LIGHT_get();

  public final static native int HA_DEVICEID_ON_OFF_LIGHT_INFRAREDSENSOR_SWITCH_get();

  public final static native int HA_DEVICEID_SCENE_SELECTOR_get();

  public final static native int HA_DEVICEID_ONOFF_COLLECTORS_get();

  public final static native int HA_DEVICEID_DOORLOCK_get();

  public final static native int HA_DEVICEID_LIGHT_SENSOR_get();

  public final static native int HA_DEVICEID_IAS_ZONE_get();

  public final static native int HA_DEVICEID_IAS_WARNING_DEVICE_get();

  public final static native int HA_DEVICEID_IAS_CONTROL_INDICATING_EQUIPMENT_get();

  public final static native int HA_DEVICEID_IAS_ANCILLARY_CONTROL_EQUIPMENT_get();

  public final static native int HA_DEVICEID_IAS_VIDEO_DOOR_PHONE_DEVICE_get();

  public final static native int HA_DEVICEID_IAS_CAMERA_DEVICE_get();

  public final static native int HA_DEVICEID_IAS_MJPEG_VIDEO_DOOR_PHONE_DEVICE_get();

  public final static native int HA_DEVICEID_IAS_MJPEG_CAMERA_DEVICE_get();

  public final static native int HA_DEVICEID_IAS_RTP_CAMERA_DEVICE_get();

  public final static native int HA_DEVICEID_IAS_RTSP_CAMERA_DEVICE_get();

  public final static native int HA_DEVICEID_RANGE_EXTENDER_get();

  public final static native int HA_DEVICEID_GAS_SENSOR_get();

  public final static native int HA_DEVICEID_CONFIGURATIOPN_TOOL_get();

  public final static native int HA_DEVICEID_HEATING_COOLING_UNIT_get();

  public final static native int HA_DEVICEID_TEMP_HUMIDITY_get();

  public final static native int HA_DEVICEID_PUMP_CONTROLLER_get();

  public final static native int HA_DEVICEID_PRESSURE_SENSOR_get();

  public final static native int HA_DEVICEID_TEST_DEVICE_get();

  public final static native int HA_DEVICEID_HEATING_COOLING_BUS_get();

  public final static native int HA_DEVICEID_UPS_get();

  public final static native int HA_DEVICEID_AIR_SENSOR_get();

  public final static native int HA_DEVICEID_METER_ELECTRICITY_get();

  public final static native int HA_DEVICEID_CENTERAIR_DEVICE_get();

  public final static native int HA_DEVICEID_INFRAREDRECV_get();

  public final static native int HA_DEVICEID_MEDIA_AUDIO_DEVICE_get();

  public final static native int HA_DEVICEID_MEDIA_MICRO_DEVICE_get();

  public final static native int HA_DEVICEID_MEDIA_VIDEO_PHONE_DEVICE_get();

  public final static native int HA_DEVICEID_GATES_UNIT_DOOR_get();

  public final static native int HA_DEVICEID_THERMOSTAT_get();

  public final static native int HA_DEVICEID_HUMIDITY_SENSOR_get();

  public final static native int HA_DEVICEID_ELECEQUIPMENT_CONTROL_DEVICE_get();

  public final static native int HA_DEVICEID_CURTAIN_CONTROL_DEVICE_get();

  public final static native int HA_DEVICEID_PIN_THE_SHADE_CONTROL_DEVICE_get();

  /**
   * Like the other identifiers, this one is read rather than fixed on the Java side. Any code that
   * checks for it must call this accessor instead of assuming a particular number.
   */
  public final static native int HA_DEVICEID_INVALID_DEVICE_get();

  /**
   * ProtocolMessage instance calls all take the message's address and proxy. uuid, type, empty and
   * the get calls only read state.
   */
  public final static native String ProtocolMessage_uuid(long jarg1, ProtocolMessage jarg1_);

  public final static native int ProtocolMessage_type(long jarg1, ProtocolMessage jarg1_);

  public final static native boolean ProtocolMessage_empty(long jarg1, ProtocolMessage jarg1_);

  /**
   * Both calls return a native address rather than a Java object, and the long is 0 when native
   * code returns a null pointer. The signatures do not say whether the caller owns the returned
   * object. So the address must not be handed to delete_ControlXML unless the native API is known
   * to transfer ownership.
   */
  public final static native long ProtocolMessage_getAttr(long jarg1, ProtocolMessage jarg1_);

  public final static native long ProtocolMessage_getAttrEditable(long jarg1, ProtocolMessage jarg1_);

  /**
   * setAttr and the setFrom, setTo, setError and set_attr calls return a boolean. Nothing on the
   * Java side turns false into an exception, so callers must check the result themselves.
   */
  public final static native boolean ProtocolMessage_setAttr(long jarg1, ProtocolMessage jarg1_, long jarg2, ControlXML jarg2_);

  /**
   * Returns an address that must be wrapped in the matching proxy type before its contents can be
   * read. A result of 0 means native code produced a null pointer.
   */
  public final static native long ProtocolMessage_get_attrNames(long jarg1, ProtocolMessage jarg1_);

  /**
   * The attribute name is converted to JNI modified UTF-8 on the way in. Names are therefore
   * matched byte for byte as native code sees them: a lookup with a differently cased or
   * differently normalised name is a different key.
   */
  public final static native String ProtocolMessage_get_attr(long jarg1, ProtocolMessage jarg1_, String jarg2);

  public final static native boolean ProtocolMessage_set_attr(long jarg1, ProtocolMessage jarg1_, String jarg2, String jarg3);

  public final static native String ProtocolMessage_getFrom(long jarg1, ProtocolMessage jarg1_);

  public final static native String ProtocolMessage_getTo(long jarg1, ProtocolMessage jarg1_);

  public final static native String ProtocolMessage_getError(long jarg1, ProtocolMessage jarg1_);

  public final static native boolean ProtocolMessage_setFrom(long jarg1, ProtocolMessage jarg1_, String jarg2);

  public final static native boolean ProtocolMessage_setTo(long jarg1, ProtocolMessage jarg1_, String jarg2);

  public final static native boolean ProtocolMessage_setError(long jarg1, ProtocolMessage jarg1_, String jarg2);

  /**
   * toXml renders the message as text. The static fromXml below takes only text and returns an
   * address, so the two can round-trip a message through a String. fromXml's result should be
   * checked for 0 before it is wrapped.
   */
  public final static native String ProtocolMessage_toXml(long jarg1, ProtocolMessage jarg1_);

  public final static native String ProtocolMessage_getNodeName(long jarg1, ProtocolMessage jarg1_);

  public final static native long ProtocolMessage_fromXml(String jarg1);

  /**
   * Static: builds a result from an existing message's address and returns a new address. The
   * request's proxy is passed so it stays reachable while native code reads it.
   */
  public final static native long ProtocolMessage_fromRequest(long jarg1, ProtocolMessage jarg1_);

  /**
   * Overloaded native constructors are told apart by numbered suffixes, because each one needs its
   * own exported symbol. _1 takes only the int, so whatever text native code uses in its place is
   * decided on the native side.
   */
  public final static native long new_ProtocolMessage__SWIG_0(int jarg1, String jarg2);

  public final static native long new_ProtocolMessage__SWIG_1(int jarg1);

  public final static native void delete_ProtocolMessage(long jarg1);

  /**
   * Returns the address of a native static member, which lives for as long as the library does.
   * Passing it to delete_ProtocolInternetMessage would free storage the library never allocated on
   * the heap, so it should only be wrapped in a proxy that does not own it.
   */
  public final static native long ProtocolInternetMessage_Alarm_get();

  /**
   * Converts this type's address into the address of its native base type. With more than one
   * native base, the numeric value can change during the conversion. A base-type proxy should
   * therefore be given the upcast result, not the raw derived address.
   */
  public final static native long ProtocolInternetMessage_SWIGUpcast(long jarg1);

  public final static native long new_ProtocolInternetMessage__SWIG_0();

  public final static native long new_ProtocolInternetMessage__SWIG_1(String jarg1, String jarg2);

  public final static native void delete_ProtocolInternetMessage(long jarg1);

  /**
   * The HomeGateway and HomeClient accessors return addresses of native static members, the same
   * as the Alarm accessor above. The same ownership rule applies: wrap them, but do not delete
   * them.
   */
  public final static native long ProtocolEquipmentType_HomeGateway_get();

  public final static native long ProtocolEquipmentType_HomeClient_get();

  public final static native long ProtocolEquipmentType_SWIGUpcast(long jarg1);

  public final static native long new_ProtocolEquipmentType__SWIG_0();

  public final static native long new_ProtocolEquipmentType__SWIG_1(String jarg1, String jarg2);

  public final static native void delete_ProtocolEquipmentType(long jarg1);

  /**
   * ControlChild has a delete_ entry point but no new_ constructor here, so Java only receives
   * ControlChild addresses from other native calls. next and previous step through siblings, and a
   * 0 result means native code returned a null pointer.
   */
  public final static native void delete_ControlChild(long jarg1);

  public final static native long ControlChild_next(long jarg1, ControlChild jarg1_);

  public final static native String ControlChild_toXml(long jarg1, ControlChild jarg1_);

  public final static native boolean ControlChild_empty(long jarg1, ControlChild jarg1_);

  public final static native int ControlChild_getAttrId(long jarg1, ControlChild jarg1_);

  public final static native String ControlChild_getValue(long jarg1, ControlChild jarg1_);

  public final static native long ControlChild_previous(long jarg1, ControlChild jarg1_);

  /**
   * Takes no address, so it gives a type-level name. getNodeName further down asks a particular
   * instance instead.
   */
  public final static native String ControlXML_node_name();

  /**
   * Navigation follows the same pattern on every XML-backed type below. Get a first element, then
   * call next on each result, stopping when empty() reports true or the address comes back as 0.
   * Which of the two marks the end is decided in native code, so a loop should test both.
   */
  public final static native long ControlXML_next(long jarg1, ControlXML jarg1_);

  public final static native boolean ControlXML_clear(long jarg1, ControlXML jarg1_);

  public final static native boolean ControlXML_empty(long jarg1, ControlXML jarg1_);

  public final static native String ControlXML_getEqName(long jarg1, ControlXML jarg1_);

  /**
   * Here attributes are addressed by an int id, while get_attr and set_attr below use a string
   * name. ha_attr2str and str2ha_attr further down have the int-to-String and String-to-int
   * signatures that match these two forms.
   */
  public final static native boolean ControlXML_existAttr(long jarg1, ControlXML jarg1_, int jarg2);

  /**
   * The command id and delay are plain ints read from the node. No unit for the delay is visible
   * here, and the setters below pass any int, negatives included, straight through.
   */
  public final static native int ControlXML_getCmdId(long jarg1, ControlXML jarg1_);

  public final static native int ControlXML_getCmdDelay(long jarg1, ControlXML jarg1_);

  public final static native String ControlXML_getValue(long jarg1, ControlXML jarg1_, int jarg2);

  public final static native boolean ControlXML_setEqName(long jarg1, ControlXML jarg1_, String jarg2);

  public final static native boolean ControlXML_setCmdId(long jarg1, ControlXML jarg1_, int jarg2);

  public final static native boolean ControlXML_setCmdDelay(long jarg1, ControlXML jarg1_, int jarg2);

  public final static native boolean ControlXML_setValue(long jarg1, ControlXML jarg1_, int jarg2, String jarg3);

  /**
   * Takes a second ControlXML by address and proxy. Both proxies stay reachable for the duration
   * of the comparison, because both are arguments to the call.
   */
  public final static native boolean ControlXML_compareValue(long jarg1, ControlXML jarg1_, long jarg2, ControlXML jarg2_);

  public final static native long ControlXML_copy(long jarg1, ControlXML jarg1_);

  public final static native long ControlXML_getFirstChild(long jarg1, ControlXML jarg1_);

  public final static native String ControlXML_getNodeName(long jarg1, ControlXML jarg1_);

  public final static native long ControlXML_previous(long jarg1, ControlXML jarg1_);

  public final static native String ControlXML_get_attr(long jarg1, ControlXML jarg1_, String jarg2);

  public final static native boolean ControlXML_set_attr(long jarg1, ControlXML jarg1_, String jarg2, String jarg3);

  public final static native String ControlXML_toXml(long jarg1, ControlXML jarg1_);

  /**
   * Builds a typed object from an XmlNodeWrap, the node type whose methods sit near the end of the
   * class. This lets a node found by XmlNodeWrap navigation be read through typed getters.
   */
  public final static native long ControlXML_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long ControlXML_fromXml(String jarg1);

  /**
   * add_txt_child and set_txt_child both take a child name and a text, and both return a boolean.
   * The same pair, with the same signature, recurs on most XML-backed types below, so code written
   * for one type carries over to the others.
   */
  public final static native boolean ControlXML_add_txt_child(long jarg1, ControlXML jarg1_, String jarg2, String jarg3);

  public final static native boolean ControlXML_set_txt_child(long jarg1, ControlXML jarg1_, String jarg2, String jarg3);

  public final static native long new_ControlXML();

  public final static native void delete_ControlXML(long jarg1);

  public final static native long ControlXML_SWIGUpcast(long jarg1);

  /**
   * Digest and checksum functions take a Java String, and the JNI conversion hands native code
   * modified UTF-8 bytes. In that encoding NUL becomes two bytes and characters outside the Basic
   * Multilingual Plane become six. So for text containing such characters, a result here can
   * differ from one computed over standard UTF-8 bytes by another tool.
   */
  public final static native String adler_32(String jarg1);

  public final static native String crc_32(String jarg1);

  public final static native String crc_64(String jarg1);

  /**
   * Results come back as String, and their formatting, such as letter case, is set in native code.
   * Comparing results from this class with results from this class is reliable. Comparing them
   * with digests from another library may need normalising first.
   */
  public final static native String md5(String jarg1);

  public final static native String sha1(String jarg1);

  public final static native String sha256(String jarg1);

  /**
   * Vector-style list calls: size and capacity return Java long, while get and set take an int
   * index. An index above Integer.MAX_VALUE cannot be expressed, and nothing on the Java side
   * checks the index against size before the call crosses into native code.
   */
  public final static native long DCSceneList_size(long jarg1, DCSceneList jarg1_);

  public final static native long DCSceneList_capacity(long jarg1, DCSceneList jarg1_);

  /**
   * reserve takes a long count. A negative Java long reaches native code unchanged, so callers
   * should keep the argument non-negative.
   */
  public final static native void DCSceneList_reserve(long jarg1, DCSceneList jarg1_, long jarg2);

  public final static native boolean DCSceneList_isEmpty(long jarg1, DCSceneList jarg1_);

  public final static native void DCSceneList_clear(long jarg1, DCSceneList jarg1_);

  /**
   * add takes the element's address and proxy. Whether the list stores its own copy or the same
   * native object is not visible in this signature. So deleting the element after adding it should
   * only be done if copying is known.
   */
  public final static native void DCSceneList_add(long jarg1, DCSceneList jarg1_, long jarg2, DCScene jarg2_);

  public final static native long DCSceneList_get(long jarg1, DCSceneList jarg1_, int jarg2);

  public final static native void DCSceneList_set(long jarg1, DCSceneList jarg1_, int jarg2, long jarg3, DCScene jarg3_);

  /**
   * Two native constructors. _0 takes nothing, and _1 takes a single long count. Both return an
   * address that the caller releases with delete_DCSceneList.
   */
  public final static native long new_DCSceneList__SWIG_0();

  public final static native long new_DCSceneList__SWIG_1(long jarg1);

  public final static native void delete_DCSceneList(long jarg1);

  /**
   * DCScene carries icon, code, label and name getters, plus a child chain reached through
   * getFirstEquipment. That chain is walked with next in the same way as the sibling chain.
   */
  public final static native long new_DCScene();

  public final static native long DCScene_next(long jarg1, DCScene jarg1_);

  public final static native boolean DCScene_empty(long jarg1, DCScene jarg1_);

  public final static native String DCScene_getIcon(long jarg1, DCScene jarg1_);

  public final static native String DCScene_getCode(long jarg1, DCScene jarg1_);

  public final static native String DCScene_getLabel(long jarg1, DCScene jarg1_);

  public final static native String DCScene_getName(long jarg1, DCScene jarg1_);

  public final static native long DCScene_getFirstEquipment(long jarg1, DCScene jarg1_);

  public final static native String DCScene_getNodeName(long jarg1, DCScene jarg1_);

  public final static native long DCScene_previous(long jarg1, DCScene jarg1_);

  public final static native String DCScene_get_attr(long jarg1, DCScene jarg1_, String jarg2);

  /**
   * Setters cover icon, code and label, but there is no setName. A name therefore has to go
   * through set_attr or native-side calls instead of a dedicated setter.
   */
  public final static native boolean DCScene_setIcon(long jarg1, DCScene jarg1_, String jarg2);

  public final static native boolean DCScene_setCode(long jarg1, DCScene jarg1_, String jarg2);

  public final static native boolean DCScene_setLabel(long jarg1, DCScene jarg1_, String jarg2);

  public final static native boolean DCScene_set_attr(long jarg1, DCScene jarg1_, String jarg2, String jarg3);

  public final static native String DCScene_toXml(long jarg1, DCScene jarg1_);

  public final static native long DCScene_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long DCScene_fromXml(String jarg1);

  public final static native boolean DCScene_add_txt_child(long jarg1, DCScene jarg1_, String jarg2, String jarg3);

  public final static native boolean DCScene_set_txt_child(long jarg1, DCScene jarg1_, String jarg2, String jarg3);

  public final static native String DCScene_node_name();

  public final static native void delete_DCScene(long jarg1);

  public final static native long DCScene_copy(long jarg1, DCScene jarg1_);

  public final static native long DCScene_SWIGUpcast(long jarg1);

  /**
   * SystemConfig calls take the configuration's address. The string and boolean arguments are
   * passed through unchanged, and the void methods report nothing back. Callers that need to
   * confirm a change can read the affected value again, or check the boolean returned by
   * SystemConfig_saveFile.
   */
  public final static native void SystemConfig_AddRemoveActiveScene(long jarg1, SystemConfig jarg1_, String jarg2, boolean jarg3);

  public final static native String SystemConfig_retrieveActiveScenes(long jarg1, SystemConfig jarg1_);

  /**
   * Returns an int status from native code. This class defines no named values for it, so any
   * meaning assigned to specific numbers must come from the native side.
   */
  public final static native int SystemConfig_verifyLicense(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native void SystemConfig_writeSingleRelationDevice(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3);

  public final static native void SystemConfig_writeRelationDevices(long jarg1, SystemConfig jarg1_, String jarg2);

  /**
   * The writeLicenseKey, writeLicense and writeAccount calls return text rather than a boolean.
   * What that text contains on success or failure is decided in native code, so callers must not
   * assume any particular value.
   */
  public final static native String SystemConfig_writeLicenseKey(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native String SystemConfig_writeLicense(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3);

  /**
   * Two overloads. _0 adds a trailing boolean that _1 leaves out. _1 is not a Java-side default
   * for _0, so what native code does without the boolean is defined there.
   */
  public final static native String SystemConfig_writeAccount__SWIG_0(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3, boolean jarg4);

  public final static native String SystemConfig_writeAccount__SWIG_1(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3);

  public final static native void SystemConfig_writeSMSPhone(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3);

  public final static native void SystemConfig_removeSMSPhone(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native void SystemConfig_writeWebAutoReport(long jarg1, SystemConfig jarg1_, boolean jarg2);

  /**
   * The getXByName and getXByHAID lookups return addresses, with 0 when native code returns a null
   * pointer. Checking for 0 before wrapping avoids calls on a proxy with no native object behind
   * it.
   */
  public final static native long SystemConfig_getSecurityByName(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native void SystemConfig_changeUserDefault(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native boolean SystemConfig_clearUser(long jarg1, SystemConfig jarg1_);

  public final static native void SystemConfig_removeLicense(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native long SystemConfig_getSystem(long jarg1, SystemConfig jarg1_);

  public final static native long SystemConfig_getMenuByName(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native long SystemConfig_getEquipmentTemplateByName(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native long SystemConfig_getEquipmentTemplatesByControlName(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native long SystemConfig_getControlEquipmentByName(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native long SystemConfig_getControlEquipmentByHAID(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native long SystemConfig_getEquipmentTypeByName(long jarg1, SystemConfig jarg1_, String jarg2);

  /**
   * getDefaultUsers, getLicenses and getWIFIEquipmentModels return addresses of collections. They
   * must be wrapped in the matching list proxy before their size or elements can be read.
   */
  public final static native long SystemConfig_getDefaultUsers(long jarg1, SystemConfig jarg1_);

  public final static native long SystemConfig_getLicenses(long jarg1, SystemConfig jarg1_);

  public final static native long SystemConfig_getWIFIEquipmentModels(long jarg1, SystemConfig jarg1_);

  /**
   * editAccount is the only account editor that returns a boolean; editDeviceLabel,
   * editSystemConfig and the other edit calls are void. It takes three strings plus a boolean, in
   * that order, so argument order matters when editing calls that look alike.
   */
  public final static native boolean SystemConfig_editAccount(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);

  public final static native void SystemConfig_editDeviceLabel(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3);

  public final static native void SystemConfig_editSystemConfig(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);

  public final static native void SystemConfig_changeSelectSecurity(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native void SystemConfig_changeSelectDevices(long jarg1, SystemConfig jarg1_, String jarg2);

  public final static native void SystemConfig_editSIPAccount(long jarg1, SystemConfig jarg1_, String jarg2, String jarg3);

  /**
   * The getFirst calls start the sibling walks described for ControlXML. Each returns the first
   * element's address, or 0 if native code returns a null pointer.
   */
  public final static native long SystemConfig_getFirstControlEquipment(long jarg1, SystemConfig jarg1_);

  public final static native long SystemConfig_getFirstEquipmentType(long jarg1, SystemConfig jarg1_);

  public final static native long SystemConfig_getFirstEquipmentTemplate(long jarg1, SystemConfig jarg1_);

  public final static native long SystemConfig_getFirstMenu(long jarg1, SystemConfig jarg1_);

  public final static native long SystemConfig_getFirstSecurity(long jarg1, SystemConfig jarg1_);

  /**
   * Returns a boolean and throws nothing on failure, so callers must check the result to learn
   * whether writing succeeded.
   */
  public final static native boolean SystemConfig_saveFile(long jarg1, SystemConfig jarg1_);

  /**
   * Takes one string for construction. Unlike ConfigManager_getSysConfig, this returns an address
   * the caller owns and must release with delete_SystemConfig.
   */
  public final static native long new_SystemConfig(String jarg1);

  public final static native void delete_SystemConfig(long jarg1);

  public final static native String SystemConfig_getSelectSecurity(long jarg1, SystemConfig jarg1_);

  public final static native String SystemConfig_getSelectRelationDevice(long jarg1, SystemConfig jarg1_);

  /**
   * Takes a boolean and a string together. Both are passed to native code in one call, so they
   * cannot be set independently through this entry point.
   */
  public final static native void SystemConfig_enabledSMS(long jarg1, SystemConfig jarg1_, boolean jarg2, String jarg3);

  /**
   * SCSecurity is read-mostly: beyond set_attr and the txt_child pair, it has no dedicated
   * setters. Its sibling walk starts from SystemConfig_getFirstSecurity.
   */
  public final static native long new_SCSecurity();

  public final static native String SCSecurity_getName(long jarg1, SCSecurity jarg1_);

  public final static native long SCSecurity_next(long jarg1, SCSecurity jarg1_);

  public final static native String SCSecurity_getLabel(long jarg1, SCSecurity jarg1_);

  public final static native String SCSecurity_getNodeName(long jarg1, SCSecurity jarg1_);

  public final static native long SCSecurity_previous(long jarg1, SCSecurity jarg1_);

  public final static native String SCSecurity_get_attr(long jarg1, SCSecurity jarg1_, String jarg2);

  public final static native boolean SCSecurity_set_attr(long jarg1, SCSecurity jarg1_, String jarg2, String jarg3);

  public final static native String SCSecurity_toXml(long jarg1, SCSecurity jarg1_);

  public final static native long SCSecurity_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSecurity_fromXml(String jarg1);

  public final static native boolean SCSecurity_empty(long jarg1, SCSecurity jarg1_);

  public final static native String SCSecurity_getIcon(long jarg1, SCSecurity jarg1_);

  public final static native boolean SCSecurity_add_txt_child(long jarg1, SCSecurity jarg1_, String jarg2, String jarg3);

  public final static native boolean SCSecurity_set_txt_child(long jarg1, SCSecurity jarg1_, String jarg2, String jarg3);

  public final static native String SCSecurity_node_name();

  public final static native void delete_SCSecurity(long jarg1);

  public final static native long SCSecurity_copy(long jarg1, SCSecurity jarg1_);

  public final static native long SCSecurity_SWIGUpcast(long jarg1);

  /**
   * ShortList elements travel as Java int. The list is also accepted whole by
   * DeviceConfig_getEquipmentByProfile__SWIG_1, while __SWIG_0 of that call takes a single int. So
   * a query over several values builds one of these lists first.
   */
  public final static native void ShortList_add(long jarg1, ShortList jarg1_, int jarg2);

  public final static native long ShortList_capacity(long jarg1, ShortList jarg1_);

  public final static native void ShortList_clear(long jarg1, ShortList jarg1_);

  /**
   * get and set take an int index that is not checked on the Java side. size returns a long, so a
   * loop bound taken from size needs a cast to int before indexing.
   */
  public final static native int ShortList_get(long jarg1, ShortList jarg1_, int jarg2);

  public final static native boolean ShortList_isEmpty(long jarg1, ShortList jarg1_);

  public final static native void ShortList_reserve(long jarg1, ShortList jarg1_, long jarg2);

  public final static native void ShortList_set(long jarg1, ShortList jarg1_, int jarg2, int jarg3);

  public final static native long ShortList_size(long jarg1, ShortList jarg1_);

  public final static native long new_ShortList__SWIG_0();

  public final static native long new_ShortList__SWIG_1(long jarg1);

  public final static native void delete_ShortList(long jarg1);

  /**
   * Free functions with no address argument act on state chosen inside native code. This differs
   * from SystemConfig_AddRemoveActiveScene, which is told exactly which SystemConfig to act on.
   */
  public final static native void addRemoveActiveScene(String jarg1, boolean jarg2);

  public final static native String retrieveActiveScenes();

  /**
   * The selection is set with an int. It is read back through two overloads: _0 takes nothing, and
   * _1 takes a string.
   */
  public final static native void setSelectSecurity(int jarg1);

  public final static native int getSelectSecurity__SWIG_0();

  /**
   * The TURN credentials come back as ordinary Java Strings, which stay in the heap until they are
   * garbage collected. This class does not clear them after use.
   */
  public final static native String getTURNUser();

  public final static native String getTURNPass();

  public final static native int getSelectSecurity__SWIG_1(String jarg1);

  public final static native void setAutoReport(boolean jarg1);

  /**
   * ha_attr2str and str2ha_attr have inverse signatures (int to String, and String to int).
   * Neither throws on the Java side for an unknown input, so the int or String they return for one
   * is whatever native code produces.
   */
  public final static native String ha_attr2str(int jarg1);

  public final static native int str2ha_attr(String jarg1);

  /**
   * Four separate functions read the same identifier string: two return ints and two return
   * Strings. Each is its own JNI call, so code that needs several of these values makes several
   * crossings.
   */
  public final static native int haid2dt(String jarg1);

  public final static native int haid2profile(String jarg1);

  public final static native String haid2sdt(String jarg1);

  public final static native String haid2sprofile(String jarg1);

  /**
   * Two overloads: _0 takes a boolean and returns a boolean result, while _1 takes only the string
   * and returns nothing. A caller that needs to know the outcome has to use _0.
   */
  public final static native boolean setClockEquipentTimer__SWIG_0(String jarg1, boolean jarg2);

  public final static native void setClockEquipentTimer__SWIG_1(String jarg1);

  /**
   * Maps a string to a name in native code. An unknown input does not throw here; the returned
   * text is whatever native code produces.
   */
  public final static native String getSpatilName(String jarg1);

  /**
   * ECShortcut has get and set pairs for name and fname, plus the shared XML calls. Instances
   * reach containers through ExtConfig_addShortcut or ECGateway_addShortcut further down, by
   * address and proxy.
   */
  public final static native long new_ECShortcut();

  public final static native boolean ECShortcut_empty(long jarg1, ECShortcut jarg1_);

  public final static native String ECShortcut_getName(long jarg1, ECShortcut jarg1_);

  public final static native boolean ECShortcut_setName(long jarg1, ECShortcut jarg1_, String jarg2);

  public final static native String ECShortcut_getFname(long jarg1, ECShortcut jarg1_);

  public final static native boolean ECShortcut_setFname(long jarg1, ECShortcut jarg1_, String jarg2);

  public final static native boolean ECShortcut_add_txt_child(long jarg1, ECShortcut jarg1_, String jarg2, String jarg3);

  public final static native boolean ECShortcut_set_txt_child(long jarg1, ECShortcut jarg1_, String jarg2, String jarg3);

  public final static native long ECShortcut_next(long jarg1, ECShortcut jarg1_);

  public final static native String ECShortcut_getNodeName(long jarg1, ECShortcut jarg1_);

  public final static native long ECShortcut_previous(long jarg1, ECShortcut jarg1_);

  public final static native String ECShortcut_get_attr(long jarg1, ECShortcut jarg1_, String jarg2);

  public final static native boolean ECShortcut_set_attr(long jarg1, ECShortcut jarg1_, String jarg2, String jarg3);

  public final static native String ECShortcut_toXml(long jarg1, ECShortcut jarg1_);

  public final static native long ECShortcut_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long ECShortcut_fromXml(String jarg1);

  public final static native String ECShortcut_node_name();

  public final static native void delete_ECShortcut(long jarg1);

  public final static native long ECShortcut_copy(long jarg1, ECShortcut jarg1_);

  public final static native long ECShortcut_SWIGUpcast(long jarg1);

  /**
   * Timed actions are added as DCClockItem objects by address and proxy, but removed by a string
   * argument. A caller removing an action therefore has to know that string, not just hold the
   * object.
   */
  public final static native long new_DCClockEquipment();

  public final static native boolean DCClockEquipment_addTimeaction(long jarg1, DCClockEquipment jarg1_, long jarg2, DCClockItem jarg2_);

  public final static native boolean DCClockEquipment_removeTimeaction(long jarg1, DCClockEquipment jarg1_, String jarg2);

  public final static native long DCClockEquipment_getFirstTimeaction(long jarg1, DCClockEquipment jarg1_);

  /**
   * Enable state and label, name, weeks, fname and type all come as get and set pairs. The setters
   * return booleans that callers need to check, since no exception reports a rejected value.
   */
  public final static native boolean DCClockEquipment_getEnable(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_setEnable(long jarg1, DCClockEquipment jarg1_, boolean jarg2);

  public final static native String DCClockEquipment_getLabel(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_setLabel(long jarg1, DCClockEquipment jarg1_, String jarg2);

  public final static native String DCClockEquipment_getName(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_setName(long jarg1, DCClockEquipment jarg1_, String jarg2);

  public final static native String DCClockEquipment_getWeeks(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_setWeeks(long jarg1, DCClockEquipment jarg1_, String jarg2);

  public final static native String DCClockEquipment_getFname(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_setFname(long jarg1, DCClockEquipment jarg1_, String jarg2);

  public final static native long DCClockEquipment_next(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_empty(long jarg1, DCClockEquipment jarg1_);

  public final static native String DCClockEquipment_getType(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_setType(long jarg1, DCClockEquipment jarg1_, String jarg2);

  public final static native boolean DCClockEquipment_add_txt_child(long jarg1, DCClockEquipment jarg1_, String jarg2, String jarg3);

  public final static native String DCClockEquipment_getNodeName(long jarg1, DCClockEquipment jarg1_);

  public final static native boolean DCClockEquipment_set_txt_child(long jarg1, DCClockEquipment jarg1_, String jarg2, String jarg3);

  public final static native long DCClockEquipment_previous(long jarg1, DCClockEquipment jarg1_);

  public final static native String DCClockEquipment_get_attr(long jarg1, DCClockEquipment jarg1_, String jarg2);

  public final static native boolean DCClockEquipment_set_attr(long jarg1, DCClockEquipment jarg1_, String jarg2, String jarg3);

  public final static native String DCClockEquipment_toXml(long jarg1, DCClockEquipment jarg1_);

  public final static native long DCClockEquipment_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long DCClockEquipment_fromXml(String jarg1);

  public final static native String DCClockEquipment_node_name();

  public final static native long DCClockEquipment_copy(long jarg1, DCClockEquipment jarg1_);

  public final static native void delete_DCClockEquipment(long jarg1);

  public final static native long DCClockEquipment_SWIGUpcast(long jarg1);

  /**
   * Free counterpart of SystemConfig_getControlEquipmentByHAID that takes no SystemConfig address.
   * Which configuration it searches is decided in native code.
   */
  public final static native long getControlEquipmentByHAID(String jarg1);

  public final static native String getEquipmentIcon(String jarg1);

  public final static native String getEquipmentIconByCtl(String jarg1);

  /**
   * Renders a clock object to XML text. It is a free function that takes the object's address and
   * proxy, rather than an instance method on DCClockEquipment.
   */
  public final static native String getClockXMLEquipment(long jarg1, DCClockEquipment jarg1_);

  /**
   * Returns an address built from a string argument. Wrap it in the matching proxy and check it
   * for 0 first.
   */
  public final static native long get_HAID_DT_Equipments(String jarg1);

  /**
   * These free functions read a DCEquipment passed by address and proxy. getEqParam also takes an
   * int selecting which parameter to read, and no range check happens on the Java side.
   */
  public final static native String getEquipmentHaid(long jarg1, DCEquipment jarg1_);

  public final static native int getEqProfile(long jarg1, DCEquipment jarg1_);

  public final static native int getEqDt(long jarg1, DCEquipment jarg1_);

  public final static native String getEqParam(long jarg1, DCEquipment jarg1_, int jarg2);

  /**
   * Looks up an equipment from one string and two ints, returning an address or 0. The argument
   * order is string, int, int, and two int arguments in the wrong order still compile.
   */
  public final static native long getEquipmentByDev(String jarg1, int jarg2, int jarg3);

  /**
   * getEquipment, getScene and getFirstEquipment resolve against state chosen in native code, the
   * same as the other free functions. Results are addresses, and 0 means native code returned a
   * null pointer.
   */
  public final static native long getEquipment(String jarg1);

  public final static native long getScene(String jarg1);

  public final static native long getFirstEquipment();

  public final static native String getXMLEquipment(long jarg1, DCEquipment jarg1_);

  /**
   * Renders a whole DCEquipmentList, rather than one equipment, into a single XML string.
   */
  public final static native String getXMLEquipments(long jarg1, DCEquipmentList jarg1_);

  public final static native String getEqIcon(long jarg1, DCEquipment jarg1_);

  /**
   * Takes three strings and returns one. No argument is checked here, so passing null Strings
   * follows whatever the native conversion does with null.
   */
  public final static native String getAlarmMessage(String jarg1, String jarg2, String jarg3);

  /**
   * The DCClockItem control node follows the DCEquipment pattern: a read accessor, an editable
   * accessor and a setter that takes a ControlXML address and proxy. Only the setter reports
   * success, as a boolean.
   */
  public final static native long DCClockItem_getControlNodeXML(long jarg1, DCClockItem jarg1_);

  public final static native long DCClockItem_getControlEditable(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_setControlNodeXML(long jarg1, DCClockItem jarg1_, long jarg2, ControlXML jarg2_);

  public final static native long new_DCClockItem();

  public final static native void delete_DCClockItem(long jarg1);

  /**
   * date, day interval, minute interval, time and name are all kept as strings. No parsing happens
   * in this class, so any numeric or date handling must parse the native format in Java.
   */
  public final static native String DCClockItem_getDate(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_setDate(long jarg1, DCClockItem jarg1_, String jarg2);

  public final static native String DCClockItem_getDayInterval(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_setDayInterval(long jarg1, DCClockItem jarg1_, String jarg2);

  public final static native String DCClockItem_getMinInterval(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_setMinInterval(long jarg1, DCClockItem jarg1_, String jarg2);

  public final static native String DCClockItem_getTime(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_setTime(long jarg1, DCClockItem jarg1_, String jarg2);

  public final static native String DCClockItem_getName(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_setName(long jarg1, DCClockItem jarg1_, String jarg2);

  public final static native boolean DCClockItem_add_txt_child(long jarg1, DCClockItem jarg1_, String jarg2, String jarg3);

  public final static native long DCClockItem_next(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_empty(long jarg1, DCClockItem jarg1_);

  public final static native String DCClockItem_getNodeName(long jarg1, DCClockItem jarg1_);

  public final static native boolean DCClockItem_set_txt_child(long jarg1, DCClockItem jarg1_, String jarg2, String jarg3);

  public final static native String DCClockItem_toXml(long jarg1, DCClockItem jarg1_);

  public final static native long DCClockItem_previous(long jarg1, DCClockItem jarg1_);

  public final static native String DCClockItem_get_attr(long jarg1, DCClockItem jarg1_, String jarg2);

  public final static native boolean DCClockItem_set_attr(long jarg1, DCClockItem jarg1_, String jarg2, String jarg3);

  public final static native long DCClockItem_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long DCClockItem_fromXml(String jarg1);

  public final static native String DCClockItem_node_name();

  public final static native long DCClockItem_copy(long jarg1, DCClockItem jarg1_);

  public final static native long DCClockItem_SWIGUpcast(long jarg1);

  /**
   * DCSpatial has name and label setters but only getters for icon and description. Those two
   * fields can be changed only through set_attr or the txt_child calls.
   */
  public final static native long new_DCSpatial();

  public final static native String DCSpatial_getName(long jarg1, DCSpatial jarg1_);

  public final static native boolean DCSpatial_setName(long jarg1, DCSpatial jarg1_, String jarg2);

  public final static native String DCSpatial_getLabel(long jarg1, DCSpatial jarg1_);

  public final static native boolean DCSpatial_setLabel(long jarg1, DCSpatial jarg1_, String jarg2);

  public final static native String DCSpatial_getIcon(long jarg1, DCSpatial jarg1_);

  public final static native String DCSpatial_getDescription(long jarg1, DCSpatial jarg1_);

  public final static native boolean DCSpatial_add_txt_child(long jarg1, DCSpatial jarg1_, String jarg2, String jarg3);

  public final static native long DCSpatial_next(long jarg1, DCSpatial jarg1_);

  public final static native boolean DCSpatial_empty(long jarg1, DCSpatial jarg1_);

  public final static native long DCSpatial_previous(long jarg1, DCSpatial jarg1_);

  public final static native boolean DCSpatial_set_txt_child(long jarg1, DCSpatial jarg1_, String jarg2, String jarg3);

  public final static native String DCSpatial_get_attr(long jarg1, DCSpatial jarg1_, String jarg2);

  public final static native String DCSpatial_getNodeName(long jarg1, DCSpatial jarg1_);

  public final static native boolean DCSpatial_set_attr(long jarg1, DCSpatial jarg1_, String jarg2, String jarg3);

  public final static native String DCSpatial_toXml(long jarg1, DCSpatial jarg1_);

  public final static native long DCSpatial_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long DCSpatial_fromXml(String jarg1);

  public final static native String DCSpatial_node_name();

  public final static native void delete_DCSpatial(long jarg1);

  public final static native long DCSpatial_copy(long jarg1, DCSpatial jarg1_);

  public final static native long DCSpatial_SWIGUpcast(long jarg1);

  /**
   * Same vector-style list calls as DCSceneList, here with DCClockEquipment elements.
   * DeviceConfig_getClockEquipments and the related queries return addresses that can be wrapped
   * in this list type.
   */
  public final static native long new_DCClockEquipmentList__SWIG_0();

  public final static native long new_DCClockEquipmentList__SWIG_1(long jarg1);

  public final static native void delete_DCClockEquipmentList(long jarg1);

  public final static native long DCClockEquipmentList_size(long jarg1, DCClockEquipmentList jarg1_);

  public final static native long DCClockEquipmentList_capacity(long jarg1, DCClockEquipmentList jarg1_);

  public final static native void DCClockEquipmentList_reserve(long jarg1, DCClockEquipmentList jarg1_, long jarg2);

  public final static native boolean DCClockEquipmentList_isEmpty(long jarg1, DCClockEquipmentList jarg1_);

  public final static native void DCClockEquipmentList_clear(long jarg1, DCClockEquipmentList jarg1_);

  public final static native void DCClockEquipmentList_add(long jarg1, DCClockEquipmentList jarg1_, long jarg2, DCClockEquipment jarg2_);

  public final static native long DCClockEquipmentList_get(long jarg1, DCClockEquipmentList jarg1_, int jarg2);

  public final static native void DCClockEquipmentList_set(long jarg1, DCClockEquipmentList jarg1_, int jarg2, long jarg3, DCClockEquipment jarg3_);

  /**
   * Certification data is read-only through dedicated getters. Begin and end times come back as
   * text, so checking validity against the current time means parsing those strings in Java first.
   */
  public final static native long new_SCCertification();

  public final static native boolean SCCertification_empty(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_getKey(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_getLabel(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_getName(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_getValue(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_getBegintime(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_getEndtime(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_getNodeName(long jarg1, SCCertification jarg1_);

  public final static native long SCCertification_next(long jarg1, SCCertification jarg1_);

  public final static native long SCCertification_previous(long jarg1, SCCertification jarg1_);

  public final static native String SCCertification_get_attr(long jarg1, SCCertification jarg1_, String jarg2);

  public final static native boolean SCCertification_set_attr(long jarg1, SCCertification jarg1_, String jarg2, String jarg3);

  public final static native String SCCertification_toXml(long jarg1, SCCertification jarg1_);

  public final static native long SCCertification_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCCertification_fromXml(String jarg1);

  public final static native boolean SCCertification_add_txt_child(long jarg1, SCCertification jarg1_, String jarg2, String jarg3);

  public final static native boolean SCCertification_set_txt_child(long jarg1, SCCertification jarg1_, String jarg2, String jarg3);

  public final static native String SCCertification_node_name();

  public final static native void delete_SCCertification(long jarg1);

  public final static native long SCCertification_copy(long jarg1, SCCertification jarg1_);

  public final static native long SCCertification_SWIGUpcast(long jarg1);

  /**
   * getSystemNodeValue and EditSystemNodeValue address a value by a string key. The edit returns a
   * boolean, which is the only signal of whether the key was accepted.
   */
  public final static native String DeviceConfig_getSystemNodeValue(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native boolean DeviceConfig_EditSystemNodeValue(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native int DeviceConfig_getVersion(long jarg1, DeviceConfig jarg1_);

  /**
   * getCountEquipments returns an int count, while getFirstEquipment starts a sibling walk.
   * Comparing the count with the number of steps taken in a walk gives one cross-check when
   * iterating.
   */
  public final static native int DeviceConfig_getCountEquipments(long jarg1, DeviceConfig jarg1_);

  public final static native long DeviceConfig_getFirstEquipment(long jarg1, DeviceConfig jarg1_);

  /**
   * The by-name, by-device-id, by-HAID and by-spatial lookups take strings, while
   * getEquipmentByType takes an int. All return addresses that must be checked for 0.
   */
  public final static native long DeviceConfig_getEquipmentByName(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native long DeviceConfig_getEquipmentByDeviceId(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native long DeviceConfig_getEquipmentByType(long jarg1, DeviceConfig jarg1_, int jarg2);

  public final static native long DeviceConfig_getEquipmentByHAID(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * Two overloads: _0 filters by one int profile, and _1 takes a ShortList address and proxy so
   * several profiles can be queried in one call.
   */
  public final static native long DeviceConfig_getEquipmentByProfile__SWIG_0(long jarg1, DeviceConfig jarg1_, int jarg2);

  public final static native long DeviceConfig_getEquipmentByProfile__SWIG_1(long jarg1, DeviceConfig jarg1_, long jarg2, ShortList jarg2_);

  public final static native long DeviceConfig_getSpatialByName(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * The getEquipments overloads take one or two strings, the extra string narrowing the query in
   * native code. The result is an address that needs wrapping.
   */
  public final static native long DeviceConfig_getEquipments__SWIG_0(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native long DeviceConfig_getEquipments__SWIG_1(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native long DeviceConfig_getEquipmentsBySpatial(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * getClockEquipmentsByFName has two overloads (two strings, or one). Both return a list address,
   * as getClockEquipments does.
   */
  public final static native long DeviceConfig_getClockEquipmentsByFName__SWIG_0(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native long DeviceConfig_getClockEquipmentsByFName__SWIG_1(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native long DeviceConfig_getClockEquipments(long jarg1, DeviceConfig jarg1_);

  public final static native long DeviceConfig_getSceneByName(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native long DeviceConfig_getScenes(long jarg1, DeviceConfig jarg1_);

  public final static native long DeviceConfig_getScenesEquipmentByName2(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native long DeviceConfig_getFirstSpatial(long jarg1, DeviceConfig jarg1_);

  public final static native long DeviceConfig_getClockEquipmentByName(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * Takes two strings and returns nothing. Any failure is invisible to Java, so a caller that
   * needs to confirm the assignment has to read the equipment back.
   */
  public final static native void DeviceConfig_assignEquipmentID(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  /**
   * Two overloads: _0 takes an explicit boolean, and _1 takes only the name. What _1 does without
   * the boolean is decided in native code.
   */
  public final static native void DeviceConfig_enableClockEquipent__SWIG_0(long jarg1, DeviceConfig jarg1_, String jarg2, boolean jarg3);

  public final static native void DeviceConfig_enableClockEquipent__SWIG_1(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native void DeviceConfig_editClockEquipment(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native long DeviceConfig_getClockOptionEquipments(long jarg1, DeviceConfig jarg1_);

  public final static native long DeviceConfig_getClockOptionScene(long jarg1, DeviceConfig jarg1_);

  /**
   * Returns a boolean. Edits made through the other DeviceConfig calls reach storage only by
   * whatever means native code uses, and this is the explicit save entry point whose result can be
   * checked.
   */
  public final static native boolean DeviceConfig_saveFile(long jarg1, DeviceConfig jarg1_);

  /**
   * Exchanged as a Java long, with no proxy argument. The value is passed through raw in both
   * directions.
   */
  public final static native long DeviceConfig_getClock_Updata(long jarg1, DeviceConfig jarg1_);

  public final static native void DeviceConfig_writeClock_Updata(long jarg1, DeviceConfig jarg1_, long jarg2);

  /**
   * addSpatial and editSpatial return strings; removeSpatial returns nothing. The _1 overload
   * takes a second string, and the meaning of the returned text is defined in native code.
   */
  public final static native String DeviceConfig_addSpatial__SWIG_0(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native String DeviceConfig_addSpatial__SWIG_1(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native String DeviceConfig_editSpatial(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3, String jarg4);

  public final static native void DeviceConfig_removeSpatial(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * The four editEquipment overloads take 8, 7, 4 and 2 arguments after the receiver. The boolean
   * is the third argument in _0 and _1 but the fourth in _2. A call that picks the wrong overload
   * can still compile while sending strings to the wrong native parameters.
   */
  public final static native void DeviceConfig_editEquipment__SWIG_0(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3, boolean jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9);

  public final static native void DeviceConfig_editEquipment__SWIG_1(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3, boolean jarg4, String jarg5, String jarg6, String jarg7, String jarg8);

  public final static native void DeviceConfig_editEquipment__SWIG_2(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5);

  public final static native void DeviceConfig_editEquipment__SWIG_3(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  /**
   * removeEquipment returns a boolean, while removeShortcutEquipment returns nothing. Only the
   * first lets a caller learn whether anything was removed.
   */
  public final static native boolean DeviceConfig_removeEquipment(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native void DeviceConfig_removeShortcutEquipment(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native String DeviceConfig_writeEquipment(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * The existence checks for scene groups and scene equipment return booleans. Checking first lets
   * a caller choose between write and edit calls, since the write and edit calls themselves return
   * nothing.
   */
  public final static native boolean DeviceConfig_existSceneGroup(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native boolean DeviceConfig_existSceneEquipment(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  /**
   * Two overloads: _0 takes two strings, and _1 takes only one. The shorter form leaves the choice
   * of the second value to native code.
   */
  public final static native void DeviceConfig_removeSceneGroup__SWIG_0(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native void DeviceConfig_removeSceneGroup__SWIG_1(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native void DeviceConfig_removeSceneEquipment(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native void DeviceConfig_editGroupToScene(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);

  public final static native void DeviceConfig_editEquipmentToScene(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3, String jarg4);

  public final static native void DeviceConfig_editScene__SWIG_0(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native void DeviceConfig_editScene__SWIG_1(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3, String jarg4);

  public final static native void DeviceConfig_removeScene(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * writeScene, writeTrigger and writeClockequipment take one string each and return a string. The
   * returned text is the only result these calls give Java.
   */
  public final static native String DeviceConfig_writeScene(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native String DeviceConfig_writeTrigger(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native String DeviceConfig_writeClockequipment(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native void DeviceConfig_removeClockEquipment(long jarg1, DeviceConfig jarg1_, String jarg2);

  public final static native void DeviceConfig_writeGroupToScene(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native void DeviceConfig_writeEquipmentToScene(long jarg1, DeviceConfig jarg1_, String jarg2, String jarg3);

  public final static native void DeviceConfig_writeShortcutEquipment(long jarg1, DeviceConfig jarg1_, String jarg2);

  /**
   * Takes one string for construction, and the caller releases the result with
   * delete_DeviceConfig. The static fromXml below builds a DeviceConfig from text instead.
   */
  public final static native long new_DeviceConfig(String jarg1);

  public final static native long DeviceConfig_fromXml(String jarg1);

  public final static native void delete_DeviceConfig(long jarg1);

  /**
   * ConfigManager calls take the manager's address, normally the one returned by getInstance.
   * Initialize and reInitialize take two strings each and return nothing, so success has to be
   * checked through later calls such as getSysConfig.
   */
  public final static native void ConfigManager_resetDefDevice(long jarg1, ConfigManager jarg1_, String jarg2);

  public final static native void ConfigManager_Initialize(long jarg1, ConfigManager jarg1_, String jarg2, String jarg3);

  public final static native void ConfigManager_reInitialize(long jarg1, ConfigManager jarg1_, String jarg2, String jarg3);

  public final static native String ConfigManager_getFilePath(long jarg1, ConfigManager jarg1_);

  /**
   * getSysConfig, the two getDeviceConfig overloads and getExtConfig return addresses of
   * configuration objects reached through the manager. Their signatures do not transfer ownership,
   * so these addresses should not be passed to the delete_ functions.
   */
  public final static native long ConfigManager_getSysConfig(long jarg1, ConfigManager jarg1_);

  public final static native long ConfigManager_getDeviceConfig__SWIG_0(long jarg1, ConfigManager jarg1_, String jarg2);

  public final static native long ConfigManager_getDeviceConfig__SWIG_1(long jarg1, ConfigManager jarg1_);

  public final static native long ConfigManager_getExtConfig(long jarg1, ConfigManager jarg1_);

  /**
   * Static and argument-free. The address it returns is the receiver for the other ConfigManager
   * calls, which pass it straight into native code. Checking the result for 0 before use keeps a
   * null native pointer out of those calls.
   */
  public final static native long ConfigManager_getInstance();

  public final static native void delete_ConfigManager(long jarg1);

  /**
   * StringMap keys and values are Java Strings. Because this class gives get no Java-side default
   * for a missing key, checking has_key first is the only way to tell a missing key from a stored
   * value.
   */
  public final static native void StringMap_set(long jarg1, StringMap jarg1_, String jarg2, String jarg3);

  public final static native String StringMap_get(long jarg1, StringMap jarg1_, String jarg2);

  public final static native boolean StringMap_has_key(long jarg1, StringMap jarg1_, String jarg2);

  /**
   * size returns a long. del removes a key, and clear removes all entries; after clear, empty
   * reports true and size reports 0.
   */
  public final static native long StringMap_size(long jarg1, StringMap jarg1_);

  public final static native void StringMap_clear(long jarg1, StringMap jarg1_);

  public final static native void StringMap_del(long jarg1, StringMap jarg1_, String jarg2);

  public final static native boolean StringMap_empty(long jarg1, StringMap jarg1_);

  public final static native long new_StringMap__SWIG_0();

  /**
   * Copy constructor: takes an existing map's address and proxy, and returns a new address that
   * needs its own delete_StringMap.
   */
  public final static native long new_StringMap__SWIG_1(long jarg1, StringMap jarg1_);

  public final static native void delete_StringMap(long jarg1);

  /**
   * ExtConfig exposes getCfgVer and getVersion, two separate int readings. getShortcuts returns an
   * int rather than a list, so its value is a number from native code, not something to wrap.
   */
  public final static native int ExtConfig_getCfgVer(long jarg1, ExtConfig jarg1_);

  public final static native long ExtConfig_getGatewayByName(long jarg1, ExtConfig jarg1_, String jarg2);

  /**
   * Returns an address from two strings. Wrap it in the matching list proxy before reading it, and
   * check it for 0 first.
   */
  public final static native long ExtConfig_getListMessage(long jarg1, ExtConfig jarg1_, String jarg2, String jarg3);

  public final static native int ExtConfig_getShortcuts(long jarg1, ExtConfig jarg1_, String jarg2);

  public final static native int ExtConfig_getVersion(long jarg1, ExtConfig jarg1_);

  /**
   * Shortcut and scene-shortcut add and remove calls take a string plus an ECShortcut address and
   * proxy, and return booleans. Removal is done by object here, unlike ECGateway's remove calls,
   * which take a string.
   */
  public final static native boolean ExtConfig_addShortcut(long jarg1, ExtConfig jarg1_, String jarg2, long jarg3, ECShortcut jarg3_);

  public final static native boolean ExtConfig_removeShortcut(long jarg1, ExtConfig jarg1_, String jarg2, long jarg3, ECShortcut jarg3_);

  public final static native boolean ExtConfig_addShortcutScene(long jarg1, ExtConfig jarg1_, String jarg2, long jarg3, ECShortcut jarg3_);

  public final static native boolean ExtConfig_removeShortcutScene(long jarg1, ExtConfig jarg1_, String jarg2, long jarg3, ECShortcut jarg3_);

  public final static native boolean ExtConfig_saveFile(long jarg1, ExtConfig jarg1_);

  public final static native long new_ExtConfig(String jarg1);

  public final static native void delete_ExtConfig(long jarg1);

  /**
   * DCSceneEquipment exposes fname and a control node through getControlNodeXML. Unlike
   * DCEquipment, it has no editable accessor or setter for that node here.
   */
  public final static native String DCSceneEquipment_getFname(long jarg1, DCSceneEquipment jarg1_);

  public final static native String DCSceneEquipment_getNodeName(long jarg1, DCSceneEquipment jarg1_);

  public final static native String DCSceneEquipment_get_attr(long jarg1, DCSceneEquipment jarg1_, String jarg2);

  public final static native boolean DCSceneEquipment_set_attr(long jarg1, DCSceneEquipment jarg1_, String jarg2, String jarg3);

  public final static native long new_DCSceneEquipment();

  public final static native long DCSceneEquipment_getControlNodeXML(long jarg1, DCSceneEquipment jarg1_);

  public final static native long DCSceneEquipment_next(long jarg1, DCSceneEquipment jarg1_);

  public final static native boolean DCSceneEquipment_empty(long jarg1, DCSceneEquipment jarg1_);

  public final static native long DCSceneEquipment_previous(long jarg1, DCSceneEquipment jarg1_);

  public final static native boolean DCSceneEquipment_add_txt_child(long jarg1, DCSceneEquipment jarg1_, String jarg2, String jarg3);

  public final static native boolean DCSceneEquipment_set_txt_child(long jarg1, DCSceneEquipment jarg1_, String jarg2, String jarg3);

  public final static native String DCSceneEquipment_toXml(long jarg1, DCSceneEquipment jarg1_);

  public final static native long DCSceneEquipment_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long DCSceneEquipment_fromXml(String jarg1);

  public final static native String DCSceneEquipment_node_name();

  public final static native void delete_DCSceneEquipment(long jarg1);

  public final static native long DCSceneEquipment_copy(long jarg1, DCSceneEquipment jarg1_);

  public final static native long DCSceneEquipment_SWIGUpcast(long jarg1);

  /**
   * enum_t is a plain pair of string fields, name and code, each with get and set. The _1
   * constructor fills both at once, in name then code order.
   */
  public final static native String enum_t_name_get(long jarg1, enum_t jarg1_);

  public final static native void enum_t_name_set(long jarg1, enum_t jarg1_, String jarg2);

  public final static native String enum_t_code_get(long jarg1, enum_t jarg1_);

  public final static native void enum_t_code_set(long jarg1, enum_t jarg1_, String jarg2);

  public final static native long new_enum_t__SWIG_0();

  public final static native long new_enum_t__SWIG_1(String jarg1, String jarg2);

  public final static native void delete_enum_t(long jarg1);

  /**
   * DCEquipment has the widest surface in this class. It has get and set pairs for its identity
   * fields, a control node, parameters, remote permission and a custom icon.
   */
  public final static native String DCEquipment_toXml(long jarg1, DCEquipment jarg1_);

  public final static native long DCEquipment_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long DCEquipment_fromXml(String jarg1);

  public final static native long DCEquipment_next(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getNodeName(long jarg1, DCEquipment jarg1_);

  public final static native long DCEquipment_previous(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_get_attr(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_set_attr(long jarg1, DCEquipment jarg1_, String jarg2, String jarg3);

  public final static native long new_DCEquipment();

  /**
   * getControlNodeXML and getControlEditable both return addresses. setControlNodeXML takes a
   * ControlXML by address and proxy and returns a boolean that must be checked.
   */
  public final static native long DCEquipment_getControlNodeXML(long jarg1, DCEquipment jarg1_);

  public final static native long DCEquipment_getControlEditable(long jarg1, DCEquipment jarg1_);

  public final static native boolean DCEquipment_setControlNodeXML(long jarg1, DCEquipment jarg1_, long jarg2, ControlXML jarg2_);

  public final static native String DCEquipment_getName(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getLabel(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getProtocol(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getSpatialname(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getSecurityname(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getControlequipmentname(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getHaid(long jarg1, DCEquipment jarg1_);

  /**
   * Each setter returns a boolean that callers must check, since a rejected value raises no Java
   * exception.
   */
  public final static native boolean DCEquipment_setName(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setLabel(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setProtocol(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setSpatialname(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setSecurityname(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setControlequipmentname(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setHaid(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_add_txt_child(long jarg1, DCEquipment jarg1_, String jarg2, String jarg3);

  public final static native boolean DCEquipment_empty(long jarg1, DCEquipment jarg1_);

  /**
   * setParam takes a template parameter by address and proxy. getParam returns an address looked
   * up by name, getParamValue returns the text directly, and containParam answers whether a
   * parameter by that name is present.
   */
  public final static native boolean DCEquipment_setParam(long jarg1, DCEquipment jarg1_, long jarg2, SCEquipmentTemplateParam jarg2_);

  public final static native long DCEquipment_getParam(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native String DCEquipment_getParamValue(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_containParam(long jarg1, DCEquipment jarg1_, String jarg2);

  /**
   * Returns an address, unlike the boolean setters beside it. As with other address results, a 0
   * means native code returned a null pointer.
   */
  public final static native long DCEquipment_setParamValue(long jarg1, DCEquipment jarg1_, String jarg2, String jarg3);

  /**
   * Clears all parameters in one call. Afterwards, getFirstParam starts a walk over whatever
   * native code has left.
   */
  public final static native void DCEquipment_clearParam(long jarg1, DCEquipment jarg1_);

  public final static native boolean DCEquipment_set_txt_child(long jarg1, DCEquipment jarg1_, String jarg2, String jarg3);

  public final static native long DCEquipment_getFirstParam(long jarg1, DCEquipment jarg1_);

  /**
   * A boolean get and set pair. The setter's return value is separate from the stored flag and
   * reports the outcome of the call.
   */
  public final static native boolean DCEquipment_getAllowedremote(long jarg1, DCEquipment jarg1_);

  public final static native boolean DCEquipment_setAllowedremote(long jarg1, DCEquipment jarg1_, boolean jarg2);

  public final static native String DCEquipment_getUUID(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getParamsID(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getEquipmentid(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getSubType(long jarg1, DCEquipment jarg1_);

  public final static native String DCEquipment_getTypeName(long jarg1, DCEquipment jarg1_);

  public final static native boolean DCEquipment_setUUID(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setParamsID(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setEquipmentid(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setSubType(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native boolean DCEquipment_setTypeName(long jarg1, DCEquipment jarg1_, String jarg2);

  /**
   * The custom icon has a setter here and a matching getter after node_name. The pair is split
   * only by declaration order, not by meaning.
   */
  public final static native boolean DCEquipment_setCustomIcon(long jarg1, DCEquipment jarg1_, String jarg2);

  public final static native String DCEquipment_node_name();

  public final static native String DCEquipment_getCustomIcon(long jarg1, DCEquipment jarg1_);

  public final static native void delete_DCEquipment(long jarg1);

  public final static native long DCEquipment_copy(long jarg1, DCEquipment jarg1_);

  public final static native long DCEquipment_SWIGUpcast(long jarg1);

  /**
   * DCEquipmentList uses the same vector-style calls as the other lists. getXMLEquipments renders
   * a whole list of this type to text in one call.
   */
  public final static native long new_DCEquipmentList__SWIG_0();

  public final static native long new_DCEquipmentList__SWIG_1(long jarg1);

  public final static native void delete_DCEquipmentList(long jarg1);

  public final static native long DCEquipmentList_size(long jarg1, DCEquipmentList jarg1_);

  public final static native long DCEquipmentList_capacity(long jarg1, DCEquipmentList jarg1_);

  public final static native void DCEquipmentList_reserve(long jarg1, DCEquipmentList jarg1_, long jarg2);

  public final static native boolean DCEquipmentList_isEmpty(long jarg1, DCEquipmentList jarg1_);

  public final static native void DCEquipmentList_clear(long jarg1, DCEquipmentList jarg1_);

  public final static native void DCEquipmentList_add(long jarg1, DCEquipmentList jarg1_, long jarg2, DCEquipment jarg2_);

  public final static native long DCEquipmentList_get(long jarg1, DCEquipmentList jarg1_, int jarg2);

  public final static native void DCEquipmentList_set(long jarg1, DCEquipmentList jarg1_, int jarg2, long jarg3, DCEquipment jarg3_);

  /**
   * SCSystemIndex has only getters for name, label, icon and activity, plus the shared XML calls.
   * Its sibling walk starts from SCSystem_getFirstIndex.
   */
  public final static native long new_SCSystemIndex();

  public final static native boolean SCSystemIndex_empty(long jarg1, SCSystemIndex jarg1_);

  public final static native String SCSystemIndex_getName(long jarg1, SCSystemIndex jarg1_);

  public final static native String SCSystemIndex_getLabel(long jarg1, SCSystemIndex jarg1_);

  public final static native String SCSystemIndex_getIcon(long jarg1, SCSystemIndex jarg1_);

  public final static native String SCSystemIndex_getActivity(long jarg1, SCSystemIndex jarg1_);

  public final static native String SCSystemIndex_getNodeName(long jarg1, SCSystemIndex jarg1_);

  public final static native long SCSystemIndex_next(long jarg1, SCSystemIndex jarg1_);

  public final static native long SCSystemIndex_previous(long jarg1, SCSystemIndex jarg1_);

  public final static native String SCSystemIndex_get_attr(long jarg1, SCSystemIndex jarg1_, String jarg2);

  public final static native boolean SCSystemIndex_set_attr(long jarg1, SCSystemIndex jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemIndex_toXml(long jarg1, SCSystemIndex jarg1_);

  public final static native long SCSystemIndex_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSystemIndex_fromXml(String jarg1);

  public final static native boolean SCSystemIndex_add_txt_child(long jarg1, SCSystemIndex jarg1_, String jarg2, String jarg3);

  public final static native boolean SCSystemIndex_set_txt_child(long jarg1, SCSystemIndex jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemIndex_node_name();

  public final static native void delete_SCSystemIndex(long jarg1);

  public final static native long SCSystemIndex_copy(long jarg1, SCSystemIndex jarg1_);

  public final static native long SCSystemIndex_SWIGUpcast(long jarg1);

  /**
   * SCControlEquipment adds class name, haid and setting class to the usual name, label and icon
   * getters. All of them are read-only except through set_attr.
   */
  public final static native long new_SCControlEquipment();

  public final static native String SCControlEquipment_getName(long jarg1, SCControlEquipment jarg1_);

  public final static native String SCControlEquipment_getLabel(long jarg1, SCControlEquipment jarg1_);

  public final static native String SCControlEquipment_getIcon(long jarg1, SCControlEquipment jarg1_);

  public final static native String SCControlEquipment_getClassName(long jarg1, SCControlEquipment jarg1_);

  public final static native String SCControlEquipment_getHaid(long jarg1, SCControlEquipment jarg1_);

  public final static native String SCControlEquipment_getSettingClass(long jarg1, SCControlEquipment jarg1_);

  public final static native String SCControlEquipment_getNodeName(long jarg1, SCControlEquipment jarg1_);

  public final static native long SCControlEquipment_next(long jarg1, SCControlEquipment jarg1_);

  public final static native long SCControlEquipment_previous(long jarg1, SCControlEquipment jarg1_);

  public final static native String SCControlEquipment_get_attr(long jarg1, SCControlEquipment jarg1_, String jarg2);

  public final static native boolean SCControlEquipment_set_attr(long jarg1, SCControlEquipment jarg1_, String jarg2, String jarg3);

  public final static native String SCControlEquipment_toXml(long jarg1, SCControlEquipment jarg1_);

  public final static native long SCControlEquipment_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCControlEquipment_fromXml(String jarg1);

  public final static native boolean SCControlEquipment_add_txt_child(long jarg1, SCControlEquipment jarg1_, String jarg2, String jarg3);

  public final static native boolean SCControlEquipment_set_txt_child(long jarg1, SCControlEquipment jarg1_, String jarg2, String jarg3);

  public final static native String SCControlEquipment_node_name();

  public final static native boolean SCControlEquipment_empty(long jarg1, SCControlEquipment jarg1_);

  public final static native void delete_SCControlEquipment(long jarg1);

  public final static native long SCControlEquipment_copy(long jarg1, SCControlEquipment jarg1_);

  public final static native long SCControlEquipment_SWIGUpcast(long jarg1);

  /**
   * SCMenuItem mirrors SCSystemIndex's getter set. Its walk starts from SystemConfig_getFirstMenu,
   * and SystemConfig_getMenuByName finds one item by name.
   */
  public final static native long new_SCMenuItem();

  public final static native boolean SCMenuItem_empty(long jarg1, SCMenuItem jarg1_);

  public final static native String SCMenuItem_getName(long jarg1, SCMenuItem jarg1_);

  public final static native String SCMenuItem_getLabel(long jarg1, SCMenuItem jarg1_);

  public final static native String SCMenuItem_getIcon(long jarg1, SCMenuItem jarg1_);

  public final static native String SCMenuItem_getActivity(long jarg1, SCMenuItem jarg1_);

  public final static native String SCMenuItem_getNodeName(long jarg1, SCMenuItem jarg1_);

  public final static native long SCMenuItem_next(long jarg1, SCMenuItem jarg1_);

  public final static native long SCMenuItem_previous(long jarg1, SCMenuItem jarg1_);

  public final static native String SCMenuItem_get_attr(long jarg1, SCMenuItem jarg1_, String jarg2);

  public final static native boolean SCMenuItem_set_attr(long jarg1, SCMenuItem jarg1_, String jarg2, String jarg3);

  public final static native String SCMenuItem_toXml(long jarg1, SCMenuItem jarg1_);

  public final static native long SCMenuItem_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCMenuItem_fromXml(String jarg1);

  public final static native boolean SCMenuItem_add_txt_child(long jarg1, SCMenuItem jarg1_, String jarg2, String jarg3);

  public final static native boolean SCMenuItem_set_txt_child(long jarg1, SCMenuItem jarg1_, String jarg2, String jarg3);

  public final static native String SCMenuItem_node_name();

  public final static native void delete_SCMenuItem(long jarg1);

  public final static native long SCMenuItem_copy(long jarg1, SCMenuItem jarg1_);

  public final static native long SCMenuItem_SWIGUpcast(long jarg1);

  /**
   * SCSystemProtocol reports isEnable as a boolean but serial, 485 control, profile and baud rate
   * as strings. A caller needing a number, such as the baud rate, must parse it and handle
   * NumberFormatException.
   */
  public final static native long new_SCSystemProtocol();

  public final static native boolean SCSystemProtocol_empty(long jarg1, SCSystemProtocol jarg1_);

  public final static native String SCSystemProtocol_getName(long jarg1, SCSystemProtocol jarg1_);

  public final static native String SCSystemProtocol_getLabel(long jarg1, SCSystemProtocol jarg1_);

  public final static native String SCSystemProtocol_getSerial(long jarg1, SCSystemProtocol jarg1_);

  public final static native boolean SCSystemProtocol_isEnable(long jarg1, SCSystemProtocol jarg1_);

  public final static native String SCSystemProtocol_get485Ctl(long jarg1, SCSystemProtocol jarg1_);

  public final static native String SCSystemProtocol_getProfile(long jarg1, SCSystemProtocol jarg1_);

  public final static native String SCSystemProtocol_getNodeName(long jarg1, SCSystemProtocol jarg1_);

  public final static native long SCSystemProtocol_next(long jarg1, SCSystemProtocol jarg1_);

  public final static native long SCSystemProtocol_previous(long jarg1, SCSystemProtocol jarg1_);

  public final static native String SCSystemProtocol_get_attr(long jarg1, SCSystemProtocol jarg1_, String jarg2);

  public final static native boolean SCSystemProtocol_set_attr(long jarg1, SCSystemProtocol jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemProtocol_toXml(long jarg1, SCSystemProtocol jarg1_);

  public final static native long SCSystemProtocol_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSystemProtocol_fromXml(String jarg1);

  public final static native boolean SCSystemProtocol_add_txt_child(long jarg1, SCSystemProtocol jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemProtocol_getBaudRate(long jarg1, SCSystemProtocol jarg1_);

  public final static native boolean SCSystemProtocol_set_txt_child(long jarg1, SCSystemProtocol jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemProtocol_node_name();

  public final static native void delete_SCSystemProtocol(long jarg1);

  public final static native long SCSystemProtocol_copy(long jarg1, SCSystemProtocol jarg1_);

  public final static native long SCSystemProtocol_SWIGUpcast(long jarg1);

  /**
   * SCSystemDevice has read-only name, label and icon. Its walk starts from
   * SCSystem_getFirstDevice.
   */
  public final static native long new_SCSystemDevice();

  public final static native String SCSystemDevice_getName(long jarg1, SCSystemDevice jarg1_);

  public final static native String SCSystemDevice_getLabel(long jarg1, SCSystemDevice jarg1_);

  public final static native String SCSystemDevice_getIcon(long jarg1, SCSystemDevice jarg1_);

  public final static native String SCSystemDevice_getNodeName(long jarg1, SCSystemDevice jarg1_);

  public final static native long SCSystemDevice_next(long jarg1, SCSystemDevice jarg1_);

  public final static native long SCSystemDevice_previous(long jarg1, SCSystemDevice jarg1_);

  public final static native String SCSystemDevice_get_attr(long jarg1, SCSystemDevice jarg1_, String jarg2);

  public final static native boolean SCSystemDevice_set_attr(long jarg1, SCSystemDevice jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemDevice_toXml(long jarg1, SCSystemDevice jarg1_);

  public final static native long SCSystemDevice_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSystemDevice_fromXml(String jarg1);

  public final static native boolean SCSystemDevice_add_txt_child(long jarg1, SCSystemDevice jarg1_, String jarg2, String jarg3);

  public final static native boolean SCSystemDevice_set_txt_child(long jarg1, SCSystemDevice jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemDevice_node_name();

  public final static native void delete_SCSystemDevice(long jarg1);

  public final static native boolean SCSystemDevice_empty(long jarg1, SCSystemDevice jarg1_);

  public final static native long SCSystemDevice_copy(long jarg1, SCSystemDevice jarg1_);

  public final static native long SCSystemDevice_SWIGUpcast(long jarg1);

  /**
   * SCSystemServer has get and set pairs for name, message type, IP, port, certificate, type,
   * user, pass and external address. The port is a String here, so it needs parsing before it can
   * be used as a socket port.
   */
  public final static native long new_SCSystemServer();

  public final static native boolean SCSystemServer_empty(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_getName(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_getMsgType(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_getIp(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_getPort(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_getCert(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_getType(long jarg1, SCSystemServer jarg1_);

  public final static native boolean SCSystemServer_setName(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_setMsgType(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_setIp(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_setPort(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_setCert(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_setType(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native String SCSystemServer_getNodeName(long jarg1, SCSystemServer jarg1_);

  public final static native long SCSystemServer_next(long jarg1, SCSystemServer jarg1_);

  public final static native long SCSystemServer_previous(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_get_attr(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_set_attr(long jarg1, SCSystemServer jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemServer_toXml(long jarg1, SCSystemServer jarg1_);

  public final static native long SCSystemServer_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSystemServer_fromXml(String jarg1);

  public final static native String SCSystemServer_getUser(long jarg1, SCSystemServer jarg1_);

  public final static native String SCSystemServer_getPass(long jarg1, SCSystemServer jarg1_);

  public final static native boolean SCSystemServer_setUser(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_setPass(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native String SCSystemServer_getExtAddr(long jarg1, SCSystemServer jarg1_);

  public final static native boolean SCSystemServer_setExtAddr(long jarg1, SCSystemServer jarg1_, String jarg2);

  public final static native boolean SCSystemServer_add_txt_child(long jarg1, SCSystemServer jarg1_, String jarg2, String jarg3);

  public final static native boolean SCSystemServer_set_txt_child(long jarg1, SCSystemServer jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemServer_node_name();

  public final static native void delete_SCSystemServer(long jarg1);

  public final static native long SCSystemServer_copy(long jarg1, SCSystemServer jarg1_);

  public final static native long SCSystemServer_SWIGUpcast(long jarg1);

  /**
   * SCUser reports isdefault as a boolean and the other fields as strings. Its walk starts from
   * SCSystem_getFirstUser, and SystemConfig_changeUserDefault is the entry point for changing the
   * default.
   */
  public final static native long new_SCUser();

  public final static native boolean SCUser_add_txt_child(long jarg1, SCUser jarg1_, String jarg2, String jarg3);

  public final static native boolean SCUser_empty(long jarg1, SCUser jarg1_);

  public final static native String SCUser_getName(long jarg1, SCUser jarg1_);

  public final static native String SCUser_getUsername(long jarg1, SCUser jarg1_);

  public final static native boolean SCUser_getIsdefault(long jarg1, SCUser jarg1_);

  public final static native String SCUser_getNodeName(long jarg1, SCUser jarg1_);

  public final static native long SCUser_next(long jarg1, SCUser jarg1_);

  public final static native long SCUser_previous(long jarg1, SCUser jarg1_);

  public final static native String SCUser_get_attr(long jarg1, SCUser jarg1_, String jarg2);

  public final static native boolean SCUser_set_attr(long jarg1, SCUser jarg1_, String jarg2, String jarg3);

  public final static native String SCUser_toXml(long jarg1, SCUser jarg1_);

  public final static native long SCUser_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCUser_fromXml(String jarg1);

  public final static native boolean SCUser_set_txt_child(long jarg1, SCUser jarg1_, String jarg2, String jarg3);

  public final static native String SCUser_node_name();

  public final static native String SCUser_getPassword(long jarg1, SCUser jarg1_);

  public final static native void delete_SCUser(long jarg1);

  public final static native long SCUser_copy(long jarg1, SCUser jarg1_);

  public final static native long SCUser_SWIGUpcast(long jarg1);

  /**
   * SCView is a key and value pair with no dedicated setters. SCSystem_getView looks one up by a
   * string argument, and SCSystem_getFirstView starts a walk.
   */
  public final static native long new_SCView();

  public final static native boolean SCView_empty(long jarg1, SCView jarg1_);

  public final static native String SCView_getKey(long jarg1, SCView jarg1_);

  public final static native String SCView_getValue(long jarg1, SCView jarg1_);

  public final static native String SCView_getNodeName(long jarg1, SCView jarg1_);

  public final static native long SCView_next(long jarg1, SCView jarg1_);

  public final static native long SCView_previous(long jarg1, SCView jarg1_);

  public final static native String SCView_get_attr(long jarg1, SCView jarg1_, String jarg2);

  public final static native boolean SCView_set_attr(long jarg1, SCView jarg1_, String jarg2, String jarg3);

  public final static native String SCView_toXml(long jarg1, SCView jarg1_);

  public final static native long SCView_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCView_fromXml(String jarg1);

  public final static native boolean SCView_add_txt_child(long jarg1, SCView jarg1_, String jarg2, String jarg3);

  public final static native boolean SCView_set_txt_child(long jarg1, SCView jarg1_, String jarg2, String jarg3);

  public final static native String SCView_node_name();

  public final static native void delete_SCView(long jarg1);

  public final static native long SCView_copy(long jarg1, SCView jarg1_);

  public final static native long SCView_SWIGUpcast(long jarg1);

  /**
   * SCSystemCenter has getters for its service, manager and cloud entries and for SIP credentials,
   * but no dedicated setters. SystemConfig_editSIPAccount is the explicit SIP entry point.
   */
  public final static native long new_SCSystemCenter();

  public final static native String SCSystemCenter_getServiceSer(long jarg1, SCSystemCenter jarg1_);

  public final static native String SCSystemCenter_getManagerSer(long jarg1, SCSystemCenter jarg1_);

  public final static native String SCSystemCenter_getCloudSer(long jarg1, SCSystemCenter jarg1_);

  public final static native String SCSystemCenter_getSipusername(long jarg1, SCSystemCenter jarg1_);

  public final static native String SCSystemCenter_getSippassword(long jarg1, SCSystemCenter jarg1_);

  public final static native String SCSystemCenter_getNodeName(long jarg1, SCSystemCenter jarg1_);

  public final static native boolean SCSystemCenter_set_attr(long jarg1, SCSystemCenter jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemCenter_toXml(long jarg1, SCSystemCenter jarg1_);

  public final static native long SCSystemCenter_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSystemCenter_fromXml(String jarg1);

  public final static native boolean SCSystemCenter_add_txt_child(long jarg1, SCSystemCenter jarg1_, String jarg2, String jarg3);

  public final static native String SCSystemCenter_node_name();

  public final static native void delete_SCSystemCenter(long jarg1);

  public final static native long SCSystemCenter_next(long jarg1, SCSystemCenter jarg1_);

  public final static native boolean SCSystemCenter_empty(long jarg1, SCSystemCenter jarg1_);

  public final static native long SCSystemCenter_previous(long jarg1, SCSystemCenter jarg1_);

  public final static native String SCSystemCenter_get_attr(long jarg1, SCSystemCenter jarg1_, String jarg2);

  public final static native boolean SCSystemCenter_set_txt_child(long jarg1, SCSystemCenter jarg1_, String jarg2, String jarg3);

  public final static native long SCSystemCenter_copy(long jarg1, SCSystemCenter jarg1_);

  public final static native long SCSystemCenter_SWIGUpcast(long jarg1);

  /**
   * SCEquipmentType provides read-only icon, label and name. SystemConfig_getEquipmentTypeByName
   * and SystemConfig_getFirstEquipmentType reach instances.
   */
  public final static native long new_SCEquipmentType();

  public final static native String SCEquipmentType_getIcon(long jarg1, SCEquipmentType jarg1_);

  public final static native String SCEquipmentType_getLabel(long jarg1, SCEquipmentType jarg1_);

  public final static native String SCEquipmentType_getName(long jarg1, SCEquipmentType jarg1_);

  public final static native String SCEquipmentType_getNodeName(long jarg1, SCEquipmentType jarg1_);

  public final static native long SCEquipmentType_next(long jarg1, SCEquipmentType jarg1_);

  public final static native long SCEquipmentType_previous(long jarg1, SCEquipmentType jarg1_);

  public final static native String SCEquipmentType_get_attr(long jarg1, SCEquipmentType jarg1_, String jarg2);

  public final static native boolean SCEquipmentType_set_attr(long jarg1, SCEquipmentType jarg1_, String jarg2, String jarg3);

  public final static native String SCEquipmentType_toXml(long jarg1, SCEquipmentType jarg1_);

  public final static native long SCEquipmentType_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCEquipmentType_fromXml(String jarg1);

  public final static native boolean SCEquipmentType_empty(long jarg1, SCEquipmentType jarg1_);

  public final static native boolean SCEquipmentType_add_txt_child(long jarg1, SCEquipmentType jarg1_, String jarg2, String jarg3);

  public final static native boolean SCEquipmentType_set_txt_child(long jarg1, SCEquipmentType jarg1_, String jarg2, String jarg3);

  public final static native String SCEquipmentType_node_name();

  public final static native void delete_SCEquipmentType(long jarg1);

  public final static native long SCEquipmentType_copy(long jarg1, SCEquipmentType jarg1_);

  public final static native long SCEquipmentType_SWIGUpcast(long jarg1);

  /**
   * SCSystem is the root from which devices, users, views, indexes, certifications, protocols and
   * servers are walked, each through its own getFirst call.
   */
  public final static native long new_SCSystem();

  public final static native boolean SCSystem_empty(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_getFirstDevice(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_getFirstUser(long jarg1, SCSystem jarg1_);

  /**
   * The profile argument is a Java long, while the HA_PROFILE_* accessors return int. Passing one
   * of those ints widens it automatically, for example 5 becomes 5L, so no cast is needed.
   */
  public final static native long SCSystem_getProtocolByProfile(long jarg1, SCSystem jarg1_, long jarg2);

  public final static native long SCSystem_getFirstView(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getHousesCode(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getHousesName(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getUseralias(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getRoomno(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getRelationdevices_fname(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getIndexs_fname(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_getFirstIndex(long jarg1, SCSystem jarg1_);

  public final static native boolean SCSystem_getAutoReport(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getDeviceID(long jarg1, SCSystem jarg1_);

  /**
   * setDeviceID takes a string, but setLastStartTime takes no value, so the time it records is
   * produced on the native side. getLastStartTime returns it as text.
   */
  public final static native void SCSystem_setDeviceID(long jarg1, SCSystem jarg1_, String jarg2);

  public final static native String SCSystem_getLastStartTime(long jarg1, SCSystem jarg1_);

  public final static native void SCSystem_setLastStartTime(long jarg1, SCSystem jarg1_);

  /**
   * getView takes a string argument, while getCenter and getSms take none. All three return
   * addresses that need wrapping and a check for 0.
   */
  public final static native long SCSystem_getView(long jarg1, SCSystem jarg1_, String jarg2);

  public final static native long SCSystem_getCenter(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_getSms(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_getFirstCertification(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_getFirstProtocol(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_getFirstServer(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_getNodeName(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_next(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_previous(long jarg1, SCSystem jarg1_);

  public final static native String SCSystem_get_attr(long jarg1, SCSystem jarg1_, String jarg2);

  public final static native boolean SCSystem_set_attr(long jarg1, SCSystem jarg1_, String jarg2, String jarg3);

  public final static native String SCSystem_toXml(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSystem_fromXml(String jarg1);

  public final static native boolean SCSystem_add_txt_child(long jarg1, SCSystem jarg1_, String jarg2, String jarg3);

  public final static native boolean SCSystem_set_txt_child(long jarg1, SCSystem jarg1_, String jarg2, String jarg3);

  public final static native String SCSystem_node_name();

  public final static native void delete_SCSystem(long jarg1);

  public final static native long SCSystem_copy(long jarg1, SCSystem jarg1_);

  public final static native long SCSystem_SWIGUpcast(long jarg1);

  /**
   * getMessage takes a string argument and returns text. getPhones returns an address, not a Java
   * list, so it must be wrapped before reading.
   */
  public final static native long new_SCSms();

  public final static native boolean SCSms_empty(long jarg1, SCSms jarg1_);

  public final static native String SCSms_getMessage(long jarg1, SCSms jarg1_, String jarg2);

  public final static native long SCSms_getPhones(long jarg1, SCSms jarg1_);

  public final static native boolean SCSms_getEnabled(long jarg1, SCSms jarg1_);

  public final static native String SCSms_getInfo(long jarg1, SCSms jarg1_);

  public final static native String SCSms_getNodeName(long jarg1, SCSms jarg1_);

  public final static native long SCSms_next(long jarg1, SCSms jarg1_);

  public final static native long SCSms_previous(long jarg1, SCSms jarg1_);

  public final static native String SCSms_get_attr(long jarg1, SCSms jarg1_, String jarg2);

  public final static native boolean SCSms_set_attr(long jarg1, SCSms jarg1_, String jarg2, String jarg3);

  public final static native String SCSms_toXml(long jarg1, SCSms jarg1_);

  public final static native long SCSms_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCSms_fromXml(String jarg1);

  public final static native boolean SCSms_add_txt_child(long jarg1, SCSms jarg1_, String jarg2, String jarg3);

  public final static native boolean SCSms_set_txt_child(long jarg1, SCSms jarg1_, String jarg2, String jarg3);

  public final static native String SCSms_node_name();

  public final static native void delete_SCSms(long jarg1);

  public final static native long SCSms_copy(long jarg1, SCSms jarg1_);

  public final static native long SCSms_SWIGUpcast(long jarg1);

  /**
   * Same vector-style calls as the other lists, with SCEquipmentTemplate elements.
   * SystemConfig_getEquipmentTemplatesByControlName returns addresses suitable for this type.
   */
  public final static native void SCEquipmentTemplateList_add(long jarg1, SCEquipmentTemplateList jarg1_, long jarg2, SCEquipmentTemplate jarg2_);

  public final static native long SCEquipmentTemplateList_capacity(long jarg1, SCEquipmentTemplateList jarg1_);

  public final static native void SCEquipmentTemplateList_clear(long jarg1, SCEquipmentTemplateList jarg1_);

  public final static native long SCEquipmentTemplateList_get(long jarg1, SCEquipmentTemplateList jarg1_, int jarg2);

  public final static native boolean SCEquipmentTemplateList_isEmpty(long jarg1, SCEquipmentTemplateList jarg1_);

  public final static native void SCEquipmentTemplateList_reserve(long jarg1, SCEquipmentTemplateList jarg1_, long jarg2);

  public final static native void SCEquipmentTemplateList_set(long jarg1, SCEquipmentTemplateList jarg1_, int jarg2, long jarg3, SCEquipmentTemplate jarg3_);

  public final static native long SCEquipmentTemplateList_size(long jarg1, SCEquipmentTemplateList jarg1_);

  public final static native long new_SCEquipmentTemplateList__SWIG_0();

  public final static native long new_SCEquipmentTemplateList__SWIG_1(long jarg1);

  public final static native void delete_SCEquipmentTemplateList(long jarg1);

  /**
   * SCEquipmentTemplateParam has get and set pairs for name, label, edit, value and content.
   * DCEquipment_setParam and SCEquipmentTemplate_setParam both accept this type.
   */
  public final static native long new_SCEquipmentTemplateParam();

  public final static native String SCEquipmentTemplateParam_toXml(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native long SCEquipmentTemplateParam_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCEquipmentTemplateParam_fromXml(String jarg1);

  public final static native boolean SCEquipmentTemplateParam_empty(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native String SCEquipmentTemplateParam_getLabel(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native String SCEquipmentTemplateParam_getName(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native String SCEquipmentTemplateParam_getEdit(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native String SCEquipmentTemplateParam_getValue(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native String SCEquipmentTemplateParam_getContent(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native String SCEquipmentTemplateParam_getNodeName(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native long SCEquipmentTemplateParam_next(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native long SCEquipmentTemplateParam_previous(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native String SCEquipmentTemplateParam_get_attr(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2);

  public final static native boolean SCEquipmentTemplateParam_set_attr(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2, String jarg3);

  public final static native boolean SCEquipmentTemplateParam_add_txt_child(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2, String jarg3);

  public final static native boolean SCEquipmentTemplateParam_set_txt_child(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2, String jarg3);

  public final static native String SCEquipmentTemplateParam_node_name();

  public final static native boolean SCEquipmentTemplateParam_setName(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2);

  public final static native boolean SCEquipmentTemplateParam_setLabel(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2);

  public final static native boolean SCEquipmentTemplateParam_setEdit(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2);

  public final static native boolean SCEquipmentTemplateParam_setValue(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2);

  public final static native boolean SCEquipmentTemplateParam_setContent(long jarg1, SCEquipmentTemplateParam jarg1_, String jarg2);

  public final static native void delete_SCEquipmentTemplateParam(long jarg1);

  public final static native long SCEquipmentTemplateParam_copy(long jarg1, SCEquipmentTemplateParam jarg1_);

  public final static native long SCEquipmentTemplateParam_SWIGUpcast(long jarg1);

  /**
   * SCEquipmentTemplate carries type, class name, label, name, icon and control-equipment getters,
   * plus a parameter set. getParamsDescribe returns that whole set as one string.
   */
  public final static native long new_SCEquipmentTemplate();

  public final static native String SCEquipmentTemplate_toXml(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native long SCEquipmentTemplate_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long SCEquipmentTemplate_fromXml(String jarg1);

  public final static native boolean SCEquipmentTemplate_empty(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_getType(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_getClassName(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_getLabel(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_getName(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_getIcon(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_getNodeName(long jarg1, SCEquipmentTemplate jarg1_);

  /**
   * setParam, getParam, clearParam and getFirstParam follow the same pattern as the matching
   * DCEquipment calls. Code that copies parameters from a template to an equipment can pair them
   * one for one.
   */
  public final static native boolean SCEquipmentTemplate_setParam(long jarg1, SCEquipmentTemplate jarg1_, long jarg2, SCEquipmentTemplateParam jarg2_);

  public final static native long SCEquipmentTemplate_getParam(long jarg1, SCEquipmentTemplate jarg1_, String jarg2);

  public final static native String SCEquipmentTemplate_getParamsDescribe(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native void SCEquipmentTemplate_clearParam(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native boolean SCEquipmentTemplate_add_txt_child(long jarg1, SCEquipmentTemplate jarg1_, String jarg2, String jarg3);

  public final static native boolean SCEquipmentTemplate_set_txt_child(long jarg1, SCEquipmentTemplate jarg1_, String jarg2, String jarg3);

  public final static native String SCEquipmentTemplate_getControlequipment(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_node_name();

  public final static native long SCEquipmentTemplate_next(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native long SCEquipmentTemplate_previous(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native String SCEquipmentTemplate_get_attr(long jarg1, SCEquipmentTemplate jarg1_, String jarg2);

  public final static native boolean SCEquipmentTemplate_set_attr(long jarg1, SCEquipmentTemplate jarg1_, String jarg2, String jarg3);

  public final static native void delete_SCEquipmentTemplate(long jarg1);

  public final static native long SCEquipmentTemplate_getFirstParam(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native long SCEquipmentTemplate_copy(long jarg1, SCEquipmentTemplate jarg1_);

  public final static native long SCEquipmentTemplate_SWIGUpcast(long jarg1);

  /**
   * ECMessage has get and set pairs for id, uuid, type, title, summary and create time, all as
   * strings. The create time is not parsed here.
   */
  public final static native long new_ECMessage();

  public final static native boolean ECMessage_empty(long jarg1, ECMessage jarg1_);

  public final static native String ECMessage_getID(long jarg1, ECMessage jarg1_);

  public final static native boolean ECMessage_setID(long jarg1, ECMessage jarg1_, String jarg2);

  public final static native String ECMessage_getUUID(long jarg1, ECMessage jarg1_);

  public final static native boolean ECMessage_setUUID(long jarg1, ECMessage jarg1_, String jarg2);

  public final static native String ECMessage_getType(long jarg1, ECMessage jarg1_);

  public final static native boolean ECMessage_setType(long jarg1, ECMessage jarg1_, String jarg2);

  public final static native String ECMessage_getTitle(long jarg1, ECMessage jarg1_);

  public final static native boolean ECMessage_setTitle(long jarg1, ECMessage jarg1_, String jarg2);

  public final static native String ECMessage_getSummary(long jarg1, ECMessage jarg1_);

  public final static native boolean ECMessage_setSummary(long jarg1, ECMessage jarg1_, String jarg2);

  public final static native String ECMessage_getCreateTime(long jarg1, ECMessage jarg1_);

  public final static native boolean ECMessage_setCreateTime(long jarg1, ECMessage jarg1_, String jarg2);

  public final static native boolean ECMessage_add_txt_child(long jarg1, ECMessage jarg1_, String jarg2, String jarg3);

  public final static native String ECMessage_getNodeName(long jarg1, ECMessage jarg1_);

  public final static native long ECMessage_next(long jarg1, ECMessage jarg1_);

  public final static native long ECMessage_previous(long jarg1, ECMessage jarg1_);

  public final static native String ECMessage_get_attr(long jarg1, ECMessage jarg1_, String jarg2);

  public final static native boolean ECMessage_set_attr(long jarg1, ECMessage jarg1_, String jarg2, String jarg3);

  public final static native boolean ECMessage_set_txt_child(long jarg1, ECMessage jarg1_, String jarg2, String jarg3);

  public final static native String ECMessage_toXml(long jarg1, ECMessage jarg1_);

  public final static native long ECMessage_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long ECMessage_fromXml(String jarg1);

  public final static native String ECMessage_node_name();

  public final static native void delete_ECMessage(long jarg1);

  public final static native long ECMessage_copy(long jarg1, ECMessage jarg1_);

  public final static native long ECMessage_SWIGUpcast(long jarg1);

  /**
   * Same vector-style calls as the other lists, with ECMessage elements. ExtConfig_getListMessage
   * returns an address that can be wrapped as one.
   */
  public final static native void ECMessageList_add(long jarg1, ECMessageList jarg1_, long jarg2, ECMessage jarg2_);

  public final static native long ECMessageList_capacity(long jarg1, ECMessageList jarg1_);

  public final static native void ECMessageList_clear(long jarg1, ECMessageList jarg1_);

  public final static native long ECMessageList_get(long jarg1, ECMessageList jarg1_, int jarg2);

  public final static native boolean ECMessageList_isEmpty(long jarg1, ECMessageList jarg1_);

  public final static native void ECMessageList_reserve(long jarg1, ECMessageList jarg1_, long jarg2);

  public final static native void ECMessageList_set(long jarg1, ECMessageList jarg1_, int jarg2, long jarg3, ECMessage jarg3_);

  public final static native long ECMessageList_size(long jarg1, ECMessageList jarg1_);

  public final static native long new_ECMessageList__SWIG_0();

  public final static native long new_ECMessageList__SWIG_1(long jarg1);

  public final static native void delete_ECMessageList(long jarg1);

  /**
   * ECGateway keeps three child sets: messages, shortcuts and scene shortcuts. Each set has a
   * getFirst, a lookup by string, an add by object, and a remove by string.
   */
  public final static native long new_ECGateway();

  public final static native boolean ECGateway_empty(long jarg1, ECGateway jarg1_);

  public final static native long ECGateway_getFirstMsg(long jarg1, ECGateway jarg1_);

  public final static native long ECGateway_getFirstSceneShortcut(long jarg1, ECGateway jarg1_);

  public final static native long ECGateway_getFirstShortcut(long jarg1, ECGateway jarg1_);

  public final static native String ECGateway_getName(long jarg1, ECGateway jarg1_);

  public final static native boolean ECGateway_setName(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native long ECGateway_getMsg(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native long ECGateway_getShortcut(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native long ECGateway_getSceneShortcut(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native boolean ECGateway_add_txt_child(long jarg1, ECGateway jarg1_, String jarg2, String jarg3);

  /**
   * Adds take an object by address and proxy, but removes take a string. So removing a child
   * requires its key, and holding the object is not enough.
   */
  public final static native boolean ECGateway_addMsg(long jarg1, ECGateway jarg1_, long jarg2, ECMessage jarg2_);

  public final static native boolean ECGateway_removeMsg(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native boolean ECGateway_addShortcut(long jarg1, ECGateway jarg1_, long jarg2, ECShortcut jarg2_);

  public final static native boolean ECGateway_removeShortcut(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native boolean ECGateway_addSceneShortcut(long jarg1, ECGateway jarg1_, long jarg2, ECShortcut jarg2_);

  public final static native boolean ECGateway_removeSceneShortcut(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native String ECGateway_getNodeName(long jarg1, ECGateway jarg1_);

  public final static native long ECGateway_next(long jarg1, ECGateway jarg1_);

  public final static native long ECGateway_previous(long jarg1, ECGateway jarg1_);

  public final static native String ECGateway_get_attr(long jarg1, ECGateway jarg1_, String jarg2);

  public final static native boolean ECGateway_set_attr(long jarg1, ECGateway jarg1_, String jarg2, String jarg3);

  public final static native boolean ECGateway_set_txt_child(long jarg1, ECGateway jarg1_, String jarg2, String jarg3);

  public final static native String ECGateway_toXml(long jarg1, ECGateway jarg1_);

  public final static native long ECGateway_fromNodeWrap(long jarg1, XmlNodeWrap jarg1_);

  public final static native long ECGateway_fromXml(String jarg1);

  public final static native String ECGateway_node_name();

  public final static native void delete_ECGateway(long jarg1);

  public final static native long ECGateway_copy(long jarg1, ECGateway jarg1_);

  public final static native long ECGateway_SWIGUpcast(long jarg1);

  /**
   * ConfigBase has exactly seven calls: getNodeName, empty, add_txt_child, set_txt_child,
   * get_attr, set_attr and toXml. The same seven recur on the XML-backed types above. It has no
   * new_ constructor, so its addresses come only from other calls.
   */
  public final static native String ConfigBase_getNodeName(long jarg1, ConfigBase jarg1_);

  public final static native boolean ConfigBase_empty(long jarg1, ConfigBase jarg1_);

  public final static native boolean ConfigBase_add_txt_child(long jarg1, ConfigBase jarg1_, String jarg2, String jarg3);

  public final static native boolean ConfigBase_set_txt_child(long jarg1, ConfigBase jarg1_, String jarg2, String jarg3);

  public final static native String ConfigBase_get_attr(long jarg1, ConfigBase jarg1_, String jarg2);

  public final static native boolean ConfigBase_set_attr(long jarg1, ConfigBase jarg1_, String jarg2, String jarg3);

  public final static native String ConfigBase_toXml(long jarg1, ConfigBase jarg1_);

  public final static native void delete_ConfigBase(long jarg1);

  /**
   * StringList stores Java Strings through the same vector-style calls. get returns a String
   * directly rather than an address.
   */
  public final static native long new_StringList__SWIG_0();

  public final static native long new_StringList__SWIG_1(long jarg1);

  public final static native void delete_StringList(long jarg1);

  public final static native long StringList_size(long jarg1, StringList jarg1_);

  public final static native long StringList_capacity(long jarg1, StringList jarg1_);

  public final static native void StringList_reserve(long jarg1, StringList jarg1_, long jarg2);

  public final static native boolean StringList_isEmpty(long jarg1, StringList jarg1_);

  public final static native void StringList_clear(long jarg1, StringList jarg1_);

  public final static native void StringList_add(long jarg1, StringList jarg1_, String jarg2);

  public final static native String StringList_get(long jarg1, StringList jarg1_, int jarg2);

  public final static native void StringList_set(long jarg1, StringList jarg1_, int jarg2, String jarg3);

  /**
   * XmlNodeList elements are XmlNodeWrap objects added and set by address and proxy. get returns
   * an address to wrap.
   */
  public final static native void XmlNodeList_add(long jarg1, XmlNodeList jarg1_, long jarg2, XmlNodeWrap jarg2_);

  public final static native long XmlNodeList_capacity(long jarg1, XmlNodeList jarg1_);

  public final static native void XmlNodeList_clear(long jarg1, XmlNodeList jarg1_);

  public final static native long XmlNodeList_get(long jarg1, XmlNodeList jarg1_, int jarg2);

  public final static native boolean XmlNodeList_isEmpty(long jarg1, XmlNodeList jarg1_);

  public final static native void XmlNodeList_reserve(long jarg1, XmlNodeList jarg1_, long jarg2);

  public final static native void XmlNodeList_set(long jarg1, XmlNodeList jarg1_, int jarg2, long jarg3, XmlNodeWrap jarg3_);

  public final static native long XmlNodeList_size(long jarg1, XmlNodeList jarg1_);

  public final static native long new_XmlNodeList__SWIG_0();

  public final static native long new_XmlNodeList__SWIG_1(long jarg1);

  public final static native void delete_XmlNodeList(long jarg1);

  /**
   * load_buffer and load_file report failure only by returning false. Checking that result before
   * calling root keeps a failed load from going unnoticed.
   */
  public final static native long XmlDocumentWrap_root(long jarg1, XmlDocumentWrap jarg1_);

  public final static native boolean XmlDocumentWrap_load_buffer(long jarg1, XmlDocumentWrap jarg1_, String jarg2);

  public final static native boolean XmlDocumentWrap_load_file(long jarg1, XmlDocumentWrap jarg1_, String jarg2);

  /**
   * save_file returns a boolean, and print2String renders the whole document as one String. For
   * large documents, that string is held in memory all at once.
   */
  public final static native boolean XmlDocumentWrap_save_file(long jarg1, XmlDocumentWrap jarg1_, String jarg2);

  public final static native String XmlDocumentWrap_print2String(long jarg1, XmlDocumentWrap jarg1_);

  public final static native long new_XmlDocumentWrap();

  public final static native void delete_XmlDocumentWrap(long jarg1);

  /**
   * XmlNodeWrap navigation comes in overload pairs. next_sibling and previous_sibling each have an
   * argument-free form (_0) and a form that takes a name (_1). remove_child takes either a node by
   * address and proxy (_0) or a name (_1).
   */
  public final static native boolean XmlNodeWrap_empty(long jarg1, XmlNodeWrap jarg1_);

  public final static native long XmlNodeWrap_next_sibling__SWIG_0(long jarg1, XmlNodeWrap jarg1_);

  public final static native String XmlNodeWrap_name(long jarg1, XmlNodeWrap jarg1_);

  public final static native String XmlNodeWrap_value(long jarg1, XmlNodeWrap jarg1_);

  public final static native long XmlNodeWrap_parent(long jarg1, XmlNodeWrap jarg1_);

  public final static native long XmlNodeWrap_previous_sibling__SWIG_0(long jarg1, XmlNodeWrap jarg1_);

  /**
   * append_child and addRAWContent return addresses of the new content. set_attribute,
   * remove_attribute, set_name, set_node_text and addTextChild return booleans.
   */
  public final static native long XmlNodeWrap_append_child(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  /**
   * child_value has two overloads: _0 reads this node's own child value, and _1 reads the value of
   * the child named by the string.
   */
  public final static native String XmlNodeWrap_child_value__SWIG_0(long jarg1, XmlNodeWrap jarg1_);

  public final static native String XmlNodeWrap_child_value__SWIG_1(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native long XmlNodeWrap_child(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native String XmlNodeWrap_attribute(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native long XmlNodeWrap_addRAWContent(long jarg1, XmlNodeWrap jarg1_, String jarg2, String jarg3);

  public final static native boolean XmlNodeWrap_set_attribute(long jarg1, XmlNodeWrap jarg1_, String jarg2, String jarg3);

  public final static native boolean XmlNodeWrap_remove_attribute(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native boolean XmlNodeWrap_set_name(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native boolean XmlNodeWrap_set_node_text(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native boolean XmlNodeWrap_addTextChild(long jarg1, XmlNodeWrap jarg1_, String jarg2, String jarg3);

  /**
   * select_single and select_nodes take a query string and return addresses. select_nodes' result
   * is a collection that needs the matching list proxy before it can be read.
   */
  public final static native long XmlNodeWrap_select_single(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native long XmlNodeWrap_select_nodes(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native String XmlNodeWrap_print2String(long jarg1, XmlNodeWrap jarg1_);

  public final static native boolean XmlNodeWrap_remove_child__SWIG_0(long jarg1, XmlNodeWrap jarg1_, long jarg2, XmlNodeWrap jarg2_);

  public final static native long XmlNodeWrap_next_sibling__SWIG_1(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native long XmlNodeWrap_previous_sibling__SWIG_1(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native boolean XmlNodeWrap_remove_child__SWIG_1(long jarg1, XmlNodeWrap jarg1_, String jarg2);

  public final static native long new_XmlNodeWrap();

  public final static native void delete_XmlNodeWrap(long jarg1);

  /**
   * ZytMsgCallback can be created and deleted natively. Subclass overrides only reach native
   * callers after director_connect below has linked the Java object to its native counterpart.
   */
  public final static native long new_ZytMsgCallback();

  public final static native void delete_ZytMsgCallback(long jarg1);

  /**
   * These calls take the callback's address and proxy and run the native implementation. The
   * SwigDirector_ forwarders at the top of the class carry calls the other way, from native code
   * into Java.
   */
  public final static native void ZytMsgCallback_OnMessage(long jarg1, ZytMsgCallback jarg1_, String jarg2);

  public final static native void ZytMsgCallback_OnPushMessage(long jarg1, ZytMsgCallback jarg1_, String jarg2);

  public final static native void ZytMsgCallback_OnStatusNotification(long jarg1, ZytMsgCallback jarg1_, String jarg2, boolean jarg3);

  public final static native void ZytMsgCallback_OnDisconnect(long jarg1, ZytMsgCallback jarg1_);

  public final static native void ZytMsgCallback_OnConnect(long jarg1, ZytMsgCallback jarg1_);

  /**
   * Links a Java callback object to its native director. mem_own says whether the Java side owns
   * the native memory, and weak_global says whether native code holds a weak rather than strong
   * global reference to obj. With a weak reference, the Java object can be collected while native
   * code still has the address.
   */
  public final static native void ZytMsgCallback_director_connect(ZytMsgCallback obj, long cptr, boolean mem_own, boolean weak_global);

  /**
   * Switches which side owns the callback's native object and adjusts the strength of the
   * director's reference to match. It should be called when ownership changes hands, so that the
   * object is neither freed twice nor kept alive forever.
   */
  public final static native void ZytMsgCallback_change_ownership(ZytMsgCallback obj, long cptr, boolean take_or_release);

  /**
   * The client is constructed from one string. Its other calls all take the client's address and
   * proxy, and most return booleans that report outcomes without throwing.
   */
  public final static native long new_ZytMsgClient(String jarg1);

  /**
   * Passes the callback's address and proxy. This class keeps no field referring to the callback,
   * so the caller must keep it reachable for as long as the client may call into it.
   */
  public final static native void ZytMsgClient_setCallback(long jarg1, ZytMsgClient jarg1_, long jarg2, ZytMsgCallback jarg2_);

  /**
   * connect takes three strings and returns a boolean. disconnect, reconnect and isconnect are
   * separate calls, so connection state has to be queried rather than assumed after a true result.
   */
  public final static native boolean ZytMsgClient_connect(long jarg1, ZytMsgClient jarg1_, String jarg2, String jarg3, String jarg4);

  public final static native boolean ZytMsgClient_disconnect(long jarg1, ZytMsgClient jarg1_);

  /**
   * publish takes two strings and returns a boolean. A false result is the only signal of a failed
   * publish.
   */
  public final static native boolean ZytMsgClient_publish(long jarg1, ZytMsgClient jarg1_, String jarg2, String jarg3);

  /**
   * loop and pinggw return booleans and take no arguments beyond the client. Nothing in this class
   * calls them, so any need to call loop repeatedly has to be met by the caller.
   */
  public final static native boolean ZytMsgClient_loop(long jarg1, ZytMsgClient jarg1_);

  public final static native boolean ZytMsgClient_pinggw(long jarg1, ZytMsgClient jarg1_);

  /**
   * Takes a string and returns a Java long rather than a boolean. The number is passed through raw
   * from native code.
   */
  public final static native long ZytMsgClient_isOnline(long jarg1, ZytMsgClient jarg1_, String jarg2);

  public final static native boolean ZytMsgClient_isconnect(long jarg1, ZytMsgClient jarg1_);

  public final static native boolean ZytMsgClient_reconnect(long jarg1, ZytMsgClient jarg1_);

  /**
   * Takes two strings and returns a boolean. It is separate from connect, so calling it before or
   * after connecting is the caller's choice.
   */
  public final static native boolean ZytMsgClient_setclientdesc(long jarg1, ZytMsgClient jarg1_, String jarg2, String jarg3);

  public final static native void delete_ZytMsgClient(long jarg1);

  /**
   * Build-type identifiers to compare against GlobalEntity_BUILD_TYPE_get. Like the other
   * accessors, they cannot be switch case labels.
   */
  public final static native int ZYT_BUILD_LIB_ANDROID_get();

  public final static native int ZYT_BUILD_LIB_IOS_get();

  public final static native int ZYT_BUILD_LIB_PHP_get();

  public final static native int ZYT_BUILD_GW_PC_get();

  public final static native int ZYT_BUILD_GW_ANDROID_get();

  public final static native int ZYT_BUILD_GW_NEAT_get();

  public final static native int ZYT_BUILD_GW_2440_get();

  public final static native int ZYT_BUILD_GW_SHENYANG_2440_get();

  public final static native int ZYT_BUILD_GW_KAIYING_2440_get();

  public final static native int ZYT_BUILD_GW_MAC_get();

  /**
   * create and destroy take no arguments, and instance returns an address. A caller that gets 0
   * from instance has no object to wrap, so it should check before use.
   */
  public final static native void ZytSharedLib_create();

  public final static native void ZytSharedLib_destroy();

  public final static native long ZytSharedLib_instance();

  /**
   * Releases a ZytSharedLib by address. This is separate from ZytSharedLib_destroy, and calling
   * both on the same object is undefined behaviour in native code.
   */
  public final static native void delete_ZytSharedLib(long jarg1);

  /**
   * Private, and called only from the static initialiser above, so the native module setup runs
   * exactly once per class initialisation.
   */
  private final static native void swig_module_init();

  /**
   * Takes one string and returns one string, with no receiver. The conversion happens entirely in
   * native code, and nothing is checked on the Java side.
   */
  public final static native String trans_attr_value(String jarg1);
}
