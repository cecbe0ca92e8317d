/*
 * Describes one device parameter and its current value. type is a free string expected to be one
 * of the TYPE_* constants. The type decides which other fields apply, such as names and options
 * for ENUM. Fields are public and each has an accessor that only reads or assigns, and toString
 * prints the description but leaves out id and value.
 */
package com.priteren.environment.en.model.vo;

import java.io.Serializable;
import java.util.Arrays;

public class ApiDeviceParamVo implements Serializable {

    /**
     * Boxed Integer, so id, key and parentKey can be null, and unboxing any of them into an int
     * while unset throws NullPointerException.
     */
    public Integer id;

    /**
     * 参数唯一码
     */
    public Integer key;

    /**
     * Holds a value of the same kind as key, and nothing here checks that a parameter with that
     * key exists.
     */
    public Integer parentKey;

    /**
     * 参数类型，取值见 TYPE_* 常量
     */
    public String type;


    /**
     * 参数名字
     */
    public String label;

    /**
     * 参数描述单位
     */
    public String unit;

    /**
     * 参数描述
     */
    public String desc;

    /**
     * 参数编码
     */
    public int number;


    /**
     * 是否展示，true展示，false不展示
     */
    public boolean show;

    /**
     * 是否可以设置
     */
    public boolean set;

    /**
     * 正则表达式匹配
     */
    public String pattern;

    /**
     * 参数占用的字节数
     */
    public int byteCount;

    /**
     * ENUM类型的展示名字
     */
    public String[] names;

    /**
     * ENUM类型的值
     */
    public String[] options;

    /**
     * 精度
     */
    public int scale;

    /**
     * 精度格式化
     */
    public String scaleFormatter;

    /**
     * 参数的当前值
     */
    public Object value;

    /**
     * userShow and userSet are kept apart from show and set, and the class never combines the two
     * pairs, so callers decide how they interact.
     */
    public boolean userShow;


    public boolean userSet;


    /**
     * Expected values for type, which nothing here assigns or checks, so an unlisted type is
     * stored as is, and comparisons should use equals because a deserialized string is not the
     * same object as the constant.
     */
    public static final String TYPE_DATETIME = "DATETIME";
    public static final String TYPE_TIME = "TIME";
    public static final String TYPE_DATE = "DATE";
    public static final String TYPE_ENUM = "ENUM";
    public static final String TYPE_BIT = "BIT";
    public static final String TYPE_BOOLEAN = "BOOLEAN";
    public static final String TYPE_INT = "INT";
    public static final String TYPE_CHAR = "CHAR";
    public static final String TYPE_UNICODE = "UNICODE";
    public static final String TYPE_PASSWORD = "PASSWORD";
    public static final String TYPE_LONG = "LONG";
    public static final String TYPE_ASCII = "ASCII";
    /**
     * TYPE_NULL is the ordinary four-letter string, distinct from a type field that is actually
     * null.
     */
    public static final String TYPE_NULL = "NULL";



    public int getByteCount() {
        return byteCount;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getId() {
        return id;
    }

    public Integer getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String[] getNames() {
        return names;
    }

    public int getNumber() {
        return number;
    }

    public String[] getOptions() {
        return options;
    }

    public Integer getParentKey() {
        return parentKey;
    }

    public String getPattern() {
        return pattern;
    }

    public int getScale() {
        return scale;
    }

    public String getScaleFormatter() {
        return scaleFormatter;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSet() {
        return set;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isUserSet() {
        return userSet;
    }

    public boolean isUserShow() {
        return userShow;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the array reference without copying, so later edits to the caller's array show up
     * here, and getNames hands back that same array; setOptions behaves the same way.
     */
    public void setNames(String[] names) {
        this.names = names;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setParentKey(Integer parentKey) {
        this.parentKey = parentKey;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScaleFormatter(String scaleFormatter) {
        this.scaleFormatter = scaleFormatter;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserSet(boolean userSet) {
        this.userSet = userSet;
    }

    public void setUserShow(boolean userShow) {
        this.userShow = userShow;
    }

    /**
     * Accepts any object, and nothing checks that its runtime class fits type, so readers must
     * check before casting.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * A null string field prints as null inside the quotes, for example type='null', and
     * Arrays.toString prints null for a null names or options array.
     */
    @Override
    public String toString() {
        return "ApiDeviceParamVo{" +
                "key=" + key +
                ", parentKey=" + parentKey +
                ", type='" + type + '\'' +
                ", label='" + label + '\'' +
                ", unit='" + unit + '\'' +
                ", desc='" + desc + '\'' +
                ", number=" + number +
                ", show=" + show +
                ", set=" + set +
                ", pattern='" + pattern + '\'' +
                ", byteCount=" + byteCount +
                ", names=" + Arrays.toString(names) +
                ", options=" + Arrays.toString(options) +
                ", scale=" + scale +
                ", scaleFormatter='" + scaleFormatter + '\'' +
                ", userShow=" + userShow +
                ", userSet=" + userSet +
                '}';
    }
}
