/*
 * Serializable holder for one list of NowAir items, kept under the field name HeWeather6.
 */
package com.priteren.environment.model;

import java.io.Serializable;
import java.util.List;

public class AirNowResponse implements Serializable {

    private List<NowAir> HeWeather6;

    public List<NowAir> getHeWeather6() {
        return HeWeather6;
    }

    public void setHeWeather6(List<NowAir> HeWeather6) {
        this.HeWeather6 = HeWeather6;
    }
}
