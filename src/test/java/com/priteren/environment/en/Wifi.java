/*
 * Sets up a joined Wi-Fi network through Robolectric's shadows of the application's system
 * services, so the state lasts for the rest of the test. join gives the connection info the passed
 * SSID and the fixed BSSID, and marks Wi-Fi as the connected network. It also grants fine location
 * and turns on the GPS provider. Last, it sends the sticky network-state broadcast and runs the
 * main looper, so any receiver has seen the change before the call returns.
 */
package com.priteren.environment.en;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi the phone is joined to, for tests (Robolectric's shadows). */
public class Wifi {

    /**
     * Every joined network reports this same BSSID, whatever SSID is passed.
     */
    public static final String BSSID = "12:34:56:78:9a:bc";

    /** Joined to the named network (location on and allowed, so the app may read the name). */
    public static void join(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setNetworkId(3);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The same connected Wi-Fi entry is set both as the active network and as the TYPE_WIFI
        // network, so code that asks either way finds it connected.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        // Without both the permission and an enabled location provider, the SSID may be withheld
        // from the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The system's sticky network-state broadcast, sent again on every change.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Idling runs receivers registered on the main looper before join returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
