/*
 * Carries a list response on top of the base response model: device data rows, probe entries and
 * an integer total, each stored and returned by plain accessors without checks or copying.
 */
package com.priteren.environment.model;

import com.priteren.environment.model.base.BaseResponseModel;
import com.priteren.environment.model.vo.ApiDeviceDataVo;
import com.priteren.environment.model.vo.ApiProbeVo;

import java.util.List;

public class DeviceDataListModel extends BaseResponseModel {

    private List<ApiDeviceDataVo> rows;
    private List<ApiProbeVo> probes;

    /**
     * Set independently of rows; nothing here ties it to the size of either list.
     */
    private int total;

    public List<ApiDeviceDataVo> getRows() {
        return rows;
    }

    public void setRows(List<ApiDeviceDataVo> rows) {
        this.rows = rows;
    }

    public List<ApiProbeVo> getProbes() {
        return probes;
    }

    public void setProbes(List<ApiProbeVo> probes) {
        this.probes = probes;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
