/*
 * Gives access to the app info and three managers. The managers are attached through setters and
 * stay null until set.
 */
package com.dalravex.assistance.services;

import com.solrono.assistance.ConfigManager;
import com.dalravex.smarthome.manager.MessageManager;
import com.dalravex.smarthome.manager.NetworkManager;

public class ZytCore {
    
    /**
     * Static, so each new ZytCore replaces the app info that every ZytCore instance returns from
     * getAppInfo.
     */
    private static ZytAppInfo mAppInfo;
    
    private ConfigManager mConfigManager;
    
    private NetworkManager mNetworkManager;
    
    private MessageManager mMessageManager;
    
    public ZytCore(final ZytAppInfo appinfo) {
        mAppInfo = appinfo;
    }
    
    public final ZytAppInfo getAppInfo() {
        return mAppInfo;
    }
    
    public final ConfigManager getConfigManager() {
        return mConfigManager;
    }
    
    public void setConfigManager(final ConfigManager configManager) {
        this.mConfigManager = configManager;
    }
    
    public final NetworkManager getNetworkManager() {
        return mNetworkManager;
    }
    
    public void setNetworkManager(final NetworkManager networkManager) {
        this.mNetworkManager = networkManager;
    }
    
    public final MessageManager getMessageManager() {
        return mMessageManager;
    }
    
    public void setMessageManager(MessageManager mMessageManager) {
        this.mMessageManager = mMessageManager;
    }
    
}
