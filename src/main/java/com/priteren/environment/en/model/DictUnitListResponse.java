/*
 * Models a reply that lists units of measure. It holds a code, a message, a time string, an error
 * of open type and a list of DataBean unit entries. Each entry carries a unit's code and name, its
 * classification, sort position, picture strings, and basic-unit and deleted flags. It also holds
 * two formula strings, toBasicFormula and formBasciFormula. Everything is stored and returned as
 * given; no method evaluates the formulas, filters deleted units or sorts by sortNo.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * Describe :国际化单位信息列表返回数据实体类
 */
public class DictUnitListResponse implements Serializable {

    public int code;
    /**
     * Typed Object, so any value can be stored; callers must test its runtime type before casting.
     */
    public Object error;
    public String message;
    /**
     * A plain String; no code here parses it into a time value.
     */
    public String time;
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
     * Booleans start false and ints start at 0. An entry whose fields were never set therefore
     * reads as deletedFlag false, basicUnitStatus false and id 0.
     */
    public static class DataBean implements Serializable{

        public String alarmPic;
        public boolean basicUnitStatus;
        public boolean deletedFlag;
        public String formBasciFormula;
        /**
         * gmtCreate is Object while gmtModified is a String, so the two stamps cannot be compared
         * without first checking gmtCreate's runtime type.
         */
        public Object gmtCreate;
        public String gmtModified;
        public int id;
        public String localeCode;
        /**
         * Defaults to 0, so entries never given a sortNo all share the value 0 if a caller sorts
         * by it.
         */
        public int sortNo;
        /**
         * Held as text only; no code here parses or applies either formula.
         */
        public String toBasicFormula;
        public int unitClassify;
        public String unitClassifyName;
        public String unitCode;
        public String unitName;
        public String unitPic;

        public String getAlarmPic() {
            return alarmPic;
        }

        public boolean isBasicUnitStatus() {
            return basicUnitStatus;
        }

        public boolean isDeletedFlag() {
            return deletedFlag;
        }

        public String getFormBasciFormula() {
            return formBasciFormula;
        }

        public Object getGmtCreate() {
            return gmtCreate;
        }

        public String getGmtModified() {
            return gmtModified;
        }

        public int getId() {
            return id;
        }

        public String getLocaleCode() {
            return localeCode;
        }

        public int getSortNo() {
            return sortNo;
        }

        public String getToBasicFormula() {
            return toBasicFormula;
        }

        public int getUnitClassify() {
            return unitClassify;
        }

        public String getUnitClassifyName() {
            return unitClassifyName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getUnitPic() {
            return unitPic;
        }

        public void setAlarmPic(String alarmPic) {
            this.alarmPic = alarmPic;
        }

        public void setBasicUnitStatus(boolean basicUnitStatus) {
            this.basicUnitStatus = basicUnitStatus;
        }

        public void setDeletedFlag(boolean deletedFlag) {
            this.deletedFlag = deletedFlag;
        }

        public void setFormBasciFormula(String formBasciFormula) {
            this.formBasciFormula = formBasciFormula;
        }

        public void setGmtCreate(Object gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setGmtModified(String gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLocaleCode(String localeCode) {
            this.localeCode = localeCode;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public void setToBasicFormula(String toBasicFormula) {
            this.toBasicFormula = toBasicFormula;
        }

        public void setUnitClassify(int unitClassify) {
            this.unitClassify = unitClassify;
        }

        public void setUnitClassifyName(String unitClassifyName) {
            this.unitClassifyName = unitClassifyName;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public void setUnitPic(String unitPic) {
            this.unitPic = unitPic;
        }
    }
}
