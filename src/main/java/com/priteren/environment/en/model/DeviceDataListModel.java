/*
 * Adds list fields to BaseResponseModel: probes holds ApiProbeVo entries, rows holds
 * ApiDeviceDataVo entries, and total is a separate count.
 */
package com.priteren.environment.en.model;

import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceDataVo;
import com.priteren.environment.en.model.vo.ApiProbeVo;

import java.util.List;

public class DeviceDataListModel extends BaseResponseModel {

    public List<ApiProbeVo> probes;
    public List<ApiDeviceDataVo> rows;
    /**
     * total is set independently of rows, so it need not equal rows.size().
     */
    public int total;

    public List<ApiProbeVo> getProbes() {
        return probes;
    }

    public List<ApiDeviceDataVo> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setProbes(List<ApiProbeVo> probes) {
        this.probes = probes;
    }

    public void setRows(List<ApiDeviceDataVo> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
