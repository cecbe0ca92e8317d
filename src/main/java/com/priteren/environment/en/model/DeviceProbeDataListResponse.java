/*
 * Models a reply that lists probe readings. It has the same code, message, success and fail status
 * fields as the device list reply, plus a list of DataBean entries. Each entry pairs one probe's
 * parameter identity (id, key, code) with its value, unit details, monitor time and a fault flag.
 * All of these are plain stored values with no conversion.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * Describe :设备探头状态信息查询/列表
 */
public class DeviceProbeDataListResponse implements Serializable {

    public int code;
    public boolean fail;
    public String message;
    /**
     * Stored apart from fail; setting one does not change the other.
     */
    public boolean success;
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
        this.data = data;
    }

    /**
     * Numbers, flags and text are held exactly as set. fault starts false and the int ids start at
     * 0, so a missing value cannot be told apart from a real 0 or false.
     */
    public static class DataBean implements Serializable {

        public boolean fault;
        /**
         * Kept as text and never parsed here, so any date handling is left to the caller.
         */
        public String monitorTime;
        public String paramCode;
        public int paramId;
        public int paramKey;
        /**
         * The reading is a String, not a number. A caller needing arithmetic must parse it and
         * handle text that is not numeric.
         */
        public String paramValue;
        public String probeName;
        public String unitCode;
        public int unitId;
        public String unitName;

        public boolean isFault() {
            return fault;
        }

        public String getMonitorTime() {
            return monitorTime;
        }

        public String getParamCode() {
            return paramCode;
        }

        public int getParamId() {
            return paramId;
        }

        public int getParamKey() {
            return paramKey;
        }

        public String getParamValue() {
            return paramValue;
        }

        public String getProbeName() {
            return probeName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public int getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setFault(boolean fault) {
            this.fault = fault;
        }

        public void setMonitorTime(String monitorTime) {
            this.monitorTime = monitorTime;
        }

        public void setParamCode(String paramCode) {
            this.paramCode = paramCode;
        }

        public void setParamId(int paramId) {
            this.paramId = paramId;
        }

        public void setParamKey(int paramKey) {
            this.paramKey = paramKey;
        }

        public void setParamValue(String paramValue) {
            this.paramValue = paramValue;
        }

        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
    }
}
