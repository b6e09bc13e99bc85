/*
 * Wraps the Apache DefaultHttpClient so that a failed connection to the gateway gets recorded. The
 * constructors hand their arguments straight to the parent. executeRequest delegates to execute
 * and rethrows every exception after the check below.
 */
package com.dalravex.smarthome.client;

import android.util.Log;

import com.dalravex.smarthome.utils.ServiceUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class DalraVexHttpClient extends DefaultHttpClient {

    public DalraVexHttpClient() {
        super();
    }

    public DalraVexHttpClient(HttpParams params) {
        super(params);
    }

    public DalraVexHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public HttpResponse executeRequest(HttpUriRequest request)
	    throws IOException {
	try {
	    return super.execute(request);
	} catch (ClientProtocolException e) {
	    throw e;
	} catch (IOException e) {
	    // Only a failed host connection stamps the network manager's last-receive timeout and logs
	    // an error. Protocol errors and other I/O errors pass through with no side effect.
	    if (e instanceof HttpHostConnectException) {
		ServiceUtil.getService().getZytCore().getNetworkManager()
			.setTimeoutReceiveDateLast();

		Log.e("DalraVex", "本地HTTP连接访问失败");
	    }
	    throw e;
	}
    }
}
