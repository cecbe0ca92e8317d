/*
 * Describes one probe on a device: the owning device by id and guid, the slot number, type, name,
 * current reading, limits, correction and state. Fields are public, with getters and setters that
 * only read or assign.
 */
package com.priteren.environment.en.model.vo;

import com.priteren.environment.en.model.vo.basevo.BaseVo;

public class ApiProbeVo extends BaseVo {

    public long id;

    public long deviceId;

    public String deviceGuid;

    /**
     * An int slot index that defaults to 0 when unset, and nothing here checks it against the
     * device's probeCount.
     */
    public int number;

    public String type;

    public String name;

    /**
     * The reading, limits and correction are strings, so comparing a reading with its limits needs
     * parsing first, and each reads null when never set.
     */
    public String currentValue;

    /**
     * A plain int minute count, and nothing here rejects a negative value.
     */
    public int alarmDelayMinute;

    public String lowerLimit;

    public String upperLimit;

    public String correction;

    public int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public int getNumber() {
        return number;

    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public int getAlarmDelayMinute() {
        return alarmDelayMinute;
    }

    public void setAlarmDelayMinute(int alarmDelayMinute) {
        this.alarmDelayMinute = alarmDelayMinute;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getCorrection() {
        return correction;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
