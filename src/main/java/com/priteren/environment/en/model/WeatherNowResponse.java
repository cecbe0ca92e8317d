/*
 * Wraps one public list of NowWeather entries, HeWeather6, which callers read or replace directly
 * or through the accessors.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

public class WeatherNowResponse implements Serializable{

    public List<NowWeather> HeWeather6;

    public List<NowWeather> getHeWeather6() {
        return HeWeather6;
    }

    public void setHeWeather6(List<NowWeather> heWeather6) {
        HeWeather6 = heWeather6;
    }
}
