/*
 * Sends pan, tilt, zoom and stop commands to a network camera as HTTP GET requests. Each command
 * method rebuilds the base URL from the equipment's parameters, using the inside address on Wi-Fi
 * and intent_address otherwise. It appends the command string stored under a key such as
 * command_zoom_in and returns true only for status 200. Every command shares one DefaultHttpClient
 * with a 2 s connect timeout and a 3 s read timeout, and destroy shuts down its connection
 * manager.
 */
package com.dalravex.smarthome.client;

import android.text.TextUtils;

import com.solrono.assistance.DCEquipment;
import com.dalravex.smarthome.manager.NetworkManager;
import com.dalravex.smarthome.utils.ServiceUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CameraHttpServer {
	/**
	 * All addresses, paths, parameters and command strings are read from this equipment through
	 * getParam.
	 */
	private DCEquipment mDCEquipment ;
	/**
	 * The client is created by the constructor, shared by every command, and released by destroy.
	 */
	HttpClient httpclient;
	/**
	 * Held per instance, so each camera keeps its own. Each command rebuilds it first, so it follows the
	 * current network state.
	 */
	private String url;
	public CameraHttpServer(DCEquipment mDCEquipment){
		InitCameraHttpServer(mDCEquipment);
	}
	@SuppressWarnings("deprecation")
	private void InitCameraHttpServer(DCEquipment mDCEquipment){
		this.mDCEquipment = mDCEquipment;
		// Both timeouts are in milliseconds.
		int timeoutConnection = 2000;
		int timeoutSocket = 3000;
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection); 
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); 
		httpclient = new DefaultHttpClient(httpParameters);  
	}
	/**
	 * 放大
	 * @return
	 */
	public boolean zoomIn(){
		// The URL is rebuilt on each call, so a switch between Wi-Fi and other networks takes
		// effect on the next command.
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_zoom_in"));
		try {
			// Any exception, such as a timeout or an unreachable host, is logged, and the method
			// then returns false.
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally releases the connection so that the shared client can serve the
			// next command.
			httpget.abort();
		}
		return false;
	}
	/**
	 * 缩小
	 * @return
	 */
	public boolean zoomOut(){
		// This follows the same request pattern as zoomIn, using the command_zoom_out key.
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_zoom_out"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 复位
	 * @return
	 */
	public boolean zoomReset(){
		// This uses the command_zoom_reset key, with the same true-only-on-200 rule.
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_zoom_reset"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 向上
	 * @return
	 */
	public boolean up(){
		// The direction commands up, down, left and right differ only in the key they look up.
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_up"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 向下
	 * @return
	 */
	public boolean down(){
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_down"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 向左
	 * @return
	 */
	public boolean left(){
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_left"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 向右
	 * @return
	 */
	public boolean right(){
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_right"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 停止
	 * @return
	 */
	public boolean stop(){
		// stop sends the command_stop key through the same path.
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_stop"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 360度旋转
	 * @return
	 */
	public boolean degree360(){
		// This sends the command_rotation key.
		url = buildCameraControlUrl(mDCEquipment);
		HttpGet httpget = new HttpGet(url + getCameraControlCommand("command_rotation"));
		try {
			HttpResponse response = httpclient.execute(httpget);  
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpget.abort();
		}
		return false;
	}
	/**
	 * 构建摄像头的控制路径
	 * @param mDCEquipment
	 * @return
	 */
	private String buildCameraControlUrl(DCEquipment mDCEquipment){
		String url = "";
		// Only the OnlineWIFI state uses the inside address and parameters; every other network
		// state uses intent_address with intent_params.
		if (ServiceUtil.getService().getZytCore().getAppInfo().getNetworkState() == NetworkManager.NetworkState.OnlineWIFI){
			url = String.format("%s://%s/%s%s&", "HTTP", mDCEquipment.getParam("inside_address").getValue(), 
					mDCEquipment.getParam("control_addres").getValue(),mDCEquipment.getParam("inside_params").getValue());
		} else {
			String params = mDCEquipment.getParam("intent_params").getValue();
			if(TextUtils.isEmpty(params)){
				// An empty intent_params is replaced by "1=1", so the URL still carries a
				// parameter ahead of the command.
				params = "1=1";
			}
			url = String.format("%s://%s/%s%s&", "HTTP", mDCEquipment.getParam("intent_address").getValue(), 
					mDCEquipment.getParam("control_addres").getValue(),params);
		}
		return url;
	}
	
	/**
	 * 根据控制key获取实际控制命令
	 * @param key
	 * @return
	 */
	
	private String getCameraControlCommand(String key){
		// The key is looked up with no fallback; the value is used exactly as stored for this
		// equipment.
		return mDCEquipment.getParam(key).getValue();
	}
	/**
	 * This shuts down the shared client's connection manager when a client exists.
	 */
	public void destroy(){
		if(httpclient !=null)
			httpclient.getConnectionManager().shutdown();
	}
}
