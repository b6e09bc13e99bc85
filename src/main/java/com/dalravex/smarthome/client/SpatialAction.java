/*
 * Sends spatial-location commands to the gateway over HTTP. getSpatials fetches and parses the
 * list, while addSpatial, updateSpatial and removeSpatial post form fields. Each request targets
 * the inherited url() of the gateway's local IP plus a spatial/ path, goes through the inherited
 * mHttpclient and is aborted in finally. A 200 reply to a write first calls
 * SystemAction.Instance.reDownloadConfig() and then returns true. Any other status or an exception
 * gives false.
 */
package com.dalravex.smarthome.client;

import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.dalravex.smarthome.utils.ServiceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 空间位置命令操作类
 * 
 */
public class SpatialAction extends SettingAction {

	/**
	 * 空间命令操作实例
	 */
	public static SpatialAction Instance = new SpatialAction();

	private SpatialAction() {

	}

	/**
	 * 获取DC中的空间位置列表
	 * 
	 * @return 返回结果形式空间位置集合
	 */
	public List<DCSpatial> getSpatials() {
		// Created before the request so the catch and every other path return a non-null list.
		List<DCSpatial> mResults = new ArrayList<DCSpatial>();
		HttpGet httpget = new HttpGet(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "spatial/list");

		try {
			HttpResponse mResponse = mHttpclient.executeRequest(httpget);
			// Any status other than 200 falls through to return the empty list.
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				InputStream mInputStream = mResponse.getEntity().getContent();
				XmlDocumentWrap mDocumentWrap = new XmlDocumentWrap();
                // The body is read into a string and then loaded as XML. Each spatial element
                // under the root becomes a stored DCSpatial copy.
                String strXml = transform(mInputStream);

				mDocumentWrap.load_buffer(strXml);
				XmlNodeList mNodeList = mDocumentWrap.root().select_nodes(
						"spatial");
				for (int i = 0; i < mNodeList.size(); i++) {
					DCSpatial mResult = DCSpatial.fromNodeWrap(mNodeList.get(i));
					mResults.add(mResult.copy());

                }
			}
			return mResults;
		} catch (Exception e) {
			e.printStackTrace();
			// An exception during parsing returns the spatials added before it.
			return mResults;
		} finally {
			httpget.abort();
		}
	}

	/**
	 * 创建一个新的空间
	 * 
	 * @param mLabel
	 *            空间名字
	 * @param icon
	 *            空间图标
	 * @return 如果创建成功，返回true,反之false
	 */
	public Boolean addSpatial(String mLabel, String icon) {

		HttpPost httppost = new HttpPost(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "spatial/add");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("label", mLabel));
			nameValuePairs.add(new BasicNameValuePair("icon", icon));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				// The configuration is reloaded before returning true. An exception from that call
				// is caught below and turns the result into false.
				SystemAction.Instance.reDownloadConfig();
				return true;
			} else {

				return false;
			}
		} catch (Exception e) {

			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 更新指定的空间位置
	 * 
	 * @param mName
	 *            空间位置ID
	 * @param mLabel
	 *            新的空间位置名字
	 * @param mIcon
	 *            新的空间位置 图标
	 * @return 如果更新成功，返回true
	 */
	public Boolean updateSpatial(String mName, String mLabel, String mIcon) {

		HttpPost httppost = new HttpPost(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "spatial/update");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// name identifies the spatial to change, and label and icon are its new values. All
			// three are sent UTF-8 form-encoded.
			nameValuePairs.add(new BasicNameValuePair("name", mName));
			nameValuePairs.add(new BasicNameValuePair("label", mLabel));
			nameValuePairs.add(new BasicNameValuePair("icon", mIcon));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				SystemAction.Instance.reDownloadConfig();
				return true;
			} else {

				return false;
			}
		} catch (Exception e) {

			return false;
		} finally {
			httppost.abort();
		}
	}

	/**
	 * 删除指定的空间位置
	 * 
	 * @param mName
	 *            指定的空间位置ID
	 * @return 当删除成功时，返回true
	 */
	public Boolean removeSpatial(String mName) {

		HttpPost httppost = new HttpPost(
				url(ServiceUtil.getService().getZytCore().getAppInfo()
						.getGwLocalhostIP()) + "spatial/remove");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Only the name field is sent. On a 200 reply the configuration is reloaded as in
			// addSpatial.
			nameValuePairs.add(new BasicNameValuePair("name", mName));
			UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httppost.setEntity(mEntity);
			HttpResponse mResponse = mHttpclient.executeRequest(httppost);
			if (mResponse.getStatusLine().getStatusCode() == 200) {
				SystemAction.Instance.reDownloadConfig();
				return true;
			} else {

				return false;
			}

		} catch (Exception e) {
			// Unlike addSpatial and updateSpatial, an exception here is printed before false is
			// returned.
			e.printStackTrace();

			return false;
		} finally {
			httppost.abort();
		}
	}

}
