/*
 * Response envelope of success, fail, message, code and one DataBean describing a device type's
 * latest version and its upgrade file. Every field is public with a plain getter and setter, and
 * nothing here is derived or validated.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;

public class DeviceLastVersionResponse implements Serializable {

    public boolean success;
    public boolean fail;
    public String message;
    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFail() {
        return fail;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    public static class DataBean implements Serializable {

        /**
         * id, deviceTypeId, organizationId and createdId are ints that stay 0 when never set.
         */
        public int id;
        public int deviceTypeId;
        public int deviceTypeCode;
        public String deviceTypeName;
        /**
         * totalLength and the xor, sum and crc16 check codes are ints stored as given. Nothing
         * here computes them or checks them against upgradeFile, which is held only as a string.
         */
        public int totalLength;
        public int xorCheckCode;
        public int sumCheckCode;
        public int crc16CheckCode;
        /**
         * The version is stored in two forms: latestVersionValue is an int that compares
         * numerically (10 > 9), while latestVersionLabel is text, where "10" sorts before "9".
         */
        public int latestVersionValue;
        public String latestVersionLabel;
        public String upgradeFile;
        public int organizationId;
        public String organizationPath;
        /**
         * gmtCreate and gmtModified are longs here, unlike the string timestamps in the other
         * responses, and they are 0 until set.
         */
        public long gmtCreate;
        public long gmtModified;
        public int createdId;

        public int getCrc16CheckCode() {
            return crc16CheckCode;
        }

        public int getCreatedId() {
            return createdId;
        }

        public int getDeviceTypeCode() {
            return deviceTypeCode;
        }

        public int getDeviceTypeId() {
            return deviceTypeId;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public int getId() {
            return id;
        }

        public String getLatestVersionLabel() {
            return latestVersionLabel;
        }

        public int getLatestVersionValue() {
            return latestVersionValue;
        }

        public int getOrganizationId() {
            return organizationId;
        }

        public String getOrganizationPath() {
            return organizationPath;
        }

        public int getSumCheckCode() {
            return sumCheckCode;
        }

        public int getTotalLength() {
            return totalLength;
        }

        public String getUpgradeFile() {
            return upgradeFile;
        }

        public int getXorCheckCode() {
            return xorCheckCode;
        }

        public void setCrc16CheckCode(int crc16CheckCode) {
            this.crc16CheckCode = crc16CheckCode;
        }

        public void setCreatedId(int createdId) {
            this.createdId = createdId;
        }

        public void setDeviceTypeCode(int deviceTypeCode) {
            this.deviceTypeCode = deviceTypeCode;
        }

        public void setDeviceTypeId(int deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLatestVersionLabel(String latestVersionLabel) {
            this.latestVersionLabel = latestVersionLabel;
        }

        public void setLatestVersionValue(int latestVersionValue) {
            this.latestVersionValue = latestVersionValue;
        }

        public void setOrganizationId(int organizationId) {
            this.organizationId = organizationId;
        }

        public void setOrganizationPath(String organizationPath) {
            this.organizationPath = organizationPath;
        }

        public void setSumCheckCode(int sumCheckCode) {
            this.sumCheckCode = sumCheckCode;
        }

        public void setTotalLength(int totalLength) {
            this.totalLength = totalLength;
        }

        public void setUpgradeFile(String upgradeFile) {
            this.upgradeFile = upgradeFile;
        }

        public void setXorCheckCode(int xorCheckCode) {
            this.xorCheckCode = xorCheckCode;
        }
    }
}
