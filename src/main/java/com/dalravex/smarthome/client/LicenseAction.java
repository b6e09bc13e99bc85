/*
 * Manages device licences and certifications over HTTP through the inherited client mHttpclient,
 * the inherited url(...) base builder and transform(...) for reading response bodies. Listing,
 * fetching, removing and authorizing target the local gateway IP from the app info, while applying
 * and verifying go to a caller-supplied ip. Each request is aborted in finally to release its
 * connection. Failures are swallowed and reported through the return value: an empty list, an
 * empty string, false or null.
 */
package com.dalravex.smarthome.client;

import android.os.Build;
import android.text.TextUtils;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.SCCertification;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class LicenseAction extends SettingAction {
	/**
	 * Eager singleton; the private constructor keeps this the only instance.
	 */
	public static LicenseAction Instance = new LicenseAction();

	private LicenseAction() {

	}

	/**
	 * Parses every "certification" node under the response root and adds a copy of each; a non-200
	 * status or any exception leaves the list empty.
	 */
	public List<SCCertification> getCertifications() {
		List<SCCertification> certificationList = new ArrayList<SCCertification>();
		HttpGet httpget = null;
		httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "license/list");
		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream stream = response.getEntity().getContent();
				XmlDocumentWrap documentWrap = new XmlDocumentWrap();
				documentWrap.load_buffer(transform(stream));
				XmlNodeList nodeList = documentWrap.root().select_nodes(
						"certification");
				for (int i = 0; i < nodeList.size(); i++) {
					SCCertification certification = SCCertification
							.fromNodeWrap(nodeList.get(i)).copy();
					certificationList.add(certification);
				}
			}
		} catch (Exception e) {
		} finally {
			httpget.abort();
		}
		return certificationList;
	}

	/**
	 * Returns the text value of the response root; any failure or non-200 status returns "". The
	 * key is appended to the query unencoded.
	 */
	public String getLicense(String key) {
		HttpGet httpget = new HttpGet(url(ServiceUtil.getService()
				.getZytCore().getAppInfo().getGwLocalhostIP())
				+ "license/getlicense?key=" + key);
		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream stream = response.getEntity().getContent();
				XmlDocumentWrap documentWrap = new XmlDocumentWrap();
				documentWrap.load_buffer(transform(stream));
				XmlNodeWrap rootNode = documentWrap.root();
				return rootNode.child_value();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return "";
	}

	/**
	 * True only on a 200 response; exceptions are ignored and give false.
	 */
	public boolean removeCertification(String name) {
		HttpPost httppost = null;
		httppost = new HttpPost(url(ServiceUtil.getService().getZytCore()
				.getAppInfo().getGwLocalhostIP())
				+ "license/remove");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("name", name));
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8);
			httppost.setEntity(he);
			HttpResponse response = mHttpclient.executeRequest(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}

		} catch (Exception e) {
		} finally {
			httppost.abort();
		}
		return false;
	}

	/**
	 * Returns an entity built from the response body on 200, otherwise null, including when an
	 * exception is thrown.
	 */
	public HttpMessageEntity applyCertification(String key, String ip) {
		HttpPost httppost = null;
		httppost = new HttpPost(url(ip) + "license/apply");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String label = ConfigManager.getInstance().getSysConfig().getSystem().getUseralias();
			// When the alias differs from the device string, the device string is added in
			// parentheses, e.g. alias "Hall", model "M1", release "10" gives "Hall(M1 V10)".
			String os = Build.MODEL+" V"+Build.VERSION.RELEASE;
			if(!os.equalsIgnoreCase(label)){
				label = label +"("+os+")";
			}
			nameValuePairs.add(new BasicNameValuePair("key", key));
			nameValuePairs.add(new BasicNameValuePair("label", label));
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8);
			httppost.setEntity(he);
			HttpResponse response = mHttpclient.executeRequest(httppost);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			InputStream stream = response.getEntity().getContent();
			HttpMessageEntity entity = new HttpMessageEntity(stream);
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httppost.abort();
		}
		return null;
	}

	/**
	 * Passes enddate through as the caller's string without parsing; true only on a 200 response.
	 */
	public boolean authorizeCertification(String name, String enddate) {
		HttpPost httppost = null;
		httppost = new HttpPost(url(ServiceUtil.getService().getZytCore()
				.getAppInfo().getGwLocalhostIP())
				+ "license/createlicense");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("name", name));
			nameValuePairs.add(new BasicNameValuePair("enddate", enddate));
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8);
			httppost.setEntity(he);
			HttpResponse response = mHttpclient.executeRequest(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			httppost.abort();
		}
		return false;
	}

	/**
	 * Returns null for an empty key or a non-200 status, and a failure entity when the request
	 * throws, so callers can tell a rejected key from a network failure.
	 */
	public HttpMessageEntity verifyCertification(String key, String ip) {
		if (!TextUtils.isEmpty(key)) {
			HttpPost httppost = null;
			httppost = new HttpPost(url(ip) + "license/verify");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("key", key));
				UrlEncodedFormEntity he = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				httppost.setEntity(he);
				HttpResponse response = mHttpclient.executeRequest(httppost);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				InputStream stream = response.getEntity().getContent();
				HttpMessageEntity entity = new HttpMessageEntity(stream);
				return entity;
			} catch (Exception e) {
				// Any exception, not only a timeout, produces this failure entity.
				return new HttpMessageEntity(false, "执行设备授权验证时,网络连接执行超时.");
			} finally {
				httppost.abort();
			}
		}
		return null;
	}

}
