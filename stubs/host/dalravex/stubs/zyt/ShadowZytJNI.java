package dalravex.stubs.zyt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.DCClockEquipment;
import com.solrono.assistance.DCClockEquipmentList;
import com.solrono.assistance.DCClockItem;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCEquipmentList;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.DCSceneList;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.DeviceConfig;
import com.solrono.assistance.ECGateway;
import com.solrono.assistance.ECMessage;
import com.solrono.assistance.ECMessageList;
import com.solrono.assistance.ECShortcut;
import com.solrono.assistance.ExtConfig;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.PING_STATUS;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.SCCertification;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCEquipmentTemplate;
import com.solrono.assistance.SCEquipmentTemplateList;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.solrono.assistance.SCEquipmentType;
import com.solrono.assistance.SCMenuItem;
import com.solrono.assistance.SCSecurity;
import com.solrono.assistance.SCSystem;
import com.solrono.assistance.SCSystemCenter;
import com.solrono.assistance.SCSystemDevice;
import com.solrono.assistance.SCSystemIndex;
import com.solrono.assistance.SCUser;
import com.solrono.assistance.SCView;
import com.solrono.assistance.SystemConfig;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.XmlNodeWrap;
import com.solrono.assistance.ZytMsgCallback;
import com.solrono.assistance.ZytMsgClient;

import dalravex.stubs.zyt.Handles.Doc;
import dalravex.stubs.zyt.Handles.Ref;

/**
 * Stand-in for the native library zyt-droid (the C++ side of the SWIG binding
 * com.solrono.assistance), which cannot be had: a Robolectric shadow of zytJNI, registered in
 * src/test/resources/robolectric.properties. It implements the natives the app reaches over
 * org.w3c.dom: the configuration files systemconfig.xml, ext.xml and &lt;gwid&gt;.xml (every
 * setter writes its file), the message XML of {@link MessageXml},
 * the XML wrappers used on gateway replies, the zyt helpers and the GlobalEntity values.
 * "Pointers" are handles of {@link Handles}; every call holds this class's lock.
 * The ZytMsgClient, ZytMsgCallback and PING_STATUS natives delegate to {@link RelayClient}.
 */
@Implements(className = "com.solrono.assistance.zytJNI", isInAndroidSdk = false)
public class ShadowZytJNI {

    // ---- values owned by the native library ----
    public static final int SERVER_PORT = 18080;
    public static final int TCP_SRV_PORT = 18090;
    public static final String REMOTE_HOSTNAME = "127.0.0.1";
    public static final int BROADCAST_TIME = 5000;
    public static final int REMOTE_SRV_PORT = 18091;
    public static final int REMOTE_KEEPALIVE = 30;
    public static final String MULTICAST_IP = "127.255.255.255";
    public static final int MULTICAST_PORT = 18900;
    public static final String SSDP_URN = "urn:dalravex:device:gateway:1";
    static final String SPATIAL_ID = "0";
    static final String EQUIPMENT_OTHER = "other";
    static final int PROFILE_IP = 0x0109;
    static final int PROFILE_NEAT = 0x0110;
    static final int INVALID_ID = 0xFFFF;

    // ---- ConfigManager state ----
    private static final Doc SYS = emptyDoc("config");
    private static final Doc EXT = emptyDoc("ext");
    private static final Doc NO_DEVICE = emptyDoc("config");
    private static final Map<String, Long> DEVICES = new HashMap<String, Long>();
    private static final Map<String, String> DEVICE_STAMPS = new HashMap<String, String>();
    private static long managerH;
    private static long sysH;
    private static long extH;
    private static long noDeviceH;
    private static String dir;
    private static String defaultGw = "";

    private static Doc emptyDoc(String root) {
        Doc d = new Doc(MessageXml.newDocument(), null);
        d.dom.appendChild(d.dom.createElement(root));
        return d;
    }

    // ---- small helpers ----
    private static Ref ref(long h) {
        return Handles.ref(h);
    }

    private static String attr(long h, String name) {
        return ref(h).attr(name);
    }

    private static boolean setAttr(long h, String name, String value) {
        return ref(h).set(name, value);
    }

    private static boolean isEmpty(long h) {
        return ref(h).empty();
    }

    private static long next(long h) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.nextSame(ref.el));
    }

    private static long copy(long h) {
        return Handles.copy(ref(h).el);
    }

    private static String xml(long h) {
        return MessageXml.toXml(ref(h).el);
    }

    private static Doc doc(long h) {
        Object o = Handles.get(h);
        return o instanceof Doc ? (Doc) o : NO_DEVICE;
    }

    private static long firstOf(long docH, String path, String tag) {
        Doc d = doc(docH);
        return Handles.node(d, Handles.first(d.root(), path, tag));
    }

    private static long findIn(long docH, String path, String tag, String attr, String value) {
        Doc d = doc(docH);
        return Handles.node(d, Handles.find(d.root(), path, tag, attr, value, false));
    }

    private static void changed(Ref ref) {
        ref.doc.save();
    }

    // ---- params (DCEquipment and SCEquipmentTemplate): params/param keyed by content, else name ----
    private static String paramKey(Element p) {
        String k = p.getAttribute("content");
        return k.isEmpty() ? p.getAttribute("name") : k;
    }

    private static Element param(Ref ref, String key) {
        for (Element p : Handles.all(ref.el, "params", "param")) {
            if (paramKey(p).equals(key)) {
                return p;
            }
        }
        return null;
    }

    private static boolean setParam(long h, long paramH) {
        Ref ref = ref(h);
        Element src = ref(paramH).el;
        if (ref.el == null || src == null) {
            return false;
        }
        Element params = ref.child("params", true);
        Element copy = (Element) params.getOwnerDocument().importNode(src, true);
        Element old = param(ref, paramKey(src));
        if (old != null) {
            params.replaceChild(copy, old);
        } else {
            params.appendChild(copy);
        }
        changed(ref);
        return true;
    }

    private static void clearParam(long h) {
        Ref ref = ref(h);
        Element params = ref.child("params");
        if (params != null) {
            Handles.removeAll(params, "param");
            changed(ref);
        }
    }

    // ======================= module =======================
    @Implementation
    protected static synchronized void swig_module_init() {
    }

    @Implementation
    protected static synchronized void delete_ConfigBase(long h) {
        Handles.free(h);
    }

    // ======================= ConfigManager =======================
    @Implementation
    protected static synchronized long ConfigManager_getInstance() {
        if (managerH == 0) {
            managerH = Handles.put(new Object());
            sysH = Handles.put(SYS);
            extH = Handles.put(EXT);
            noDeviceH = Handles.put(NO_DEVICE);
        }
        return managerH;
    }

    @Implementation
    protected static synchronized void ConfigManager_Initialize(long h, ConfigManager self, String path, String file) {
        dir = path;
        defaultGw = "";
        DEVICE_STAMPS.clear();
        SYS.load(new File(path, file), "config");
        EXT.load(new File(path, "ext.xml"), "ext");
    }

    @Implementation
    protected static synchronized long ConfigManager_getSysConfig(long h, ConfigManager self) {
        ConfigManager_getInstance();
        return sysH;
    }

    @Implementation
    protected static synchronized long ConfigManager_getExtConfig(long h, ConfigManager self) {
        ConfigManager_getInstance();
        return extH;
    }

    @Implementation
    protected static synchronized long ConfigManager_getDeviceConfig__SWIG_0(long h, ConfigManager self, String gwid) {
        ConfigManager_getInstance();
        if (dir == null || gwid == null || gwid.isEmpty()) {
            return noDeviceH;
        }
        Long dh = DEVICES.get(gwid);
        if (dh == null) {
            dh = Handles.put(new Doc(null, null));
            DEVICES.put(gwid, dh);
        }
        File f = new File(dir, gwid + ".xml");
        String stamp = f.getAbsolutePath() + (f.isFile() ? ":" + f.lastModified() + ":" + f.length() : "");
        if (!stamp.equals(DEVICE_STAMPS.get(gwid))) {
            doc(dh).load(f, "config");
            DEVICE_STAMPS.put(gwid, stamp);
        }
        return dh;
    }

    @Implementation
    protected static synchronized long ConfigManager_getDeviceConfig__SWIG_1(long h, ConfigManager self) {
        ConfigManager_getInstance();
        String gw = defaultGw;
        if (gw.isEmpty()) {
            gw = SystemConfig_getSelectRelationDevice(sysH, null);
        }
        return ConfigManager_getDeviceConfig__SWIG_0(h, self, gw);
    }

    @Implementation
    protected static synchronized void ConfigManager_resetDefDevice(long h, ConfigManager self, String gwid) {
        defaultGw = gwid == null ? "" : gwid;
        DEVICE_STAMPS.remove(defaultGw);
    }

    /**
     * The body is empty, unlike the native delete that SWIG generates, which deletes the C++
     * object. As a result, the manager handle and the SYS, EXT and NO_DEVICE handles that
     * ConfigManager_getInstance stored stay valid, and later calls get them back.
     */
    @Implementation
    protected static synchronized void delete_ConfigManager(long h) {
    }

    // ======================= SystemConfig =======================
    @Implementation
    protected static synchronized long SystemConfig_getSystem(long h, SystemConfig self) {
        return firstOf(h, "", "system");
    }

    @Implementation
    protected static synchronized long SystemConfig_getDefaultUsers(long h, SystemConfig self) {
        Doc d = doc(h);
        Element user = Handles.find(d.root(), "system/users", "user", "isdefault", "true", true);
        if (user == null) {
            user = Handles.first(d.root(), "system/users", "user");
        }
        return Handles.node(d, user);
    }

    @Implementation
    protected static synchronized String SystemConfig_writeAccount__SWIG_0(long h, SystemConfig self, String user,
            String cert, boolean isDefault) {
        Doc d = doc(h);
        Element users = Handles.pathCreate(d.root(), "system/users");
        Element found = null;
        for (Element u : MessageXml.children(users, "user")) {
            if (Handles.childText(u, "username").equals(user)) {
                found = u;
            } else if (isDefault) {
                u.setAttribute("isdefault", "false");
            }
        }
        if (found == null) {
            found = d.dom.createElement("user");
            found.setAttribute("name", user);
            users.appendChild(found);
        }
        found.setAttribute("isdefault", String.valueOf(isDefault));
        Handles.setChildText(found, "username", user);
        Handles.setChildText(found, "password", cert);
        d.save();
        return user;
    }

    @Implementation
    protected static synchronized boolean SystemConfig_clearUser(long h, SystemConfig self) {
        Doc d = doc(h);
        Element users = Handles.path(d.root(), "system/users");
        if (users != null) {
            Handles.removeAll(users, "user");
            d.save();
        }
        return true;
    }

    @Implementation
    protected static synchronized void SystemConfig_changeSelectDevices(long h, SystemConfig self, String gwid) {
        Doc d = doc(h);
        Handles.pathCreate(d.root(), "system/relationdevices").setAttribute("fname", gwid == null ? "" : gwid);
        d.save();
    }

    @Implementation
    protected static synchronized String SystemConfig_getSelectRelationDevice(long h, SystemConfig self) {
        Element rd = Handles.path(doc(h).root(), "system/relationdevices");
        return rd == null ? "" : rd.getAttribute("fname");
    }

    @Implementation
    protected static synchronized void SystemConfig_writeRelationDevices(long h, SystemConfig self, String xml) {
        Element src = MessageXml.parseElement(xml);
        if (src == null) {
            return;
        }
        Doc d = doc(h);
        Element rd = Handles.pathCreate(d.root(), "system/relationdevices");
        Handles.removeAll(rd, "device");
        for (Element dev : MessageXml.children(src, "device")) {
            rd.appendChild(d.dom.importNode(dev, true));
        }
        d.save();
    }

    @Implementation
    protected static synchronized void SystemConfig_writeSingleRelationDevice(long h, SystemConfig self, String name,
            String xml) {
        Element src = MessageXml.parseElement(xml);
        if (src == null) {
            return;
        }
        Doc d = doc(h);
        Element rd = Handles.pathCreate(d.root(), "system/relationdevices");
        Element copy = (Element) d.dom.importNode(src, true);
        copy.setAttribute("name", name);
        Element old = Handles.find(rd, "", "device", "name", name, false);
        if (old != null) {
            rd.replaceChild(copy, old);
        } else {
            rd.appendChild(copy);
        }
        d.save();
    }

    @Implementation
    protected static synchronized void SystemConfig_editDeviceLabel(long h, SystemConfig self, String id, String label) {
        Doc d = doc(h);
        Element dev = Handles.find(d.root(), "system/relationdevices", "device", "name", id, false);
        if (dev != null) {
            dev.setAttribute("label", label);
            d.save();
        }
    }

    @Implementation
    protected static synchronized long SystemConfig_getFirstControlEquipment(long h, SystemConfig self) {
        return firstOf(h, "controlequipments", "controlequipment");
    }

    @Implementation
    protected static synchronized long SystemConfig_getControlEquipmentByName(long h, SystemConfig self, String name) {
        return findIn(h, "controlequipments", "controlequipment", "name", name);
    }

    @Implementation
    protected static synchronized long SystemConfig_getControlEquipmentByHAID(long h, SystemConfig self, String haid) {
        Doc d = doc(h);
        return Handles.node(d, Handles.find(d.root(), "controlequipments", "controlequipment", "haid", haid, true));
    }

    @Implementation
    protected static synchronized long SystemConfig_getFirstEquipmentType(long h, SystemConfig self) {
        return firstOf(h, "equipmenttypes", "equipmenttype");
    }

    @Implementation
    protected static synchronized long SystemConfig_getFirstMenu(long h, SystemConfig self) {
        return firstOf(h, "menus", "menuitem");
    }

    @Implementation
    protected static synchronized long SystemConfig_getFirstSecurity(long h, SystemConfig self) {
        return firstOf(h, "securitys", "security");
    }

    @Implementation
    protected static synchronized long SystemConfig_getEquipmentTemplateByName(long h, SystemConfig self, String name) {
        return findIn(h, "equipmenttemplates", "equipmenttemplate", "name", name);
    }

    @Implementation
    protected static synchronized long SystemConfig_getEquipmentTemplatesByControlName(long h, SystemConfig self,
            String control) {
        Doc d = doc(h);
        List<Element> list = new ArrayList<Element>();
        for (Element t : Handles.all(d.root(), "equipmenttemplates", "equipmenttemplate")) {
            if (t.getAttribute("controlequipment").equals(control)) {
                list.add(t);
            }
        }
        return Handles.list(d, list);
    }

    @Implementation
    protected static synchronized long SystemConfig_getWIFIEquipmentModels(long h, SystemConfig self) {
        Doc d = doc(h);
        List<Element> list = new ArrayList<Element>();
        for (Element t : Handles.all(d.root(), "equipmenttemplates", "equipmenttemplate")) {
            if (t.getAttribute("wifi").equals("1")) {
                list.add(t);
            }
        }
        return Handles.list(d, list);
    }

    /**
     * The body is empty, unlike the native delete that SWIG generates, which deletes the C++
     * object. As a result, sysH and extH still point at the shared documents after a SystemConfig
     * proxy is deleted.
     */
    @Implementation
    protected static synchronized void delete_SystemConfig(long h) {
    }

    // ======================= SCSystem and its children =======================
    @Implementation
    protected static synchronized long SCSystem_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized long SCSystem_getCenter(long h, SCSystem self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, ref.child("center"));
    }

    @Implementation
    protected static synchronized long SCSystem_getFirstDevice(long h, SCSystem self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.first(ref.el, "relationdevices", "device"));
    }

    @Implementation
    protected static synchronized long SCSystem_getFirstIndex(long h, SCSystem self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.first(ref.el, "indexs", "index"));
    }

    @Implementation
    protected static synchronized String SCSystem_getIndexs_fname(long h, SCSystem self) {
        Element indexs = ref(h).child("indexs");
        return indexs == null ? "" : indexs.getAttribute("fname");
    }

    @Implementation
    protected static synchronized String SCSystem_getUseralias(long h, SCSystem self) {
        return Handles.childText(ref(h).el, "useralias");
    }

    @Implementation
    protected static synchronized long SCSystem_getView(long h, SCSystem self, String key) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.find(ref.el, "views", "view", "key", key, false));
    }

    @Implementation
    protected static synchronized void delete_SCSystem(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCSystemCenter_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized String SCSystemCenter_getCloudSer(long h, SCSystemCenter self) {
        return attr(h, "cloud_ser");
    }

    @Implementation
    protected static synchronized void delete_SCSystemCenter(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCView_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized String SCView_getValue(long h, SCView self) {
        return attr(h, "value");
    }

    @Implementation
    protected static synchronized void delete_SCView(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCUser_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCUser_empty(long h, SCUser self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized String SCUser_getUsername(long h, SCUser self) {
        return Handles.childText(ref(h).el, "username");
    }

    @Implementation
    protected static synchronized String SCUser_getPassword(long h, SCUser self) {
        return Handles.childText(ref(h).el, "password");
    }

    @Implementation
    protected static synchronized void delete_SCUser(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCSystemDevice_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCSystemDevice_empty(long h, SCSystemDevice self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized String SCSystemDevice_getName(long h, SCSystemDevice self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCSystemDevice_getLabel(long h, SCSystemDevice self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized long SCSystemDevice_next(long h, SCSystemDevice self) {
        return next(h);
    }

    @Implementation
    protected static synchronized void delete_SCSystemDevice(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCSystemIndex_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCSystemIndex_empty(long h, SCSystemIndex self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long SCSystemIndex_copy(long h, SCSystemIndex self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCSystemIndex_next(long h, SCSystemIndex self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String SCSystemIndex_getName(long h, SCSystemIndex self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCSystemIndex_getLabel(long h, SCSystemIndex self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCSystemIndex_getIcon(long h, SCSystemIndex self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized String SCSystemIndex_getActivity(long h, SCSystemIndex self) {
        return attr(h, "activity").trim();
    }

    @Implementation
    protected static synchronized void delete_SCSystemIndex(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCMenuItem_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCMenuItem_empty(long h, SCMenuItem self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long SCMenuItem_copy(long h, SCMenuItem self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCMenuItem_next(long h, SCMenuItem self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String SCMenuItem_getName(long h, SCMenuItem self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCMenuItem_getLabel(long h, SCMenuItem self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCMenuItem_getIcon(long h, SCMenuItem self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized String SCMenuItem_getActivity(long h, SCMenuItem self) {
        return attr(h, "activity").trim();
    }

    @Implementation
    protected static synchronized void delete_SCMenuItem(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentType_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCEquipmentType_empty(long h, SCEquipmentType self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentType_copy(long h, SCEquipmentType self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentType_next(long h, SCEquipmentType self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String SCEquipmentType_getName(long h, SCEquipmentType self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCEquipmentType_getLabel(long h, SCEquipmentType self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCEquipmentType_getIcon(long h, SCEquipmentType self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized void delete_SCEquipmentType(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCSecurity_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCSecurity_empty(long h, SCSecurity self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long SCSecurity_copy(long h, SCSecurity self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCSecurity_fromNodeWrap(long h, XmlNodeWrap node) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCSecurity_next(long h, SCSecurity self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String SCSecurity_getName(long h, SCSecurity self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCSecurity_getLabel(long h, SCSecurity self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCSecurity_getIcon(long h, SCSecurity self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized void delete_SCSecurity(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCControlEquipment_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCControlEquipment_empty(long h, SCControlEquipment self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long SCControlEquipment_copy(long h, SCControlEquipment self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCControlEquipment_next(long h, SCControlEquipment self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String SCControlEquipment_getName(long h, SCControlEquipment self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCControlEquipment_getLabel(long h, SCControlEquipment self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCControlEquipment_getIcon(long h, SCControlEquipment self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized String SCControlEquipment_getClassName(long h, SCControlEquipment self) {
        return attr(h, "class");
    }

    @Implementation
    protected static synchronized String SCControlEquipment_getSettingClass(long h, SCControlEquipment self) {
        return attr(h, "settingclass");
    }

    @Implementation
    protected static synchronized String SCControlEquipment_getHaid(long h, SCControlEquipment self) {
        return attr(h, "haid");
    }

    @Implementation
    protected static synchronized void delete_SCControlEquipment(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long new_SCEquipmentTemplate() {
        return Handles.fresh("equipmenttemplate");
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplate_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCEquipmentTemplate_empty(long h, SCEquipmentTemplate self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplate_copy(long h, SCEquipmentTemplate self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplate_getName(long h, SCEquipmentTemplate self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplate_getLabel(long h, SCEquipmentTemplate self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplate_getIcon(long h, SCEquipmentTemplate self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplate_getType(long h, SCEquipmentTemplate self) {
        return attr(h, "type");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplate_getClassName(long h, SCEquipmentTemplate self) {
        return attr(h, "class");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplate_getControlequipment(long h, SCEquipmentTemplate self) {
        return attr(h, "controlequipment");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplate_getParamsDescribe(long h, SCEquipmentTemplate self) {
        return Handles.childText(ref(h).el, "describe");
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplate_getFirstParam(long h, SCEquipmentTemplate self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.first(ref.el, "params", "param"));
    }

    @Implementation
    protected static synchronized boolean SCEquipmentTemplate_setParam(long h, SCEquipmentTemplate self, long p,
            SCEquipmentTemplateParam param) {
        return setParam(h, p);
    }

    @Implementation
    protected static synchronized void SCEquipmentTemplate_clearParam(long h, SCEquipmentTemplate self) {
        clearParam(h);
    }

    @Implementation
    protected static synchronized void delete_SCEquipmentTemplate(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplateParam_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean SCEquipmentTemplateParam_empty(long h, SCEquipmentTemplateParam self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplateParam_copy(long h, SCEquipmentTemplateParam self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplateParam_next(long h, SCEquipmentTemplateParam self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplateParam_getName(long h, SCEquipmentTemplateParam self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplateParam_getLabel(long h, SCEquipmentTemplateParam self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplateParam_getContent(long h, SCEquipmentTemplateParam self) {
        return attr(h, "content");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplateParam_getEdit(long h, SCEquipmentTemplateParam self) {
        return attr(h, "edit");
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplateParam_getValue(long h, SCEquipmentTemplateParam self) {
        return attr(h, "value");
    }

    @Implementation
    protected static synchronized boolean SCEquipmentTemplateParam_setValue(long h, SCEquipmentTemplateParam self,
            String value) {
        return setAttr(h, "value", value);
    }

    @Implementation
    protected static synchronized String SCEquipmentTemplateParam_toXml(long h, SCEquipmentTemplateParam self) {
        return xml(h);
    }

    @Implementation
    protected static synchronized void delete_SCEquipmentTemplateParam(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplateList_size(long h, SCEquipmentTemplateList self) {
        return Handles.items(h).handles.size();
    }

    @Implementation
    protected static synchronized long SCEquipmentTemplateList_get(long h, SCEquipmentTemplateList self, int i) {
        return Handles.item(h, i);
    }

    @Implementation
    protected static synchronized void delete_SCEquipmentTemplateList(long h) {
        Handles.freeList(h);
    }

    @Implementation
    protected static synchronized long SCCertification_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized long SCCertification_copy(long h, SCCertification self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long SCCertification_fromNodeWrap(long h, XmlNodeWrap node) {
        return copy(h);
    }

    @Implementation
    protected static synchronized String SCCertification_getName(long h, SCCertification self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String SCCertification_getLabel(long h, SCCertification self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String SCCertification_getValue(long h, SCCertification self) {
        return attr(h, "value");
    }

    @Implementation
    protected static synchronized String SCCertification_getKey(long h, SCCertification self) {
        return attr(h, "key");
    }

    @Implementation
    protected static synchronized String SCCertification_getBegintime(long h, SCCertification self) {
        return attr(h, "begintime");
    }

    @Implementation
    protected static synchronized String SCCertification_getEndtime(long h, SCCertification self) {
        return attr(h, "endtime");
    }

    @Implementation
    protected static synchronized void delete_SCCertification(long h) {
        Handles.free(h);
    }

    // ======================= DeviceConfig (<gwid>.xml) =======================
    private static String effective(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static List<Element> equipments(long h) {
        return Handles.all(doc(h).root(), "equipments", "equipment");
    }

    private static String haidOf(Element eq) {
        String haid = eq.getAttribute("haid");
        if (haid.isEmpty()) {
            Element ce = Handles.find(SYS.root(), "controlequipments", "controlequipment", "name",
                    eq.getAttribute("controlequipmentname"), false);
            haid = ce == null ? "" : ce.getAttribute("haid");
        }
        return haid;
    }

    @Implementation
    protected static synchronized String DeviceConfig_getSystemNodeValue(long h, DeviceConfig self, String key) {
        return Handles.childText(MessageXml.firstChild(doc(h).root(), "system"), key);
    }

    @Implementation
    protected static synchronized long DeviceConfig_getFirstEquipment(long h, DeviceConfig self) {
        return firstOf(h, "equipments", "equipment");
    }

    @Implementation
    protected static synchronized long DeviceConfig_getEquipmentByName(long h, DeviceConfig self, String name) {
        return findIn(h, "equipments", "equipment", "name", name);
    }

    @Implementation
    protected static synchronized long DeviceConfig_getEquipmentByProfile__SWIG_0(long h, DeviceConfig self,
            int profile) {
        List<Element> list = new ArrayList<Element>();
        for (Element eq : equipments(h)) {
            if (haid2profile(haidOf(eq)) == profile) {
                list.add(eq);
            }
        }
        return Handles.list(doc(h), list);
    }

    @Implementation
    protected static synchronized long DeviceConfig_getEquipmentsBySpatial(long h, DeviceConfig self, String spatial) {
        List<Element> list = new ArrayList<Element>();
        for (Element eq : equipments(h)) {
            if (effective(eq.getAttribute("spatialname"), SPATIAL_ID).equals(spatial)) {
                list.add(eq);
            }
        }
        return Handles.list(doc(h), list);
    }

    @Implementation
    protected static synchronized long DeviceConfig_getEquipments__SWIG_1(long h, DeviceConfig self, String spatial,
            String type) {
        List<Element> list = new ArrayList<Element>();
        for (Element eq : equipments(h)) {
            if (effective(eq.getAttribute("spatialname"), SPATIAL_ID).equals(spatial)
                    && effective(eq.getAttribute("typename"), EQUIPMENT_OTHER).equals(type)) {
                list.add(eq);
            }
        }
        return Handles.list(doc(h), list);
    }

    @Implementation
    protected static synchronized long DeviceConfig_getFirstSpatial(long h, DeviceConfig self) {
        return firstOf(h, "spatials", "spatial");
    }

    @Implementation
    protected static synchronized long DeviceConfig_getSpatialByName(long h, DeviceConfig self, String name) {
        return findIn(h, "spatials", "spatial", "name", name);
    }

    @Implementation
    protected static synchronized long DeviceConfig_getScenes(long h, DeviceConfig self) {
        return Handles.list(doc(h), Handles.all(doc(h).root(), "scenes", "scene"));
    }

    @Implementation
    protected static synchronized long DeviceConfig_getSceneByName(long h, DeviceConfig self, String name) {
        return findIn(h, "scenes", "scene", "name", name);
    }

    /**
     * The body is empty, unlike the native delete that SWIG generates, which deletes the C++
     * object. As a result, the handles cached in DEVICES and noDeviceH stay valid, and
     * ConfigManager_getDeviceConfig__SWIG_0 hands the same handle out again for the same gwid.
     */
    @Implementation
    protected static synchronized void delete_DeviceConfig(long h) {
    }

    // ---- DCEquipment ----
    @Implementation
    protected static synchronized long new_DCEquipment() {
        return Handles.fresh("equipment");
    }

    @Implementation
    protected static synchronized long DCEquipment_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean DCEquipment_empty(long h, DCEquipment self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long DCEquipment_copy(long h, DCEquipment self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long DCEquipment_fromNodeWrap(long h, XmlNodeWrap node) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long DCEquipment_next(long h, DCEquipment self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String DCEquipment_get_attr(long h, DCEquipment self, String name) {
        return attr(h, name);
    }

    @Implementation
    protected static synchronized String DCEquipment_getName(long h, DCEquipment self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setName(long h, DCEquipment self, String v) {
        return setAttr(h, "name", v);
    }

    @Implementation
    protected static synchronized String DCEquipment_getLabel(long h, DCEquipment self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setLabel(long h, DCEquipment self, String v) {
        return setAttr(h, "label", v);
    }

    @Implementation
    protected static synchronized String DCEquipment_getSpatialname(long h, DCEquipment self) {
        return attr(h, "spatialname");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setSpatialname(long h, DCEquipment self, String v) {
        return setAttr(h, "spatialname", v);
    }

    @Implementation
    protected static synchronized String DCEquipment_getSecurityname(long h, DCEquipment self) {
        return attr(h, "securityname");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setSecurityname(long h, DCEquipment self, String v) {
        return setAttr(h, "securityname", v);
    }

    @Implementation
    protected static synchronized String DCEquipment_getControlequipmentname(long h, DCEquipment self) {
        return attr(h, "controlequipmentname");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setControlequipmentname(long h, DCEquipment self, String v) {
        return setAttr(h, "controlequipmentname", v);
    }

    @Implementation
    protected static synchronized String DCEquipment_getHaid(long h, DCEquipment self) {
        return attr(h, "haid");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setHaid(long h, DCEquipment self, String v) {
        return setAttr(h, "haid", v);
    }

    @Implementation
    protected static synchronized String DCEquipment_getEquipmentid(long h, DCEquipment self) {
        return attr(h, "equipmentid");
    }

    @Implementation
    protected static synchronized String DCEquipment_getSubType(long h, DCEquipment self) {
        return attr(h, "subtype");
    }

    @Implementation
    protected static synchronized String DCEquipment_getTypeName(long h, DCEquipment self) {
        return attr(h, "typename");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setTypeName(long h, DCEquipment self, String v) {
        return setAttr(h, "typename", v);
    }

    @Implementation
    protected static synchronized String DCEquipment_getCustomIcon(long h, DCEquipment self) {
        return attr(h, "customicon");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setCustomIcon(long h, DCEquipment self, String v) {
        return setAttr(h, "customicon", v);
    }

    @Implementation
    protected static synchronized boolean DCEquipment_getAllowedremote(long h, DCEquipment self) {
        return "true".equalsIgnoreCase(attr(h, "allowedremote"));
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setAllowedremote(long h, DCEquipment self, boolean v) {
        return setAttr(h, "allowedremote", String.valueOf(v));
    }

    @Implementation
    protected static synchronized String DCEquipment_getParamsID(long h, DCEquipment self) {
        Element params = ref(h).child("params");
        return params == null ? "" : params.getAttribute("paramsid");
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setParamsID(long h, DCEquipment self, String v) {
        Ref ref = ref(h);
        if (ref.empty()) {
            return false;
        }
        ref.child("params", true).setAttribute("paramsid", v == null ? "" : v);
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized long DCEquipment_getFirstParam(long h, DCEquipment self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.first(ref.el, "params", "param"));
    }

    @Implementation
    protected static synchronized long DCEquipment_getParam(long h, DCEquipment self, String key) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, param(ref, key));
    }

    @Implementation
    protected static synchronized String DCEquipment_getParamValue(long h, DCEquipment self, String key) {
        Element p = param(ref(h), key);
        return p == null ? "" : p.getAttribute("value");
    }

    /** A param whose key starts with this one (FragmentCamera asks for "command_", any camera command). */
    @Implementation
    protected static synchronized boolean DCEquipment_containParam(long h, DCEquipment self, String key) {
        for (Element p : Handles.all(ref(h).el, "params", "param")) {
            if (paramKey(p).startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setParam(long h, DCEquipment self, long p,
            SCEquipmentTemplateParam param) {
        return setParam(h, p);
    }

    @Implementation
    protected static synchronized void DCEquipment_clearParam(long h, DCEquipment self) {
        clearParam(h);
    }

    @Implementation
    protected static synchronized long DCEquipment_getControlNodeXML(long h, DCEquipment self) {
        Ref ref = ref(h);
        return Handles.shared(ref.doc, ref.child("control"));
    }

    @Implementation
    protected static synchronized long DCEquipment_getControlEditable(long h, DCEquipment self) {
        Ref ref = ref(h);
        return Handles.shared(ref.doc, ref.child("control", true));
    }

    @Implementation
    protected static synchronized boolean DCEquipment_setControlNodeXML(long h, DCEquipment self, long c,
            ControlXML control) {
        Ref ref = ref(h);
        if (ref.empty()) {
            return false;
        }
        Handles.replaceChild(ref.el, "control", c == 0 ? null : ref(c).el);
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized void delete_DCEquipment(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long DCEquipmentList_size(long h, DCEquipmentList self) {
        return Handles.items(h).handles.size();
    }

    @Implementation
    protected static synchronized long DCEquipmentList_get(long h, DCEquipmentList self, int i) {
        return Handles.item(h, i);
    }

    @Implementation
    protected static synchronized void delete_DCEquipmentList(long h) {
        Handles.freeList(h);
    }

    // ---- DCSpatial, DCScene ----
    @Implementation
    protected static synchronized long DCSpatial_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean DCSpatial_empty(long h, DCSpatial self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long DCSpatial_copy(long h, DCSpatial self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long DCSpatial_fromNodeWrap(long h, XmlNodeWrap node) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long DCSpatial_next(long h, DCSpatial self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String DCSpatial_getName(long h, DCSpatial self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String DCSpatial_getLabel(long h, DCSpatial self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String DCSpatial_getIcon(long h, DCSpatial self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized void delete_DCSpatial(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long DCScene_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized long DCScene_copy(long h, DCScene self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long DCScene_fromNodeWrap(long h, XmlNodeWrap node) {
        return copy(h);
    }

    @Implementation
    protected static synchronized String DCScene_getName(long h, DCScene self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String DCScene_getLabel(long h, DCScene self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String DCScene_getIcon(long h, DCScene self) {
        return attr(h, "icon");
    }

    @Implementation
    protected static synchronized String DCScene_getCode(long h, DCScene self) {
        return attr(h, "code");
    }

    @Implementation
    protected static synchronized void delete_DCScene(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long DCSceneList_size(long h, DCSceneList self) {
        return Handles.items(h).handles.size();
    }

    @Implementation
    protected static synchronized long DCSceneList_get(long h, DCSceneList self, int i) {
        return Handles.item(h, i);
    }

    @Implementation
    protected static synchronized void delete_DCSceneList(long h) {
        Handles.freeList(h);
    }

    // ---- DCClockEquipment (<clockequipment>) and DCClockItem (<timeaction>) ----
    @Implementation
    protected static synchronized long DCClockEquipment_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized long DCClockEquipment_copy(long h, DCClockEquipment self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long DCClockEquipment_fromNodeWrap(long h, XmlNodeWrap node) {
        return copy(h);
    }

    @Implementation
    protected static synchronized String DCClockEquipment_get_attr(long h, DCClockEquipment self, String name) {
        return attr(h, name);
    }

    @Implementation
    protected static synchronized String DCClockEquipment_getName(long h, DCClockEquipment self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized String DCClockEquipment_getLabel(long h, DCClockEquipment self) {
        return attr(h, "label");
    }

    @Implementation
    protected static synchronized String DCClockEquipment_getFname(long h, DCClockEquipment self) {
        return attr(h, "fname");
    }

    @Implementation
    protected static synchronized String DCClockEquipment_getType(long h, DCClockEquipment self) {
        return effective(attr(h, "type"), "0");
    }

    @Implementation
    protected static synchronized String DCClockEquipment_getWeeks(long h, DCClockEquipment self) {
        return attr(h, "weeks");
    }

    @Implementation
    protected static synchronized boolean DCClockEquipment_setWeeks(long h, DCClockEquipment self, String v) {
        return setAttr(h, "weeks", v);
    }

    @Implementation
    protected static synchronized boolean DCClockEquipment_getEnable(long h, DCClockEquipment self) {
        return "true".equalsIgnoreCase(attr(h, "enable"));
    }

    @Implementation
    protected static synchronized boolean DCClockEquipment_setEnable(long h, DCClockEquipment self, boolean v) {
        return setAttr(h, "enable", String.valueOf(v));
    }

    @Implementation
    protected static synchronized long DCClockEquipment_getFirstTimeaction(long h, DCClockEquipment self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, ref.child("timeaction"));
    }

    @Implementation
    protected static synchronized boolean DCClockEquipment_addTimeaction(long h, DCClockEquipment self, long item,
            DCClockItem clockItem) {
        Ref ref = ref(h);
        Element src = ref(item).el;
        if (ref.empty() || src == null) {
            return false;
        }
        ref.el.appendChild(ref.el.getOwnerDocument().importNode(src, true));
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized boolean DCClockEquipment_removeTimeaction(long h, DCClockEquipment self,
            String name) {
        Ref ref = ref(h);
        boolean removed = false;
        for (Element t : MessageXml.children(ref.el, "timeaction")) {
            if (t.getAttribute("name").equals(name)) {
                ref.el.removeChild(t);
                removed = true;
            }
        }
        if (removed) {
            changed(ref);
        }
        return removed;
    }

    @Implementation
    protected static synchronized String DCClockEquipment_toXml(long h, DCClockEquipment self) {
        return xml(h);
    }

    @Implementation
    protected static synchronized void delete_DCClockEquipment(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long DCClockEquipmentList_size(long h, DCClockEquipmentList self) {
        return Handles.items(h).handles.size();
    }

    @Implementation
    protected static synchronized long DCClockEquipmentList_get(long h, DCClockEquipmentList self, int i) {
        return Handles.item(h, i);
    }

    @Implementation
    protected static synchronized long new_DCClockItem() {
        return Handles.fresh("timeaction");
    }

    @Implementation
    protected static synchronized long DCClockItem_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean DCClockItem_empty(long h, DCClockItem self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long DCClockItem_next(long h, DCClockItem self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String DCClockItem_getName(long h, DCClockItem self) {
        return attr(h, "name");
    }

    @Implementation
    protected static synchronized boolean DCClockItem_setName(long h, DCClockItem self, String v) {
        return setAttr(h, "name", v);
    }

    @Implementation
    protected static synchronized String DCClockItem_getDate(long h, DCClockItem self) {
        return attr(h, "date");
    }

    @Implementation
    protected static synchronized boolean DCClockItem_setDate(long h, DCClockItem self, String v) {
        return setAttr(h, "date", v);
    }

    @Implementation
    protected static synchronized String DCClockItem_getTime(long h, DCClockItem self) {
        return attr(h, "time");
    }

    @Implementation
    protected static synchronized boolean DCClockItem_setTime(long h, DCClockItem self, String v) {
        return setAttr(h, "time", v);
    }

    @Implementation
    protected static synchronized long DCClockItem_getControlNodeXML(long h, DCClockItem self) {
        Ref ref = ref(h);
        return Handles.shared(ref.doc, ref.child("control"));
    }

    @Implementation
    protected static synchronized boolean DCClockItem_setControlNodeXML(long h, DCClockItem self, long c,
            ControlXML control) {
        Ref ref = ref(h);
        if (ref.empty()) {
            return false;
        }
        Handles.replaceChild(ref.el, "control", c == 0 ? null : ref(c).el);
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized void delete_DCClockItem(long h) {
        Handles.free(h);
    }

    // ======================= ExtConfig (ext.xml) =======================
    private static Element gateway(long h, String gwid) {
        Doc d = doc(h);
        Element gw = Handles.find(d.root(), "", "gateway", "name", gwid, false);
        if (gw == null && d.root() != null) {
            gw = d.dom.createElement("gateway");
            gw.setAttribute("name", gwid);
            d.root().appendChild(gw);
        }
        return gw;
    }

    @Implementation
    protected static synchronized long ExtConfig_getGatewayByName(long h, ExtConfig self, String gwid) {
        return Handles.node(doc(h), gateway(h, gwid));
    }

    @Implementation
    protected static synchronized boolean ExtConfig_addShortcut(long h, ExtConfig self, String gwid, long sc,
            ECShortcut shortcut) {
        String fname = attr(sc, "fname");
        Element gw = gateway(h, gwid);
        if (gw == null || fname.isEmpty() || Handles.find(gw, "shortcuts", "shortcut", "fname", fname, false) != null) {
            return false;
        }
        Element item = doc(h).dom.createElement("shortcut");
        item.setAttribute("fname", fname);
        Handles.pathCreate(gw, "shortcuts").appendChild(item);
        doc(h).save();
        return true;
    }

    @Implementation
    protected static synchronized boolean ExtConfig_removeShortcut(long h, ExtConfig self, String gwid, long sc,
            ECShortcut shortcut) {
        Element gw = gateway(h, gwid);
        Element item = Handles.find(gw, "shortcuts", "shortcut", "fname", attr(sc, "fname"), false);
        if (item == null) {
            return false;
        }
        item.getParentNode().removeChild(item);
        doc(h).save();
        return true;
    }

    @Implementation
    protected static synchronized long ExtConfig_getListMessage(long h, ExtConfig self, String gwid, String type) {
        List<Element> list = new ArrayList<Element>();
        for (Element m : Handles.all(gateway(h, gwid), "msgs", "msg")) {
            if (m.getAttribute("type").equals(type)) {
                list.add(m);
            }
        }
        return Handles.list(doc(h), list);
    }

    @Implementation
    protected static synchronized boolean ExtConfig_saveFile(long h, ExtConfig self) {
        doc(h).save();
        return true;
    }

    /**
     * The body is empty, unlike the native delete that SWIG generates, which deletes the C++
     * object. As a result, extH keeps pointing at the shared EXT document for later
     * ConfigManager_getExtConfig calls.
     */
    @Implementation
    protected static synchronized void delete_ExtConfig(long h) {
    }

    @Implementation
    protected static synchronized long ECGateway_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized long ECGateway_getFirstShortcut(long h, ECGateway self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.first(ref.el, "shortcuts", "shortcut"));
    }

    @Implementation
    protected static synchronized long ECGateway_getFirstSceneShortcut(long h, ECGateway self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, Handles.first(ref.el, "sceneshortcuts", "shortcut"));
    }

    @Implementation
    protected static synchronized boolean ECGateway_addMsg(long h, ECGateway self, long m, ECMessage message) {
        Ref ref = ref(h);
        Element src = ref(m).el;
        if (ref.empty() || src == null
                || Handles.find(ref.el, "msgs", "msg", "id", src.getAttribute("id"), false) != null) {
            return false;
        }
        Handles.pathCreate(ref.el, "msgs").appendChild(ref.el.getOwnerDocument().importNode(src, true));
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized void delete_ECGateway(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long new_ECShortcut() {
        return Handles.fresh("shortcut");
    }

    @Implementation
    protected static synchronized long ECShortcut_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean ECShortcut_empty(long h, ECShortcut self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized long ECShortcut_next(long h, ECShortcut self) {
        return next(h);
    }

    @Implementation
    protected static synchronized String ECShortcut_getFname(long h, ECShortcut self) {
        return attr(h, "fname");
    }

    @Implementation
    protected static synchronized boolean ECShortcut_setFname(long h, ECShortcut self, String v) {
        return setAttr(h, "fname", v);
    }

    @Implementation
    protected static synchronized void delete_ECShortcut(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long new_ECMessage() {
        return Handles.fresh("msg");
    }

    @Implementation
    protected static synchronized long ECMessage_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized long ECMessage_copy(long h, ECMessage self) {
        return copy(h);
    }

    @Implementation
    protected static synchronized long ECMessage_fromNodeWrap(long h, XmlNodeWrap node) {
        return copy(h);
    }

    @Implementation
    protected static synchronized String ECMessage_getID(long h, ECMessage self) {
        return attr(h, "id");
    }

    @Implementation
    protected static synchronized boolean ECMessage_setID(long h, ECMessage self, String v) {
        return setAttr(h, "id", v);
    }

    @Implementation
    protected static synchronized String ECMessage_getUUID(long h, ECMessage self) {
        return attr(h, "uuid");
    }

    @Implementation
    protected static synchronized boolean ECMessage_setType(long h, ECMessage self, String v) {
        return setAttr(h, "type", v);
    }

    @Implementation
    protected static synchronized String ECMessage_getTitle(long h, ECMessage self) {
        return attr(h, "title");
    }

    @Implementation
    protected static synchronized boolean ECMessage_setTitle(long h, ECMessage self, String v) {
        return setAttr(h, "title", v);
    }

    @Implementation
    protected static synchronized String ECMessage_getSummary(long h, ECMessage self) {
        return attr(h, "summary");
    }

    @Implementation
    protected static synchronized boolean ECMessage_setSummary(long h, ECMessage self, String v) {
        return setAttr(h, "summary", v);
    }

    @Implementation
    protected static synchronized String ECMessage_getCreateTime(long h, ECMessage self) {
        return attr(h, "createtime");
    }

    @Implementation
    protected static synchronized boolean ECMessage_setCreateTime(long h, ECMessage self, String v) {
        return setAttr(h, "createtime", v);
    }

    @Implementation
    protected static synchronized void delete_ECMessage(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long ECMessageList_size(long h, ECMessageList self) {
        return Handles.items(h).handles.size();
    }

    @Implementation
    protected static synchronized long ECMessageList_get(long h, ECMessageList self, int i) {
        return Handles.item(h, i);
    }

    @Implementation
    protected static synchronized void delete_ECMessageList(long h) {
        Handles.freeList(h);
    }

    // ======================= ProtocolMessage and ControlXML (MessageXml) =======================
    private static String typeName(int type) {
        if (type == MSG_TYPE_E.MSG_REPORT.swigValue()) {
            return MessageXml.REPORT;
        }
        if (type == MSG_TYPE_E.MSG_NOTIFY.swigValue()) {
            return MessageXml.NOTIFY;
        }
        return MessageXml.REQUEST;
    }

    private static long message(Element msg) {
        return Handles.node(new Doc(msg == null ? null : msg.getOwnerDocument(), null), msg);
    }

    @Implementation
    protected static synchronized long new_ProtocolMessage__SWIG_0(int type, String uuid) {
        return message(MessageXml.newMessage(typeName(type), uuid));
    }

    @Implementation
    protected static synchronized long new_ProtocolMessage__SWIG_1(int type) {
        return message(MessageXml.newMessage(typeName(type), MessageXml.newUuid()));
    }

    @Implementation
    protected static synchronized long ProtocolMessage_fromXml(String xml) {
        return message(MessageXml.parse(xml));
    }

    @Implementation
    protected static synchronized long ProtocolMessage_fromRequest(long h, ProtocolMessage request) {
        Element req = ref(h).el;
        return message(req == null ? null : MessageXml.reportFor(req));
    }

    @Implementation
    protected static synchronized boolean ProtocolMessage_empty(long h, ProtocolMessage self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized int ProtocolMessage_type(long h, ProtocolMessage self) {
        String type = attr(h, "type");
        if (type.equals(MessageXml.REQUEST)) {
            return MSG_TYPE_E.MSG_REQUEST.swigValue();
        } else if (type.equals(MessageXml.REPORT)) {
            return MSG_TYPE_E.MSG_REPORT.swigValue();
        } else if (type.equals(MessageXml.NOTIFY)) {
            return MSG_TYPE_E.MSG_NOTIFY.swigValue();
        }
        return MSG_TYPE_E.MSG_INVALID.swigValue();
    }

    @Implementation
    protected static synchronized String ProtocolMessage_uuid(long h, ProtocolMessage self) {
        return attr(h, "uuid");
    }

    @Implementation
    protected static synchronized String ProtocolMessage_getFrom(long h, ProtocolMessage self) {
        return attr(h, "from");
    }

    @Implementation
    protected static synchronized boolean ProtocolMessage_setFrom(long h, ProtocolMessage self, String v) {
        return setAttr(h, "from", v);
    }

    @Implementation
    protected static synchronized String ProtocolMessage_getTo(long h, ProtocolMessage self) {
        return attr(h, "to");
    }

    @Implementation
    protected static synchronized boolean ProtocolMessage_setTo(long h, ProtocolMessage self, String v) {
        return setAttr(h, "to", v);
    }

    @Implementation
    protected static synchronized String ProtocolMessage_getError(long h, ProtocolMessage self) {
        return attr(h, "error");
    }

    @Implementation
    protected static synchronized boolean ProtocolMessage_setError(long h, ProtocolMessage self, String v) {
        return setAttr(h, "error", v);
    }

    @Implementation
    protected static synchronized long ProtocolMessage_getAttr(long h, ProtocolMessage self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, ref.empty() ? null : MessageXml.control(ref.el, false));
    }

    @Implementation
    protected static synchronized long ProtocolMessage_getAttrEditable(long h, ProtocolMessage self) {
        Ref ref = ref(h);
        return Handles.node(ref.doc, ref.empty() ? null : MessageXml.control(ref.el, true));
    }

    @Implementation
    protected static synchronized String ProtocolMessage_toXml(long h, ProtocolMessage self) {
        return xml(h);
    }

    @Implementation
    protected static synchronized void delete_ProtocolMessage(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long new_ControlXML() {
        Element control = MessageXml.newControl();
        return Handles.node(new Doc(control.getOwnerDocument(), null), control);
    }

    @Implementation
    protected static synchronized long ControlXML_SWIGUpcast(long h) {
        return h;
    }

    @Implementation
    protected static synchronized boolean ControlXML_empty(long h, ControlXML self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized boolean ControlXML_clear(long h, ControlXML self) {
        Ref ref = ref(h);
        if (ref.empty()) {
            return false;
        }
        Handles.removeAll(ref.el, "attr");
        ref.el.removeAttribute("cmdid");
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized String ControlXML_getEqName(long h, ControlXML self) {
        return attr(h, "eqname");
    }

    @Implementation
    protected static synchronized boolean ControlXML_setEqName(long h, ControlXML self, String v) {
        return setAttr(h, "eqname", v);
    }

    @Implementation
    protected static synchronized int ControlXML_getCmdId(long h, ControlXML self) {
        int id = MessageXml.getCmdId(ref(h).el);
        for (HA_CMDID_E c : HA_CMDID_E.values()) {
            if (c.swigValue() == id) {
                return id;
            }
        }
        return HA_CMDID_E.HA_CMDID_INVALID.swigValue();
    }

    @Implementation
    protected static synchronized boolean ControlXML_setCmdId(long h, ControlXML self, int cmd) {
        Ref ref = ref(h);
        if (ref.empty()) {
            return false;
        }
        MessageXml.setCmdId(ref.el, cmd);
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized String ControlXML_getValue(long h, ControlXML self, int attrId) {
        return MessageXml.getValue(ref(h).el, attrId);
    }

    @Implementation
    protected static synchronized boolean ControlXML_setValue(long h, ControlXML self, int attrId, String value) {
        Ref ref = ref(h);
        if (ref.empty()) {
            return false;
        }
        MessageXml.setValue(ref.el, attrId, value);
        changed(ref);
        return true;
    }

    @Implementation
    protected static synchronized boolean ControlXML_existAttr(long h, ControlXML self, int attrId) {
        return MessageXml.existAttr(ref(h).el, attrId);
    }

    @Implementation
    protected static synchronized String ControlXML_get_attr(long h, ControlXML self, String name) {
        return attr(h, name);
    }

    @Implementation
    protected static synchronized String ControlXML_toXml(long h, ControlXML self) {
        return xml(h);
    }

    @Implementation
    protected static synchronized void delete_ControlXML(long h) {
        Handles.free(h);
    }

    // ======================= XmlDocumentWrap / XmlNodeWrap / XmlNodeList =======================
    @Implementation
    protected static synchronized long new_XmlDocumentWrap() {
        return Handles.put(new Doc(null, null));
    }

    @Implementation
    protected static synchronized boolean XmlDocumentWrap_load_buffer(long h, XmlDocumentWrap self, String text) {
        Doc d = doc(h);
        if (d == NO_DEVICE) {
            return false;
        }
        d.dom = MessageXml.parseDocument(text);
        return d.dom != null;
    }

    @Implementation
    protected static synchronized long XmlDocumentWrap_root(long h, XmlDocumentWrap self) {
        Doc d = doc(h);
        return Handles.node(d, d == NO_DEVICE ? null : d.root());
    }

    @Implementation
    protected static synchronized void delete_XmlDocumentWrap(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized boolean XmlNodeWrap_empty(long h, XmlNodeWrap self) {
        return isEmpty(h);
    }

    @Implementation
    protected static synchronized String XmlNodeWrap_attribute(long h, XmlNodeWrap self, String name) {
        return attr(h, name);
    }

    @Implementation
    protected static synchronized String XmlNodeWrap_child_value__SWIG_0(long h, XmlNodeWrap self) {
        return Handles.firstText(ref(h).el);
    }

    @Implementation
    protected static synchronized String XmlNodeWrap_child_value__SWIG_1(long h, XmlNodeWrap self, String name) {
        return Handles.firstText(ref(h).child(name));
    }

    @Implementation
    protected static synchronized long XmlNodeWrap_select_nodes(long h, XmlNodeWrap self, String path) {
        Ref ref = ref(h);
        return Handles.list(ref.doc, Handles.select(ref.el, path));
    }

    @Implementation
    protected static synchronized long XmlNodeWrap_select_single(long h, XmlNodeWrap self, String path) {
        Ref ref = ref(h);
        List<Element> found = Handles.select(ref.el, path);
        return Handles.node(ref.doc, found.isEmpty() ? null : found.get(0));
    }

    @Implementation
    protected static synchronized void delete_XmlNodeWrap(long h) {
        Handles.free(h);
    }

    @Implementation
    protected static synchronized long XmlNodeList_size(long h, XmlNodeList self) {
        return Handles.items(h).handles.size();
    }

    @Implementation
    protected static synchronized boolean XmlNodeList_isEmpty(long h, XmlNodeList self) {
        return Handles.items(h).handles.isEmpty();
    }

    @Implementation
    protected static synchronized long XmlNodeList_get(long h, XmlNodeList self, int i) {
        return Handles.item(h, i);
    }

    @Implementation
    protected static synchronized void delete_XmlNodeList(long h) {
        Handles.freeList(h);
    }

    // ======================= zyt helpers =======================
    private static int hex4(String haid, int from) {
        if (haid == null || haid.length() < from + 4) {
            return INVALID_ID;
        }
        try {
            return Integer.parseInt(haid.substring(from, from + 4), 16);
        } catch (NumberFormatException ex) {
            return INVALID_ID;
        }
    }

    @Implementation
    protected static synchronized int haid2profile(String haid) {
        return hex4(haid, 0);
    }

    @Implementation
    protected static synchronized int haid2dt(String haid) {
        return hex4(haid, 4);
    }

    @Implementation
    protected static synchronized String getEquipmentHaid(long h, DCEquipment eq) {
        Element el = ref(h).el;
        return el == null ? "" : haidOf(el);
    }

    @Implementation
    protected static synchronized String ha_attr2str(int attr) {
        return MessageXml.attrName(attr);
    }

    @Implementation
    protected static synchronized int str2ha_attr(String text) {
        return MessageXml.attrValue(text);
    }

    @Implementation
    protected static synchronized int get_big_cmd(int cmd) {
        int big = cmd & 0xF000;
        for (HA_CMDID_E c : HA_CMDID_E.values()) {
            if (c.swigValue() == big) {
                return big;
            }
        }
        return HA_CMDID_E.HA_CMDID_INVALID.swigValue();
    }

    /** CRC-64 (ECMA-182 polynomial) of the UTF-8 text, as 16 upper-case hex digits. */
    @Implementation
    protected static synchronized String crc_64(String text) {
        long crc = 0;
        for (byte b : (text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            crc ^= ((long) (b & 0xFF)) << 56;
            for (int i = 0; i < 8; i++) {
                crc = crc < 0 ? (crc << 1) ^ 0x42F0E1EBA9EA3693L : crc << 1;
            }
        }
        return String.format(Locale.ROOT, "%016X", crc);
    }

    @Implementation
    protected static synchronized String getTURNUser() {
        return "turnuser";
    }

    @Implementation
    protected static synchronized String getTURNPass() {
        return "turnpass";
    }

    @Implementation
    protected static synchronized int ZYT_BUILD_LIB_ANDROID_get() {
        return 2;
    }

    @Implementation
    protected static synchronized int HA_PROFILE_ID_IP_get() {
        return PROFILE_IP;
    }

    @Implementation
    protected static synchronized int HA_PROFILE_ID_NEAT_get() {
        return PROFILE_NEAT;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_IAS_ZONE_get() {
        return 0x0402;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_INFRAREDSEND_get() {
        return 0x0A01;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_IAS_VIDEO_DOOR_PHONE_DEVICE_get() {
        return 0x0B01;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_IAS_CAMERA_DEVICE_get() {
        return 0x0B02;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_IAS_MJPEG_VIDEO_DOOR_PHONE_DEVICE_get() {
        return 0x0B03;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_IAS_MJPEG_CAMERA_DEVICE_get() {
        return 0x0B04;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_IAS_RTP_CAMERA_DEVICE_get() {
        return 0x0B05;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_IAS_RTSP_CAMERA_DEVICE_get() {
        return 0x0B06;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_HEATING_COOLING_BUS_get() {
        return 0x0C01;
    }

    @Implementation
    protected static synchronized int HA_DEVICEID_CENTERAIR_DEVICE_get() {
        return 0x0C02;
    }

    // ============ ZytMsgClient, ZytMsgCallback, PING_STATUS: the cloud relay client ============
    // Not synchronized on this class while they block (connect, loop): RelayClient holds its own locks.

    private static Object handle(long h) {
        synchronized (ShadowZytJNI.class) {
            return Handles.get(h);
        }
    }

    private static long newHandle(Object o) {
        synchronized (ShadowZytJNI.class) {
            return Handles.put(o);
        }
    }

    private static void freeHandle(long h) {
        synchronized (ShadowZytJNI.class) {
            Handles.free(h);
        }
    }

    /**
     * The handle holds only a placeholder object, whereas SWIG's native constructor for a director
     * class builds a C++ director that calls back into the Java object. Here,
     * ZytMsgClient_setCallback gives RelayClient the Java callback itself, and
     * RelayClient.dispatch calls the zytJNI SwigDirector forwarders directly.
     */
    @Implementation
    protected static long new_ZytMsgCallback() {
        return newHandle(new Object());
    }

    /** Nothing to bind: ZytMsgClient.setCallback hands RelayClient the Java object itself. */
    @Implementation
    protected static void ZytMsgCallback_director_connect(ZytMsgCallback obj, long cptr, boolean memOwn, boolean weakGlobal) {
    }

    @Implementation
    protected static void delete_ZytMsgCallback(long h) {
        freeHandle(h);
    }

    @Implementation
    protected static long new_ZytMsgClient(String name) {
        return newHandle(new RelayClient(name));
    }

    @Implementation
    protected static void delete_ZytMsgClient(long h) {
        RelayClient client = (RelayClient) handle(h);
        if (client != null) {
            client.disconnect();
        }
        freeHandle(h);
    }

    @Implementation
    protected static void ZytMsgClient_setCallback(long h, ZytMsgClient client, long cb, ZytMsgCallback callback) {
        ((RelayClient) handle(h)).callback = callback;
    }

    @Implementation
    protected static boolean ZytMsgClient_connect(long h, ZytMsgClient client, String server, String user, String password) {
        return ((RelayClient) handle(h)).connect(server, user, password);
    }

    @Implementation
    protected static boolean ZytMsgClient_disconnect(long h, ZytMsgClient client) {
        return ((RelayClient) handle(h)).disconnect();
    }

    @Implementation
    protected static boolean ZytMsgClient_publish(long h, ZytMsgClient client, String topic, String content) {
        return ((RelayClient) handle(h)).publish(topic, content);
    }

    @Implementation
    protected static boolean ZytMsgClient_loop(long h, ZytMsgClient client) {
        return ((RelayClient) handle(h)).loop();
    }

    @Implementation
    protected static boolean ZytMsgClient_pinggw(long h, ZytMsgClient client) {
        return ((RelayClient) handle(h)).pinggw();
    }

    @Implementation
    protected static boolean ZytMsgClient_isconnect(long h, ZytMsgClient client) {
        return ((RelayClient) handle(h)).isConnected();
    }

    @Implementation
    protected static long ZytMsgClient_isOnline(long h, ZytMsgClient client, String host) {
        return newHandle(((RelayClient) handle(h)).isOnline(host));
    }

    @Implementation
    protected static boolean PING_STATUS_status_get(long h, PING_STATUS status) {
        return ((RelayClient.Ping) handle(h)).status;
    }

    @Implementation
    protected static void delete_PING_STATUS(long h) {
        freeHandle(h);
    }

    // ======================= GlobalEntity =======================
    @Implementation
    protected static synchronized int GlobalEntity_SERVER_PORT_get() {
        return SERVER_PORT;
    }

    @Implementation
    protected static synchronized int GlobalEntity_TCP_SRV_PORT_get() {
        return TCP_SRV_PORT;
    }

    @Implementation
    protected static synchronized String GlobalEntity_REMOTE_HOSTNAME_get() {
        return REMOTE_HOSTNAME;
    }

    @Implementation
    protected static synchronized int GlobalEntity_BROADCAST_TIME_get() {
        return BROADCAST_TIME;
    }

    @Implementation
    protected static synchronized int GlobalEntity_REMOTE_SRV_PORT_get() {
        return REMOTE_SRV_PORT;
    }

    @Implementation
    protected static synchronized int GlobalEntity_REMOTE_KEEPALIVE_get() {
        return REMOTE_KEEPALIVE;
    }

    @Implementation
    protected static synchronized String GlobalEntity_MULTICAST_IP_get() {
        return MULTICAST_IP;
    }

    @Implementation
    protected static synchronized int GlobalEntity_MULTICAST_PORT_get() {
        return MULTICAST_PORT;
    }

    @Implementation
    protected static synchronized String GlobalEntity_SSDP_URN_get() {
        return SSDP_URN;
    }

    @Implementation
    protected static synchronized String GlobalEntity_SPATIAL_ID_get() {
        return SPATIAL_ID;
    }

    @Implementation
    protected static synchronized String GlobalEntity_EQUIPMENT_OTHER_get() {
        return EQUIPMENT_OTHER;
    }
}
