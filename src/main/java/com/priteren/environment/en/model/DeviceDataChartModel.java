/*
 * Adds chart fields to BaseResponseModel: a timeArray, a nested dataArray of string lists and a
 * total count.
 */
package com.priteren.environment.en.model;

import com.priteren.environment.en.model.base.BaseResponseModel;

import java.util.List;

public class DeviceDataChartModel extends BaseResponseModel {
    public List<String> timeArray;
    /**
     * Nothing here ties the length of dataArray or of its inner lists to timeArray, so callers
     * pairing them by index must check sizes first.
     */
    public List<List<String>> dataArray;
    public int total;

    public List<List<String>> getDataArray() {
        return dataArray;
    }

    public List<String> getTimeArray() {
        return timeArray;
    }

    public int getTotal() {
        return total;
    }

    public void setDataArray(List<List<String>> dataArray) {
        this.dataArray = dataArray;
    }

    public void setTimeArray(List<String> timeArray) {
        this.timeArray = timeArray;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
