/*
 * Holds one reading record for a device, with up to eight probe slots. Each slot N is spread over
 * three parallel fields: probeN holds the value as text, probeNState holds an int and probeNType
 * holds text. Only the digit in the field name ties the three together. Every field is public and
 * also has a getter and setter that only read or assign, so callers can bypass the accessors, and
 * no method converts, validates or compares values.
 */
package com.priteren.environment.en.model.vo;

import com.priteren.environment.en.model.Date;
import com.priteren.environment.en.model.vo.basevo.BaseVo;

public class ApiDeviceDataVo extends BaseVo{

    /**
     * A primitive long reads 0 when never set, so an unset id cannot be told apart from a real 0.
     */
    public long id;

    /**
     * deviceGuid and deviceId both refer to the device, and no code here checks that the two
     * agree.
     */
    public String deviceGuid;

    public long deviceId;

    /**
     * Uses the project's own Date type from the model package, not java.util.Date, and stays null
     * until set.
     */
    public Date createTime;

    /**
     * Readings are kept as strings, so a slot never filled reads null rather than 0, and callers
     * must parse the text before doing arithmetic.
     */
    public String probe1;

    public String probe2;

    public String probe3;

    public String probe4;

    public String probe5;

    public String probe6;

    public String probe7;

    public String probe8;

    /**
     * State ints default to 0 when never set, so a slot that received no state looks the same as
     * one whose state is 0.
     */
    public int probe1State;

    public int probe2State;


    public int probe3State;

    public int probe4State;

    public int probe5State;

    public int probe6State;

    public int probe7State;

    public int probe8State;


    /**
     * The type strings stay null for any slot whose type was never set.
     */
    public String probe1Type;

    public String probe2Type;

    public String probe3Type;

    public String probe4Type;

    public String probe5Type;

    public String probe6Type;

    public String probe7Type;

    public String probe8Type;

    /**
     * Kept as free text beside createTime, and this class applies no zone to createTime, so any
     * conversion is up to the caller.
     */
    public String timezone;

    public Date getCreateTime() {
        return createTime;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getId() {
        return id;
    }

    public String getProbe1() {
        return probe1;
    }

    public int getProbe1State() {
        return probe1State;
    }

    public String getProbe1Type() {
        return probe1Type;
    }

    public String getProbe2() {
        return probe2;
    }

    public int getProbe2State() {
        return probe2State;
    }

    public String getProbe2Type() {
        return probe2Type;
    }

    public String getProbe3() {
        return probe3;
    }

    public int getProbe3State() {
        return probe3State;
    }

    public String getProbe3Type() {
        return probe3Type;
    }

    public String getProbe4() {
        return probe4;
    }

    public int getProbe4State() {
        return probe4State;
    }

    public String getProbe4Type() {
        return probe4Type;
    }

    public String getProbe5() {
        return probe5;
    }

    public int getProbe5State() {
        return probe5State;
    }

    public String getProbe5Type() {
        return probe5Type;
    }

    public String getProbe6() {
        return probe6;
    }

    public int getProbe6State() {
        return probe6State;
    }

    public String getProbe6Type() {
        return probe6Type;
    }

    public String getProbe7() {
        return probe7;
    }

    public int getProbe7State() {
        return probe7State;
    }

    public String getProbe7Type() {
        return probe7Type;
    }

    public String getProbe8() {
        return probe8;
    }

    public int getProbe8State() {
        return probe8State;
    }

    public String getProbe8Type() {
        return probe8Type;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Each slot setter assigns one field only, so writing probe3 leaves probe3State and probe3Type
     * untouched, and a caller filling a slot must set all three to keep them in step.
     */
    public void setProbe1(String probe1) {
        this.probe1 = probe1;
    }

    public void setProbe1State(int probe1State) {
        this.probe1State = probe1State;
    }

    public void setProbe1Type(String probe1Type) {
        this.probe1Type = probe1Type;
    }

    public void setProbe2(String probe2) {
        this.probe2 = probe2;
    }

    public void setProbe2State(int probe2State) {
        this.probe2State = probe2State;
    }

    public void setProbe2Type(String probe2Type) {
        this.probe2Type = probe2Type;
    }

    public void setProbe3(String probe3) {
        this.probe3 = probe3;
    }

    public void setProbe3State(int probe3State) {
        this.probe3State = probe3State;
    }

    public void setProbe3Type(String probe3Type) {
        this.probe3Type = probe3Type;
    }

    public void setProbe4(String probe4) {
        this.probe4 = probe4;
    }

    public void setProbe4State(int probe4State) {
        this.probe4State = probe4State;
    }

    public void setProbe4Type(String probe4Type) {
        this.probe4Type = probe4Type;
    }

    public void setProbe5(String probe5) {
        this.probe5 = probe5;
    }

    public void setProbe5State(int probe5State) {
        this.probe5State = probe5State;
    }

    public void setProbe5Type(String probe5Type) {
        this.probe5Type = probe5Type;
    }

    public void setProbe6(String probe6) {
        this.probe6 = probe6;
    }

    public void setProbe6State(int probe6State) {
        this.probe6State = probe6State;
    }

    public void setProbe6Type(String probe6Type) {
        this.probe6Type = probe6Type;
    }

    public void setProbe7(String probe7) {
        this.probe7 = probe7;
    }

    public void setProbe7State(int probe7State) {
        this.probe7State = probe7State;
    }

    public void setProbe7Type(String probe7Type) {
        this.probe7Type = probe7Type;
    }

    public void setProbe8(String probe8) {
        this.probe8 = probe8;
    }

    public void setProbe8State(int probe8State) {
        this.probe8State = probe8State;
    }

    public void setProbe8Type(String probe8Type) {
        this.probe8Type = probe8Type;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
