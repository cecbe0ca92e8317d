/*
 * Models a device list reply as plain storage. The reply has status fields (code, message, and the
 * success and fail flags) and a list of DataBean device entries. Each entry can hold a list of
 * ChildBean entries that carry the same eleven scalar fields. No method validates or converts
 * anything: getters return the stored references and setters overwrite them. The only logic is the
 * DataBean constructor that takes a ChildBean. It copies a child's scalar fields into a new
 * DataBean, which can then sit in a List<DataBean> beside top-level entries.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * Describe :设备集合返回信息实体类
 */
public class DeviceListResponse implements Serializable {

    public int code;
    /**
     * success and fail are stored independently, and no method here ties one to the other, so each
     * must be set on its own.
     */
    public boolean fail;
    public String message;
    public boolean success;
    /**
     * Stays null until set. getData returns this same list reference, so changes made through it
     * are seen by this object.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public boolean isFail() {
        return fail;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(List<DataBean> data) {
        // Stores whatever the caller passes, including null; the list is not copied.
        this.data = data;
    }

    /**
     * One device entry. Primitive fields start at 0 and strings at null, so an unset battery or
     * online value reads the same as a real 0.
     */
    public static class DataBean implements Serializable {

        public int battery;
        public long cityId;
        public String cityName;
        public long deviceId;
        public String deviceName;
        public String deviceTypeName;
        public String guid;
        public int hasAlarm;
        public int online;
        public long typeId;
        public int wifi;
        /**
         * Only DataBean has this list. ChildBean has no children field, so nesting stops one level
         * below a DataBean.
         */
        public List<ChildBean> children;

        public int getBattery() {
            return battery;
        }

        public long getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public String getGuid() {
            return guid;
        }

        public int getHasAlarm() {
            return hasAlarm;
        }

        public int getOnline() {
            return online;
        }

        public long getTypeId() {
            return typeId;
        }

        public int getWifi() {
            return wifi;
        }

        public List<ChildBean> getChildren() {
            return children;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        public void setCityId(long cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setHasAlarm(int hasAlarm) {
            this.hasAlarm = hasAlarm;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public void setTypeId(long typeId) {
            this.typeId = typeId;
        }

        public void setWifi(int wifi) {
            this.wifi = wifi;
        }

        public void setChildren(List<ChildBean> children) {
            this.children = children;
        }

        /**
         * Carries the same eleven scalar fields as DataBean but no children list, so it cannot
         * hold a further level of devices.
         */
        public static class ChildBean implements Serializable {

            public int battery;
            public long cityId;
            public String cityName;
            public long deviceId;
            public String deviceName;
            public String deviceTypeName;
            public String guid;
            public int hasAlarm;
            public int online;
            public long typeId;
            public int wifi;

            public int getBattery() {
                return battery;
            }

            public long getCityId() {
                return cityId;
            }

            public String getCityName() {
                return cityName;
            }

            public long getDeviceId() {
                return deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public String getGuid() {
                return guid;
            }

            public int getHasAlarm() {
                return hasAlarm;
            }

            public int getOnline() {
                return online;
            }

            public long getTypeId() {
                return typeId;
            }

            public int getWifi() {
                return wifi;
            }

            public void setBattery(int battery) {
                this.battery = battery;
            }

            public void setCityId(long cityId) {
                this.cityId = cityId;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setDeviceId(long deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public void setDeviceTypeName(String deviceTypeName) {
                this.deviceTypeName = deviceTypeName;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public void setHasAlarm(int hasAlarm) {
                this.hasAlarm = hasAlarm;
            }

            public void setOnline(int online) {
                this.online = online;
            }

            public void setTypeId(long typeId) {
                this.typeId = typeId;
            }

            public void setWifi(int wifi) {
                this.wifi = wifi;
            }
        }

        /**
         * Leaves every field at its default, including children at null.
         */
        public DataBean() {
        }

        /**
         * Copies all eleven scalar fields of the child one by one and leaves children null, so
         * getChildren on the result returns null, not an empty list. For example, a child with
         * deviceId 42, battery 80 and online 1 yields a DataBean with deviceId 42, battery 80,
         * online 1 and no children. A null argument throws NullPointerException at the first
         * getter call, before any field is written.
         */
        public DataBean(ChildBean bean) {
            deviceId = bean.getDeviceId();
            battery = bean.getBattery();
            deviceName = bean.getDeviceName();
            deviceTypeName = bean.getDeviceTypeName();
            guid = bean.getGuid();
            hasAlarm = bean.getHasAlarm();
            online = bean.getOnline();
            wifi = bean.getWifi();
            typeId = bean.getTypeId();
            cityId = bean.getCityId();
            cityName = bean.getCityName();
        }
    }
}
