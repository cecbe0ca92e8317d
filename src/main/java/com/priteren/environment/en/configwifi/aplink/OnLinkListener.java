package com.priteren.environment.en.configwifi.aplink;

import android.net.wifi.WifiInfo;

/**
 * Callbacks of ApLinker, all on the main thread. onFinished ends every run.
 */
public interface OnLinkListener {

    /** Wi-Fi changed while no run is going: valid when the phone is on a named network. */
    void onWifiConnectivityChangedBeforeLink(boolean valid, String currentSSID, WifiInfo currentWifi);

    void onProgress(LinkingProgress progress);

    void onLinked(LinkedModule module);

    void onError(LinkingError error);

    void onTimeOut();

    void onFinished();
}
