// Stand-in for esptouch's ByteUtil (esptouch is not on Maven Central): the SSID/password text as it goes on the air.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}
