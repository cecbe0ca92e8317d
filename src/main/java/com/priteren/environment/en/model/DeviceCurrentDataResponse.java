/*
 * Response envelope whose data is a list of DataBean entries, alongside success, fail, message and
 * code. Every field is public with a plain getter and setter, and no method here converts or
 * validates anything.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

public class DeviceCurrentDataResponse implements Serializable {

    public boolean success;
    public boolean fail;
    public String message;
    public int code;
    /**
     * data stays null until set, so code that iterates it must handle null as well as an empty
     * list.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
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

    public void setData(List<DataBean> data) {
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

    /**
     * Each entry ties a reading to a deviceId, probeId and paramId. paramValue, monitorTime and
     * gmtCreate are all strings, so sorting by time or doing arithmetic on values needs parsing
     * first. Text order matches time order only when every timestamp uses one fixed-width format.
     */
    public static class DataBean implements Serializable {

        public int deviceId;
        public int probeId;
        public int paramId;
        public String paramCode;
        public String monitorTime;
        public String gmtCreate;
        public String probeName;
        public String paramValue;
        public int paramKey;
        /**
         * unitId, unitCode and unitPic are stored side by side, and nothing here checks that they
         * agree with each other.
         */
        public int unitId;
        public String unitCode;
        public String unitPic;
        /**
         * dataType and paramKey are ints that stay 0 when never set, so a 0 cannot be told apart
         * from an absent value.
         */
        public int dataType;
        public String vocationalWorkCode;

        public int getDataType() {
            return dataType;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public String getGmtCreate() {
            return gmtCreate;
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

        public int getProbeId() {
            return probeId;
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

        public String getUnitPic() {
            return unitPic;
        }

        public String getVocationalWorkCode() {
            return vocationalWorkCode;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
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

        public void setProbeId(int probeId) {
            this.probeId = probeId;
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

        public void setUnitPic(String unitPic) {
            this.unitPic = unitPic;
        }

        public void setVocationalWorkCode(String vocationalWorkCode) {
            this.vocationalWorkCode = vocationalWorkCode;
        }
    }
}
