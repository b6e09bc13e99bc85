/*
 * Reads, saves, removes and test-controls home devices through the gateway's equipment endpoints.
 * Each call builds the address from the gateway IP in the running service's app info, sends one
 * request with the inherited client, and aborts it in finally. XML replies are built into
 * DCEquipment objects through BindingUtils and returned as copies. Saving first flattens a
 * DCEquipment into form fields plus an xml_data string made from its control node and its linked
 * parameter list. Failures end as an empty list, null, an empty string or false, depending on the
 * method.
 */
package com.dalravex.smarthome.client;

import android.net.Uri;
import android.text.TextUtils;

import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.SCEquipmentTemplateParam;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.XmlNodeWrap;
import com.dalravex.smarthome.utils.BindingUtils;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 家居操作相关
 */
public class EquipmentAction extends SettingAction {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static EquipmentAction Instance = new EquipmentAction();

    // 预防多只对象
    private EquipmentAction() {

    }

    /**
     * 加载设备
     */
    public List<DCEquipment> getEquipments(String typename) {
        // Lists the devices of one type name, which is appended to the query string as given.
        HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipment/list?typename=" + typename);
        List<DCEquipment> list_equipments = new ArrayList<DCEquipment>();
        try {
            HttpResponse response = mHttpclient.executeRequest(httpget);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream instream = response.getEntity().getContent();
                XmlDocumentWrap wrap = new XmlDocumentWrap();
                wrap.load_buffer(transform(instream));
                XmlNodeWrap rootWrap = wrap.root();
                XmlNodeList nodeList = rootWrap.select_nodes("equipment");
                // A null or empty selection, a non-200 status and any exception, which is dropped
                // silently, all yield the empty list.
                if (nodeList == null || nodeList.size() <= 0) {
                    return list_equipments;
                }
                for (int i = 0; i < nodeList.size(); i++) {
                    DCEquipment equip = BindingUtils.builderEquipment(nodeList.get(i));
                    // Adds one copied DCEquipment per equipment node.
                    list_equipments.add(equip.copy());
                }
            }
        } catch (Exception e) {
        } finally {
            httpget.abort();
        }
        return list_equipments;
    }

    /**
     * 读取该设备的控制信息
     */
    public DCEquipment getEquipment(String name) {
        // The name value is percent-encoded before it is appended to the query string.
        HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipment/get?name=" + Uri.encode(name));
        try {
            HttpResponse response = mHttpclient.executeRequest(httpget);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream instream = response.getEntity().getContent();
                XmlDocumentWrap wrap = new XmlDocumentWrap();
                wrap.load_buffer(transform(instream));
                XmlNodeWrap rootWrap = wrap.root();
                // Here the root node itself describes the single device, so it is built directly
                // rather than selected from children.
                DCEquipment ret_equipment = BindingUtils.builderEquipment(rootWrap);
                return ret_equipment.copy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpget.abort();
        }
        // Reached on a non-200 status or after a logged exception, so callers must handle null.
        return null;
    }

    /**
     * 从后台保存控制数据信息
     */
    public String saveEquipment(DCEquipment equipment) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("label", equipment.getLabel()));
        nameValuePairs.add(new BasicNameValuePair("equipmentid", equipment.getEquipmentid()));
        nameValuePairs.add(new BasicNameValuePair("haid", equipment.getHaid()));
        nameValuePairs.add(new BasicNameValuePair("controlequipmentname", equipment.getControlequipmentname()));
        // The boolean remote permission is sent as on or off in the checked field.
        nameValuePairs.add(new BasicNameValuePair("checked", (equipment.getAllowedremote()) ? "on" : "off"));
        nameValuePairs.add(new BasicNameValuePair("typename", equipment.getTypeName()));
        nameValuePairs.add(new BasicNameValuePair("spatialname", equipment.getSpatialname()));
        nameValuePairs.add(new BasicNameValuePair("customicon", equipment.getCustomIcon()));

        // The securityname field is sent only when it is non-empty.
        if (!TextUtils.isEmpty(equipment.getSecurityname())) {
            nameValuePairs.add(new BasicNameValuePair("securityname", equipment.getSecurityname()));
        }
        String xml_data = "";
        // The xml_data string collects the control node XML first and then an optional params
        // block; it stays empty when both are empty.
        if (!equipment.getControlNodeXML().empty()) {
            xml_data += equipment.getControlNodeXML().toXml();
        }
        SCEquipmentTemplateParam first = equipment.getFirstParam();
        if (!first.empty()) {
            // A parameter ID goes both into the form field paramsid and into the params element as
            // an attribute; without one, a bare params element opens.
            if (!TextUtils.isEmpty(equipment.getParamsID())) {
                nameValuePairs.add(new BasicNameValuePair("paramsid", equipment.getParamsID()));
                xml_data += ("<params paramsid='" + equipment.getParamsID() + "'>");
            } else {
                xml_data += ("<params>");
            }
            // Walks the linked parameters from first through next until an empty one, appending
            // each as XML. With two parameters the block becomes the opening tag, both XML
            // fragments, then the closing tag.
            for (SCEquipmentTemplateParam p = first; !p.empty(); p = p.next()) {
                xml_data += p.toXml();
            }
            xml_data += ("</params>");
        }
        // The xml_data field is left out entirely when nothing was collected, and name is likewise
        // sent only when non-empty.
        if (!TextUtils.isEmpty(xml_data)) {
            nameValuePairs.add(new BasicNameValuePair("xml_data", xml_data));
        }
        if (!TextUtils.isEmpty(equipment.getName())) {
            nameValuePairs.add(new BasicNameValuePair("name", equipment.getName()));
        }
        HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipment/save");
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httppost.setEntity(entity);
            HttpResponse response = mHttpclient.executeRequest(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream instream = response.getEntity().getContent();
                XmlDocumentWrap wrap = new XmlDocumentWrap();
                wrap.load_buffer(transform(instream));
                XmlNodeWrap rootWrap = wrap.root();
                // On 200 the result is the text value of the reply's root element; other statuses
                // and exceptions return an empty string.
                return rootWrap.child_value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httppost.abort();
        }
        return "";
    }

    /**
     * 移除该设备
     */
    public boolean removeEquipment(String name) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("name", name));
        HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipment/remove");
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httppost.setEntity(entity);
            HttpResponse response = mHttpclient.executeRequest(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream instream = response.getEntity().getContent();
                // The reply body is parsed into a success flag and message text.
                HttpMessageEntity messageEntity = new HttpMessageEntity(instream);
                // On failure the message text is forwarded through the service as an error state
                // before false is returned.
                if (!messageEntity.mSuccess) {
                    ServiceUtil.sendMessageState(ServiceUtil.getService(), "error", messageEntity.mMessageContent);
                }
                return messageEntity.mSuccess;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httppost.abort();
        }
        // A non-200 status or an exception also gives false, but without that error message.
        return false;
    }

    /**
     * 测试控制设备
     */
    public boolean testEquipment(String name, String xmlData) {
        // Sends the caller's control XML for the named device to equipment/control to try it out.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("name", name));
        nameValuePairs.add(new BasicNameValuePair("xml_data", xmlData));

        HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipment/control");
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httppost.setEntity(entity);
            HttpResponse response = mHttpclient.executeRequest(httppost);
            // Returns true only on HTTP 200 and never reads the body; exceptions are logged and
            // give false.
            return (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httppost.abort();
        }
        return false;
    }

}
