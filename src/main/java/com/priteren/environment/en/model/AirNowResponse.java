/*
 * Wraps a response whose only payload is the HeWeather6 list of NowAir entries, with a plain
 * getter and setter.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

public class AirNowResponse implements Serializable {

    public List<NowAir> HeWeather6;

    public List<NowAir> getHeWeather6() {
        return HeWeather6;
    }

    public void setHeWeather6(List<NowAir> HeWeather6) {
        this.HeWeather6 = HeWeather6;
    }
}
