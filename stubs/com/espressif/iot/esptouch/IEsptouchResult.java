// Stand-in for esptouch's IEsptouchResult (esptouch is not on Maven Central): one device's answer, or the failed/cancelled end of a run.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
