/*
 * Checks for a newer app version by fetching an XML document from a URL. getServerVersion collects
 * the root's "version", "name" and device-matching "url" children into a map. updateApp compares
 * "version" with the installed versionCode of package "dalravex.assistance". When the server is
 * newer, it copies url and name into the public fields of the shared instance. A failed request or
 * parse leaves the map empty or partial, and a check that finds no newer version leaves the
 * earlier field values in place.
 */
package com.dalravex.smarthome.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalravex.assistance.services.WorkConfig;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 版本更新类
 * 用于检查网络版本更新
 */
public class AppVersionAction extends SettingAction
{
	/**
	 * The constructor is private, so callers use the single static instance.
	 */
	private AppVersionAction()
	{
		
	}
	public static AppVersionAction instance = new AppVersionAction();
	
	/**
	 * Both fields are set only when updateApp finds a newer version and are never reset otherwise.
	 */
	public String mAppServerUrl = null;
	public String mAppName = null;

	/**
	 * 检查更新，如果服务端版本大于安装包版本返回true，否则返回false
	 * @param context
	 * @return
	 */
	public boolean updateApp(Context context, String mServerUrl) 
	{
		boolean isUpate = false;
		// This is 0 if the package is not found, so any positive server version then counts as
		// newer.
		int versionCode = getVersionCode(context);
		HashMap<String,String> hashMap = new HashMap<String, String>();
		try
		{
			// getServerVersion catches its own errors and returns a map, empty if the request
			// failed.
			hashMap = getServerVersion(mServerUrl);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// An empty map, from a failed request or non-200 reply, yields false.
		if (hashMap != null && hashMap.size()>0) 
		{
			// A missing or non-numeric "version" is treated as no update.
			int serviceCode;
			try
			{
				serviceCode = Integer.valueOf(hashMap.get("version"));
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
				return false;
			}
			/**
			 * 版本判断
			 */
			if (serviceCode > versionCode) 
			{
				// Example: server "12" against installed 11 gives true and copies url and name; an
				// equal 11 gives false.
				isUpate = true;
				mAppServerUrl = hashMap.get("url");
				mAppName = hashMap.get("name");
			}
		}
		return isUpate;
	}
	
	/**
	 * 解析xml文件,获取版本相关信息
	 * @return
	 */
	private HashMap<String, String> getServerVersion(String urlStr) 
	{
		// The expected XML has a root whose direct children are version, name and url elements,
		// with url carrying an id of "pad" or "phone".
		HttpGet httpget = new HttpGet(urlStr);
		HashMap<String, String> serverVersion = new HashMap<String, String>();
		try
		{	
			BasicHttpParams params = new BasicHttpParams();
			// Only the socket read timeout is set here.
			HttpConnectionParams.setSoTimeout(params, WorkConfig.NetworkStateTime);
		    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			DalraVexHttpClient httpclient = new DalraVexHttpClient(params);
			HttpResponse httpResponse = httpclient.executeRequest(httpget);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				/**
				 * 判断请求是否成功
				 */
				InputStream inStream = httpResponse.getEntity().getContent();
				/**
				 * 获取输入流，把xml文件输入流传递过来解析
				 */
				  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
					// 禁止DOCTYPE与实体展开，防止外部实体注入
					try {
						// If the parser rejects this feature, the error is ignored and parsing
						// still goes ahead with entity expansion turned off.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
					}
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder= factory.newDocumentBuilder(); 
					Document document = builder.parse(inStream); 
					Element root = document.getDocumentElement(); 
					NodeList oNodelist = root.getChildNodes(); 
					Node child;
					Element element; 
					// Only direct element children are read, and a repeated tag overwrites the
					// earlier value. An element with no text child ends parsing through the outer
					// catch, keeping the map as filled so far.
					for (int i = 0; i < oNodelist.getLength(); i++) 
					{ 
						child = oNodelist.item(i); 
						if (child.getNodeType() == Node.ELEMENT_NODE) 
						{ 
							element = (Element)child; 
							if("version".equals(element.getNodeName()))
							{
								serverVersion.put("version", element.getFirstChild().getNodeValue()); 
							}
							else if("name".equals(element.getNodeName()))
							{
								serverVersion.put("name", element.getFirstChild().getNodeValue());
							}
							else if("url".equals(element.getNodeName()))
							{
								// The url entry is kept only when its id matches the device type
								// in WorkConfig.isPad. getAttribute returns an empty string for a
								// missing id, so such entries are skipped.
								if(element.getAttribute("id").equalsIgnoreCase("pad") && WorkConfig.isPad){
									serverVersion.put("url", element.getFirstChild().getNodeValue());
								}else if(element.getAttribute("id").equalsIgnoreCase("phone") && !WorkConfig.isPad){
									serverVersion.put("url", element.getFirstChild().getNodeValue());
								}
							}
					} 
				}
			} 
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// The request is aborted whether it succeeded or failed, which releases its
			// connection.
			httpget.abort();
		}
		return serverVersion;
	}	
	
	/**
	 * 获取当前版本的版本号
	 * @param context 上下文
	 * @return 返回版本号
	 */
	private int getVersionCode(Context context)
	{
		// This remains 0 when the package name cannot be found.
		int versionCode = 0;
		try
		{
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo("dalravex.assistance", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}


}
