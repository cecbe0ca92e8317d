/*
 * Holds one real-time data record for a device: its identifiers, a creation time, eight fixed
 * probe slots and a timezone string. Each slot is three parallel fields, a text value, an integer
 * state and a text type, laid out like ProbeDataModel's value, state and type. Every field has a
 * getter and setter that store or return it unchanged. The fields carry no access modifier, so
 * classes in this package can read and write them without going through the accessors.
 */
package com.priteren.environment.model.vo;

import com.priteren.environment.model.Date;
import com.priteren.environment.model.vo.basevo.BaseVo;

/**
 * 实时数据
 */
public class ApiDeviceDataVo extends BaseVo {

    /**
     * Date is com.priteren.environment.model.Date, not java.util.Date.
     */
    Date createTime;
    /**
     * The device is identified twice, by this text GUID and by the numeric deviceId below; nothing
     * here checks that the two agree.
     */
    String deviceGuid;
    long deviceId;
    /**
     * Record id, separate from deviceId; as a primitive long it reads 0 rather than null when
     * never set.
     */
    long id;

    /**
     * Probe slot 1 of 8. Slots are numbered fields rather than an array, so code that reads every
     * probe must call each slot's getters by name, and a ninth slot would need three new fields
     * plus six accessors.
     */
    String probe1;
    /**
     * State is a primitive int, so an unset slot reports 0 while its value and type strings stay
     * null.
     */
    int probe1State;
    String probe1Type;

    String probe2;
    int probe2State;
    String probe2Type;

    String probe3;
    int probe3State;
    String probe3Type;

    String probe4;
    int probe4State;
    String probe4Type;

    String probe5;
    int probe5State;
    String probe5Type;

    String probe6;
    int probe6State;
    String probe6Type;

    String probe7;
    int probe7State;
    String probe7Type;

    /**
     * Last of the eight slots; the probe count is fixed only by these field declarations.
     */
    String probe8;
    int probe8State;
    String probe8Type;

    /**
     * Kept as a raw string beside createTime; this class does no conversion between the two.
     */
    String timezone;

    /**
     * Returns the same reference that was set; no copy is made here.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProbe1() {
        return probe1;
    }

    public void setProbe1(String probe1) {
        this.probe1 = probe1;
    }

    public int getProbe1State() {
        return probe1State;
    }

    public void setProbe1State(int probe1State) {
        this.probe1State = probe1State;
    }

    public String getProbe1Type() {
        return probe1Type;
    }

    public void setProbe1Type(String probe1Type) {
        this.probe1Type = probe1Type;
    }

    public String getProbe2() {
        return probe2;
    }

    public void setProbe2(String probe2) {
        this.probe2 = probe2;
    }

    public int getProbe2State() {
        return probe2State;
    }

    public void setProbe2State(int probe2State) {
        this.probe2State = probe2State;
    }

    public String getProbe2Type() {
        return probe2Type;
    }

    public void setProbe2Type(String probe2Type) {
        this.probe2Type = probe2Type;
    }

    public String getProbe3() {
        return probe3;
    }

    public void setProbe3(String probe3) {
        this.probe3 = probe3;
    }

    public int getProbe3State() {
        return probe3State;
    }

    public void setProbe3State(int probe3State) {
        this.probe3State = probe3State;
    }

    public String getProbe3Type() {
        return probe3Type;
    }

    public void setProbe3Type(String probe3Type) {
        this.probe3Type = probe3Type;
    }

    public String getProbe4() {
        return probe4;
    }

    public void setProbe4(String probe4) {
        this.probe4 = probe4;
    }

    public int getProbe4State() {
        return probe4State;
    }

    public void setProbe4State(int probe4State) {
        this.probe4State = probe4State;
    }

    public String getProbe4Type() {
        return probe4Type;
    }

    public void setProbe4Type(String probe4Type) {
        this.probe4Type = probe4Type;
    }

    public String getProbe5() {
        return probe5;
    }

    public void setProbe5(String probe5) {
        this.probe5 = probe5;
    }

    public int getProbe5State() {
        return probe5State;
    }

    public void setProbe5State(int probe5State) {
        this.probe5State = probe5State;
    }

    public String getProbe5Type() {
        return probe5Type;
    }

    public void setProbe5Type(String probe5Type) {
        this.probe5Type = probe5Type;
    }

    public String getProbe6() {
        return probe6;
    }

    public void setProbe6(String probe6) {
        this.probe6 = probe6;
    }

    public int getProbe6State() {
        return probe6State;
    }

    public void setProbe6State(int probe6State) {
        this.probe6State = probe6State;
    }

    public String getProbe6Type() {
        return probe6Type;
    }

    public void setProbe6Type(String probe6Type) {
        this.probe6Type = probe6Type;
    }

    public String getProbe7() {
        return probe7;
    }

    public void setProbe7(String probe7) {
        this.probe7 = probe7;
    }

    public int getProbe7State() {
        return probe7State;
    }

    public void setProbe7State(int probe7State) {
        this.probe7State = probe7State;
    }

    public String getProbe7Type() {
        return probe7Type;
    }

    public void setProbe7Type(String probe7Type) {
        this.probe7Type = probe7Type;
    }

    public String getProbe8() {
        return probe8;
    }

    public void setProbe8(String probe8) {
        this.probe8 = probe8;
    }

    public int getProbe8State() {
        return probe8State;
    }

    public void setProbe8State(int probe8State) {
        this.probe8State = probe8State;
    }

    public String getProbe8Type() {
        return probe8Type;
    }

    public void setProbe8Type(String probe8Type) {
        this.probe8Type = probe8Type;
    }

    /**
     * Null until setTimezone is called or the field is written directly.
     */
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
