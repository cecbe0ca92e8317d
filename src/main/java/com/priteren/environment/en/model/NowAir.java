/*
 * Groups a status string with nested Air, Basic and Update objects, using field names spelled like
 * their accessors, such as air_now_city. Every field is public and starts as null until set.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;

public class NowAir implements Serializable {

    public Air air_now_city;
    public Basic basic;
    public String status;
    public Update update;

    public Air getAir_now_city() {
        return air_now_city;
    }

    public void setAir_now_city(Air air_now_city) {
        this.air_now_city = air_now_city;
    }

    public Basic getBasic() {
        return basic;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
