package com.dalravex.smarthome.client;

import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.SCSystem;
import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.enum_t;
import com.dalravex.assistance.services.ZytCore;
import com.dalravex.smarthome.utils.ServiceUtil;
import com.dalravex.smarthome.utils.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpServer {
	private static final String Services = "AssistanceWeb/service/";
	private static final String Equipment = "equipment/";
	/**
	 * Eagerly built when the class loads, so the ServiceUtil service and its config chain must
	 * already be available before HttpServer is first referenced.
	 */
	public static HttpServer Instance = new HttpServer();
	private String mCloudSer;
	/**
	 * Static but assigned in the constructor, so each construction overwrites the value every
	 * instance uses.
	 */
	private static String url;
	
	HttpServer(){
		SCSystem scSystem = ServiceUtil.getService().getZytCore().getConfigManager().getSysConfig().getSystem();
		mCloudSer = scSystem.getCenter().getCloudSer();
		url = "HTTP://" + mCloudSer + "/" + Services;
	}
	
	/**
	 * Builds a new client per call with a 10-second connect timeout, a 10-second socket read
	 * timeout and UTF-8 as the content charset.
	 */
	DefaultHttpClient getHttpclient()  {
		int timeoutConnection = 10000;
		int timeoutSocket = 10000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		return client;
	}

	/**
	 * Posts the given pairs as a UTF-8 form and returns the body stream without looking at the
	 * status code; an execute failure is printed and rethrown to the caller.
	 */
	InputStream read(String service,  List<NameValuePair> pas) throws Exception {
		HttpPost httppost = new HttpPost(service);
		UrlEncodedFormEntity he = new UrlEncodedFormEntity(pas, HTTP.UTF_8);
		httppost.setEntity(he);
		HttpResponse response = null;
		try {
			response = getHttpclient().execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// Reaching this line means execute returned, because its failure path rethrows.
		HttpEntity e =  response.getEntity();
		return e.getContent();
	}

	/**
	 * Posts the "command" and "xml" fields; the response is not read or checked.
	 */
	void write(String service ,String xml,String command) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("command", command));
		nameValuePairs.add(new BasicNameValuePair("xml", xml));

		HttpPost httppost = new HttpPost(service);
		UrlEncodedFormEntity he = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		httppost.setEntity(he);
		getHttpclient().execute(httppost);
	}
	
	public synchronized boolean uploadConfig(enum_t equipmentType){
		return false;
	}
 
	/**
	 * Params are sent as raw bytes in the platform default charset, so callers must URL-encode
	 * them first; for an HTTP error status getInputStream throws, so the caller gets an exception
	 * instead of an error body.
	 */
	public InputStream sendPostRequestByForm(String path, String params) throws Exception {

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// 获得一个输出流,向服务器写数据,默认情况下,系统不允许向服务器输出内容
		byte[] bypes = params.toString().getBytes();
		conn.getOutputStream().write(bypes);// 输入参数
		InputStream inStream = conn.getInputStream();
		return inStream;
	}

	/**
	 * Returns false at once for an empty eqid; otherwise success needs a non-null download stream,
	 * a file that can be opened for writing and a decompression that reports true.
	 */
	public boolean downloadConfigEx(String eqid,String user,String password, ZytCore mZytCore,String filePath){
		if(TextUtils.isEmpty(eqid)){
			return false;
		}
		boolean isSuccess = true;
		File configFile = new File(filePath);
		Boolean isdownloadConfig = true;
		if(!configFile.exists()){
			isdownloadConfig = true;
		}
		if(isdownloadConfig){
			InputStream configStream = downloadConfig(eqid, user, password);
			if(configStream != null){
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(configFile);
					// Only after the decompressed config is written does it select eqid in the
					// system config, reset the default device to it and load that device's config.
					if(ZipUtil.writeDecompressionFile(fileOutputStream, configStream)){
						mZytCore.getConfigManager().getSysConfig().changeSelectDevices(eqid);
						mZytCore.getConfigManager().resetDefDevice(eqid);
						mZytCore.getConfigManager().getDeviceConfig(eqid);
					}else{
						isSuccess = false;
					}
				} catch (FileNotFoundException e) {
					isSuccess = false;
					Log.e("DalraVex", "没有找到Config配置文件");
				} 
			}else{
				isSuccess = false;
			}
		}else{
			mZytCore.getConfigManager().resetDefDevice(eqid);
			mZytCore.getConfigManager().getDeviceConfig(eqid);
		}
		return isSuccess;
	}
	
	/**
	 * Each value is URL-encoded in UTF-8, e.g. user "a b" becomes "user=a+b". Any failure,
	 * including a non-200 status that makes getInputStream throw, is logged and yields null.
	 */
	public synchronized InputStream downloadConfig(String eqid,String user,String password) {
		InputStream inStream = null;
		try {
			String path =  url + Equipment + "download";
			inStream = sendPostRequestByForm(path, "user="+URLEncoder.encode(user, "UTF-8") + "&pass="+ URLEncoder.encode(password, "UTF-8") + "&eqid="+URLEncoder.encode(eqid, "UTF-8"));
		} catch (Exception e1) {
			Log.e("DalraVex", "下载远程Config文件异常");
		}
		return inStream;
	}
	
	/**
	 * Returns one map per device with "name", "label" and an empty "image"; the list stays empty
	 * on a non-200 status or any exception.
	 */
	public synchronized List<Map<String, String>> downloadDevices(String user,String password) {
		List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
       
		HttpPost httppost = new HttpPost(url + Equipment + "downloaddevices");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user", user));
			nameValuePairs.add(new BasicNameValuePair("pass", password));
			UrlEncodedFormEntity he = new UrlEncodedFormEntity(
							nameValuePairs, HTTP.UTF_8);
			httppost.setEntity(he);
			HttpResponse response = getHttpclient().execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream stream = response.getEntity().getContent();
				XmlDocumentWrap documentWrap = new XmlDocumentWrap();
				// Collects the whole body in 4096-byte chunks before decoding it as UTF-8, so a
				// multi-byte character split across two reads is not broken.
				byte[] b = new byte[4096];
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int n; (n = stream.read(b)) != -1;) {
					out.write(b, 0, n);
				}
				documentWrap.load_buffer(out.toString("UTF-8"));
				XmlNodeList nodeList = documentWrap.root().select_nodes("device");
				// Attribute values are escaped because they are placed inside single-quoted XML
				// attributes.
				String deviceXML = "<relationdevices>";
				for (int i = 0; i < nodeList.size(); i++) {
					Map<String, String> deviceMap = new HashMap<String, String>();
					deviceMap.put("name", nodeList.get(i).attribute("name"));
					deviceMap.put("label", nodeList.get(i).attribute("label"));
					deviceMap.put("image", "");
					devices.add(deviceMap);
					deviceXML += "<device name='" + escapeXml(nodeList.get(i).attribute("name")) +"'";
					deviceXML += " label='" + escapeXml(nodeList.get(i).attribute("label")) + "'";
					deviceXML += " icon=''";
					deviceXML += " ></device>";
				}
				deviceXML += "</relationdevices>";
				// Written even when no device node exists, storing
				// "<relationdevices></relationdevices>".
				ServiceUtil.getService().getZytCore().getConfigManager().getSysConfig().writeRelationDevices(deviceXML);
			}
		} catch (Exception e) {
			Log.e("DalraVex", "下载远程设备列表异常");
		} finally {
			// Aborting in finally releases the connection on success, on a non-200 status and on
			// exceptions alike.
			httppost.abort();
		}
		return  devices ;
	}
	
	/**
	 * True only when the server answers 200; any exception is logged and gives false, and the
	 * connection is disconnected in every case.
	 */
	public synchronized boolean verifyUser(String user,String password) {
		HttpURLConnection conn = null;
		try {
			URL postUrl = new URL(url + "verifyUser");
			conn = (HttpURLConnection) postUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);	
			String params = "user="+URLEncoder.encode(user, "UTF-8") + "&pass="+ URLEncoder.encode(password, "UTF-8");
			byte[] bypes = params.toString().getBytes();
			conn.getOutputStream().write(bypes);// 输入参数
			conn.connect();
			 int code = conn.getResponseCode();  
	            if (code == HttpURLConnection.HTTP_OK) {  
					return true;
	            }  
		} catch (Exception e) {
			Log.e("DalraVex", "验证用户名称和密码异常");
		}finally{
			if(conn != null){
				conn.disconnect();
			}
		}
		return false;
	}
	
	/**
	 * Requests the server root with a connect timeout given in seconds, e.g. 5 becomes 5000 ms;
	 * only a 200 answer counts as reachable.
	 */
	public synchronized boolean testConnection(int timeoutInterval){
		boolean bSucc = false;
		try {
			URL getUrl = new URL("HTTP://" + mCloudSer);
			HttpURLConnection connection = (HttpURLConnection)getUrl.openConnection();
			connection.setDoInput(false);
			connection.setUseCaches(false);
			connection.setConnectTimeout(timeoutInterval*1000);
			connection.connect();
			if(connection.getResponseCode() == HttpStatus.SC_OK){
				bSucc = true;
			}
			connection.disconnect();
		} catch (Exception err) {
			bSucc = false;
			Log.i("HTTPServer", "测试网络失败：" + err.getMessage());
		}
		return bSucc;
	}

	/**
	 * "&" is replaced first so the entities added by the later replacements are not escaped again,
	 * e.g. "a<b&'c" becomes "a&lt;b&amp;&apos;c"; null is returned unchanged.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
}
