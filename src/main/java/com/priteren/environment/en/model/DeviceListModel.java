/*
 * Adds a device list to BaseResponseModel: rows of ApiDeviceVo entries and a total count.
 */
package com.priteren.environment.en.model;

import com.priteren.environment.en.model.base.BaseResponseModel;
import com.priteren.environment.en.model.vo.ApiDeviceVo;

import java.util.List;

public class DeviceListModel extends BaseResponseModel {
    /**
     * total is stored separately from rows, and nothing here keeps it equal to rows.size().
     */
    public int total;
    public List<ApiDeviceVo> rows;

    public List<ApiDeviceVo> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<ApiDeviceVo> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
