/*
 * Fetches messages of one type from the gateway's community endpoint and turns the XML reply into
 * a list of ECMessage copies. The single shared instance posts the type with the inherited client
 * and aborts the request when done.
 */
package com.dalravex.smarthome.client;

import com.solrono.assistance.ECMessage;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.XmlNodeWrap;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 通讯社区相关操作
 */
public class CommunityAction extends SettingAction {

    /**
     * Single shared instance; the private constructor keeps callers from creating others.
     */
    public static CommunityAction Instance = new CommunityAction();

    // 预防多只对象
    private CommunityAction() {

    }

    /**
     * 按照种类加载信息
     *
     * @param type
     */
    public List<ECMessage> getListMessage(String type) {
        List<ECMessage> list_message = new ArrayList<ECMessage>();
        HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "community/ls");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The type is posted as a UTF-8 form field to community/ls.
            nameValuePairs.add(new BasicNameValuePair("type", type));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httppost.setEntity(entity);
            HttpResponse response = mHttpclient.executeRequest(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream instream = response.getEntity().getContent();
                XmlDocumentWrap wrap = new XmlDocumentWrap();
                wrap.load_buffer(transform(instream));
                XmlNodeWrap rootWrap = wrap.root();
                // Each msg child of the root becomes an ECMessage, and a copy of it is stored.
                XmlNodeList nodeList = rootWrap.select_nodes("msg");
                // No null or empty check comes before this loop. Any exception from the network,
                // the parse or the node list is dropped without logging, so the caller gets the
                // messages added so far, possibly none.
                for (int i = 0; i < nodeList.size(); i++) {
                    ECMessage msg = ECMessage.fromNodeWrap(nodeList.get(i));
                    list_message.add(msg.copy());
                }
            }
        } catch (Exception e) {
        } finally {
            httppost.abort();
        }
        return list_message;
    }

}
