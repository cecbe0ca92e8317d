/*
 * Holds one device as mutable public fields with matching getters and setters and no logic: string
 * identifiers, int rssi and battery, the select, callMe and online flags, and a netDevice record
 * that stays null until set. Java serialization of an instance also serializes netDevice, so that
 * type must be Serializable whenever the field is non-null.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;

public class BleDeviceBean implements Serializable {
    public String mac;
    public String type;
    public String guid;
    public String name;
    /**
     * Primitive fields stay 0 or false until set, so an rssi or battery of 0 cannot be told apart
     * from a value that was never supplied.
     */
    public int rssi;
    public int battery;
    public boolean select;
    public boolean callMe;

    public boolean online;    //是否在线
    public AddDeviceResponse.DataBean netDevice;

    public int getBattery() {
        return battery;
    }

    public String getGuid() {
        return guid;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public AddDeviceResponse.DataBean getNetDevice() {
        return netDevice;
    }

    public int getRssi() {
        return rssi;
    }

    public String getType() {
        return type;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSelect() {
        return select;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetDevice(AddDeviceResponse.DataBean netDevice) {
        this.netDevice = netDevice;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(String type) {
        this.type = type;
    }
}
