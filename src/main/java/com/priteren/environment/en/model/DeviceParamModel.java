/*
 * Pairs a success marker, kept as a String rather than a boolean, with a list of ApiDeviceParamVo
 * results. Both start as null and are read and written only through the accessors or directly.
 */
package com.priteren.environment.en.model;

import com.priteren.environment.en.model.vo.ApiDeviceParamVo;

import java.io.Serializable;
import java.util.List;

public class DeviceParamModel implements Serializable {

    public String success;
    public List<ApiDeviceParamVo> result;

    public String getSuccess() {
        return success;
    }

    public List<ApiDeviceParamVo> getResult() {
        return result;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setResult(List<ApiDeviceParamVo> result) {
        this.result = result;
    }
}
