/*
 * Discovers gateways on the local network. sendMessage sends one probe datagram from the manager's
 * socket, while run, on the caller's thread, receives replies on that same socket. It parses their
 * header lines and passes gateway ID, address and label to the listener. stop closes the socket,
 * which ends the blocking receive and the loop.
 */
package com.dalravex.smarthome.manager;

import android.util.Log;

import com.solrono.assistance.GlobalEntity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * 局域网网关发现: sends an SSDP-style probe to MULTICAST_IP:MULTICAST_PORT and receives the
 * gateways' unicast replies on the same socket until stop().
 * Probe: "M-SEARCH * HTTP/1.1", HOST, MAN "ssdp:discover", ST = SSDP_URN, USER-AGENT = client ID.
 * Reply: "HTTP/1.1 200 OK", ST = SSDP_URN, USN = gateway ID, LOCATION = gateway IP[:port],
 * SERVER = gateway label (UTF-8).
 */
public class SSDPManager implements Runnable {

	private static final String TAG = "SSDPManager";

	public interface ISSDPMsgReceiveListener {
		public void process(String gatewayID, String ip, String gwLabel);
	}

	private final ISSDPMsgReceiveListener mListener;

	private final DatagramSocket mSocket;

	public SSDPManager(ISSDPMsgReceiveListener l) throws SocketException {
		mListener = l;
		// Bound to a port the system picks; replies come back to it, so probes and receiving must
		// share this one socket.
		mSocket = new DatagramSocket();
		mSocket.setBroadcast(true);
	}

	/**
	 * 接收网关响应, 直到 stop 关闭通道
	 */
	@Override
	public void run() {
		// One buffer is reused for every datagram; a reply longer than 4096 bytes is cut off.
		byte[] buf = new byte[4096];
		while (!mSocket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				mSocket.receive(packet);
				String gwid = "", ip = "", label = "", st = "";
				String[] lines = new String(packet.getData(), 0, packet.getLength(), "UTF-8").split("\r\n");
				if (!lines[0].startsWith("HTTP/1.1 200")) {
					continue;
				}
				for (String line : lines) {
					int i = line.indexOf(':');
					if (i <= 0) {
						continue;
					}
					String key = line.substring(0, i).trim();
					String value = line.substring(i + 1).trim();
					if (key.equalsIgnoreCase("ST")) {
						st = value;
					} else if (key.equalsIgnoreCase("USN")) {
						gwid = value;
					} else if (key.equalsIgnoreCase("LOCATION")) {
						ip = value;
					} else if (key.equalsIgnoreCase("SERVER")) {
						label = value;
					}
				}
				// The label may be empty, but the ST must match the configured URN and both ID and
				// address must be present.
				if (st.equals(GlobalEntity.getSSDP_URN()) && gwid.length() > 0 && ip.length() > 0) {
					mListener.process(gwid, ip, label);
				}
			} catch (Exception e) {
				// Closing the socket makes receive throw; that case is not logged, and the loop
				// condition then ends the loop.
				if (!mSocket.isClosed()) {
					Log.e(TAG, "接收网关响应失败");
				}
			}
		}
	}

	/**
	 * 发送一次发现请求
	 */
	public void sendMessage(String clientID) throws Exception {
		String probe = "M-SEARCH * HTTP/1.1\r\n"
				+ "HOST: " + GlobalEntity.getMULTICAST_IP() + ":" + GlobalEntity.getMULTICAST_PORT() + "\r\n"
				+ "MAN: \"ssdp:discover\"\r\n"
				+ "ST: " + GlobalEntity.getSSDP_URN() + "\r\n"
				+ "USER-AGENT: " + clientID + "\r\n\r\n";
		byte[] data = probe.getBytes("UTF-8");
		mSocket.send(new DatagramPacket(data, data.length,
				InetAddress.getByName(GlobalEntity.getMULTICAST_IP()), GlobalEntity.getMULTICAST_PORT()));
	}

	public void stop() {
		mSocket.close();
	}
}
