/*
 * Base for the gateway HTTP actions. It builds the gateway service address from an IP and the
 * configured server port, and POSTs form data there with HttpURLConnection, returning either the
 * response stream or whether the answer was 200. A pooled Apache client is built once, when the
 * class loads, for subclasses to use. transform drains a response stream into a UTF-8 string.
 */
package com.dalravex.smarthome.client;

import com.solrono.assistance.GlobalEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 网关HTTP服务操作基类
 * Every Action shares one client; its connection manager is thread safe because the Actions run
 * on many threads.
 */
public class SettingAction {

	/**
	 * Ten seconds, used for the connect and read timeouts of both the pooled client and each
	 * HttpURLConnection, and for the wait for a free pooled connection.
	 */
	private static final int TIMEOUT = 10000;

	protected static DalraVexHttpClient mHttpclient = createHttpClient();

	private static DalraVexHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		ConnManagerParams.setTimeout(params, TIMEOUT);
		// At most 20 pooled connections in total, and 10 per gateway address.
		ConnManagerParams.setMaxTotalConnections(params, 20);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
		SchemeRegistry registry = new SchemeRegistry();
		// Only the http scheme is registered, with 80 as its default port.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		return new DalraVexHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	/**
	 * 网关服务地址, ip 为不带端口的网关地址
	 */
	protected String url(String ip) {
		return "HTTP://" + ip + ":" + GlobalEntity.getSERVER_PORT() + "/service/";
	}

	/**
	 * 读取全部返回内容, 出错时返回已读部分
	 */
	protected String transform(InputStream stream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[4096];
			for (int n; (n = stream.read(b)) != -1;) {
				out.write(b, 0, n);
			}
		} catch (Exception e) {
		}
		try {
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * POST the raw form string, as HttpServer does
	 */
	public InputStream sendPostRequestByForm(String path, String params) throws Exception {
		HttpURLConnection conn = open(path);
		// The body is encoded in the platform's default charset. Asking for the input stream sends
		// the request; the caller owns and must close the returned stream.
		conn.getOutputStream().write(params.getBytes());
		return conn.getInputStream();
	}

	/**
	 * POST an empty form; true when the gateway answers 200
	 */
	public boolean sendRequestByForm(String path) throws Exception {
		HttpURLConnection conn = open(path);
		// Closing the empty body ends the request before the status code is read.
		conn.getOutputStream().close();
		int code = conn.getResponseCode();
		// Only the status is read, and the response body is dropped.
		conn.disconnect();
		return code == HttpURLConnection.HTTP_OK;
	}

	private HttpURLConnection open(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}
}
