/*
 * Response envelope with code, message, time, an untyped error and a list of DataBean entries.
 * Each DataBean describes one paramId with its probe name, unit fields and several bounds. It also
 * carries a nested probeDataList of ProbeDataListBean points, and each point has its own value,
 * time, limits and fault flag. All members are public fields with plain accessors, and no method
 * computes or checks anything.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

public class DeviceDataChartResponse implements Serializable {

    public int code;
    public String message;
    public String time;
    /**
     * error is typed Object, so whatever the decoder produced is stored here unchanged, and
     * callers must check its runtime type before casting it.
     */
    public Object error;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static class DataBean implements Serializable {

        public int paramId;
        public String probeName;
        /**
         * combineProbeId and combineProbeName are also typed Object, so they need the same runtime
         * type check before use.
         */
        public Object combineProbeId;
        public Object combineProbeName;
        public int unitId;
        public String unitCode;
        public String unitPic;
        public String unitName;
        /**
         * minValue, maxValue, upperLimit, lowerLimit, currentValue, rangeMin and rangMax are all
         * strings. Comparing them as text misorders numbers ("100" sorts before "20"), so parse
         * them before comparing.
         */
        public String minValue;
        public String maxValue;
        public String upperLimit;
        public String lowerLimit;
        public String currentValue;
        public String rangeMin;
        public String rangMax;
        /**
         * probeDataList stays null until set, so callers must handle null as well as an empty
         * list.
         */
        public List<ProbeDataListBean> probeDataList;

        public Object getCombineProbeId() {
            return combineProbeId;
        }

        public Object getCombineProbeName() {
            return combineProbeName;
        }

        public String getCurrentValue() {
            return currentValue;
        }

        public String getLowerLimit() {
            return lowerLimit;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public String getMinValue() {
            return minValue;
        }

        public int getParamId() {
            return paramId;
        }

        public List<ProbeDataListBean> getProbeDataList() {
            return probeDataList;
        }

        public String getProbeName() {
            return probeName;
        }

        public String getRangMax() {
            return rangMax;
        }

        public String getRangeMin() {
            return rangeMin;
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

        public String getUnitPic() {
            return unitPic;
        }

        public String getUpperLimit() {
            return upperLimit;
        }

        public void setCombineProbeId(Object combineProbeId) {
            this.combineProbeId = combineProbeId;
        }

        public void setCombineProbeName(Object combineProbeName) {
            this.combineProbeName = combineProbeName;
        }

        public void setCurrentValue(String currentValue) {
            this.currentValue = currentValue;
        }

        public void setLowerLimit(String lowerLimit) {
            this.lowerLimit = lowerLimit;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public void setMinValue(String minValue) {
            this.minValue = minValue;
        }

        public void setParamId(int paramId) {
            this.paramId = paramId;
        }

        public void setProbeDataList(List<ProbeDataListBean> probeDataList) {
            this.probeDataList = probeDataList;
        }

        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        public void setRangMax(String rangMax) {
            this.rangMax = rangMax;
        }

        public void setRangeMin(String rangeMin) {
            this.rangeMin = rangeMin;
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

        public void setUnitPic(String unitPic) {
            this.unitPic = unitPic;
        }

        public void setUpperLimit(String upperLimit) {
            this.upperLimit = upperLimit;
        }

        /**
         * Each point keeps its own upperLimit and lowerLimit beside those of the enclosing
         * DataBean. Nothing here keeps the two sets in step, so limits may differ from point to
         * point.
         */
        public static class ProbeDataListBean implements Serializable {

            public String value;
            public String monitorTime;
            public String upperLimit;
            public String lowerLimit;
            /**
             * fault is false until set, so a point reads as not faulty unless the flag was
             * explicitly set to true.
             */
            public boolean fault;

            public String getLowerLimit() {
                return lowerLimit;
            }

            public String getMonitorTime() {
                return monitorTime;
            }

            public String getUpperLimit() {
                return upperLimit;
            }

            public String getValue() {
                return value;
            }

            public boolean isFault() {
                return fault;
            }

            public void setFault(boolean fault) {
                this.fault = fault;
            }

            public void setLowerLimit(String lowerLimit) {
                this.lowerLimit = lowerLimit;
            }

            public void setMonitorTime(String monitorTime) {
                this.monitorTime = monitorTime;
            }

            public void setUpperLimit(String upperLimit) {
                this.upperLimit = upperLimit;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
