package com.priteren.environment.en.db;

import unnamed.HexUtils;

/**
 * One packet of history read from a device over BLE, kept until it is uploaded: the device's
 * guid and the packet's bytes as a hex string.
 */
public class BleDataModel {
    public int id;
    public String guid;
    public String data;

    public BleDataModel() {
    }

    public BleDataModel(String guid, byte[] data) {
        this.guid = guid;
        this.data = HexUtils.bytesToHexString(data);
    }

    public String getData() {
        return data;
    }
}
