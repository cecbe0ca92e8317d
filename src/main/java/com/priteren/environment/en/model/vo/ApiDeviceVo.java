/*
 * Describes a device as returned through the API, with its identity, status values, location,
 * creator, project, probes and owning company. The probes array holds ApiProbeVo entries and
 * sysCompany holds an ApiCompanyVo, so one object carries the whole device view. Each field is
 * public and has a getter and setter that only read or assign. toString joins most fields into one
 * line and pulls in each probe's and the company's own toString.
 */
package com.priteren.environment.en.model.vo;

import com.priteren.environment.en.model.Date;
import com.priteren.environment.en.model.vo.basevo.BaseVo;

import java.util.Arrays;

public class ApiDeviceVo extends BaseVo {

    public long id;

    public String name;

    public String type;

    /**
     * online, active, state and alarm are each set on their own, and no code here derives one from
     * another or keeps them consistent.
     */
    public boolean online;

    public int purpose;

    public int active;

    public long alarm;

    public int state;

    /**
     * guid, subuid and hardid are separate strings, and none is computed from the others.
     */
    public String guid;

    public String subuid;

    /**
     * Stored apart from probes, so it need not equal probes.length, and probes can be null while
     * the count is non-zero.
     */
    public int probeCount;

    public boolean supportMap;

    public String realAddress;

    /**
     * Primitive doubles default to 0.0, so an unset position reads as 0,0 rather than missing, and
     * nothing checks supportMap against these values.
     */
    public double longitude;

    public double latitude;

    public String creatorName;

    public long creatorId;

    public long projectId;

    public String projectName;

    public String hardid;

    public ApiProbeVo[] probes;

    public ApiCompanyVo sysCompany;

    /**
     * typeCode is an int held apart from the type string, and wifiType apart from the wifi flag,
     * and nothing keeps either pair in step.
     */
    public int typeCode;

    public int wifiType;

    public boolean wifi;

    /**
     * Uses the project's own Date type rather than java.util.Date, and stays null until set.
     */
    public Date sessionTime;



    public Date getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(Date sessionTime) {
        this.sessionTime = sessionTime;
    }

    public void setSubuid(String subuid) {
        this.subuid = subuid;
    }

    public String getSubuid() {
        return subuid;
    }

    public void setSysCompany(ApiCompanyVo sysCompany) {
        this.sysCompany = sysCompany;
    }

    public ApiCompanyVo getSysCompany() {
        return sysCompany;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isWifi() {
        return wifi;
    }

    public ApiProbeVo[] getProbes() {
        return probes;
    }

    /**
     * Stores the array reference without copying, so changes to the caller's array show through
     * getProbes.
     */
    public void setProbes(ApiProbeVo[] probes) {
        this.probes = probes;
    }

    public String getHardid() {
        return hardid;
    }

    public void setHardid(String hardid) {
        this.hardid = hardid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public long getAlarm() {
        return alarm;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getProbeCount() {
        return probeCount;
    }

    public void setProbeCount(int probeCount) {
        this.probeCount = probeCount;
    }

    public boolean isSupportMap() {
        return supportMap;
    }

    public void setSupportMap(boolean supportMap) {
        this.supportMap = supportMap;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public void setRealAddress(String realAddress) {
        this.realAddress = realAddress;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public int getPurpose() {
        return purpose;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }


    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Omits hardid, typeCode, wifiType, wifi and sessionTime. A null probes array prints as null
     * through Arrays.toString, and a null sysCompany prints as null through string concatenation.
     */
    @Override
    public String toString() {
        return "ApiDeviceVo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", online=" + online +
                ", purpose=" + purpose +
                ", active=" + active +
                ", alarm=" + alarm +
                ", state=" + state +
                ", guid='" + guid + '\'' +
                ", subuid='" + subuid + '\'' +
                ", probeCount=" + probeCount +
                ", supportMap=" + supportMap +
                ", realAddress='" + realAddress + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", creatorName='" + creatorName + '\'' +
                ", creatorId=" + creatorId +
                ", projectId=" + projectId +
                ", projectName='" + projectName + '\'' +
                ", probes=" + Arrays.toString(probes) +
                ", sysCompany=" + sysCompany +
                '}';
    }
}
