/*
 * Captures the generic type List<DeviceCurrentDataResponse.DataBean> so Gson can parse JSON arrays
 * into typed lists.
 */
package com.priteren.environment.en.device;

import com.priteren.environment.en.model.DeviceCurrentDataResponse;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DataBeanListTypeToken extends TypeToken<List<DeviceCurrentDataResponse.DataBean>> {
}
