/*
 * Mutable holder for one gateway's user name, last date, IP, port, message and label, with one
 * getter and one setter per field and no checks on any value.
 */
package com.dalravex.smarthome.manager;

import java.util.Date;

public class GatewayInfo {
	
	private String mUserName;
	
	private Date mLastDate;
	
	private String mIP;
	
	private String mMessage;
	
	/**
	 * Stays 0 until setPort is called; no range is enforced.
	 */
	private int mPort;
	
	private String mLabel;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public Date getLastDate() {
		return mLastDate;
	}

	/**
	 * Keeps the caller's Date reference, so later changes to that object show through getLastDate.
	 */
	public void setLastDate(Date lastDate) {
		this.mLastDate = lastDate;
	}

	public String getIP() {
		return mIP;
	}

	public void setIP(String ip) {
		this.mIP = ip;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		this.mPort = port;
	}
	
	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}
}
