// Stand-in for esptouch's EspNetUtil (esptouch is not on Maven Central): "aa:bb:cc:dd:ee:ff" to its six bytes.
package com.espressif.iot.esptouch.util;

public class EspNetUtil {

    /** Six zero bytes when the BSSID is not known (Wi-Fi not connected). */
    public static byte[] parseBssid2bytes(String bssid) {
        byte[] bytes = new byte[6];
        String[] parts = bssid == null ? new String[0] : bssid.split(":");
        for (int i = 0; i < parts.length && i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
