/*
 * Reads a device GUID out of raw BLE advertisement bytes as a hex string. For names containing
 * M100 or P100 it takes the 10 bytes at indices 27 to 36, and for all others the bytes at 24 to
 * 33. getDevice stores the result on the bean, while getGuid returns it.
 */
package com.priteren.environment.en.util;

import com.priteren.environment.en.model.BleDeviceBean;

import java.util.Arrays;

import unnamed.HexUtils;

public class BleDeviceBroadcastUtil {
    public static void getDevice(BleDeviceBean bleDeviceBean, byte[] broadcast) {
        String guid = "";
        if (bleDeviceBean.getName().contains("M100") || bleDeviceBean.getName().contains("P100")) {
            //GUID 27-37
            guid = HexUtils.bytesToHexString(Arrays.copyOfRange(broadcast, 27, 37));

        } else {

            //GUID 24-34
            guid = HexUtils.bytesToHexString(Arrays.copyOfRange(broadcast, 24, 34));
        }
        bleDeviceBean.setGuid(guid);
    }

    /**
     * Arrays.copyOfRange pads with zero bytes when broadcast ends inside the range, and throws
     * when it ends before the range starts.
     */
    public static String getGuid(String name, byte[] broadcast) {
        String guid = "";
        if (name.contains("M100") || name.contains("P100")) {
            //GUID 27-37
            guid = HexUtils.bytesToHexString(Arrays.copyOfRange(broadcast, 27, 37));

        } else {

            //GUID 24-34
            guid = HexUtils.bytesToHexString(Arrays.copyOfRange(broadcast, 24, 34));
        }
        return guid;
    }
}
