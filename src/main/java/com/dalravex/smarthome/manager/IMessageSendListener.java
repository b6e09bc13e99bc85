/*
 * Callback handing a received ProtocolMessage report to its implementer.
 */
package com.dalravex.smarthome.manager;

import com.solrono.assistance.ProtocolMessage;

public interface IMessageSendListener {
	
	public void OnReportReceived(ProtocolMessage message);
}
