/*
 * Holds one session's connection state: the login user and password, the gateway's id, name, local
 * IP and port, a local id, the current network state and a UI-ready flag. Every accessor except
 * the isUIReady pair is synchronized on the instance. A single read or write is therefore
 * serialized, but updating several fields together is not atomic.
 */
package com.dalravex.assistance.services;

import com.solrono.assistance.GlobalEntity;
import com.dalravex.smarthome.manager.NetworkManager;

public class ZytAppInfo {
    
    private String mUser;
    
    private String mPassword;
    
    private String mGwid;
    
    private String mGwName;
    
    private String mGwLocalhostIP;
    
    private String mLocalID;
    
    private int mGwLocalhostPort;
    
    /**
     * Starts as Offline until setNetworkState is called.
     */
    private NetworkManager.NetworkState mNetworkState = NetworkManager.NetworkState.Offline;
    
    private Boolean isUIReady = false;
    
    public synchronized String getUser() {
        return mUser;
    }
    
    public synchronized void setUser(String mUser) {
        this.mUser = mUser;
    }
    
    public synchronized String getPassword() {
        return mPassword;
    }
    
    public synchronized void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }
    
    public synchronized String getGwid() {
        return mGwid;
    }
    
    public synchronized void setGwid(String mGwid) {
        this.mGwid = mGwid;
    }
    
    public synchronized String getGwLocalhostIP() {
        return mGwLocalhostIP;
    }
    
    public synchronized void setGwLocalhostIP(String mGwLocalhostIP) {
        this.mGwLocalhostIP = mGwLocalhostIP;
    }

    public synchronized String getGwName() {
        return mGwName;
    }

    public synchronized void setGwName(String mGwName) {
        this.mGwName = mGwName;
    }

    public synchronized String getLocalID() {
        return mLocalID;
    }

    public synchronized void setlocalID(String mLocalID) {
        this.mLocalID = mLocalID;
    }

    public synchronized NetworkManager.NetworkState getNetworkState() {
        return mNetworkState;
    }
    
    /**
     * Returns the enum constant's name. If setNetworkState was given null, this throws a
     * NullPointerException.
     */
    public synchronized String getNetworkState2() {
        return mNetworkState.name().toString();
    }
    
    public synchronized void setNetworkState(NetworkManager.NetworkState mNetworkState) {
        this.mNetworkState = mNetworkState;
    }

    public synchronized int getGwLocalhostPort() {
        // The port field defaults to 0, so until a positive port is set, this returns the port
        // from GlobalEntity.getTCP_SRV_PORT(). A zero or negative value passed to the setter also
        // falls back to it.
        if(mGwLocalhostPort <= 0) {
            return GlobalEntity.getTCP_SRV_PORT();
        }
        return mGwLocalhostPort;
    }

    public synchronized void setGwLocalhostPort(int mGwLocalhostPort) {
        this.mGwLocalhostPort = mGwLocalhostPort;
    }

    /**
     * Unlike the other accessors, this pair takes no lock on the instance.
     */
    public Boolean getIsUIReady() {
        return isUIReady;
    }

    public void setIsUIReady(Boolean isUIReady) {
        this.isUIReady = isUIReady;
    }
    
}
