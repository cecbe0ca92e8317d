/*
 * Response model extending BaseResponseModel. It carries a list of string lists (dataArray), a
 * list of strings (timeArray) and an int total, each with a plain getter and setter. Nothing here
 * fills or checks the fields, so they stay null or 0 until they are set.
 */
package com.priteren.environment.model;

import com.priteren.environment.model.base.BaseResponseModel;

import java.util.List;

public class DeviceDataChartModel extends BaseResponseModel {

    private List<List<String>> dataArray;

    private List<String> timeArray;

    private int total;

    public DeviceDataChartModel() {
    }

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
