/*
 * Models a reply listing global virtual device parameters. It holds a code, a message, a time
 * string, an error of open type and a list of DataBean groups. Each group has a name, an id and a
 * typeId, plus its own list of ParamListBean entries, each describing one parameter. An entry
 * covers the parameter's identity (id, key, code, name), limits held as strings, unit and
 * precision, read/write and data type codes, regex text and many fields typed Object. Nineteen int
 * constants name data type codes, but no method in this class reads them, and no member checks its
 * input.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

/**
 * Describe :全局设备虚拟参数列表实体类
 */
public class OtherParamListResponse implements Serializable {
    /**
     * The TYPE_ constants run from 0 to 18 with no gaps or repeats, so a new one would need 19 to
     * stay unique. No code in this class compares dataType or paramType against them, so matching
     * a code to a constant is up to the caller.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_CHAR = 1;
    public static final int TYPE_BOOLEAN = 2;
    public static final int TYPE_SHORT = 3;
    public static final int TYPE_INT = 4;
    public static final int TYPE_LONG = 5;
    public static final int TYPE_FLOAT = 6;
    /**
     * Dates and times get their own codes 7, 8 and 9, yet the time fields in this class are String
     * or Object and are not tied to these codes.
     */
    public static final int TYPE_DATE = 7;
    public static final int TYPE_TIME = 8;
    public static final int TYPE_DATETIME = 9;
    public static final int TYPE_UNICODE = 10;
    public static final int TYPE_ASCII = 11;
    public static final int TYPE_BIT = 12;
    public static final int TYPE_ENUM = 13;
    public static final int TYPE_PASSWORD = 14;
    public static final int TYPE_V2INT = 15;
    public static final int TYPE_DOUBLE = 16;
    public static final int TYPE_STRUCT = 17;
    public static final int TYPE_ARRAY = 18;

    public int code;
    /**
     * Typed Object, so the reply's error can hold any value or null; test its runtime type before
     * casting.
     */
    public Object error;
    public String message;
    public String time;
    /**
     * Null until set. getData hands back this same list, so edits through it change this object.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One parameter group. id and typeId are ints starting at 0, and paramList is null until set,
     * so callers iterating it must handle null.
     */
    public static class DataBean implements Serializable{

        public String groupName;
        public int id;
        public int typeId;
        public List<ParamListBean> paramList;

        public String getGroupName() {
            return groupName;
        }

        public int getId() {
            return id;
        }

        public int getTypeId() {
            return typeId;
        }

        public List<ParamListBean> getParamList() {
            return paramList;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setParamList(List<ParamListBean> paramList) {
            this.paramList = paramList;
        }

        /**
         * Holds one parameter's definition. Fields typed Object accept any value, including null,
         * and give it back unchanged, so each needs an instanceof check before use. The int and
         * boolean fields start at 0 and false, which cannot be told apart from a real 0 or false.
         */
        public static class ParamListBean implements Serializable{

            public String bitLabel;
            /**
             * bitLength and bitValue are Object while bitLabel is a String, so the three bit
             * fields share no common type and each is read on its own.
             */
            public Object bitLength;
            public Object bitValue;
            public Object combineId;
            public Object combineName;
            /**
             * An int code that this class never checks against the TYPE_ constants, so any int is
             * accepted. For example, 16 equals TYPE_DOUBLE by value only.
             */
            public int dataType;
            public boolean deletedFlag;
            /**
             * BigInteger rather than long, so it can hold integers outside the long range. Compare
             * two ids with equals or compareTo, since == tests identity.
             */
            public BigInteger deviceId;
            public int deviceTypeId;
            /**
             * displayFlag, probeFlag and setFlag are Object, not boolean, so null, Boolean or
             * other types may be stored, and a null test must come before any cast.
             */
            public Object displayFlag;
            public Object eventType;
            /**
             * gmtCreate is Object while gmtModified is a String, so the two cannot be compared
             * directly.
             */
            public Object gmtCreate;
            public String gmtModified;
            /**
             * groupId and parentId are Object, unlike the int id fields, so a missing id is null
             * here instead of 0.
             */
            public Object groupId;
            public Object hasChild;
            public int id;
            public int paramClassify;
            public String paramCode;
            public String paramDefault;
            public String paramDescription;
            public int paramKey;
            public Object paramLength;
            /**
             * paramMax, paramMin and paramDefault are Strings that no code here parses, so a range
             * check must convert them first. Compared as text, "10" orders before "9".
             */
            public String paramMax;
            public String paramMin;
            public String paramName;
            public int paramType;
            /**
             * paramUnit and paramUnitName are set separately, and this class never keeps them in
             * step.
             */
            public int paramUnit;
            public String paramUnitName;
            public Object parentId;
            /**
             * An int that starts at 0; no code in this class applies it to paramMax, paramMin or
             * any value.
             */
            public int precisionUnit;
            public Object probeFlag;
            public Object probeId;
            public Object probeStatus;
            /**
             * Accepts any int; this class defines no constants for it and performs no range check.
             */
            public int readWriteType;
            /**
             * regExp is kept as text and never compiled here. regExpTip is a separate string
             * beside it, and neither is checked against paramDefault.
             */
            public String regExp;
            public String regExpTip;
            public Object setFlag;
            /**
             * sortNo is Object, not int, so sorting by it needs a cast, and an unset value is null
             * instead of 0.
             */
            public Object sortNo;
            public Object stepLength;
            public Object supportUnit;
            /**
             * valueRange and stepLength are Object, so this class does not fix their structure;
             * they are stored and returned as given.
             */
            public Object valueRange;
            public Object vocationalWork;
            /**
             * vocationalWork is Object while vocationalWorkCode is a String, and the two are set
             * independently.
             */
            public String vocationalWorkCode;

            public String getBitLabel() {
                return bitLabel;
            }

            public Object getBitLength() {
                return bitLength;
            }

            public Object getBitValue() {
                return bitValue;
            }

            public Object getCombineId() {
                return combineId;
            }

            public Object getCombineName() {
                return combineName;
            }

            public int getDataType() {
                return dataType;
            }

            public boolean isDeletedFlag() {
                return deletedFlag;
            }

            public BigInteger getDeviceId() {
                return deviceId;
            }

            public int getDeviceTypeId() {
                return deviceTypeId;
            }

            public Object getDisplayFlag() {
                return displayFlag;
            }

            public Object getEventType() {
                return eventType;
            }

            public Object getGmtCreate() {
                return gmtCreate;
            }

            public String getGmtModified() {
                return gmtModified;
            }

            public Object getGroupId() {
                return groupId;
            }

            public Object getHasChild() {
                return hasChild;
            }

            public int getId() {
                return id;
            }

            public int getParamClassify() {
                return paramClassify;
            }

            public String getParamCode() {
                return paramCode;
            }

            public String getParamDefault() {
                return paramDefault;
            }

            public String getParamDescription() {
                return paramDescription;
            }

            public int getParamKey() {
                return paramKey;
            }

            public Object getParamLength() {
                return paramLength;
            }

            public String getParamMax() {
                return paramMax;
            }

            public String getParamMin() {
                return paramMin;
            }

            public String getParamName() {
                return paramName;
            }

            public int getParamType() {
                return paramType;
            }

            public int getParamUnit() {
                return paramUnit;
            }

            public String getParamUnitName() {
                return paramUnitName;
            }

            public Object getParentId() {
                return parentId;
            }

            public int getPrecisionUnit() {
                return precisionUnit;
            }

            public Object getProbeFlag() {
                return probeFlag;
            }

            public Object getProbeId() {
                return probeId;
            }

            public Object getProbeStatus() {
                return probeStatus;
            }

            public int getReadWriteType() {
                return readWriteType;
            }

            public String getRegExp() {
                return regExp;
            }

            public String getRegExpTip() {
                return regExpTip;
            }

            public Object getSetFlag() {
                return setFlag;
            }

            public Object getSortNo() {
                return sortNo;
            }

            public Object getStepLength() {
                return stepLength;
            }

            public Object getSupportUnit() {
                return supportUnit;
            }

            public Object getValueRange() {
                return valueRange;
            }

            public Object getVocationalWork() {
                return vocationalWork;
            }

            public String getVocationalWorkCode() {
                return vocationalWorkCode;
            }

            public void setBitLabel(String bitLabel) {
                this.bitLabel = bitLabel;
            }

            /**
             * Accepts any object with no type check on the way in, so a wrong type only shows when
             * a caller casts the getter's result.
             */
            public void setBitLength(Object bitLength) {
                this.bitLength = bitLength;
            }

            public void setBitValue(Object bitValue) {
                this.bitValue = bitValue;
            }

            public void setCombineId(Object combineId) {
                this.combineId = combineId;
            }

            public void setCombineName(Object combineName) {
                this.combineName = combineName;
            }

            public void setDataType(int dataType) {
                this.dataType = dataType;
            }

            public void setDeletedFlag(boolean deletedFlag) {
                this.deletedFlag = deletedFlag;
            }

            public void setDeviceId(BigInteger deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceTypeId(int deviceTypeId) {
                this.deviceTypeId = deviceTypeId;
            }

            public void setDisplayFlag(Object displayFlag) {
                this.displayFlag = displayFlag;
            }

            public void setEventType(Object eventType) {
                this.eventType = eventType;
            }

            public void setGmtCreate(Object gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setGmtModified(String gmtModified) {
                this.gmtModified = gmtModified;
            }

            public void setGroupId(Object groupId) {
                this.groupId = groupId;
            }

            public void setHasChild(Object hasChild) {
                this.hasChild = hasChild;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setParamClassify(int paramClassify) {
                this.paramClassify = paramClassify;
            }

            public void setParamCode(String paramCode) {
                this.paramCode = paramCode;
            }

            public void setParamDefault(String paramDefault) {
                this.paramDefault = paramDefault;
            }

            public void setParamDescription(String paramDescription) {
                this.paramDescription = paramDescription;
            }

            public void setParamKey(int paramKey) {
                this.paramKey = paramKey;
            }

            public void setParamLength(Object paramLength) {
                this.paramLength = paramLength;
            }

            public void setParamMax(String paramMax) {
                this.paramMax = paramMax;
            }

            public void setParamMin(String paramMin) {
                this.paramMin = paramMin;
            }

            public void setParamName(String paramName) {
                this.paramName = paramName;
            }

            public void setParamType(int paramType) {
                this.paramType = paramType;
            }

            public void setParamUnit(int paramUnit) {
                this.paramUnit = paramUnit;
            }

            public void setParamUnitName(String paramUnitName) {
                this.paramUnitName = paramUnitName;
            }

            public void setParentId(Object parentId) {
                this.parentId = parentId;
            }

            public void setPrecisionUnit(int precisionUnit) {
                this.precisionUnit = precisionUnit;
            }

            public void setProbeFlag(Object probeFlag) {
                this.probeFlag = probeFlag;
            }

            public void setProbeId(Object probeId) {
                this.probeId = probeId;
            }

            public void setProbeStatus(Object probeStatus) {
                this.probeStatus = probeStatus;
            }

            public void setReadWriteType(int readWriteType) {
                this.readWriteType = readWriteType;
            }

            public void setRegExp(String regExp) {
                this.regExp = regExp;
            }

            public void setRegExpTip(String regExpTip) {
                this.regExpTip = regExpTip;
            }

            public void setSetFlag(Object setFlag) {
                this.setFlag = setFlag;
            }

            public void setSortNo(Object sortNo) {
                this.sortNo = sortNo;
            }

            public void setStepLength(Object stepLength) {
                this.stepLength = stepLength;
            }

            public void setSupportUnit(Object supportUnit) {
                this.supportUnit = supportUnit;
            }

            public void setValueRange(Object valueRange) {
                this.valueRange = valueRange;
            }

            public void setVocationalWork(Object vocationalWork) {
                this.vocationalWork = vocationalWork;
            }

            public void setVocationalWorkCode(String vocationalWorkCode) {
                this.vocationalWorkCode = vocationalWorkCode;
            }
        }
    }
}
