/*
 * Serializable holder for one list of NowWeather items, kept under the field name HeWeather6.
 */
package com.priteren.environment.model;

import java.io.Serializable;
import java.util.List;

public class WeatherNowResponse implements Serializable{

    private List<NowWeather> HeWeather6;

    public List<NowWeather> getHeWeather6() {
        return HeWeather6;
    }

    public void setHeWeather6(List<NowWeather> HeWeather6) {
        this.HeWeather6 = HeWeather6;
    }
}
