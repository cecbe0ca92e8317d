/*
 * Reads the state of the current Wi-Fi connection through WifiManager and ConnectivityManager. The
 * static getCurrentSsid resolves the network name. When the system reports the name as unknown, it
 * falls back to the configured-network list. An instance bound to a Context returns the access
 * point's BSSID, but only while Wi-Fi is connected.
 */
package com.priteren.environment.en.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

public class WifiAdminSimple {

    private final Context context;

    public WifiAdminSimple(Context context) {
        this.context = context;
    }

    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * Takes the system service from the application context, so the Activity argument only
     * supplies that context.
     */
    public static String getCurrentSsid(Activity context) {
        Context applicationContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String currentSSID = wifiInfo.getSSID();
        // Before KITKAT the SSID is returned exactly as the system reports it, with no lookup and
        // no quote stripping.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return currentSSID;
        } else {
            // 无法直接获取时从已配置网络中按 networkId 查找
            if ("<unknown ssid>".equals(currentSSID)) {
                int networkId = wifiInfo.getNetworkId();

                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                // getConfiguredNetworks can return null. Then, as when no entry's networkId
                // matches, the unknown placeholder is kept.
                if (configuredNetworks != null) {
                    for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                        if (wifiConfiguration.networkId == networkId) {
                            currentSSID = wifiConfiguration.SSID;
                            break;
                        }
                    }
                }
            }
            // Every double quote is removed, so a name reported as "\"Office\"" comes back as
            // Office.
            if (currentSSID.contains("\"")) {
                currentSSID = currentSSID.replace("\"", "");
            }
        }
        return currentSSID;
    }

    private NetworkInfo getWifiNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    private boolean isWifiConnected() {
        NetworkInfo wifiNetworkInfo = this.getWifiNetworkInfo();
        // A missing Wi-Fi NetworkInfo counts as not connected.
        return wifiNetworkInfo != null ? wifiNetworkInfo.isConnected() : false;
    }

    public String getBssid() {
        WifiInfo info = this.getWifiInfo();
        // Returns null unless connection info exists and Wi-Fi is connected, so callers get null
        // rather than a BSSID while Wi-Fi is down.
        return info != null && this.isWifiConnected() ? info.getBSSID() : null;
    }
}
