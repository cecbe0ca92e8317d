/*
 * Stores one probe record as four plain values: a Date creation time, an int state, and a type and
 * value both held as text. No code here converts probeValue to a number or gives probeState a
 * meaning.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;

public class ProbeDataModel implements Serializable {

    public Date createTime;
    public int probeState;
    public String probeType;
    public String probeValue;

    public Date getCreateTime() {
        return createTime;
    }

    public int getProbeState() {
        return probeState;
    }

    public String getProbeType() {
        return probeType;
    }

    public String getProbeValue() {
        return probeValue;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setProbeState(int probeState) {
        this.probeState = probeState;
    }

    public void setProbeType(String probeType) {
        this.probeType = probeType;
    }

    public void setProbeValue(String probeValue) {
        this.probeValue = probeValue;
    }
}
