package com.priteren.environment.en.model;

import java.io.Serializable;

/**
 * Reply of adding a device on the new platform: the device as bound to the account.
 */
public class AddDeviceResponse implements Serializable {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public long deviceId;
        public String deviceName;
        public String deviceTypeName;
        public String guid;
    }
}
