/*
 * Groups a status string with nested Basic, Weather and Update objects, with the Weather one under
 * the field now. The fields are public, so they can be set directly or through the setters, and
 * they start as null.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;

/**
 * Describe :读取当前天气信息实体类
 */
public class NowWeather implements Serializable {


    public Basic basic;
    public Weather now;
    public String status;
    public Update update;

    public Basic getBasic() {
        return basic;
    }

    public Weather getNow() {
        return now;
    }

    public String getStatus() {
        return status;
    }

    public Update getUpdate() {
        return update;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public void setNow(Weather now) {
        this.now = now;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
