/*
 * Sends the gateway's commissioning requests that search for, list and pair new devices, each as
 * one short HTTP exchange. Every call builds its address from the gateway IP in the running
 * service's app info plus a commissioning path. It sends the request with the inherited client, or
 * with a dedicated one for the timed search, and aborts the request in a finally block. Status
 * checks become Boolean results, and device listings parse the XML reply into copied DCEquipment
 * objects. Failures are swallowed and come back as false or as an empty list, never as an
 * exception.
 */
package com.dalravex.smarthome.client;

import com.solrono.assistance.DCEquipment;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 关联操作
 */
public class CommissioningAction extends SettingAction {

    /**
     * Single shared instance; the private constructor keeps callers from creating others.
     */
    public static CommissioningAction Instance = new CommissioningAction();

    // 预防多只对象
    private CommissioningAction() {

    }

    /**
     * 按照时间进行关联
     *
     * @param dur
     */
    public Boolean findNetworkEquipments(String dur) {
        // Starts a device search for the given duration, sent unchanged as the UTF-8 form field
        // duration.
        HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "commissioning/findnetworknewdevices");
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("duration", dur));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httppost.setEntity(entity);
            HttpResponse response = mHttpclient.executeRequest(httppost);
            // Success means only an HTTP 200 status; the reply body is never read.
            return (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) ? true : false;
        } catch (Exception e) {
            // Any failure, such as a network error or an encoding problem, comes back as false
            // instead of an exception.
            return false;
        } finally {
            // Aborting in finally releases the request on both exit paths, the return from the try
            // and the return from the catch.
            httppost.abort();
        }
    }

    /**
     * 显示当支持的控制设备
     */
    public List<DCEquipment> showNetworkEquipments() {
        // Lists devices the gateway has already found; a non-200 status skips parsing and returns
        // the empty list.
        HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "commissioning/shownewdevices");
        List<DCEquipment> list_equipments = new ArrayList<DCEquipment>();
        try {
            HttpResponse response = mHttpclient.executeRequest(httpget);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream instream = response.getEntity().getContent();
                XmlDocumentWrap wrap = new XmlDocumentWrap();
                wrap.load_buffer(transform(instream));
                XmlNodeWrap rootWrap = wrap.root();
                // Each equipment child of the root becomes one DCEquipment, and a null or empty
                // selection returns the empty list early.
                XmlNodeList nodeList = rootWrap.select_nodes("equipment");
                if (nodeList == null || nodeList.size() <= 0) {
                    return list_equipments;
                }
                for (int i = 0; i < nodeList.size(); i++) {
                    DCEquipment equip = BindingUtils.builderEquipment(nodeList.get(i));
                    list_equipments.add(equip.copy());
                }
            }
        } catch (Exception e) {
            // After a logged exception the list holds whatever copies were added before it,
            // possibly none.
            e.printStackTrace();
        } finally {
            httpget.abort();
        }
        return list_equipments;
    }

    /**
     * 显示当支持的控制设备
     */
    public List<DCEquipment> findNetworkEquipments() {
        // Uses the same path as the Boolean overload but as a GET with no duration, and reads the
        // found devices back from the reply.
        HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "commissioning/findnetworknewdevices");
        List<DCEquipment> list_equipments = new ArrayList<DCEquipment>();
        try {
            HttpParams params = new BasicHttpParams();
            // Uses its own client with a 35 * 1000 = 35000 ms socket read timeout and a UTF-8
            // charset instead of the shared mHttpclient. A reply can therefore take up to 35
            // seconds before the read fails and the empty list is returned.
            HttpConnectionParams.setSoTimeout(params, 35 * 1000);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            DalraVexHttpClient httpclient = new DalraVexHttpClient(params);

            HttpResponse response = httpclient.executeRequest(httpget);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream instream = response.getEntity().getContent();
                XmlDocumentWrap wrap = new XmlDocumentWrap();
                wrap.load_buffer(transform(instream));
                XmlNodeWrap rootWrap = wrap.root();
                XmlNodeList nodeList = rootWrap.select_nodes("equipment");
                if (nodeList == null || nodeList.size() <= 0) {
                    return list_equipments;
                }
                // Parsing matches showNetworkEquipments, giving one copied DCEquipment per
                // equipment node.
                for (int i = 0; i < nodeList.size(); i++) {
                    DCEquipment equip = BindingUtils.builderEquipment(nodeList.get(i));
                    list_equipments.add(equip.copy());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpget.abort();
        }
        return list_equipments;
    }

    /**
     * 与对应的设备进行匹配
     */
    public Boolean matchCode(String name) {
        // Asks the gateway to pair with the device given by name, posted as a UTF-8 form field. It
        // returns true only on HTTP 200 and false on any exception.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("name", name));
        HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "commissioning/matchcode");
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httppost.setEntity(entity);
            HttpResponse response = mHttpclient.executeRequest(httppost);
            return (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) ? true : false;
        } catch (Exception e) {
            return false;
        } finally {
            httppost.abort();
        }
    }

}
