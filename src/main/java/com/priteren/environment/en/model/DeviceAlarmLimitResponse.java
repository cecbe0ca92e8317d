/*
 * Carries a response envelope of success and fail flags, message, code and a single DataBean, each
 * a public field with a getter and setter. The two flags are stored independently, so nothing here
 * keeps them opposite. DataBean holds value fields keyed by deviceId and probeId.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;

public class DeviceAlarmLimitResponse implements Serializable {

    public boolean success;
    public boolean fail;
    public String message;
    /**
     * code is 0 until set, so a 0 does not prove the value was present.
     */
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

    /**
     * minValue, maxValue, lowerValue and upperValue are strings while precisionUnit and step are
     * ints, so callers must parse the strings before comparing them; as text, "10" sorts before
     * "9".
     */
    public static class DataBean implements Serializable {

        public int deviceId;
        public int probeId;
        public String minValue;
        public String maxValue;
        public int precisionUnit;
        public int step;
        public String lowerValue;
        public String upperValue;

        public int getDeviceId() {
            return deviceId;
        }

        public String getLowerValue() {
            return lowerValue;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public String getMinValue() {
            return minValue;
        }

        public int getPrecisionUnit() {
            return precisionUnit;
        }

        public int getProbeId() {
            return probeId;
        }

        public int getStep() {
            return step;
        }

        public String getUpperValue() {
            return upperValue;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setLowerValue(String lowerValue) {
            this.lowerValue = lowerValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public void setMinValue(String minValue) {
            this.minValue = minValue;
        }

        public void setPrecisionUnit(int precisionUnit) {
            this.precisionUnit = precisionUnit;
        }

        public void setProbeId(int probeId) {
            this.probeId = probeId;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setUpperValue(String upperValue) {
            this.upperValue = upperValue;
        }
    }
}
