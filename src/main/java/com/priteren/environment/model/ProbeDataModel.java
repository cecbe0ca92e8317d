/*
 * Holds one probe reading as a creation time, a text value, an integer state and a text type, with
 * plain accessors, and implements Serializable.
 */
package com.priteren.environment.model;

import java.io.Serializable;

public class ProbeDataModel implements Serializable {

    /**
     * Date resolves to this package's own Date class, not java.util.Date, because no import names
     * another one.
     */
    private Date createTime;
    private String probeValue;
    /**
     * Primitive int, so a reading whose state was never set reports 0.
     */
    private int probeState;
    private String probeType;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getProbeValue() {
        return probeValue;
    }

    public void setProbeValue(String probeValue) {
        this.probeValue = probeValue;
    }

    public int getProbeState() {
        return probeState;
    }

    public void setProbeState(int probeState) {
        this.probeState = probeState;
    }

    public String getProbeType() {
        return probeType;
    }

    public void setProbeType(String probeType) {
        this.probeType = probeType;
    }
}
