/*
 * Callback taking a success flag and text; LocalMessageManager passes decompressed frames.
 */
package com.dalravex.smarthome.manager;

public interface IMsgReceiveListener {
	
	public void process(boolean isSuccess, String msg);
}
