/*
 * Client calls to the gateway's equipmentclock HTTP endpoints, reached through the shared Instance
 * singleton. Each method builds its URL from the gateway's local IP with url(), then sends a GET
 * or a URL-encoded POST through mHttpclient. The read methods parse the XML body with transform()
 * and XmlDocumentWrap, and BindingUtils turns the XML nodes into objects. Exceptions raised while
 * sending or parsing are caught, so callers get null, an empty list, false or an empty string
 * instead. Each request is aborted in finally.
 */
package com.dalravex.smarthome.client;

import android.net.Uri;
import android.text.TextUtils;

import com.solrono.assistance.ConfigManager;
import com.solrono.assistance.DCClockEquipment;
import com.solrono.assistance.DCEquipment;
import com.solrono.assistance.DCScene;
import com.solrono.assistance.DCSpatial;
import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.SCControlEquipment;
import com.solrono.assistance.SCSecurity;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.XmlNodeWrap;
import com.dalravex.smarthome.utils.ArrayUtil;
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

public class EquipmentClockAction extends SettingAction{
	/**
	 * Single shared instance; the private constructor below keeps callers on it.
	 */
	public static EquipmentClockAction Instance = new EquipmentClockAction();
	
	private EquipmentClockAction() {
	}
	
	//获取设备定时(根据 设备定时名字)
	public DCClockEquipment getEquipmentClock(String name) {

		// The name goes through Uri.encode, so spaces or reserved characters in it cannot break
		// the query string.
		HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/get?name=" + Uri.encode(name));

		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				XmlDocumentWrap doc = new XmlDocumentWrap();
				doc.load_buffer((transform(instream)));
				XmlNodeWrap node = doc.root();
				
				// The whole root is bound as one clock entry; null is returned below on any
				// non-200 status or caught exception.
				return BindingUtils.builderClockEquipment(node).copy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally releases the connection on every path, including the early
			// return above.
			httpget.abort();
		}
		return null;
	}
	
	//获取设备定时(根据 设备定时类型)
	public List<DCClockEquipment> getEquipmentClocks(int type) {

		HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/list?type=" + type);
		// The list is created before the request, so every exit, including failures, returns this
		// same possibly empty list.
		List<DCClockEquipment> list = new ArrayList<DCClockEquipment>();
		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				XmlDocumentWrap doc = new XmlDocumentWrap();
				doc.load_buffer((transform(instream)));
				XmlNodeWrap parent = doc.root();
				// 查找指定节点
				XmlNodeList nodelist = parent.select_nodes("clockequipment");

				// With no clockequipment children the method falls through to the final return,
				// which still yields the empty list.
				if (nodelist != null && nodelist.size() > 0) {
					for (int i = 0; i < nodelist.size(); i++) {
						list.add(BindingUtils.builderClockEquipment(nodelist.get(i)).copy());
					}
	        		return list;				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			httpget.abort();
		}
		return list;
	}
	
	//获取设备定时(获取所有设备定时)
	public List<DCClockEquipment> getEquipmentClocks() {

		HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/list");
		List<DCClockEquipment> list = new ArrayList<DCClockEquipment>();
		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				XmlDocumentWrap doc = new XmlDocumentWrap();
				doc.load_buffer((transform(instream)));
				XmlNodeWrap parent = doc.root();
				// 查找指定节点
				XmlNodeList nodelist = parent.select_nodes("clockequipment");

				// Unlike the typed overload, only null is checked here; an empty node list skips
				// the loop and returns the empty list.
				if (nodelist != null) {
					for (int i = 0; i < nodelist.size(); i++) {
						list.add(BindingUtils.builderClockEquipment(nodelist.get(i)).copy());
					}
	        		return list;				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}

		return list;
	}
	
	// 获取设备 选项
	public List<DCEquipment> optionEquipments() {
		HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/equipment");
		List<DCEquipment> list = new ArrayList<DCEquipment>();
		
		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				XmlDocumentWrap doc = new XmlDocumentWrap();
				doc.load_buffer((transform(instream)));
				XmlNodeWrap parent = doc.root();
				XmlNodeList nodelist = parent.select_nodes("equipment");

				if (!nodelist.isEmpty()) {
					// The system view clock_equipment_filter holds comma-separated ids, and
					// equipment whose id appears there is left out of the options.
					String filters = ConfigManager.getInstance().getSysConfig().getSystem().getView("clock_equipment_filter").getValue();
					String[] clockEquipmentFilter = filters.split(",");

					for (int i=0;i<nodelist.size();i++) {

						DCEquipment equipment = BindingUtils.builderEquipment(nodelist.get(i)).copy();
						// Equipment outside the current spatial gets its spatial's label as a
						// prefix, so spatial label Kitchen and label Light give Kitchen:Light. The
						// name comparison ignores case, and the contains check stops the prefix
						// from being added twice.
						if(!equipment.getSpatialname().equalsIgnoreCase(GlobalEntity.getSPATIAL_ID())) {
							DCSpatial spatial = ConfigManager.getInstance().getDeviceConfig().getSpatialByName(equipment.getSpatialname());
							if(spatial != null && !equipment.getLabel().contains(spatial.getLabel())) {
								equipment.setLabel(spatial.getLabel() + ":" + equipment.getLabel());
							}
						}
						// Equipment whose control equipment is not in the system config is dropped
						// entirely.
						SCControlEquipment controlEquipment = ConfigManager.getInstance().getSysConfig().getControlEquipmentByName(equipment.getControlequipmentname());
						if(controlEquipment != null ) {
							// The first four characters of haid are dropped before the filter
							// check, so haid ABCD0101 is compared as 0101. A haid shorter than
							// four characters throws, and the catch then returns only the entries
							// gathered so far.
							String haid = controlEquipment.getHaid().substring(4);

							if (clockEquipmentFilter != null && !ArrayUtil.contains(clockEquipmentFilter,haid)) {
			
								// Entries without an equipment id are skipped too, even when they
								// pass the filter.
								if (!TextUtils.isEmpty(equipment.getEquipmentid())) {
									list.add(equipment);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			httpget.abort();
		}
		return list;
	}

	// 获取情景 选项
	public List<DCScene> optionScenes() {
		HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/scene");
		List<DCScene> list = new ArrayList<DCScene>();
		
		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				XmlDocumentWrap doc = new XmlDocumentWrap();
				doc.load_buffer((transform(instream)));
				XmlNodeWrap parent = doc.root();
				XmlNodeList nodelist = parent.select_nodes("scene");

				// Scenes, and security entries in the next method, are listed without filtering,
				// in the order the nodes appear in the reply.
				if (!nodelist.isEmpty()) {
					for (int i=0;i<nodelist.size();i++) {
						DCScene scene = BindingUtils.builderScene(nodelist.get(i)).copy();
						list.add(scene);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			httpget.abort();
		}
		return list;
	}

	// 获取报警 选项
	public List<SCSecurity> optionSecurity() {
		HttpGet httpget = new HttpGet(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/security");
		List<SCSecurity> list = new ArrayList<SCSecurity>();
		
		try {
			HttpResponse response = mHttpclient.executeRequest(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				XmlDocumentWrap doc = new XmlDocumentWrap();
				doc.load_buffer((transform(instream)));
				XmlNodeWrap parent = doc.root();
				XmlNodeList nodelist = parent.select_nodes("security");

				if (!nodelist.isEmpty()) {
					for(int i=0;i<nodelist.size();i++) {
						SCSecurity security = BindingUtils.builderSecurity(nodelist.get(i)).copy();
						list.add(security);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			httpget.abort();
		}
		return list;
	}

	/**
	 * 添加设备定时
	 * @param clockEquipmentXML
	 * @return String
	 */
	public String addClockEquipment(String clockEquipmentXML) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The caller's XML goes as the single form field xml_data, and UrlEncodedFormEntity
		// encodes it as UTF-8 below.
		nvps.add(new BasicNameValuePair("xml_data", clockEquipmentXML));
		HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/add");

		try {
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(nvps, "UTF-8");
			httppost.setEntity(he);
			HttpResponse response = mHttpclient.executeRequest(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();
				XmlDocumentWrap doc = new XmlDocumentWrap();
				doc.load_buffer(transform(instream));
				XmlNodeWrap node = doc.root();
				// The root's text content is returned as it is. The same empty string returned
				// below also covers a non-200 status or any caught exception.
				return node.child_value();
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			httppost.abort();
		}
		return "";
	}

	// 设定是否有效
	/**
	 * 设定定时是否有效
	 * @param name
	 * @param enable
	 * @return Boolean
	 */
	public Boolean enableClockEquipment(String name, Boolean enable) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", name));
		// enable.toString() sends true or false as text. It runs before the try, so a null enable
		// throws to the caller instead of returning false.
		nvps.add(new BasicNameValuePair("enable", enable.toString()));
		HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/enable");
		try {
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(nvps, "UTF-8");
			httppost.setEntity(he);
			HttpResponse response = mHttpclient.executeRequest(httppost);
			// Success is judged on the status code alone, and the response body is never read.
			// Unlike the other methods, this one swallows exceptions without printing them.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			httppost.abort();
		}
		return false;
	}

	// 编辑设备定时
	/**
	 * 编辑设备定时
	 * @param clockEquipment
	 * @return Boolean
	 */
	public Boolean EditClockEquipment(DCClockEquipment clockEquipment) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", clockEquipment.getName()));
		// Both the name and the full XML form of the entry are sent. They are built before the
		// try, so a null argument throws to the caller.
		nvps.add(new BasicNameValuePair("xml_data", BindingUtils.builderClockEquipmentToXML(clockEquipment)));

		HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/edit");
		try {
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(nvps, "UTF-8");
			httppost.setEntity(he);
			HttpResponse response = mHttpclient.executeRequest(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httppost.abort();
		}
		return false;
	}

	// 删除设备定时
	/**
	 * 删除设备定时
	 * @param name
	 * @return Boolean
	 */
	public Boolean deleteClockEquipment(String name) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", name));
		// Only the name identifies the entry to remove, and true reflects only a 200 status from
		// the gateway.
		HttpPost httppost = new HttpPost(url(ServiceUtil.getService().getZytCore().getAppInfo().getGwLocalhostIP()) + "equipmentclock/remove");

		try {
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(nvps, "UTF-8");
			httppost.setEntity(he);
			HttpResponse response = mHttpclient.executeRequest(httppost);
	    	if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	    		return true;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httppost.abort();
		}
    	return false;
	}
}
